package com.galvonor.message.im;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Instant messaging connection. Instances of the class represent an endpoint of a connection
 *         and therefore provide functionality for instant message transmission over networks. Could be
 *         used by client networking programs for retrieving/sending of messages using the direct
 *         connection engine.
 */

public interface Connection {

}
