package com.galvonor.util.image.manipulation;

import com.galvonor.util.errorhandling.BaseException;

/**
 * 
 * Defines a base exception class for the Image Manipulation framework
 */
public class ImageManipulationException extends BaseException {

    private static final long serialVersionUID = -6364109903652110610L;

    /**
     * 
     * Creates a new instance of exception with specified message and cause.
     * 
     * @param message
     * @param cause
     */

    public ImageManipulationException(String message, Throwable cause) {

        // Every framework exception funnels its message and cause through this constructor to
        // BaseException.
        super(message, cause);

    }

}
