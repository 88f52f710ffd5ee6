package com.galvonor.util.image.manipulation;

/**
 * 
 * Defines an exception for errors encountered transforming an image
 */
public class ImageTransformationException extends ImageManipulationException {

  private static final long serialVersionUID = -2529449203295500200L;

  /**
   * Creates a new instance of the exception with the specified message and cause.
   * @param message message to describe exception
   * @param cause causing exception
   */

  public ImageTransformationException(String message, Throwable cause) {

    // Message and cause are forwarded unchanged to ImageManipulationException; this class adds no
    // state of its own.
    super(message, cause);

  }

}
