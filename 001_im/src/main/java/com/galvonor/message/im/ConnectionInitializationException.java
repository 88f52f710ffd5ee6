package com.galvonor.message.im;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Signals that a connection or server cannot be properly initialized.
 */
public class ConnectionInitializationException extends InstantMessagingException {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */	
    public ConnectionInitializationException(String message) {
        // Hands the text to the package base class, so callers can catch this together with the
        // other messaging failures.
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
	
    public ConnectionInitializationException(String message, Exception innerException) {
        // Passes both the message and the underlying cause to the shared base constructor.
        super(message, innerException);

    }

}
