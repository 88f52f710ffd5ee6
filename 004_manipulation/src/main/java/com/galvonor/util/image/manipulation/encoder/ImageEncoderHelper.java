package com.galvonor.util.image.manipulation.encoder;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageEncodingException;

import java.awt.image.BufferedImage;

/**
 * <p>Helper of the encoders that need the pixels of an <code>Image</code> in a given
 * <code>BufferedImage</code> layout.</p>
 */
public final class ImageEncoderHelper {

    /**
     * <p>No instances: the helper has static methods only.</p>
     */
    private ImageEncoderHelper() {
    }

    /**
     * <p>Copies the pixels of an image into a new buffered image of the given type.</p>
     *
     * @param image the image to copy.
     * @param type the <code>BufferedImage</code> type of the copy; a type without alpha drops it.
     *
     * @return the copy.
     *
     * @throws ImageEncodingException if the image cannot be read or the type is not a valid one.
     */
    public static BufferedImage copyImage(Image image, int type) throws ImageEncodingException {
        try {
            BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), type);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    result.setRGB(x, y, image.getPixel(x, y).getRGB());
                }
            }
            return result;
        } catch (Exception e) {
            throw new ImageEncodingException("Could not copy image", e);
        }
    }
}
