package com.galvonor.util.config;

/**
 * <p>A new <code>Exception</code> type for the ConfigManager, thrown when a configuration format is neither properties nor XML.</p>
 *
 *
 */
public class UnknownConfigFormatException extends ConfigManagerException {
    /**
     * <p>Constructs a new UnknownConfigFormatException with the specified detail message, prefixed with
     * "ConfigManagerException: ".</p>
     *
     * @param message the detail message
     */
    public UnknownConfigFormatException(String message) {
        super(message);
    }
}
