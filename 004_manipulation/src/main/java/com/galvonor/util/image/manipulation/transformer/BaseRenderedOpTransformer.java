package com.galvonor.util.image.manipulation.transformer;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageTransformationException;
import com.galvonor.util.image.manipulation.ImageTransformer;
import com.galvonor.util.image.manipulation.Mask;
import com.galvonor.util.image.manipulation.image.MutableMemoryImage;

import java.awt.RenderingHints;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;

/**
 * <p>
 * An abstract base class for image transformers that base on a 
 * JAI operation descriptor. 
 * </p>
 * <p>
 * This class is immutable. The thread-safety depends on the underlying configuration.
 * </p>
 * @ThreadSafe Depends on the configuration.
 * 
 */
public abstract class BaseRenderedOpTransformer implements ImageTransformer {
    
    /**
     * Transforms the given image by calling the a method of {@link JAI}
     * and returning the result of <code>RenderedOp.getAsBufferedImage()</code>
     * with the given configuration.
     * @throws ImageTransformationException if an error occurs during the
     *  transformation.
     * @param image The image to translate.
     * @param mask The mask to use.
     * @throws IllegalArgumentException if the image is <code>null</code>.
     * @return The transformed image.
     */
    public Image transform(Image image, Mask mask) throws ImageTransformationException {
        // Checked before any subclass hook runs, so the hooks never see a null image from this
        // path.
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }
        try {
            // getAsBufferedImage renders the operation right away, so failures in the JAI
            // operation surface inside this try. The mask reaches the operation only through
            // getParameterBlock. If no image comes back, MutableMemoryImage rejects the null and
            // that failure is wrapped below.
            return new MutableMemoryImage(JAI.create(getTransformationName(), 
                getParameterBlock(image, mask), getRenderingHints()).getAsBufferedImage());
        } catch (ImageTransformationException ex) {
            // Rethrown as is, so a failure already reported by a subclass hook is not wrapped a
            // second time.
            throw ex;
        } catch (Exception ex) {
            // Every other exception, including runtime ones from JAI, is turned into
            // ImageTransformationException with the cause kept.
            throw new ImageTransformationException("Could not perform transformation", ex);
        }
    }

    /**
     * Gets the transformation name to use with {@link JAI#create(String, ParameterBlock)} 
     * or any of its siblings.
     * @return The image transformation name.
     */
    protected abstract String getTransformationName();
    
    /** 
     * Gets the parameter block to use with {@link JAI#create(String, ParameterBlock)} or 
     * any of its siblings.
     * @param image The image to be transformed.
     * @param mask The mask to use.
     * @return The parameter block for the image transformation.
     * @throws ImageTransformationException if the parameter block could not be constructed.
     */
    protected abstract ParameterBlock getParameterBlock(Image image, Mask mask) throws ImageTransformationException;
    
    /**
     * Gets the rendering hints to use with {@link JAI#create(String, ParameterBlock, RenderingHints)} 
     * or any of its siblings. May be <code>null</code> which will be interpreted as not using any rendering hints.
     * @return The rendering hints, may be <code>null</code>.
     */
    protected abstract RenderingHints getRenderingHints();
}
