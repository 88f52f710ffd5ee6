package com.galvonor.util.image.manipulation;

/**
 * 
 * Defines an exception for errors encountered converting an Image
 */

public class ImageConversionException extends ImageManipulationException {

  private static final long serialVersionUID = 8867068704383630776L;

  /**
   * 
   * Creates a new instance of the exception with the specified message and cause.
   * 
   * @param message
   * @param cause
   */

  public ImageConversionException(String message, Throwable cause) {

    // Message and cause go straight to ImageManipulationException; this class adds no state of its
    // own.
    super(message, cause);

  }

}
