package com.galvonor.util.config;

/**
 * <p>A new <code>Exception</code> type for the ConfigManager, thrown when a configuration stream cannot be read or parsed.</p>
 *
 *
 */
public class ConfigParserException extends ConfigManagerException {
    /**
     * <p>Constructs a new ConfigParserException with the specified detail message, prefixed with
     * "ConfigManagerException: ".</p>
     *
     * @param message the detail message
     */
    public ConfigParserException(String message) {
        super(message);
    }
}
