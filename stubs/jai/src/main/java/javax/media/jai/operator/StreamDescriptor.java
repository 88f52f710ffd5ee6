/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.media.jai.RenderedOp;

import com.sun.media.jai.codec.ImageDecodeParam;

/**
 * Decodes an image from a stream with javax.imageio: BMP, GIF, JPEG, PNG, PNM and TIFF.
 */
public class StreamDescriptor {

    /**
     * Decodes an image from a stream, which stays open.
     *
     * @param stream the stream
     * @param param  not used
     * @param hints  not used
     *
     * @return the image, or null when no reader takes the data
     *
     * @throws UncheckedIOException if the stream cannot be read
     */
    public static RenderedOp create(InputStream stream, ImageDecodeParam param, RenderingHints hints) {
        try {
            return wrap(ImageIO.read(stream));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Wraps a decoded image.
     *
     * @param image the image, or null when no reader took the data
     *
     * @return the operation holding it, or null
     */
    static RenderedOp wrap(BufferedImage image) {
        return image == null ? null : new RenderedOp(image);
    }
}
