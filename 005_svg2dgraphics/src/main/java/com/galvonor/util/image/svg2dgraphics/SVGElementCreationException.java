package com.galvonor.util.image.svg2dgraphics;

/**
 * <p>
 * This exception class is thrown when an element is not be able to be created by some reason.
 * </p>
 * <p>
 * This class extends SVGCheckedException.
 * </p>
 *
 */
public class SVGElementCreationException extends SVGCheckedException {

    /**
     * Constructor with a String param.
     *
     * @param message
     *            the message to add to this exception
     */
    public SVGElementCreationException(String message) {
        // Each constructor only forwards to the matching SVGCheckedException constructor, so
        // message and cause handling are defined there.
        super(message);
    }

    /**
     * Constructor with a Throwable param.
     *
     * @param e
     *            the reason for this exception
     */
    public SVGElementCreationException(Throwable e) {
        super(e);
    }

    /**
     * Constructor with a String and Throwable param.
     *
     * @param message
     *            the message to add to this exception
     * @param e
     *            the reason for this exception
     */
    public SVGElementCreationException(String message, Throwable e) {
        super(message, e);
    }
}
