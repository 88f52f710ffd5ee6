package com.galvonor.message.im.connection;

import com.galvonor.message.im.ConnectionStateException;
import com.galvonor.message.im.Message;
import com.galvonor.message.im.MessageSendingException;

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
    }
}
