package com.galvonor.util.image.manipulation.transformer.geometric;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageConversionException;
import com.galvonor.util.image.manipulation.ImageTransformationException;
import com.galvonor.util.image.manipulation.Mask;
import com.galvonor.util.image.manipulation.transformer.BaseRenderedOpTransformer;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

/**
 * <p>
 * An image transformer that crops images using the JAI "crop" operation.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 */
public class CropTransformer extends BaseRenderedOpTransformer {

    /**
     * The transformation name. Used in {@link #getTransformationName()}.
     */
    private static final String TRANSFORMATION_NAME = "crop";

    /**
     * The x position. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float x;
    
    /**
     * The y position. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float y;
    
    /**
     * The width to crop the image to. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float width;
    
    /**
     * The height to crop the image to. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final float height;
    
    /**
     * Creates a new image transformer that crops images to the given width and height.
     *
     * @param x The x origin for the image.
     * @param y The y origin for the image.
     * @param width The width of the target image.
     * @param height The height of the target image.
     */
    public CropTransformer(float x, float y, float width, float height) {
        // None of these values are checked here. A rectangle the crop operation rejects shows up
        // only when transform runs, where the base class reports it as
        // ImageTransformationException.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Gets the name of this transformation ('crop' in this case).
     * @return "crop".
     */
    protected String getTransformationName() {
        return TRANSFORMATION_NAME;
    }

    /**
     * Creates a parameter block with the configured position, width and height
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
        // JAI crop reads its parameters by position as x, y, width, height, so this order must be
        // kept. For example, (10, 20, 100, 50) selects a 100 by 50 region whose top-left corner is
        // at (10, 20).
        pb.add(x);
        pb.add(y);
        pb.add(width);
        pb.add(height);
        return pb;
    }

    /**
     * Does nothing (returns null).
     * @return <code>null</code>.
     */
    protected RenderingHints getRenderingHints() {
        // Per the base class contract, null means no rendering hints are used.
        return null;
    }
}
