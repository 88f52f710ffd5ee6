package com.galvonor.message.im.connection;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Socket-based I/O connection. Provides I/O support by using pure sockets for the underlying
 *         connectivity.
 */
public class DirectSocketConnection {

}
