package com.galvonor.message.im.server;

import com.galvonor.message.im.ConnectionInitializationException;
import com.galvonor.message.im.ConnectionStateException;
import com.galvonor.message.im.Message;
import com.galvonor.message.im.MessageProcessor;
import com.galvonor.message.im.connection.GenericSocketConnection;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Instant messaging server that accepts client connections and processes their messages.
 */
public class MessageServer implements MessageProcessor {

    /**
     * Configuration namespace of the server.
     */
    public static final String NAMESPACE = "com.galvonor.message.im.server.MessageServer";

    /**
     * The default configuration file name.
     */
    private static final String DEFAULT_CONFIG_FILE = "com/galvonor/message/im/server/MessageServer.properties";

    /**
     * The port on which the server is listening.
     */
    private int port = 0;

    /**
     * Generic socket connection instance used by the server to accept connecting clients.
     */
    private GenericSocketConnection serverConnection = null;

    /**
     * The clients collection. All the users entered in this container must be registered users.
     */
    private Map clients = new HashMap();

    /**
     * Dynamic collection of user profiles that currently have some active sessions.
     */
    private Map profiles = new HashMap();

    /**
     * Collection of contacts for each profile that is being held alive
     * during the service execution.
     */
    private Map contacts = new HashMap();

    /**
     * Configuration based message server constructor.
     * 
     * @throws MessageServerException if instantiation fails due to inability
     *         to collect necessary initialization data.
     */
    public MessageServer() throws MessageServerException {
    }

    /**
     * Configuration based message server constructor with the namespace
     * identyfying the configuration segment that points to the server configuration.
     * 
     * @param namespace the namespace of the configuration to be used by this server
     *        instance.
     * @throws NullPointerException if namespace is null.
     */
    public MessageServer(String namespace) throws NullPointerException {
    }

    /**
     * Instantiates the message server using the given listening port.
     * 
     * @param listenPort the listening port to use for the message server.
     * @throws IllegalArgumentException if the port is invalid.
     */
    public MessageServer(int listenPort) throws IllegalArgumentException {
    }

    /**
     * Starts the server. Used for the server initialization. This method must be called at least
     * once before any of the client requests will be dispatched.
     * 
     * @throws ConnectionStateException if the server is in improper state.
     * @throws ConnectionInitializationException if the server cannot be properly initialized.
     */
    public void startServer() throws ConnectionStateException, ConnectionInitializationException {
    }

    /**
     * Gets the listening port for the server.
     * 
     * Implementation:<p>
     * This implementation simply returns the internal port variable. Nothing else.
     * 
     * @return the listening port fot the server.
     */
    public int getPort() {
        // The port starts at 0 and is set by the int constructor or by setPort. It is read here
        // without regard to whether the server is running.
        return port;
    }

    /**
     * Updates the listening port for the server. Can be invoked either before the server
     * is started, or after it has been shutdown.
     * 
     * Implementation:<p>
     * This implementation simply sets the internal port variable. No checks performed.
     * 
     * @param port the new listening port for the server.
     * @throws IllegalArgumentException if the port is invalid (outside allowed limits).
     * @throws ConnectionStateException if the server is not in appropriate state.
     */
    public void setPort(int port) throws IllegalArgumentException, ConnectionStateException {
        // The value is stored as given, with no range or state check. Callers must keep it within
        // 1 to 65535 and change it only before start or after stopServer.
        this.port = port;
    }

    /**
     * Stops the server (all the currently open connections and threads are gracefully
     * terminated).
     */
    public void stopServer() {
    }

    /**
     * Checks if the server has already been started.
     *
     * @return true if the server has already started; otherwise, false.
     */
    public boolean isStarted() {
        // startServer must have run at least once before any client request is dispatched. This
        // reports whether the server has been started.
        return false;
    }

    /**
     * Internal method to enable the querying of the logged clients. This method returns the set of all the
     * clients who are currently logged in, e.g., whose credentials are accepted and for whom the connections
     * are currently maintained.
     * 
     * @return the client set of all the client instances.
     */
    public Set getLoggedClients() {
        // Logged clients are those whose credentials were accepted and whose connections are still
        // held. The clients map is meant to contain registered users only.
        return null;
    }

    /*
     * Inherited from MessageProcessor.
     */

    public void processMessage(Message message, Socket socket) {
    }

}
