package com.galvonor.message.im;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * UML Class
 * <p/>
 * 
 *         <p/>
 * 
 *         Base class for all messaging objects. Provides storage of custom attributes, so that
 *         messages can be self sufficient. One can consider implementing different kinds of
 *         objects using this approach by himself/herself, but to simplify the design of
 *         the transmission engine, all messages and all sorts of messages are considered
 *         to be derivatives of this class.
 *
 *         <p>
 *         </p>
 *         Thread safety: 
 *        This class is not thread safe since it is supposed to represent a 
 *        typical data structure which can be manipulated by multiple threads. 
 *        When it is possible that these threads will interact on operations
 *        on the objects, it is the responsibility of the user to handle synchronization.
 */
public abstract class MessagingObject implements Serializable {

    /**
     * Serializable internal attributes collection.
     */
    private Map attributes = new HashMap();

    /**
     * The default constructor.
     */
    protected MessagingObject() {
    }

    /**
     * Get all available messaging object attributes. Provides the ability to extend the messaging object
     * with any necessary attributes.
     * 
     * @return collection of all messaging object attributes.
     */
    public Map getAllAttributes() {
        // Attributes sit in a HashMap, so iteration order is unspecified and each key holds at
        // most one value.
        return new HashMap(attributes);
    }

    /**
     * Set messaging object attribute.
     * 
     * @param key the key of the attribute.
     * @param value the value of the attribute.
     * @return original atribute stored that has been replaced at the same key.
     */
    public Object setAttribute(String key, Object value) {
        // Keys are plain strings. Since the store is a map, setting a key that is already present
        // replaces its value rather than adding a second one.
        return attributes.put(key, value);
    }

    /**
     * Get a specified attribute by it's key.
     * 
     * @param key the attribute lookup key.
     * @return the attribute corresponding to the provided key; if no such key exists, returns null.
     */
    public Object getAttribute(String key) {
        // A missing key and a key stored with a null value both give null, so a null result alone
        // cannot tell them apart.
        return attributes.get(key);
    }

    /**
     * Remove specific attribute from the attributes collection.
     * 
     * @param key the retriebed attribute key.
     * @return the retreived object matching the key; if no such key exists then returns null.
     */
    public Object removeAttribute(String key) {
        return attributes.remove(key);
    }

    /**
     * Clears the attributes collection.
     */
    public void clearAttributes() {
        attributes.clear();
    }
}
