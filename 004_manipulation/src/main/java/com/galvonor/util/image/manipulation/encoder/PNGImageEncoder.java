package com.galvonor.util.image.manipulation.encoder;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageEncodingException;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

/**
 * <p>Encoder for Portable Network Graphics (PNG) images. PNG is a bitmap image format that employs lossless data
 * compression.</p>
 */
public class PNGImageEncoder extends BaseImageEncoder {
    /**
     * <p>The format name/identifier for the PNG image encoding.</p>
     */
    private static final String FORMAT_NAME = "PNG";

    /**
     * <p>Default constructor.</p>
     */
    public PNGImageEncoder() {
    }

    /**
     * <p>Returns the format name for the image encoding.</p>
     *
     * @return "PNG".
     */
    protected String getFormatName() {
        return FORMAT_NAME;
    }

    /**
     * <p>Converts the image into a rendered image format.</p>
     *
     * @param image the image to convert.
     *
     * @return the rendered image.
     *
     * @throws IllegalArgumentException if the image is null.
     * @throws ImageEncodingException if acquiring the image or converting fails.
     */
    protected RenderedImage getRenderedImage(Image image) throws ImageEncodingException {
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }
        // Requests TYPE_INT_ARGB, so the alpha band of each pixel is written to the PNG.
        return ImageEncoderHelper.copyImage(image, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * <p>Provides an encoding parameter for the encoding process.</p>
     *
     * @param param the hint by the caller: may be null or a compatible type.
     *
     * @return the given parameter, or null if a null parameter was given.
     *
     * @throws IllegalArgumentException if a parameter was given which is not of a compatible type.
     */
    protected ImageEncodeParam getEncodingParam(ImageEncodeParam param) {
        if (param == null) {
            // Null is handed on to EncodeDescriptor as "no parameter".
            return null;
        } else if (param instanceof PNGEncodeParam) {
            return param;
        } else {
            // This is called inside BaseImageEncoder's try block, so encode callers receive this
            // exception wrapped in an ImageEncodingException.
            throw new IllegalArgumentException("Invalid encoding parameter. Expected " + PNGEncodeParam.class
                + " but was " + param.getClass());
        }
    }

}
