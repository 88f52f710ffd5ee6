/*
 * Checks that SVGGraphics2D records Graphics2D calls as an SVG document and renders it. Most tests
 * draw, render to a string, reparse it with a namespace-aware DOM parser and inspect elements and
 * attributes. attr() searches enclosing elements because settings shared by several shapes are
 * expected on a group or on the root rather than on each shape. The tests cover how drawing calls
 * map to elements, the three output targets, copies from create(), setTransform, grouping by
 * graphic context, stroke reset, image backgrounds and definitions placed in defs; the namespace
 * and id-prefix constants come from the implemented SVGDOMConstants.
 */
package com.galvonor.util.image.svg2dgraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tests of the SVG Graphics2D: drawing, rendering and copies, the grouping by graphic context and the defs.
 */
public class SVGGraphics2DTest implements SVGDOMConstants {

    /** Folder for rendered files. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Renders the graphics and parses the result, namespace aware.
     */
    private static Document render(SVGGraphics2D g) throws Exception {
        StringWriter out = new StringWriter();
        g.renderSVGImage(out);
        return parse(out.toString().getBytes("UTF-8"));
    }

    /**
     * Parses SVG text, namespace aware.
     */
    private static Document parse(byte[] svg) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the DOM leaves namespace URIs null and
        // getElementsByTagNameNS finds nothing, so every lookup here would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(svg));
    }

    /**
     * The SVG elements of a name, wherever they are.
     */
    private static NodeList svg(Document doc, String name) {
        return doc.getElementsByTagNameNS(SVG_NAMESPACE, name);
    }

    /**
     * The value of an attribute as the element gets it, from itself or the nearest group above it.
     */
    private static String attr(Element element, String name) {
        // Climbs until an element has the attribute or its parent is the Document; if none has it,
        // getAttribute returns the empty string. A line inside a g with stroke #FF0000 thus reads
        // #FF0000.
        while (!element.hasAttribute(name) && element.getParentNode() instanceof Element) {
            element = (Element) element.getParentNode();
        }
        return element.getAttribute(name);
    }

    /**
     * The only SVG element of a name.
     */
    private static Element one(Document doc, String name) {
        NodeList list = svg(doc, name);
        // The element name is the failure message, so a wrong count says which element.
        assertEquals(name, 1, list.getLength());
        return (Element) list.item(0);
    }

    /**
     * Every kind of drawing gives its element, all of them in the SVG namespace, so that a
     * browser shows them.
     */
    @Test
    public void drawingsBecomeSvgElements() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.setColor(Color.RED);
        g.fillRect(10, 10, 100, 50);
        g.drawOval(20, 80, 60, 40);
        g.drawLine(0, 0, 200, 200);
        g.drawString("Hello", 50, 150);
        g.drawRoundRect(10, 70, 50, 30, 10, 10);
        g.fillArc(190, 10, 50, 50, 0, 270);
        g.drawPolyline(new int[] {0, 10, 20}, new int[] {200, 210, 200}, 3);
        g.fillPolygon(new int[] {60, 70, 80}, new int[] {200, 220, 200}, 3);
        g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 10f, new float[] {5, 5}, 0));
        g.draw(new Ellipse2D.Double(100, 150, 40, 40));
        g.drawImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 5, 5, null);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.rotate(0.5);
        g.clearRect(0, 0, 20, 20);
        g.copyArea(0, 0, 50, 50, 100, 100);

        Document doc = render(g);
        Element root = doc.getDocumentElement();
        assertEquals(SVG_NAMESPACE, root.getNamespaceURI());
        assertEquals("svg", root.getLocalName());
        // getElementsByTagName("*") matches every element whatever its namespace, so defs, filters
        // and groups are checked too.
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            assertEquals(all.item(i).getNodeName(), SVG_NAMESPACE, all.item(i).getNamespaceURI());
        }
        // The three rects are fillRect, drawRoundRect and clearRect in that order; the round
        // rect's arc width 10 becomes radius rx 5.
        assertEquals(3, svg(doc, "rect").getLength());
        assertEquals("5", ((Element) svg(doc, "rect").item(1)).getAttribute("rx"));
        // One ellipse comes from drawOval and one from draw with an Ellipse2D; the arc becomes the
        // path.
        assertEquals(2, svg(doc, "ellipse").getLength());
        assertEquals("200", one(doc, "line").getAttribute("x2"));
        assertEquals("Hello", one(doc, "text").getTextContent());
        assertEquals(1, svg(doc, "path").getLength());
        assertEquals(1, svg(doc, "polyline").getLength());
        assertEquals(1, svg(doc, "polygon").getLength());
        // The dash pattern {5, 5} set before the second ellipse is written comma-separated.
        assertEquals("5,5", attr((Element) svg(doc, "ellipse").item(1), "stroke-dasharray"));
        Element image = one(doc, "image");
        // The bitmap is embedded as a base64 PNG data URI in the XLink href.
        assertTrue(image.getAttributeNS(XLINK_NAMESPACE, "href").startsWith("data:image/png;base64,"));
        Element cleared = (Element) svg(doc, "rect").item(2);
        // clearRect draws a white rect that still carries the half-alpha composite as fill-opacity
        // and the 0.5 radian rotation as a matrix starting with cos 0.5 = 0.8775825.
        assertEquals("#FFFFFF", attr(cleared, "fill"));
        assertEquals("0.5", attr(cleared, "fill-opacity"));
        assertTrue(attr(cleared, "transform").startsWith("matrix(0.8775825"));
        // copyArea's shift of 100 appears as the dx of an feOffset filter step.
        assertEquals("100", one(doc, "feOffset").getAttribute("dx"));
    }

    /**
     * A file, a stream and a writer get the same document, in UTF-8; a file that cannot be written
     * gives the reason.
     */
    @Test
    public void renderToFileStreamAndWriter() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.fillOval(0, 0, 10, 20);
        // Non-ASCII text shows whether every target writes the same UTF-8.
        g.drawString("Gr\u00fc\u00dfe", 0, 30);
        StringWriter writer = new StringWriter();
        g.renderSVGImage(writer);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        g.renderSVGImage(stream);
        File file = folder.newFile("drawing.svg");
        g.renderSVGImage(file);
        byte[] fromFile = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(fromFile);
        in.close();

        // Writer, stream and file must give identical text once the bytes are decoded as UTF-8.
        assertEquals(writer.toString(), stream.toString("UTF-8"));
        assertEquals(writer.toString(), new String(fromFile, "UTF-8"));
        assertEquals("Gr\u00fc\u00dfe", one(parse(fromFile), "text").getTextContent());
        assertEquals("10", one(parse(fromFile), "ellipse").getAttribute("ry"));
        try {
            // A null file gives the checked rendering exception, not a NullPointerException.
            g.renderSVGImage((File) null);
            fail("null file");
        } catch (SVGImageRenderingException e) {
            // expected
        }
        try {
            // The parent folder does not exist, and the message must name the file.
            g.renderSVGImage(new File(folder.getRoot(), "missing/drawing.svg"));
            fail("missing folder");
        } catch (SVGImageRenderingException e) {
            assertTrue(e.getMessage().contains("drawing.svg"));
        }
    }

    /**
     * Create() gives a copy that goes on independently; own context and manager are used; null ones
     * are refused.
     */
    @Test
    public void createGivesAnIndependentCopy() throws Exception {
        SVGGraphicContext context = new SVGGraphicContext();
        SVGDOMManagerDefault manager = new SVGDOMManagerDefault();
        SVGGraphics2D g = new SVGGraphics2D(context, manager);
        // The constructor uses the given manager and hands it the given context.
        assertTrue(g.getSvgDomManager() == manager && manager.getSvgGraphicContext() == context);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, 5, 5);

        SVGGraphics2D copy = (SVGGraphics2D) g.create();
        copy.setColor(Color.GREEN);
        copy.fillRect(10, 10, 5, 5);
        g.fillRect(20, 20, 5, 5);

        assertEquals(Color.BLUE, g.getColor());
        Document original = parse(toBytes(manager));
        // The original's document holds only its two blue rects, at 0 and 20; the copy's green
        // rect is not in it.
        assertEquals(2, svg(original, "rect").getLength());
        Document copied = render(copy);
        assertEquals(2, svg(copied, "rect").getLength());
        // The copy starts with what was drawn before create(), the blue rect, then adds its own
        // green one at x 10, and the original's later rect at 20 does not reach it.
        assertEquals("10", ((Element) svg(copied, "rect").item(1)).getAttribute("x"));
        assertEquals("#00FF00", attr((Element) svg(copied, "rect").item(1), "fill"));

        try {
            // Null collaborators are reported as SVGGraphics2DException wrapping the
            // NullPointerException.
            new SVGGraphics2D(null, manager);
            fail("null context");
        } catch (SVGGraphics2DException e) {
            assertTrue(e.getChainedException() instanceof NullPointerException);
        }
        try {
            g.setSvgDomManager(null);
            fail("null manager");
        } catch (SVGGraphics2DException e) {
            assertTrue(e.getChainedException() instanceof NullPointerException);
        }
    }

    /**
     * A copy made while a paint is pending keeps the shapes drawn before it and applies the paint, with
     * its definition, to what the copy draws.
     */
    @Test
    public void createWithPendingPaint() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.fillRect(0, 0, 5, 5);
        g.setPaint(new GradientPaint(0, 0, Color.RED, 50, 0, Color.BLUE));
        SVGGraphics2D copy = (SVGGraphics2D) g.create();
        copy.fillRect(10, 0, 50, 50);

        // The rect drawn before the paint keeps the default black fill; the copy's rect refers to
        // the gradient, whose definition is in the copy's own document with id paint_1.
        Document doc = render(copy);
        NodeList rects = svg(doc, "rect");
        assertEquals("#000000", attr((Element) rects.item(0), "fill"));
        assertEquals("url(#paint_1)", attr((Element) rects.item(1), "fill"));
        assertEquals(PAINT_ID_PREFIX + "1", one(doc, "linearGradient").getAttribute("id"));
    }

    /**
     * setTransform takes a copy, so a transform saved and set again is not changed by later calls.
     */
    @Test
    public void setTransformKeepsTheCallersTransform() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        AffineTransform saved = g.getTransform();
        // If the saved transform shared state with the graphics, each translate would add to it
        // and the rects would get x offsets 20, 40 and 60; every rect must get exactly 20.
        for (int i = 0; i < 3; i++) {
            g.translate(20, 0);
            g.fillRect(0, 30 * i, 10, 10);
            g.setTransform(saved);
        }

        NodeList rects = svg(render(g), "rect");
        for (int i = 0; i < 3; i++) {
            assertEquals("matrix(1,0,0,1,20,0)", attr((Element) rects.item(i), "transform"));
        }
    }

    /**
     * Renders a manager's document to bytes.
     */
    private static byte[] toBytes(SVGDOMManager manager) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        manager.renderSVGImage(out);
        return out.toByteArray();
    }

    /**
     * Elements drawn in one graphic context share a group that carries the context; a group of one element
     * is merged into it; a context back at its default carries nothing.
     */
    @Test
    public void elementsAreGroupedByGraphicContext() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.setColor(Color.RED);
        g.drawLine(0, 0, 1, 1);
        g.drawLine(0, 0, 2, 2);
        g.setColor(Color.BLUE);
        g.drawLine(0, 0, 3, 3);
        g.setColor(Color.BLACK);
        g.drawLine(0, 0, 4, 4);

        Document doc = render(g);
        // Exactly one group: the two red lines share it and the group carries their stroke.
        Element group = one(doc, "g");
        assertEquals("#FF0000", group.getAttribute("stroke"));
        assertEquals(4, svg(doc, "line").getLength());
        NodeList lines = svg(doc, "line");
        assertTrue(lines.item(0).getParentNode() == group && lines.item(1).getParentNode() == group);
        // The single blue line is not wrapped; its stroke goes on the line itself.
        Element blue = (Element) lines.item(2);
        assertTrue(blue.getParentNode() == doc.getDocumentElement());
        assertEquals("#0000FF", blue.getAttribute("stroke"));
        // Black is the stroke the root carries, so the line drawn in black needs no stroke of its
        // own.
        assertFalse(((Element) lines.item(3)).hasAttribute("stroke"));
        assertEquals("#000000", doc.getDocumentElement().getAttribute("stroke"));
    }

    /**
     * A solid stroke set after a dashed one draws solid again.
     */
    @Test
    public void solidStrokeAfterDashedIsSolid() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {6, 3}, 0));
        g.drawLine(0, 0, 10, 10);
        g.setStroke(new BasicStroke(2));
        g.drawLine(0, 10, 10, 0);

        NodeList lines = svg(render(g), "line");
        assertEquals("6,3", attr((Element) lines.item(0), "stroke-dasharray"));
        // The solid stroke writes none explicitly instead of leaving the attribute off.
        assertEquals("none", attr((Element) lines.item(1), "stroke-dasharray"));
    }

    /**
     * An image drawn at its own size with a background colour has that colour painted under it.
     */
    @Test
    public void imageBackgroundColourIsPainted() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        g.drawImage(new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB), 5, 6, Color.YELLOW, null);

        Document doc = render(g);
        // The only rect is the yellow background, as wide as the 4 pixel image, and the image
        // keeps its y of 6.
        Element background = one(doc, "rect");
        assertEquals("#FFFF00", attr(background, "fill"));
        assertEquals("4", background.getAttribute("width"));
        assertEquals("6", one(doc, "image").getAttribute("y"));
    }

    /**
     * Gradient and texture paints and clips are defined once in defs, before the drawing, and referred to
     * by id.
     */
    @Test
    public void paintsAndClipsGoToDefs() throws Exception {
        SVGGraphics2D g = new SVGGraphics2D();
        GradientPaint gradient = new GradientPaint(0, 0, Color.RED, 100, 100, Color.GREEN);
        g.setPaint(gradient);
        g.fillRect(0, 0, 10, 10);
        g.setPaint(new TexturePaint(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), new Rectangle(0, 0, 2, 2)));
        g.fillRect(10, 0, 10, 10);
        g.setPaint(gradient);
        g.clip(new Rectangle(0, 0, 5, 5));
        g.fillRect(20, 0, 10, 10);

        Document doc = render(g);
        Element defs = one(doc, "defs");
        // defs must be the first or second child of the root, ahead of the drawing.
        assertTrue(doc.getDocumentElement().getFirstChild() == defs
                || doc.getDocumentElement().getFirstChild().getNextSibling() == defs);
        Element linear = one(doc, "linearGradient");
        // Here the gradient, used first, gets id 1 and has two stops starting with red.
        assertEquals(PAINT_ID_PREFIX + "1", linear.getAttribute("id"));
        assertEquals(2, svg(doc, "stop").getLength());
        assertEquals("#FF0000", ((Element) svg(doc, "stop").item(0)).getAttribute("stop-color"));
        Element pattern = one(doc, "pattern");
        // The texture becomes a pattern with the next id, paint_2.
        assertEquals(PAINT_ID_PREFIX + "2", pattern.getAttribute("id"));
        Element clip = one(doc, "clipPath");
        assertEquals(CLIP_SHAPE_ID_PREFIX + "1", clip.getAttribute("id"));
        // The clip rectangle is defined once, with width 5 and id clip_1.
        assertEquals("5", ((Element) clip.getElementsByTagNameNS(SVG_NAMESPACE, "rect").item(0)).getAttribute("width"));

        NodeList rects = svg(doc, "rect");
        // Because defs come first, document order puts the clip's rect before the three filled
        // rects.
        assertTrue(rects.item(0).getParentNode() == clip);
        Element first = (Element) rects.item(1);
        assertEquals("url(#paint_1)", attr(first, "fill"));
        assertEquals("url(#paint_2)", attr((Element) rects.item(2), "fill"));
        Element clipped = (Element) rects.item(3);
        // Setting the same gradient object again reuses paint_1, and one() has already shown there
        // is a single linearGradient; the clipped rect also refers to clip_1.
        assertEquals("url(#paint_1)", attr(clipped, "fill"));
        assertEquals("url(#clip_1)", attr(clipped, "clip-path"));
    }
}
