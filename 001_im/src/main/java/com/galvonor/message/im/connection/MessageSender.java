package com.galvonor.message.im.connection;

import com.galvonor.message.im.ConnectionStateException;
import com.galvonor.message.im.Message;
import com.galvonor.message.im.MessageSendingException;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Instant message sender. Instances of this class handle messages that have to be sent through
 *         to the recipients over the network.
 *     <p>
 *     </p>
 *     This class is provided for use by client programs willing to send instant messages without having to use
 *     senders available through the connection object.
 */
public class MessageSender {

    /**
     * Socket used to transfer the message to recipients.
     */
    private Socket socket = null;

    /**
     * The stream that writes the serialized messages to the socket; one per connection.
     */
    private ObjectOutputStream output = null;

    /**
     * The address of the instant messaging server.
     */
    private final String remoteAddress;

    /**
     * The port of the instant messaging server.
     */
    private final int remotePort;

    /**
     * Whether one connection is kept open for all messages.
     */
    private final boolean persistent;

    /**
     * Instantiates the message sender class with the given server address and port.
     * 
     * @param remoteAddress the address of the instant messaging server
     * @param remotePort the port of the instant messaging server
     * @param persistent whether the connection is persistent (if true, it holds a continuous socket connection;
     *        otherwise, the connection is established each time it is needed).
     * @throws NullPointerException if server specification is null
     * @throws IllegalArgumentException if the port has invalid value
     */

    public MessageSender(String remoteAddress, int remotePort, boolean persistent)
            throws NullPointerException, IllegalArgumentException {
        if (remoteAddress == null) {
            throw new NullPointerException("Remote address must not be null");
        }
        if (remotePort < 1 || remotePort > 65535) {
            throw new IllegalArgumentException("Port must be within 1 and 65535 but was " + remotePort);
        }
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        this.persistent = persistent;
    }

    /**
     * Send instant message to the recipient by the specified name.
     * 
     * @param message the outbound message
     * @throws NullPointerException if the message is null
     * @throws ConnectionStateException when recipient name is not specified
     * @throws MessageSendingException if the message cannot be transmitted due to a problem in
     *         connection or a problem in processing.
     */
    public void sendMessage(Message message) throws NullPointerException, ConnectionStateException,
            MessageSendingException {
        if (message == null) {
            throw new NullPointerException("Message must not be null");
        }
        if (message.getAllRecipients().isEmpty()) {
            throw new ConnectionStateException("Message has no recipients");
        }
        synchronized (this) {
            try {
                if (socket == null) {
                    socket = new Socket(remoteAddress, remotePort);
                    output = new ObjectOutputStream(socket.getOutputStream());
                }
                output.writeObject(message);
                // Forgets the objects written, so a message changed and sent again goes out whole.
                output.reset();
                output.flush();
            } catch (IOException e) {
                close();
                throw new MessageSendingException(message, "Could not send message to " + remoteAddress + ":"
                        + remotePort, e);
            }
            if (!persistent) {
                close();
            }
        }
    }

    /**
     * Closes the connection, if one is open; the next message opens a new one.
     */
    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // Nothing more can be sent on it either way.
        }
        socket = null;
        output = null;
    }
}
