/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai;

import java.awt.RenderingHints;

/**
 * How the geometric operations pick the colour of a pixel that falls between source pixels.
 */
public class Interpolation {

    /**
     * The nearest source pixel.
     */
    public static final int INTERP_NEAREST = 0;

    /**
     * A linear blend of the four nearest source pixels.
     */
    public static final int INTERP_BILINEAR = 1;

    /**
     * A cubic blend of the sixteen nearest source pixels.
     */
    public static final int INTERP_BICUBIC = 2;

    /**
     * The Java 2D interpolation hint that does this interpolation.
     */
    final Object hint;

    /**
     * Creates an interpolation from its Java 2D hint.
     *
     * @param hint the RenderingHints.KEY_INTERPOLATION value
     */
    private Interpolation(Object hint) {
        this.hint = hint;
    }

    /**
     * Gets an interpolation of a type.
     *
     * @param type INTERP_NEAREST, INTERP_BILINEAR or INTERP_BICUBIC
     *
     * @return the interpolation
     *
     * @throws IllegalArgumentException if the type is none of these
     */
    public static Interpolation getInstance(int type) {
        switch (type) {
        case INTERP_NEAREST:
            return new Interpolation(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        case INTERP_BILINEAR:
            return new Interpolation(RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        case INTERP_BICUBIC:
            return new Interpolation(RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        default:
            throw new IllegalArgumentException("Unknown interpolation type " + type);
        }
    }
}
