package com.galvonor.util.image.manipulation.transformer;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageTransformationException;
import com.galvonor.util.image.manipulation.ImageTransformer;
import com.galvonor.util.image.manipulation.Mask;

/**
 * <p>
 * An {@link ImageTransformer} that wraps several underlying image transformers.
 * Each of the wrapped transformers will be applied to the result of the last transformation
 * starting with the original image. 
 * </p>
 * <p>
 * This class is immutable and thread-safe.
 * </p>
 * @ThreadSafe
 *
 */
public class CompositeImageTransformer implements ImageTransformer {
    /**
     * The underlying transformers to call. Must not be <code>null</code> after
     * initialization. Checked at construction to be not <code>null</code> and to contain
     * no <code>null</code> values. Used in {@link #transform(Image, Mask)}.
     */
    private final ImageTransformer[] transformers;
    
    /**
     * Creates an image transformer that wraps the given underlying transformers. They will be applied
     * to the image in the order of the underlying array.
     * @throws IllegalArgumentException if the array is <code>null</code> or contains <code>null</code> values.
     * @param transformers The underlying transformers (array will be copied).
     */
    public CompositeImageTransformer(ImageTransformer[] transformers) {
        if (transformers == null) {
            throw new IllegalArgumentException("Transformers must not be null");
        }
        // Elements are copied one by one, so later changes to the caller's array have no effect. A
        // null anywhere aborts construction. An empty array is allowed.
        this.transformers = new ImageTransformer[transformers.length];
        for (int i = 0; i < this.transformers.length; ++i) {
            if (transformers[i] == null) {
                throw new IllegalArgumentException("Transformers array contains null value at index " + i);
            }
            this.transformers[i] = transformers[i];
        }
    }

    /**
     * Transforms the given image by applying all of the underlying transformers
     * to the return value of the preceding transformer starting with the value of the given image.
     * @throws IllegalArgumentException if the given image is <code>null</code>.
     * @throws ImageTransformationException iff any of the underlying transformers throws one.
     * @param image The image to transform.
     * @param mask The mask defining the transformation process.
     * @return A transformed image object.
     */
    public Image transform(Image image, Mask mask) throws ImageTransformationException {
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }
        // With no transformers, the very same input instance is returned, not a copy.
        Image result = image;
        for (int i = 0; i < transformers.length; ++i) {
            // Each step receives the previous step's output and the same unchanged mask. The mask
            // is not adjusted for size or position changes made by earlier steps. A thrown
            // ImageTransformationException stops the chain, and later transformers are not called.
            result = transformers[i].transform(result, mask);
        }
        return result;
    }
}
