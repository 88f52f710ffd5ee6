package com.galvonor.util.image.manipulation.encoder;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageConversionException;
import com.galvonor.util.image.manipulation.ImageEncodingException;

import java.awt.image.RenderedImage;

/**
 * <p>
 * Encodes <code>Images</code> to TIFF format. This class uses
 * {@link com.sun.media.jai.codec.TIFFEncodeParam}.
 * </p>
 * 
 *    
 */
public class TIFFImageEncoder extends BaseImageEncoder {

    /**
     * Format name.
     * 
     */
    private static final String FORMAT_NAME = "TIFF";

    /**
     * Indicates whether to write tiled
     * 
     */
    private final boolean writeTiled;

    /**
     * <p>
     * Creates a new instance with state for writeTiled = false
     * </p>
     * 
     */
    public TIFFImageEncoder() {
        this(false);
    }

    /**
     * <p>
     * Creates a new instance with specified state for writeTiled
     * </p>
     * 
     * @param writeTiled
     *            to write
     */
    public TIFFImageEncoder(boolean writeTiled) {
        this.writeTiled = writeTiled;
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
        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        try {
            return image.getAsRenderedImage();
        } catch (ImageConversionException e) {
            throw new ImageEncodingException("Could not get rendered image", e);
        }
    }

    /**
     * implementation of parent
     */
    protected ImageEncodeParam getEncodingParam(ImageEncodeParam param) {
        // writeTiled applies only to parameters built here. A caller-supplied TIFFEncodeParam is
        // used as is and keeps its own tiling setting.
        if (param == null) {
            TIFFEncodeParam result = new TIFFEncodeParam();
            result.setWriteTiled(writeTiled);
            return result;
        }

        if (param instanceof TIFFEncodeParam) {
            return param;
        } else {
            // Reaches callers of encode as ImageEncodingException, because the base class wraps
            // everything thrown inside its try block.
            throw new IllegalArgumentException("Invalid encoding parameter. Expected "
                + TIFFEncodeParam.class + " but was " + param.getClass());
        }
    }

    /**
     * <p>
     * Retrieves the value of the writeTiled configuration parameter
     * </p>
     * 
     * @return boolean writeTiled configuration parameter
     */

    public boolean getWriteTiled() {
        return writeTiled;
    }

}
