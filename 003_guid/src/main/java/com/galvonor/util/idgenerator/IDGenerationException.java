package com.galvonor.util.idgenerator;

/**
 * Thrown when an identifier cannot be generated.
 */
public class IDGenerationException extends Exception {
    /**
     * Creates an exception with the given message.
     *
     * @param message the detail message
     */
    public IDGenerationException(String message) {
        super(message);
    }
}
