package com.galvonor.message.im;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Thrown by {@link com.galvonor.message.im.connection.MessageSender MessageSender} when it cannot send
 *         a message.
 */
public class MessageSendingException extends InstantMessagingException {

    /**
     * Message that has not been successfully sent to the recipients.
     */
    private Message outMessage = null;

    /**
     * <p>
     * Creates new instance for the given error message.
     * </p>
     * 
     * @param message The thrown exception error message.
     */
    public MessageSendingException(Message outMessage, String message) {
        // The undelivered message travels with the exception so the caller can report or resend
        // it. Only the text goes to the base class.
        super(message);
        this.outMessage = outMessage;
    }

    /**
     * <p>
     * Creates new instance for the given error message and inner error.
     * </p>
     * 
     * @param message The thrown exception error message.
     * @param innerException The thrown exception inner exception.
     */
    public MessageSendingException(Message outMessage, String message, Exception innerException) {
        // The cause is handed up together with the text. The undelivered message stays with this
        // subclass.
        super(message, innerException);
        this.outMessage = outMessage;
    }

    /**
     * Get outgoing message that has not been successfully sent to the recipients.
     * 
     * @return the original outgoing message.
     */
    public Message getOutMessage() {
        // The outMessage field starts null. It holds the message that could not be delivered.
        return outMessage;
    }
}
