package com.galvonor.message.im.server;

import com.galvonor.message.im.ConnectionInitializationException;
import com.galvonor.message.im.ConnectionStateException;
import com.galvonor.message.im.InstantMessagingException;
import com.galvonor.message.im.Message;
import com.galvonor.message.im.MessageProcessor;
import com.galvonor.message.im.connection.GenericSocketConnection;
import com.galvonor.message.im.profile.ContactGroup;
import com.galvonor.message.im.profile.UserProfile;
import com.galvonor.util.config.ConfigManager;
import com.galvonor.util.config.ConfigManagerException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
     * Every open client connection, mapped to the stream that writes messages to it; the stream is made
     * when the first message is written.
     */
    private Map connections = new HashMap();

    /**
     * The thread that accepts the clients while the server is started.
     */
    private Thread acceptor = null;

    /**
     * Configuration based message server constructor.
     * 
     * @throws MessageServerException if instantiation fails due to inability
     *         to collect necessary initialization data.
     */
    public MessageServer() throws MessageServerException {
        this(loadDefaultConfiguration());
    }

    /**
     * Loads the default configuration file into the server namespace, unless that namespace is there.
     * 
     * @return the server namespace.
     * @throws MessageServerException if the file cannot be loaded.
     */
    private static String loadDefaultConfiguration() throws MessageServerException {
        ConfigManager configManager = ConfigManager.getInstance();
        if (!configManager.existsNamespace(NAMESPACE)) {
            try {
                configManager.add(NAMESPACE, DEFAULT_CONFIG_FILE, ConfigManager.CONFIG_PROPERTIES_FORMAT);
            } catch (ConfigManagerException e) {
                throw new MessageServerException("Cannot load " + DEFAULT_CONFIG_FILE, e);
            }
        }
        return NAMESPACE;
    }

    /**
     * Configuration based message server constructor with the namespace
     * identyfying the configuration segment that points to the server configuration.
     * 
     * @param namespace the namespace of the configuration to be used by this server
     *        instance.
     * @throws NullPointerException if namespace is null.
     * @throws MessageServerException if the namespace holds no valid port.
     */
    public MessageServer(String namespace) throws NullPointerException, MessageServerException {
        if (namespace == null) {
            throw new NullPointerException("Namespace must not be null");
        }
        try {
            port = Integer.parseInt((String) ConfigManager.getInstance().getString(namespace, "port"));
            checkPort(port);
        } catch (Exception e) {
            throw new MessageServerException("No valid port in configuration namespace " + namespace, e);
        }
    }

    /**
     * Instantiates the message server using the given listening port.
     * 
     * @param listenPort the listening port to use for the message server.
     * @throws IllegalArgumentException if the port is invalid.
     */
    public MessageServer(int listenPort) throws IllegalArgumentException {
        checkPort(listenPort);
        this.port = listenPort;
    }

    /**
     * Checks that a port lies within 1 and 65535.
     * 
     * @param port the port to check.
     * @throws IllegalArgumentException if the port is invalid.
     */
    private static void checkPort(int port) throws IllegalArgumentException {
        if (port < 1 || port > 65535) {
            throw new IllegalArgumentException("Port must be within 1 and 65535 but was " + port);
        }
    }

    /**
     * Starts the server configured by the default configuration file and prints its port.
     * 
     * @param args not used.
     * @throws InstantMessagingException if the server cannot be configured or started.
     */
    public static void main(String[] args) throws InstantMessagingException {
        MessageServer server = new MessageServer();
        server.startServer();
        System.out.println("Message server listening on port " + server.getPort());
    }

    /**
     * Starts the server. Used for the server initialization. This method must be called at least
     * once before any of the client requests will be dispatched.
     * 
     * @throws ConnectionStateException if the server is in improper state.
     * @throws ConnectionInitializationException if the server cannot be properly initialized.
     */
    public synchronized void startServer() throws ConnectionStateException, ConnectionInitializationException {
        if (isStarted()) {
            throw new ConnectionStateException("The server is already started");
        }
        try {
            serverConnection = new GenericSocketConnection(port);
        } catch (IOException e) {
            throw new ConnectionInitializationException("Cannot listen on port " + port, e);
        }
        final GenericSocketConnection listening = serverConnection;
        acceptor = new Thread(new Runnable() {
            public void run() {
                acceptClients(listening);
            }
        }, "MessageServer-" + port);
        acceptor.start();
    }

    /**
     * Accepts clients until the listening connection is closed, reading the messages of each in a
     * thread of its own.
     * 
     * @param listening the listening connection.
     */
    private void acceptClients(GenericSocketConnection listening) {
        while (true) {
            final Socket socket;
            try {
                socket = listening.accept();
            } catch (IOException e) {
                // Closed by stopServer.
                return;
            }
            synchronized (this) {
                if (serverConnection != listening) {
                    closeQuietly(socket);
                    return;
                }
                connections.put(socket, null);
            }
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    readMessages(socket);
                }
            }, "MessageServer-client-" + socket.getPort());
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * Hands each message a client sends to processMessage until the connection closes, then logs out
     * whoever was logged in on it.
     * 
     * @param socket the client connection.
     */
    private void readMessages(Socket socket) {
        try {
            ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
            while (true) {
                Object object = input.readObject();
                if (object instanceof Message) {
                    processMessage((Message) object, socket);
                }
            }
        } catch (Exception e) {
            // The connection closed, or sent something that is not a message.
        } finally {
            synchronized (this) {
                connections.remove(socket);
                clients.values().removeAll(Collections.singleton(socket));
            }
            closeQuietly(socket);
        }
    }

    /**
     * Writes a message to a client connection; a connection that cannot be written to is closed.
     * 
     * @param socket the client connection.
     * @param message the message to write.
     */
    private synchronized void send(Socket socket, Message message) {
        try {
            ObjectOutputStream output = (ObjectOutputStream) connections.get(socket);
            if (output == null) {
                output = new ObjectOutputStream(socket.getOutputStream());
                connections.put(socket, output);
            }
            output.writeObject(message);
            // Forgets the objects written, so a profile changed and sent again goes out whole.
            output.reset();
            output.flush();
        } catch (IOException e) {
            closeQuietly(socket);
        }
    }

    /**
     * Closes a socket, ignoring a failure.
     * 
     * @param socket the socket to close.
     */
    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // The socket is closed either way.
        }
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
        Thread stoppedAcceptor;
        synchronized (this) {
            if (serverConnection != null) {
                serverConnection.close();
                serverConnection = null;
            }
            for (Iterator it = connections.keySet().iterator(); it.hasNext();) {
                closeQuietly((Socket) it.next());
            }
            connections.clear();
            clients.clear();
            stoppedAcceptor = acceptor;
            acceptor = null;
        }
        // The port is free only once the accepting thread has left accept, so the server can be
        // started again when this returns. The thread may need this lock first, so it is waited for
        // outside it.
        if (stoppedAcceptor != null) {
            try {
                stoppedAcceptor.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Checks if the server has already been started.
     *
     * @return true if the server has already started; otherwise, false.
     */
    public boolean isStarted() {
        // startServer must have run at least once before any client request is dispatched. This
        // reports whether the server has been started.
        return serverConnection != null;
    }

    /**
     * Internal method to enable the querying of the logged clients. This method returns the set of all the
     * clients who are currently logged in, e.g., whose credentials are accepted and for whom the connections
     * are currently maintained.
     * 
     * @return the client set of all the client instances.
     */
    public synchronized Set getLoggedClients() {
        // Logged clients are those whose credentials were accepted and whose connections are still
        // held. The clients map is meant to contain registered users only.
        return new HashSet(clients.keySet());
    }

    /*
     * Inherited from MessageProcessor.
     */

    public synchronized void processMessage(Message message, Socket socket) {
        if (message instanceof ProfileMessage) {
            ProfileMessage profileMessage = (ProfileMessage) message;
            String username = profileMessage.getUsername();
            String command = profileMessage.getCommand();
            if (ProfileMessage.CREATE_USER.equals(command)) {
                profiles.put(username, profileMessage.getProfile());
                contacts.put(username, profileMessage.getContacts());
            } else if (ProfileMessage.UPDATE_PROFILE.equals(command) && profiles.containsKey(username)) {
                if (profileMessage.getProfile() != null) {
                    profiles.put(username, profileMessage.getProfile());
                }
                if (profileMessage.getContacts() != null) {
                    contacts.put(username, profileMessage.getContacts());
                }
            } else if (ProfileMessage.REMOVE_USER.equals(command)) {
                profiles.remove(username);
                contacts.remove(username);
                clients.remove(username);
            } else if (ProfileMessage.GET_PROFILE.equals(command)) {
                UserProfile stored = (UserProfile) profiles.get(username);
                UserProfile given = profileMessage.getProfile();
                if (stored != null && given != null && stored.getPassword() != null
                        && stored.getPassword().equals(given.getPassword())) {
                    clients.put(username, socket);
                    send(socket, new ProfileMessage(ProfileMessage.GET_PROFILE, username, stored,
                            (ContactGroup) contacts.get(username)));
                }
            }
        } else if (message instanceof LogoffMessage) {
            clients.remove(((LogoffMessage) message).getUsername());
        } else if (message instanceof DirectConnectionMessage) {
            DirectConnectionMessage direct = (DirectConnectionMessage) message;
            Socket target = (Socket) clients.get(direct.getUsername());
            if (target != null) {
                direct.setRemoteAddress(target.getInetAddress().getHostAddress());
                direct.setRemotePort(target.getPort());
            }
            send(socket, direct);
        } else {
            for (Iterator it = message.getAllRecipients().iterator(); it.hasNext();) {
                Socket target = (Socket) clients.get(it.next());
                if (target != null) {
                    send(target, message);
                }
            }
        }
    }

}
