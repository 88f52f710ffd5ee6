package com.galvonor.util.image.manipulation.encoder;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageEncodingException;

import java.awt.image.RenderedImage;

/**
 * <p>
 * Encodes <code>Images</code> to JPEG format. This class uses
 * {@link com.sun.media.jai.codec.JPEGEncodeParam}.
 * </p>
 * <p>
 * In expected usage, this encoder will be used with state from its creation (quality used for JPEG
 * encoding could be constructor-injected) containing configuration values (in this case the JPEG
 * quality).
 * </p>
 * 
 */
public class JPEGImageEncoder extends BaseImageEncoder {

    /**
     * <p>
     * Default quality value
     * </p>
     */
    public static final float DEFAULT_QUALITY = 0.75f;

    /**
     * Format name.
     * 
     */
    private static final String FORMAT_NAME = "JPEG";

    /**
     * Encoding quality
     * 
     */
    private final float quality;

    /**
     * <p>
     * Creates a new instance with default quality.
     * </p>
     * 
     */
    public JPEGImageEncoder() {
        this(DEFAULT_QUALITY);
    }

    /**
     * <p>
     * Creates a new instance with specified quality (0 <= quality <= 1)
     * </p>
     * 
     * @param quality
     *            the quality
     */
    public JPEGImageEncoder(float quality) {
        // The accepted range is 0 to 1 inclusive. It is checked once here, so getEncodingParam
        // applies the value without further checks.
        if (quality < 0) {
            throw new IllegalArgumentException("Quality must not be negative but was " + quality);
        }

        if (quality > 1) {
            throw new IllegalArgumentException(
                "Quality must not be greater than 1.0 but was " + quality);
        }
        this.quality = quality;
    }

    /**
     * <p>
     * Retrieves the value of the quality configuration parameter
     * </p>
     * 
     * @return float quality configuration parameter
     */

    public float getQuality() {
        return quality;
    }

    /**
     * implementation of parent
     */
    protected String getFormatName() {
        return FORMAT_NAME;
    }

    /**
     * implementation of parent
     */
    protected RenderedImage getRenderedImage(Image image) throws ImageEncodingException {
        // Guards direct calls to this hook; through encode the image has already been checked.
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        // Any failure is wrapped, not only ImageConversionException, so runtime errors from the
        // image also arrive as ImageEncodingException.
        try {
            return image.getAsRenderedImage();
        } catch (Exception e) {
            throw new ImageEncodingException("Could not get rendered image", e);
        }
    }

    /**
     * implementation of parent
     */
    protected ImageEncodeParam getEncodingParam(ImageEncodeParam param) {
        JPEGEncodeParam result;

        if (param == null) {
            result = new JPEGEncodeParam();
        } else if (param instanceof JPEGEncodeParam) {
            // The caller's parameter object is used itself, not copied, so setQuality below writes
            // into it when it has no quality set.
            result = (JPEGEncodeParam) param;
        } else {
            // Thrown inside the base class encode try block, so callers of encode see it wrapped
            // as ImageEncodingException.
            throw new IllegalArgumentException("Invalid encoding parameter. Expected "
                + JPEGEncodeParam.class + " but was " + param.getClass());
        }

        // A quality already set on the caller's parameter takes precedence over this encoder's
        // configured quality.
        if (!result.isQualitySet()) {
            result.setQuality(quality);
        }

        return result;
    }

}
