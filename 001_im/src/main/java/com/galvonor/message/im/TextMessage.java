package com.galvonor.message.im;

import java.util.List;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Text-only instant message. This class represents instant messages that do not contain any
 *         kind of media, or graphics etc. and are as simple as pure text.
 *         <p>
 * </p>
 * Thread safety: This class is not thread safe since it is supposed to represent a typical data structure which
 * can be manipulated by multiple threads. When it is possible that these threads will interact on operations on the
 * objects, it is the responsibility of the user to handle synchronization.
 */
public class TextMessage extends Message {

    /**
     * Text of the message.
     */
    private String text = null;

    /**
     * The default constructor.
     */
    public TextMessage() {
    }

    /**
     * Create a text message.
     * 
     * @param text the message text.
     */
    public TextMessage(String text) {
        this.text = text;
    }

    /**
     * Create a text message.
     * 
     * @param sender the sender address.
     * @param recipient the recipient address.
     * @param text the message text.
     */
    public TextMessage(String text, Object sender, Object recipient) {
        this(text);
        setSender(sender);
        addRecipient(recipient);
    }

    /**
     * Create a text message.
     * 
     * @param sender the sender address.
     * @param recipients the recipient addressess list.
     * @param text the message text.
     */
    public TextMessage(String text, Object sender, List recipients) {
        this(text);
        setSender(sender);
        addAllRecipients(recipients);
    }

    /**
     * Get the message text.
     * 
     * @return the message text.
     */
    public String getText() {
        // The text field starts null, so a message built without text has no text at all rather
        // than an empty one. Sender, recipients and timestamp come from Message.
        return text;
    }

    /**
     * Set the message text.
     * 
     * @param text the message text.
     */
    public void setText(String text) {
        this.text = text;
    }
}
