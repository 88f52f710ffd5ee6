package com.galvonor.util.image.manipulation.decoder;

import com.sun.media.jai.codec.MemoryCacheSeekableStream;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageDecoder;
import com.galvonor.util.image.manipulation.ImageDecodingException;
import com.galvonor.util.image.manipulation.UnsupportedFormatException;
import com.galvonor.util.image.manipulation.image.MutableMemoryImage;

import java.io.InputStream;

import javax.media.jai.RenderedOp;
import javax.media.jai.operator.FileLoadDescriptor;
import javax.media.jai.operator.StreamDescriptor;

/**
 * <p>
 * Loads <code>Image</code> from file or input stream. This <code>ImageDecoder</code> implementation
 * delegates to <code>JAI FileLoadDescriptor</code>, returning <code>MutableMemoryImage</code>.
 * </p>
 * 
 */
public class JAIImageDecoder implements ImageDecoder {

    /**
     * <p>
     * Default constructor, has no instance state changes.
     * </p>
     */
    public JAIImageDecoder() {

    }

    /**
     * <p>
     * Decodes an <code>Image</code> from the specified filename. This method delegates to
     * <code>JAI FileLoadDescriptor.create()</code> with the specified filename, with null for
     * the decode parameters, the local file check flag and the <code>RenderingHints</code>.
     * </p>
     * 
     * @param filename
     *            name of file
     * @return decoded Image
     * @throws UnsupportedFormatException
     *             if the file format is not supported
     * @throws ImageDecodingException
     *             if a problem occured during decoding
     * @throws IllegalArgumentException
     *             if filename is null or empty
     */
    public Image decode(String filename) throws ImageDecodingException {

        // Null and empty names are rejected before JAI is used, so they surface as
        // IllegalArgumentException rather than a decoding exception.
        if (filename == null) {
            throw new IllegalArgumentException("Filename must not be null");
        }

        if (filename.length() == 0) {
            throw new IllegalArgumentException("Filename must not be empty");
        }

        // Every failure inside this block, including runtime errors from JAI, is reported as
        // UnsupportedFormatException, never as a plain ImageDecodingException.
        try {
            RenderedOp image = FileLoadDescriptor.create(filename, null, null, null);
            // A null operation counts as an unrecognized format. The exception thrown here is
            // caught by the handler below and wrapped once more.
            if (image == null) {
                throw new UnsupportedFormatException("Format of file '" + filename
                    + "' not supported", null);
            }
            // getAsBufferedImage renders the whole image now, so the result holds pixels in memory
            // rather than a pending JAI operation, and the operation can be disposed, which closes
            // the file it loads from.
            try {
                return new MutableMemoryImage(image.getAsBufferedImage());
            } finally {
                image.dispose();
            }
        } catch (Exception e) {
            throw new UnsupportedFormatException("Could not decode image from file " + filename, e);
        }
    }

    /**
     * <p>
     * Decodes an <code>Image</code> from the <code>InputStream</code>. This implementation wraps the
     * specified stream in an instance of <code>com.sun.media.jai.codec.MemoryCacheSeekableStream</code>,
     * which is used as the input for <code>StreamDescriptor.create</code>.
     * <p>
     * 
     * @param stream
     *            input stream to decode image from
     * @throws UnsupportedFormatException
     *             if the format of the specified stream is not supported or there was an unexpected
     *             error trying to obtain the stream in that format
     * @throws ImageDecodingException
     *             if a problem occured during decoding
     * @throws IllegalArgumentException
     *             if input stream is null
     */
    public Image decode(InputStream stream) throws ImageDecodingException {
        if (stream == null) {
            throw new IllegalArgumentException("Input stream must not be null");
        }

        try {
            // The seekable wrapper caches what it reads in memory, so codecs can seek back on a
            // stream that cannot seek. Nothing here closes the caller's stream.
            RenderedOp image = StreamDescriptor.create(new MemoryCacheSeekableStream(stream), null,
                null);
            if (image == null) {
                throw new UnsupportedFormatException("Format of input stream not supported", null);
            }
            return new MutableMemoryImage(image.getAsBufferedImage());
        } catch (Exception e) {
            throw new UnsupportedFormatException("Could not decode image from stream", e);
        }
    }
}
