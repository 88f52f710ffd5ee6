package com.galvonor.util.image.svg2dgraphics;

import java.lang.reflect.Method;

/**
 * <p/>
 * This exception class is the parent of all exceptions of the svg2dgraphics components. Such exceptions are "checked"
 * exceptions, that means they should be always declared in methods signature.
 * </p><p>
 * This class provides a <code>Throwable</code> constructor to allow wrapping of exceptions that occur in the internals
 * of each operation.
 * </p><p>
 * When running on Java 1.4 and above, the cause is also chained with the system defined
 * <code>Throwable.initCause(Throwable)</code>; on Java 1.3 it is not chained, so the exception's
 * <code>toString()</code> should be used to get the error message report.
 * </p>
 * <p>
 * <strong>Thread Safety:</strong> Instances are immutable and therefore thread safe.
 * </p>
 *
 *
 */
public class SVGCheckedException extends java.lang.Exception implements SVGDOMConstants {

    /**
     * <p/>
     * Error message.
     * </p>
     */
    private String message;

    /**
     * <p/>
     * Cause of the exception.
     * </p>
     */
    private java.lang.Throwable cause;

    /**
     * <p/>
     * Default constructor.
     * </p>
     */
    public SVGCheckedException() {
    }

    /**
     * <p/>
     * Constructs an instance with the given error message.
     * </p>
     *
     * @param message a <code>String</code>.
     */
    public SVGCheckedException(String message) {
        // The message is kept in this class's own field, which getMessage and getLocalizedMessage
        // return in place of Throwable's, because super() is never given it.
        this.message = message;
    }

    /**
     * <p/>
     * Wraps the given throwable into an SVGCheckedException.
     * </p>
     *
     * @param cause a <code>Throwable</code>.
     */
    public SVGCheckedException(java.lang.Throwable cause) {
        this(null, cause);
    }

    /**
     * <p/>
     * Creates a new <code>SVGCheckedException</code> instance with the given parameters and chains the given
     * <code>Throwable</code> when running on Java 1.4 or above.
     * </p>
     *
     * @param message a <code>String</code> representing the error message.
     * @param cause a <code>Throwable</code>.
     */
    public SVGCheckedException(String message, java.lang.Throwable cause) {
        this.message = message;
        this.cause = cause;
        if (cause != null) {
            if (message == null) {
                this.message = cause.getMessage();
            } else {
                this.message = message + ": " + cause.getMessage();
            }
        }

        if (cause != null) {
            // Any java.version value not starting with "1.3." is treated as 1.4 or later, where
            // Throwable.initCause exists.
            if (!System.getProperty("java.version").startsWith("1.3.")) {
                // we are running on jdk 1.4 or above
                try {
                    // initCause is looked up reflectively so that this also loads on 1.3
                    Method setCause = SVGCheckedException.class.getMethod(
                            "initCause",
                            new Class[]{Throwable.class});
                    // Exception() leaves the inherited cause unset, so initCause can be called
                    // once here. If the reflective call fails, only the standard chaining is lost,
                    // because the cause field still holds the cause.
                    setCause.invoke(this, new Object[]{cause});
                } catch (Exception e) {
                    // the reason of this exception is not related to the
                    // cause of the exception itself, so it is ignored.
                }

            }
        }
    }

    /**
     * <p/>
     * Returns the error message.
     * </p>
     *
     * @return the error message.
     */
    public String getMessage() {
        // Null for the no-argument constructor.
        return message;
    }

    /**
     * <p/>
     * Returns the localized error message.
     * </p><p>
     * This is equivalent to <code>getMessage()</code>.
     * </p>
     *
     * @return the localized error message.
     */
    public String getLocalizedMessage() {
        return message;
    }

    /**
     * <p/>
     * Returns the string representation of the exception.
     * </p><p>
     * Example:
     * </p>
     * <pre><code>
     *      class com.galvonor.util.image.svg2dgraphics.SVGCheckedException: Error.
     * </code></pre>
     *
     * @return the string representation of the exception.
     */
    public String toString() {
        if ((message == null) && (cause == null)) {
            // getClass().toString() starts with "class " followed by the fully qualified name, as
            // in the example above.
            return getClass().toString();
        } else if ((message != null) && (cause == null)) {
            return getClass().toString() + ": " + message;
        } else if ((message != null) && (cause != null)) {
            return getClass().toString() + ": " + message + " Caused by " + cause;
        } else {
            return getClass().toString() + " Caused by " + cause;
        }
    }
}
