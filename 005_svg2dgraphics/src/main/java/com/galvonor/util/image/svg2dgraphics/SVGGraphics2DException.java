package com.galvonor.util.image.svg2dgraphics;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>
 * This subclass of Java RuntimeException is for any exception that cannot be recovered from within SVG2DGraphics
 * environment.
 * </p>
 * <p>
 * Internally, the <code>SVGGraphics2DException</code> serves as a wrapper class around
 * Exception. Thus it doesn't need to implement the full implementation of Throwable or Exception.
 * </p>
 */
public class SVGGraphics2DException extends RuntimeException implements SVGDOMConstants {

	/**
	 * <p>
	 * The wrapped Exception object.
	 * </p>
	 */
	private Exception chainedException;

	/**
	 * <p>
	 * Construct and <tt>SVGGraphics2DException</tt> object with wrapped
	 * <tt>Exception</tt> object.
	 * </p>
	 *
	 * @param exception
	 *        the wrapped <tt>Exception</tt> object
	 */
	public SVGGraphics2DException(Exception exception) {
		// Every method below delegates to this object, so it must not be null. No cause is passed
		// to RuntimeException, so getCause() returns null.
		chainedException = exception;
	}

	/**
	 * <p>
	 * Return the wrapped <tt>Exception</tt> object.
	 * </p>
	 *
	 * @return the wrapped <tt>Exception</tt> object.
	 */
	public Exception getChainedException() {
		return chainedException;
	}
	/**
	 * <p>
	 * Generate the message in the <tt>Exception</tt> object in this
	 * <tt>SVGGraphics2DException</tt> object.
	 * </p>
	 *
	 * @return the message
	 */
	public String getMessage() {
		// Message, string form and stack traces all come from the wrapped exception, not from this
		// wrapper.
		return chainedException.getMessage();
	}

	/**
	 * <p>
	 * Get the localized message of the <tt>Exception</tt> object in this
	 * <tt>SVGGraphics2DException</tt> object.
	 * </p>
	 *
	 * @return the localized message.
	 */
	public String getLocalizedMessage() {
		return chainedException.getLocalizedMessage();
	}

	/**
	 * <p>
	 * Get short description of the <tt>Exception</tt> object in this <tt>SVGGraphics2DException</tt> object.
	 * </p>
	 *
	 * @return the description
	 */
	public String toString() {
		return chainedException.toString();
	}

	/**
	 * <p>
	 * Print the stack trace of the <tt>Exception</tt> object in this <tt>SVGGraphics2DException</tt> object. The stack
	 * trace is printed to <tt>System.err</tt>.
	 * </p>
	 */
	public void printStackTrace() {
		chainedException.printStackTrace();
	}

	/**
	 * <p>
	 * Print the stack trace of the <tt>Exception
	 * </tt> object in this <tt>SVGGraphics2DException</tt> object. The stack trace is printed to the <tt>PrintStream</tt> on
	 * the parameter.
	 * </p>
	 *
	 * @param stream
	 *        the <tt>PrintStream</tt> to print to
	 */
	public void printStackTrace(PrintStream stream) {
		chainedException.printStackTrace(stream);
	}

	/**
	 * <p>
	 * Print the stack trace of the <tt>Exception</tt> object in this
	 * <tt>SVGGraphics2DException</tt> object. The stack trace is printed to the <tt>PrintWriter</tt> on the parameter.
	 * </p>
	 *
	 * @param writer
	 *        the <tt>PrintWriter</tt> to print to
	 */
	public void printStackTrace(PrintWriter writer) {
		chainedException.printStackTrace(writer);
	}

    /**
     * Return this instance of this class as opposed to duplicating the
     * stack trace of the underlying exception.
     *
     * @return this instance of this class.
     */
	public Throwable fillInStackTrace() {
		// Throwable's constructor calls this before chainedException is set. Returning without
		// recording skips capturing this wrapper's own stack, which printStackTrace never prints
		// anyway.
		return this;
	}

}
