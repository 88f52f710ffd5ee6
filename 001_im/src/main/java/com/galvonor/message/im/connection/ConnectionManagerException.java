package com.galvonor.message.im.connection;

import com.galvonor.message.im.InstantMessagingException;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Thrown by ConnectionManager when it fails to accomplish a request.
 */
public class ConnectionManagerException extends InstantMessagingException {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    public ConnectionManagerException(String message) {
        // Raised when the manager cannot carry out a request, including when getInstance cannot
        // build the shared instance.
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
    public ConnectionManagerException(String message, Exception innerException) {
        super(message, innerException);
    }

}
