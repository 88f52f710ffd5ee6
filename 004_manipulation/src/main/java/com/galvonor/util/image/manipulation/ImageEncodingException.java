package com.galvonor.util.image.manipulation;

/**
 * 
 * Defines an exception for errors encountered encoding an Image
 */

public class ImageEncodingException extends ImageManipulationException {

  private static final long serialVersionUID = -1962696146079065694L;

  /**
   * 
   * Creates a new instance of the exception with the specified message and cause.
   * 
   * @param message
   * @param cause
   */

  public ImageEncodingException(String message, Throwable cause) {

    // Message and cause are forwarded unchanged to ImageManipulationException; this class adds no
    // state.
    super(message, cause);

  }

}
