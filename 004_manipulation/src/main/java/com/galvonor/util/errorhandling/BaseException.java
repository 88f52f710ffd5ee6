package com.galvonor.util.errorhandling;

/**
 * 
 * Defines the base of the checked exceptions of the framework, holding a message and a cause.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 5224813566345911537L;

    /**
     * 
     * Creates a new instance of exception with specified message and cause.
     * 
     * @param message the detail message
     * @param cause the cause, may be null
     */
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
