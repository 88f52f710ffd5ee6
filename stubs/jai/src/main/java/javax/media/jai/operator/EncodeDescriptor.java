/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.RenderedOp;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

/**
 * Encodes an image to a stream with javax.imageio: "BMP", "JPEG", "PNG", "PNM" and "TIFF".
 */
public class EncodeDescriptor {

    /**
     * The side of the tiles of a tiled TIFF; TIFF tiles are multiples of 16.
     */
    private static final int TILE_SIZE = 16;

    /**
     * Encodes an image to a stream, which is flushed and stays open.
     *
     * @param image  the image
     * @param stream the stream
     * @param format the format name
     * @param param  the format's parameters, may be null: JPEG takes its quality, TIFF whether to tile
     * @param hints  not used
     *
     * @return the operation holding the encoded image
     *
     * @throws IllegalArgumentException if no writer of the format takes the image
     * @throws UncheckedIOException     if the stream cannot be written
     */
    public static RenderedOp create(RenderedImage image, OutputStream stream, String format,
            ImageEncodeParam param, RenderingHints hints) {
        BufferedImage buffered = new RenderedOp(image).getAsBufferedImage();
        if ("JPEG".equalsIgnoreCase(format) && buffered.getColorModel().hasAlpha()) {
            // JPEG has no alpha: the colours are kept, the alpha dropped.
            BufferedImage opaque = new BufferedImage(buffered.getWidth(), buffered.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            opaque.setRGB(0, 0, buffered.getWidth(), buffered.getHeight(),
                    buffered.getRGB(0, 0, buffered.getWidth(), buffered.getHeight(), null, 0, buffered.getWidth()),
                    0, buffered.getWidth());
            buffered = opaque;
        }
        ImageWriter writer = null;
        for (Iterator it = ImageIO.getImageWritersByFormatName(format); writer == null && it.hasNext();) {
            ImageWriter candidate = (ImageWriter) it.next();
            if (candidate.getOriginatingProvider().canEncodeImage(buffered)) {
                writer = candidate;
            }
        }
        if (writer == null) {
            throw new IllegalArgumentException("No " + format + " writer takes this image");
        }
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param instanceof JPEGEncodeParam && ((JPEGEncodeParam) param).isQualitySet()) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
        }
        if (param instanceof TIFFEncodeParam && ((TIFFEncodeParam) param).getWriteTiled()) {
            writeParam.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setTiling(TILE_SIZE, TILE_SIZE, 0, 0);
        }
        try {
            ImageOutputStream output = ImageIO.createImageOutputStream(stream);
            writer.setOutput(output);
            writer.write(null, new IIOImage(buffered, null, null), writeParam);
            output.close();
            writer.dispose();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new RenderedOp(buffered);
    }
}
