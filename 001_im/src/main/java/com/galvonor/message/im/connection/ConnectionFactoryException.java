package com.galvonor.message.im.connection;

import com.galvonor.message.im.InstantMessagingException;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Signals problems encountered either during connection factory initialization, or during
 *         connection object creation.
 */
public class ConnectionFactoryException extends InstantMessagingException {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    public ConnectionFactoryException(String message) {
        // Used both for problems while setting up the factory and for failures while creating a
        // single connection object.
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
    public ConnectionFactoryException(String message, Exception innerException) {
        super(message, innerException);

    }

}
