package com.galvonor.util.config;

/**
 * <p>A new <code>Exception</code> type for the ConfigManager, thrown when a namespace is asked for that has not been added.</p>
 *
 *
 */
public class UnknownNamespaceException extends ConfigManagerException {
    /**
     * <p>Constructs a new UnknownNamespaceException with the specified detail message, prefixed with
     * "ConfigManagerException: ".</p>
     *
     * @param message the detail message
     */
    public UnknownNamespaceException(String message) {
        super(message);
    }
}
