package com.galvonor.message.im.connection;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Generic socket connection. Represents a socket connection between two remote sides that is
 *         shared by the connection engine and external usage. Users willing to use only external I/O
 *         engine (the one other than offered by connection engine) are required to provide their own
 *         socket-based connection in a form of interface
 *         {@link com.galvonor.message.im.Connection <em>Connection</em>}.
 */
public class GenericSocketConnection {

}
