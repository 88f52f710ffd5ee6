package com.galvonor.message.im;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Instant message queue. Instances of this class represent an internal continuous queue for
 *         incoming instant messages. When incoming messages are received they are stored (enqueued) at
 *         the tail of the queue. A client program can then read these messages (consecutively dequeue)
 *         from queue's head (in the FIFO fashion).
 */
public class MessageQueue {

}
