package com.galvonor.util.image.manipulation.encoder;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageEncoder;
import com.galvonor.util.image.manipulation.ImageEncodingException;

import java.awt.image.RenderedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.operator.EncodeDescriptor;

/**
 * <p>
 * Base implementation for encoding <code>Images</code> to a <code>File</code> using the specified
 * <code>OutputStream</code>, with <code>JAI EncodeDescriptor.create()</code>.
 * </p>
 * 
 */
public abstract class BaseImageEncoder implements ImageEncoder {

    /**
     * This implementation writes to the specified file name using the specified <code>Image</code>
     * and <code>ImageEncodeParam</code>.
     * 
     * @param image
     *            image to write
     * @param filename
     *            name of the file that should be written to
     * @param param
     *            that should be used for encoding.
     * @throws ImageEncodingException
     *             if a problem occured during encoding
     * @throws IllegalArgumentException
     *             if filename or image is null <br>
     *             if filename is empty
     */
    public void encode(Image image, String filename, ImageEncodeParam param)
        throws ImageEncodingException {
        // Arguments are checked before the try and before the file is opened, so bad input raises
        // IllegalArgumentException and creates no file.
        if (filename == null) {
            throw new IllegalArgumentException("File name must not be null");
        }

        if (filename.length() == 0) {
            throw new IllegalArgumentException("File name must not be empty");
        }

        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        try {
            OutputStream stream = null;

            try {

                // Opening the file creates it or truncates an existing one before any encoding
                // starts.
                stream = new FileOutputStream(new File(filename));
                encode(image, stream, param);
            } finally {

                // Null only when the FileOutputStream constructor failed; otherwise the file is
                // closed even if encoding throws.
                if (stream != null) {
                    stream.close();
                }

            }
        } catch (IOException e) {
            // Only I/O errors from opening or closing the file land here; encoding failures
            // already arrive as ImageEncodingException.
            throw new ImageEncodingException("Could not encode image to file " + filename, e);
        }
    }

    /**
     * This implementation writes to the specified <code>OutputStream</code>, using specified
     * <code>Image</code> and <code>ImageEncodeParam</code>. This method wraps the
     * <code>OutputStream</code> in a <code>BufferedOutputStream</code>.
     * </p>
     * 
     * @param image
     *            to encode
     * @param output
     *            stream to write to
     * @param param
     *            that should be used for encoding
     * @throws ImageEncodingException
     *             if a problem occured during encoding
     * @throws IllegalArgumentException
     *             if image or output stream is null
     */
    public void encode(Image image, OutputStream output, ImageEncodeParam param)
        throws ImageEncodingException {

        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        if (output == null) {
            throw new IllegalArgumentException("Output stream must not be null");
        }

        // Everything thrown below is wrapped as ImageEncodingException, including runtime errors
        // from the subclass hooks and the IllegalArgumentException from getEncodingParam.
        try {
            // The buffer wraps the caller's stream without owning it: it is flushed but never
            // closed, so closing output stays with the caller.
            OutputStream stream = new BufferedOutputStream(output);

            // encode to the buffered stream
            EncodeDescriptor.create(getRenderedImage(image), stream, getFormatName(),
                getEncodingParam(param), null);
            // Without this flush, bytes still held by the unclosed buffered wrapper would never
            // reach the caller's stream.
            stream.flush();
        } catch (Exception e) {
            throw new ImageEncodingException("Could not encode image to stream", e);
        }
    }

    /**
     * Returns the format name for writing the image, used as the <code>formatName</code> argument
     * to <code>EncodeDescriptor.create()</code>
     * 
     * @return Name of the image format
     */

    protected abstract String getFormatName();

    /**
     * Returns the <code>RenderedImage</code> to compress
     * 
     * @param image
     *            to encode
     * @return Encoded image
     * @throws ImageEncodingException
     *             if a problem occured during conversion
     */

    protected abstract RenderedImage getRenderedImage(Image image) throws ImageEncodingException;

    /**
     * Returns the image encoding parameters to be used for encoding
     * 
     * @param param
     *            that was passed in the encode method
     * @return ImageEncodeParam to be used for encoding
     * @throws IllegalArgumentException
     *             if param is not null, but of the wrong type
     */

    protected abstract ImageEncodeParam getEncodingParam(ImageEncodeParam param);

}
