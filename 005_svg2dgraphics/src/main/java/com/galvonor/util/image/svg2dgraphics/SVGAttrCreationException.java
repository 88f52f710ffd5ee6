package com.galvonor.util.image.svg2dgraphics;

/**
 * <p/>
 * This exception is thrown when an attribute cannot be created from its corresponding Java2D object.
 * </p><p>
 * <strong>Thread Safety:</strong> Instances are immutable and therefore thread safe.
 * </p>
 *
 */
public class SVGAttrCreationException extends SVGCheckedException {
    /**
     * <p/>
     * Constructs an instance with the given error message.
     * </p>
     *
     * @param message a <code>String</code>.
     */
    public SVGAttrCreationException(String message) {
        // Stores the message through SVGCheckedException, whose getMessage and getLocalizedMessage
        // return it.
        super(message);
    }

    /**
     * <p/>
     * Wraps the given throwable into an SVGAttrCreationException.
     * </p>
     *
     * @param cause a <code>Throwable</code>.
     */
    public SVGAttrCreationException(Throwable cause) {
        // Lets DOM or element creation failures surface as this checked type, with the cause
        // chained through SVGCheckedException.
        super(cause);
    }
}
