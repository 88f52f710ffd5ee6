package com.galvonor.message.im;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Signals that a connection or server is not in an appropriate state for the operation
 *         that is being invoked.
 */
public class ConnectionStateException extends InstantMessagingException {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    public ConnectionStateException(String message) {
        // Signals a call made while the server or connection is in the wrong state, as opposed to
        // a setup failure.
        super(message);
    }

}
