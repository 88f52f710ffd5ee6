/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.media.jai.RenderedOp;

import com.sun.media.jai.codec.ImageDecodeParam;

/**
 * Decodes an image file with javax.imageio: BMP, GIF, JPEG, PNG, PNM and TIFF.
 */
public class FileLoadDescriptor {

    /**
     * Decodes an image file.
     *
     * @param filename         the file
     * @param param            not used
     * @param checkFileLocally not used: the file is always read here
     * @param hints            not used
     *
     * @return the image, or null when no reader takes the data
     *
     * @throws UncheckedIOException if the file cannot be read
     */
    public static RenderedOp create(String filename, ImageDecodeParam param, Boolean checkFileLocally,
            RenderingHints hints) {
        try {
            return StreamDescriptor.wrap(ImageIO.read(new File(filename)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
