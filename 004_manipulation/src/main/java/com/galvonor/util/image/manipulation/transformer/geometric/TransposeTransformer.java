package com.galvonor.util.image.manipulation.transformer.geometric;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageConversionException;
import com.galvonor.util.image.manipulation.ImageTransformationException;
import com.galvonor.util.image.manipulation.Mask;
import com.galvonor.util.image.manipulation.transformer.BaseRenderedOpTransformer;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.operator.TransposeType;

/**
 * <p>
 * An image transformer that transposes images using the JAI "transpose" operation.
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 */
public class TransposeTransformer extends BaseRenderedOpTransformer {
    /**
     * The transformation name. Used in {@link #getTransformationName()}.
     */
    private static final String TRANSFORMATION_NAME = "transpose";
    
    /**
     * The transposition style to use. Used in {@link #getParameterBlock(Image, Mask)}.
     */
    private final TransposeType transposeType;
    
    /**
     * Creates a new transpose image transformer with the given transpose type.
     * @throws IllegalArgumentException if the given transpose type is <code>null</code>.
     * @param transposeType The type of transposition to use (must not be <code>null</code>).
     */
    public TransposeTransformer(TransposeType transposeType) {
        // The type is the operation's only parameter, so a missing one is rejected here rather
        // than failing later inside JAI.
        if (transposeType == null) {
            throw new IllegalArgumentException("Transpose type must not be null");
        }
        this.transposeType = transposeType;
    }
    
    /**
     * Gets the name of this transformation ("transpose").
     * @return "transpose".
     */
    protected String getTransformationName() {
        return TRANSFORMATION_NAME;
    }

    /**
     * Creates a parameter block with the configured version of
     * the transposition for the given image.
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
        // The only parameter. For example, TransposeType.ROTATE_90 swaps the dimensions, so a 100
        // by 40 image becomes 40 by 100, while the flip types keep the size.
        pb.add(transposeType);
        return pb;
    }

    /**
     * Returns<code>null</code>.
     * @return <code>null</code>.
     */
    protected RenderingHints getRenderingHints() {
        // Per the base class contract, null means no rendering hints are used.
        return null;
    }
}
