package com.galvonor.util.image.manipulation.transformer.geometric;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageConversionException;
import com.galvonor.util.image.manipulation.ImageTransformationException;
import com.galvonor.util.image.manipulation.Mask;
import com.galvonor.util.image.manipulation.transformer.BaseRenderedOpTransformer;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;

/**
 * <p>
 * An image transformer that rotates images using the JAI "rotate" operation.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 */
public class RotateTransformer extends BaseRenderedOpTransformer {
    /**
     * The transformation name. Used in {@link #getTransformationName()}.
     */
    private static final String TRANSFORMATION_NAME = "rotate";

    /**
     * The angle to rotate. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float angle;
    
    /**
     * The x origin for that the image will be rotated around. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float xOrigin;
    
    /**
     * The y origin for that the image will be rotated around. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float yOrigin;
    
    /**
     * The interpolation to use for the rotation. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final Interpolation interpolation;
    
    /**
     * Creates a new image transformer that rotates images.
     * @param xOrigin The x origin for the image.
     * @param yOrigin The y origin for the image.
     * @param angle The angle to rotate the image to (in radians).
     * @param interpolation The interpolation to use.
     */
    public RotateTransformer(float xOrigin, float yOrigin, float angle, Interpolation interpolation) {
        // No values are checked. The angle is in radians, and the interpolation may be null and is
        // passed on as is.
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
        this.angle = angle;
        this.interpolation = interpolation;
    }
    
    /**
     * Gets the name of this transformation ("rotate").
     * @return "rotate".
     */
    protected String getTransformationName() {
        return TRANSFORMATION_NAME;
    }

    /**
     * Creates a parameter block with the configured version of
     * the <code>xOrigin</code>, <code>yOrigin</code>, <code>angle</code>, and 
     * <code>interpolation</code> configuration for the given image.
     * @param image The image to transform.
     * @param mask The mask to use.
     * @return The parameter block for this operation.
     * @throws ImageTransformationException if the parameter block could not be constructed.
     */
    protected ParameterBlock getParameterBlock(Image image, Mask mask) throws ImageTransformationException {
        // Checked again because this protected hook can also be called directly, not only from
        // transform.
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }
        ParameterBlock pb = new ParameterBlock();
        try {
            // The conversion failure is rethrown as the exception type this hook declares.
            pb.setSource(image.getAsRenderedImage(), 0);
        } catch (ImageConversionException ex) {
            throw new ImageTransformationException("Could not set source for transformation", ex);
        }
        // JAI rotate reads its parameters by position as x origin, y origin, angle, interpolation,
        // so this order must be kept. For example, an origin of (0, 0) with an angle of about
        // 1.5708 gives a quarter turn about the top-left corner.
        pb.add(xOrigin);
        pb.add(yOrigin);
        pb.add(angle);
        pb.add(interpolation);
        return pb;
    }

    /**
     * Returns <code>null</code>.
     * @return <code>null</code>.
     */
    protected RenderingHints getRenderingHints() {
        // Per the base class contract, null means no rendering hints are used.
        return null;
    }
}
