package com.galvonor.message.im.server;

import com.galvonor.message.im.Message;

import java.util.List;

/**
 * Message announcing the log off of a user.
 */
public class LogoffMessage extends Message {

    /**
     * The username of the user that the message is for.
     */
    private String username = null;

    /**
     * Creates new super message with the specified username.
     * 
     * 
     * @param username the username of the user that the message is sent for.
     */
    public LogoffMessage(String username) {
        this.username = username;
    }

    /**
     * Creates a new super message with the given parameters.
     * 
     * 
     * @param sender the sender address.
     * @param recipient the recipient address.
     * @param username the username of the user that the request is being made for.
     */
    public LogoffMessage(String username, Object sender, Object recipient) {
        this(username);
        setSender(sender);
        addRecipient(recipient);
    }

    /**
     * Creates new super message with the specified signatures and
     * username.
     * 
     * @param sender the name of the sender.
     * @param recipients the list of recipients.
     * @param username the username of the user that the request is being made for.
     */
    public LogoffMessage(String username, Object sender, List recipients) {
        this(username);
        setSender(sender);
        addAllRecipients(recipients);
    }

    /**
     * Get username of the user that the super message belongs to.
     * 
     * @return the username of the user that the super message belongs to.
     */
    public String getUsername() {
        // The username is the user who is logging off. This may differ from the sender given to
        // the other constructors. The field starts null.
        return username;
    }

    /**
     * Sets username of the user that the super message belongs to.
     * 
     * @param username of the user that the super message belongs to.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
