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
 * An image transformer that translates images using the JAI "translate" operation.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 */
public class TranslateTransformer extends BaseRenderedOpTransformer {
    /**
     * The transformation name. Used in {@link #getTransformationName()}.
     */
    private static final String TRANSFORMATION_NAME = "translate";

    /**
     * The x-translation factor. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float xTrans;
    
    /**
     * The y-translation factor. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float yTrans;
    
    /**
     * The interpolation to use for transforming the image. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final Interpolation interpolation;
    
    /**
     * Creates a new image transformer that translates images.
     * @param xTrans The x translation factor.
     * @param yTrans The y translation factor.
     * @param interpolation The interpolation to use.
     */
    public TranslateTransformer(float xTrans, float yTrans, Interpolation interpolation) {
        // The offsets are not checked, and the interpolation may be null and is passed on as is.
        this.xTrans = xTrans;
        this.yTrans = yTrans;
        this.interpolation = interpolation;
    }
    
    /**
     * Gets the name of this transformation ("translate").
     * @return "translate".
     */
    protected String getTransformationName() {
        return TRANSFORMATION_NAME;
    }

    /**
     * Creates a parameter block with the configured version of
     * the <code>xTrans</code>, <code>yTrans</code>, and <code>interpolation </code> configuration 
     * for the given image.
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
        // JAI translate reads its parameters by position as x offset, y offset, interpolation. For
        // example, offsets (5, -3) place source pixel (0, 3) at (5, 0) in JAI's coordinate space.
        pb.add(xTrans);
        pb.add(yTrans);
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
