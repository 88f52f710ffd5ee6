package com.galvonor.util.config;

/**
 * <p>A new <code>Exception</code> type for the ConfigManager, thrown when a namespace is added that already exists.</p>
 *
 *
 */
public class NamespaceAlreadyExistsException extends ConfigManagerException {
    /**
     * <p>Constructs a new NamespaceAlreadyExistsException with the specified detail message, prefixed with
     * "ConfigManagerException: ".</p>
     *
     * @param message the detail message
     */
    public NamespaceAlreadyExistsException(String message) {
        super(message);
    }
}
