package com.galvonor.message.im;

import java.net.Socket;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         The interface for asynchronous message processing. Receives instances of messages and the
 *         sources from which they originated, and transmits them to further processing.<p>
 * Thread safe: Implementations of this interface should be thread safe
 * since it will be used in multi-threaded environment.
 */
public interface MessageProcessor {

    /**
     * Process instant message received from the specific source. This method is used to transmit messages
     * through different layers of an instant messaging server for the processing purposes.
     * 
     * @param m instance of message to process.
     * @param source the source from which the message comes.
     */
    void processMessage(Message m, Socket source);
}
