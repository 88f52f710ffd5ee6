/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.media.jai.operator.ColorQuantizerDescriptor;
import javax.media.jai.operator.TransposeType;

/**
 * Runs the image operations by name: "crop", "rotate", "scale", "translate", "transpose" and
 * "ColorQuantizer", on the first source of the parameter block, drawing with Java 2D.
 */
public class JAI {

    /**
     * Tolerance for bounds that rounding puts a hair beyond a whole pixel.
     */
    private static final double EPSILON = 1e-3;

    /**
     * Runs an operation and renders its result.
     *
     * @param name       the operation name, in any case
     * @param parameters the source image and the parameters of the operation, in its order
     * @param hints      not used
     *
     * @return the result
     *
     * @throws IllegalArgumentException if the operation is unknown or its parameters do not fit
     */
    public static RenderedOp create(String name, ParameterBlock parameters, RenderingHints hints) {
        BufferedImage source = new RenderedOp(parameters.getRenderedSource(0)).getAsBufferedImage();
        if ("crop".equalsIgnoreCase(name)) {
            // x, y, width, height; the region must lie within the image.
            Rectangle region = new Rectangle(Math.round(parameters.getFloatParameter(0)),
                    Math.round(parameters.getFloatParameter(1)), Math.round(parameters.getFloatParameter(2)),
                    Math.round(parameters.getFloatParameter(3)));
            if (region.isEmpty() || !new Rectangle(source.getWidth(), source.getHeight()).contains(region)) {
                throw new IllegalArgumentException("Crop region " + region + " is not within the image");
            }
            return draw(source, AffineTransform.getTranslateInstance(-region.x, -region.y), region.width,
                    region.height, null);
        } else if ("rotate".equalsIgnoreCase(name)) {
            // x origin, y origin, angle in radians, interpolation; the result holds the whole turned image.
            return drawWhole(source, AffineTransform.getRotateInstance(parameters.getFloatParameter(2),
                    parameters.getFloatParameter(0), parameters.getFloatParameter(1)),
                    (Interpolation) parameters.getObjectParameter(3));
        } else if ("scale".equalsIgnoreCase(name)) {
            // x scale, y scale, x translation, y translation, interpolation. The size rounds a half
            // down, so that every pixel of the result holds scaled content.
            float xScale = parameters.getFloatParameter(0);
            float yScale = parameters.getFloatParameter(1);
            return draw(source, new AffineTransform(xScale, 0, 0, yScale, parameters.getFloatParameter(2),
                    parameters.getFloatParameter(3)), (int) Math.ceil(source.getWidth() * xScale - 0.5),
                    (int) Math.ceil(source.getHeight() * yScale - 0.5),
                    (Interpolation) parameters.getObjectParameter(4));
        } else if ("translate".equalsIgnoreCase(name)) {
            // x offset, y offset, interpolation; the content moves within an image of the same size.
            return draw(source, AffineTransform.getTranslateInstance(parameters.getFloatParameter(0),
                    parameters.getFloatParameter(1)), source.getWidth(), source.getHeight(),
                    (Interpolation) parameters.getObjectParameter(2));
        } else if ("transpose".equalsIgnoreCase(name)) {
            return drawWhole(source, ((TransposeType) parameters.getObjectParameter(0)).createTransform(), null);
        } else if ("ColorQuantizer".equalsIgnoreCase(name)) {
            if (!ColorQuantizerDescriptor.OCTTREE.equals(parameters.getObjectParameter(0))) {
                throw new IllegalArgumentException("Unknown quantizer " + parameters.getObjectParameter(0));
            }
            return quantize(source);
        }
        throw new IllegalArgumentException("Unknown operation " + name);
    }

    /**
     * Draws the transformed source into the bounding box of its result, moved to the origin.
     *
     * @param source        the source image
     * @param transform     the transform
     * @param interpolation the interpolation, null for nearest
     *
     * @return the result
     */
    private static RenderedOp drawWhole(BufferedImage source, AffineTransform transform,
            Interpolation interpolation) {
        Rectangle2D bounds = transform.createTransformedShape(
                new Rectangle(source.getWidth(), source.getHeight())).getBounds2D();
        int x = (int) Math.floor(bounds.getMinX() + EPSILON);
        int y = (int) Math.floor(bounds.getMinY() + EPSILON);
        AffineTransform moved = AffineTransform.getTranslateInstance(-x, -y);
        moved.concatenate(transform);
        return draw(source, moved, (int) Math.ceil(bounds.getMaxX() - EPSILON) - x,
                (int) Math.ceil(bounds.getMaxY() - EPSILON) - y, interpolation);
    }

    /**
     * Draws the transformed source into a new image of the given size; what it does not cover stays
     * transparent, or black when the source has no alpha.
     *
     * @param source        the source image
     * @param transform     the transform
     * @param width         the width of the result
     * @param height        the height of the result
     * @param interpolation the interpolation, null for nearest
     *
     * @return the result
     */
    private static RenderedOp draw(BufferedImage source, AffineTransform transform, int width, int height,
            Interpolation interpolation) {
        BufferedImage result = new BufferedImage(width, height,
                source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = result.createGraphics();
        graphics.setComposite(AlphaComposite.Src);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation == null
                ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : interpolation.hint);
        graphics.drawImage(source, transform, null);
        graphics.dispose();
        return new RenderedOp(result);
    }

    /**
     * Reduces an image to at most 256 colours. The GIF writer of javax.imageio builds the palette (an
     * octree quantizer) of any image that has none; the image is written through it and read back.
     *
     * @param source the source image
     *
     * @return the image with an indexed palette
     */
    private static RenderedOp quantize(BufferedImage source) {
        try {
            ByteArrayOutputStream gif = new ByteArrayOutputStream();
            if (!ImageIO.write(source, "gif", gif)) {
                throw new IllegalArgumentException("No GIF writer takes this image");
            }
            return new RenderedOp(ImageIO.read(new ByteArrayInputStream(gif.toByteArray())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
