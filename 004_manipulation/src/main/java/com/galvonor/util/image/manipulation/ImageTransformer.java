package com.galvonor.util.image.manipulation;

/**
 * 
 * Interface definition for transformation of Images. <br>
 * All implementing classes have to be thread safe.
 */
public interface ImageTransformer {

    /**
     * Transforms an Image.
     * 
     * @param input image that should be transformed
     * @param mask optional Mask specifying region for transformation. Null means: transform
     *        entire image
     * @return Image transformation
     * @throws ImageTransformationException
     */

    public Image transform(Image input, Mask mask) throws ImageTransformationException;

}
