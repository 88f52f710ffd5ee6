package com.galvonor.message.im.connection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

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
 *         <p>
 *         </p>
 *         The message server listens through it: each remote side that connects is accepted as a socket.
 */
public class GenericSocketConnection {

    /**
     * The listening socket.
     */
    private final ServerSocket serverSocket;

    /**
     * Listens on the given port of every local address.
     * 
     * @param port the port to listen on.
     * @throws IOException if the port cannot be listened on.
     */
    public GenericSocketConnection(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    /**
     * Waits for the next remote side to connect.
     * 
     * @return the socket connected to the remote side.
     * @throws IOException if the connection is closed or accepting fails.
     */
    public Socket accept() throws IOException {
        return serverSocket.accept();
    }

    /**
     * Stops listening; a waiting accept fails.
     */
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // The socket is closed either way.
        }
    }
}
