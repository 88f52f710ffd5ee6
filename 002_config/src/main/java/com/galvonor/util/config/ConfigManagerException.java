package com.galvonor.util.config;

import java.io.IOException;

/**
 * <p>A new <code>Exception</code> type for the ConfigManager.</p>
 *
 *
 */
public class ConfigManagerException extends IOException {
    /**
     * <p>Constructs a new ConfigManagerException with <code>null</code> as its error detail message.</p>
     */
    public ConfigManagerException() {
    }

    /**
     * <p>Constructs a new ConfigManagerException with the specified detail message, prefixed with
     * "ConfigManagerException: ".</p>
     *
     * @param message the detail message
     */
    public ConfigManagerException(String message) {
        // For example, new ConfigManagerException("x").getMessage() returns
        // "ConfigManagerException: x". Since this extends IOException, a catch of IOException also
        // catches it.
        super("ConfigManagerException: " + message);
    }
}
