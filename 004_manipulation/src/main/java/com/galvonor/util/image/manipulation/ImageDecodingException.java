package com.galvonor.util.image.manipulation;

/**
 * 
 * Defines an exception for errors encountered decoding an Image
 */

public class ImageDecodingException extends ImageManipulationException {

  private static final long serialVersionUID = -268591211797177821L;

  /**
   * 
   * Creates a new instance of the exception with the specified message and cause.
   * 
   * @param message message to describe exception
   * @param cause causing exception
   */

  public ImageDecodingException(String message, Throwable cause) {

    // Message and cause are forwarded unchanged; UnsupportedFormatException reaches the framework
    // base through this constructor.
    super(message, cause);

  }

}
