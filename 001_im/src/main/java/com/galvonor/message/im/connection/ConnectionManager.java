package com.galvonor.message.im.connection;

import com.galvonor.message.im.Connection;
import com.galvonor.util.generator.guid.UUIDVersion4Generator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Internal connection manager. Instances of the class are responsible for maintenance of the pool
 *         of connections. It assumes that majority of the access to the connection manager is performed by
 *         senders and receivers, however in certain cases the connection manager may be used to provide
 *         direct access to the connection by the message processor (e.g., during shutdown etc).
 *         <p>
 *         </p>
 *         Implementation of this class is based on the singleton design pattern, which ensures a single
 *         class instance.
 */
public class ConnectionManager {

    /**
     * Configuration file namespace.
     */
    public static final String NAMESPACE = "com.galvonor.message.im.connection.SocketConnectionManager";

    /**
     * The default configuration file name.
     */
    private static final String DEFAULT_CONFIG_FILE = "com/galvonor/message/im/connection/SocketConnectionManager.properties";

    /**
     * A single instance of the connection manager.
     */
    private static ConnectionManager instance = null;

    /**
     * The connections collection.
     */
    private Map connections = null;

    /**
     * The status counter, which indicates when the manager can shutdown itself.
     */
    private int counter = 0;

    /**
     * The generator of the unique keys of connections added without a name.
     */
    private UUIDVersion4Generator keyGenerator = new UUIDVersion4Generator();

    /**
     * Creates a new connection manager instance.
     * 
     * @throws ConnectionManagerException when any problem occurs during the creation.
     */
    private ConnectionManager() throws ConnectionManagerException {
        connections = new HashMap();
    }

    /**
     * Returns the insance of the singleton object.
     * 
     * @return the singleton instance of the manager.
     * @throws ConnectionManagerException when the connection manager object cannot be instantiated.
     */
    public static synchronized ConnectionManager getInstance() throws ConnectionManagerException {
        // Every caller shares the one manager held in the static instance field, so connections
        // added anywhere are visible to all senders and receivers. The field starts null.
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Adds the connection object to the manager.
     * 
     * @param name the unique name that identifies the connection
     * @param ipServer the connection object
     * @return true if the connection has been successfully added to the mapping table (e.g. if the name has not been
     *         used before), false otherwise
     * @throws NullPointerException if the name, or ipServer is null
     */
    public synchronized boolean addConnection(String name, Connection ipServer) throws NullPointerException {
        // The caller picks the name here. The overload that takes only a connection makes up the
        // key itself and returns it.
        checkName(name);
        if (ipServer == null) {
            throw new NullPointerException("Connection must not be null");
        }
        if (connections.containsKey(name)) {
            return false;
        }
        connections.put(name, ipServer);
        return true;
    }

    /**
     * Adds the connection object to the manager and generates the unique table in the internal mapping.
     * 
     * @param connection the connection object
     * @return the key that is linked to the added id
     * @throws NullPointerException if the connection is null
     */
    public synchronized String addConnection(Connection connection) throws NullPointerException {
        // Keep the returned key. It is the only handle for later lookup or removal of this
        // connection.
        if (connection == null) {
            throw new NullPointerException("Connection must not be null");
        }
        String key = keyGenerator.getNextUUID().toString();
        connections.put(key, connection);
        return key;
    }

    /**
     * Removes the specified connection from the manager keyed by the specified id.
     * 
     * @param name the unique name that identifies the connection to remove
     * @return true if the connection has been successfully removed from the mapping table (e.g. if the name has been
     *         used before), false otherwise
     * @throws NullPointerException if the name is null
     */
    public synchronized boolean removeConnection(String name) throws NullPointerException {
        // Removal works by name, not by connection object, so a connection added without a name
        // needs the key returned by addConnection.
        checkName(name);
        return connections.remove(name) != null;
    }

    /**
     * Clears all connections from the manager. After this method is called it is assumed that the manager
     * is functional and operational and is ready to accept new connection records.
     */
    public synchronized void clearConnections() {
        connections.clear();
    }

    /**
     * Checks if the specified key is related to any connection stored in the manager internal mapping table.
     * 
     * @param name the unique name that identifies the checked connection
     * @return true when such connection exists; false otherwise
     * @throws NullPointerException if the name is null
     */
    public synchronized boolean containsConnection(String name) throws NullPointerException {
        checkName(name);
        return connections.containsKey(name);
    }

    /**
     * Returns a set of all connection names managed by this ConnectionManager instance.
     * 
     * @return set of all managed name connections
     */
    public synchronized Set getConnectionNames() {
        // The set holds names only. Fetch each connection through getConnection.
        return new HashSet(connections.keySet());
    }

    /**
     * Retrieves particular connection by providing it's key.
     * 
     * @param name the unique name that identifies the connection
     * @return managed connection corresponding to the given key
     * @throws NullPointerException if the name is null
     */
    public synchronized Connection getConnection(String name) throws NullPointerException {
        // Lookup is by exact name. A name that was never added, or has already been removed, finds
        // no connection.
        checkName(name);
        return (Connection) connections.get(name);
    }

    /**
     * Checks a connection name.
     * 
     * @param name the unique name that identifies a connection
     * @throws NullPointerException if the name is null
     */
    private static void checkName(String name) throws NullPointerException {
        if (name == null) {
            throw new NullPointerException("Name must not be null");
        }
    }

}
