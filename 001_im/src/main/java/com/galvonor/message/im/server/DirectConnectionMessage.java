package com.galvonor.message.im.server;

import com.galvonor.message.im.Message;

import java.util.List;

/**
 * Message carrying the remote address and port for a direct connection of a user.
 */
public class DirectConnectionMessage extends Message {

    /**
     * The username of this direct connection message.
     */
    private String username = null;

    /**
     * The remote address for connection.
     */
    private String remoteAddress = null;

    /**
     * The remote port to use for connection.
     */
    private int remotePort = 0;

    /**
     * Creates new connection message for user with the specified username.
     * Later on the message must be saturated with necessary additional information.
     * Namely the data about the server (port and address) it can communicate with.
     * 
     * @param username the username to localize the user profile (corresponding user name).
     */
    public DirectConnectionMessage(String username) {
        this.username = username;
    }

    /**
     * Creates a new direct connection message with the specified signatures.
     * 
     * @param sender the name of the sender.
     * @param recipient the name of the recipient.
     * @param username the username of the user that the request is being made for.
     */
    public DirectConnectionMessage(String username, Object sender, Object recipient) {
        this(username);
        setSender(sender);
        addRecipient(recipient);
    }

    /**
     * Creates new direct connection message with the specified signatures and
     * username.
     * 
     * @param sender the name of the sender.
     * @param recipients the list of recipients.
     * @param username the username of the user that the request is being made for.
     */
    public DirectConnectionMessage(String username, Object sender, List recipients) {
        this(username);
        setSender(sender);
        addAllRecipients(recipients);
    }

    /**
     * The username of the direct connection message.
     * 
     * @return the username of the direct connection message.
     */
    public String getUsername() {
        // The username names the user whose connection data this is, which is not necessarily the
        // sender. Sender and recipients are separate constructor arguments.
        return username;
    }

    /**
     * Sets the username of the direct connection message.
     * 
     * @param username the new username of the message.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The remote address for connection.
     * 
     * @return the remote address for connection.
     */
    public String getRemoteAddress() {
        // The one-argument constructor leaves the address and port unset, so they must be filled
        // in before the message can be used to connect.
        return remoteAddress;
    }

    /**
     * Sets the remote address for connection.
     * 
     * @param remoteAddress the remote address for connection.
     */
    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    /**
     * Gets the remote port for connection.
     * 
     * @return the remote port for connection.
     */
    public int getRemotePort() {
        // The field starts at 0, which is not a usable remote port, so 0 here means the port has
        // not been filled in.
        return remotePort;
    }

    /**
     * Sets the remote port for connection.
     * 
     * @param remotePort the remote port for connection.
     */
    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }
}
