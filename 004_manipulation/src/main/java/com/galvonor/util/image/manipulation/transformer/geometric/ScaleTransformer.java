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
 * An image transformer that scales images using the JAI "scale" operation.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 */
public class ScaleTransformer extends BaseRenderedOpTransformer {
    
    /**
     * The transformation name. Used in {@link #getTransformationName()}.
     */
    private static final String TRANSFORMATION_NAME = "scale";

    /**
     * The scale factor to like in the x direction. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float xScale;
    
    /**
     * The scale factor to like in the y direction. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float yScale;
    
    /**
     * The interpolation to use for the transformation. Used in {@link #getParameterBlock(Image, Mask)}.
     */

    private final Interpolation interpolation;
    /**
     * Creates a new scale transformer for the given scale value in the x- and y-direction 
     * and no explicit interpolation.
     * @param scale The scale value to alter the image by in the x- and y-direction.
     */
    public ScaleTransformer(float scale) {
        // Uses the same factor for both axes and no explicit interpolation. It goes through the
        // other constructor, so the same positive-value check applies.
        this(scale, scale, null);
    }

    /**
     * Creates a new scale transformer for the given scale values in the x- and y-direction 
     * and the given interpolation.
     * @throws IllegalArgumentException if either scale value is zero or negative.
     * @param xScale The xscale value to alter the image by in the x-direction.
     * @param yScale The scale value to alter the image by in the y-direction.
     * @param interpolation The interpolation to use (may be <code>null</code>).
     */
    public ScaleTransformer(float xScale, float yScale, Interpolation interpolation) {
        // Zero or negative factors are rejected here, before any image is seen, so the failure is
        // reported at construction rather than during transform.
        if (xScale <= 0) {
            throw new IllegalArgumentException("X-scale must be greater than zero but was " + xScale);
        }
        if (yScale <= 0) {
            throw new IllegalArgumentException("Y-scale must be greater than zero but was " + yScale);
        }
        this.xScale = xScale;
        this.yScale = yScale;
        this.interpolation = interpolation;
    }
    
    /**
     * Gets the name of this transformation ("scale").
     * @return "scale".
     */
    protected String getTransformationName() {
        return TRANSFORMATION_NAME;
    }

    /**
     * Creates a parameter block with the configured versions of
     * the <code>xScale</code>, <code>yScale</code>, and <code>interpolation</code>
     * configuration for the given image.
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
        // JAI scale reads its parameters by position as x scale, y scale, x translation, y
        // translation, interpolation. For example, factors 2 and 0.5 turn a 100 by 80 image into
        // about 200 by 40.
        pb.add(xScale);
        pb.add(yScale);
        // These two zeros are the x and y translations, so scaling adds no extra shift.
        pb.add(0.0f);
        pb.add(0.0f);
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
