package com.galvonor.message.im.server;

import com.galvonor.message.im.InstantMessagingException;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         If current server cannot process the request, this exception is thrown.
 */
public class MessageServerException extends InstantMessagingException {

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    public MessageServerException(String message) {
        // Raised by the configuration-based constructor when it cannot gather the data it needs.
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
    public MessageServerException(String message, Exception innerException) {
        // Passes the cause along with the text to the base constructor, for example a failure to
        // read configuration.
        super(message, innerException);
    }

}
