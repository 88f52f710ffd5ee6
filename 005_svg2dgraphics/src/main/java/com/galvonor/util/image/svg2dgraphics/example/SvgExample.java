package com.galvonor.util.image.svg2dgraphics.example;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.io.File;

import com.galvonor.util.image.svg2dgraphics.SVGGraphics2D;
import com.galvonor.util.image.svg2dgraphics.SVGImageRenderingException;

/**
 * <p>
 * Example of the SVG Graphics2D: draws a few shapes and text and writes them to an SVG file.
 * </p>
 */
public class SvgExample {

    /**
     * <p>
     * Runs the example.
     * </p>
     *
     * @param args the file to write, <code>example.svg</code> when none is given
     *
     * @throws SVGImageRenderingException if the file cannot be written
     */
    public static void main(String[] args) throws SVGImageRenderingException {
        File file = new File(args.length > 0 ? args[0] : "example.svg");
        SVGGraphics2D g = new SVGGraphics2D();
        g.setColor(Color.RED);
        g.fillRect(10, 10, 100, 50);
        g.setColor(Color.BLUE);
        g.setStroke(new BasicStroke(3));
        g.drawOval(20, 80, 60, 40);
        g.drawLine(130, 10, 230, 120);
        g.setPaint(new GradientPaint(120, 130, Color.ORANGE, 220, 180, Color.GREEN));
        g.fillRoundRect(120, 130, 100, 50, 20, 20);
        g.setColor(Color.BLACK);
        g.setFont(new Font("SansSerif", Font.BOLD, 18));
        g.drawString("Hello, SVG", 10, 170);
        g.renderSVGImage(file);
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
