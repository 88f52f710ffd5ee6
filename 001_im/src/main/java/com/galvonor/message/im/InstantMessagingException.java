package com.galvonor.message.im;

/**
 * <p>
 * This class is a base class for the exceptions used throughout the instant messaging package.
 * </p>
 * <p>
 * This class is not thread safe.
 * </p>
 */
public class InstantMessagingException extends Exception {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    protected InstantMessagingException(String message) {
        super(message);
    }

    /**
     * <p>
     * Creates new instance for the given error message and inner error.
     * </p>
     * 
     * @param message The thrown exception error message.
     * @param innerException The thrown exception inner exception.
     */
    protected InstantMessagingException(String message, Exception innerException) {
        super(message, innerException);
    }
}
