package com.galvonor.util.image.manipulation;

/**
 * UnsupportedFormatException extends ImageDecodingException to indicate an unsupported format on decoding.
 * It is thrown if a valid file format is not supported by the <code>ImageDecoder</code>.
 */
public class UnsupportedFormatException extends ImageDecodingException {

    /**
     * <p>
     * A <code>long</code> providing the version number of the class for <code>Serializable</code>
     * interface. This value is not modified in this class.
     * </p>
     */
    private static final long serialVersionUID = -2736149794485490802L;

    /**
     * <p>
     * Constructor with error message and inner error.
     * </p>
     *
     * @param   message   string containing the error message.
     * @param   innerException   the inner exception that caused the error.
     */
    public UnsupportedFormatException(String message, Throwable innerException) {
        // As a subclass of ImageDecodingException, it is also caught by handlers for that type.
        // The JAI decoder passes a null cause when JAI returns no image.
        super(message, innerException);
    }
}
