/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai.operator;

import java.awt.geom.AffineTransform;

/**
 * The flips and quarter turns of the "transpose" operation.
 */
public final class TransposeType {

    /**
     * Flips top and bottom.
     */
    public static final TransposeType FLIP_VERTICAL = new TransposeType(1, 0, 0, -1);

    /**
     * Flips left and right.
     */
    public static final TransposeType FLIP_HORIZONTAL = new TransposeType(-1, 0, 0, 1);

    /**
     * Flips across the diagonal from the top left corner.
     */
    public static final TransposeType FLIP_DIAGONAL = new TransposeType(0, 1, 1, 0);

    /**
     * Flips across the diagonal from the top right corner.
     */
    public static final TransposeType FLIP_ANTIDIAGONAL = new TransposeType(0, -1, -1, 0);

    /**
     * Turns a quarter clockwise.
     */
    public static final TransposeType ROTATE_90 = new TransposeType(0, 1, -1, 0);

    /**
     * Turns half round.
     */
    public static final TransposeType ROTATE_180 = new TransposeType(-1, 0, 0, -1);

    /**
     * Turns three quarters clockwise.
     */
    public static final TransposeType ROTATE_270 = new TransposeType(0, -1, 1, 0);

    /**
     * The flip or turn, about the origin.
     */
    private final AffineTransform transform;

    /**
     * Creates a type from its matrix.
     *
     * @param m00 the x scale
     * @param m10 the y shear
     * @param m01 the x shear
     * @param m11 the y scale
     */
    private TransposeType(double m00, double m10, double m01, double m11) {
        transform = new AffineTransform(m00, m10, m01, m11, 0, 0);
    }

    /**
     * Gets the flip or turn about the origin; the operation moves its result back into place.
     *
     * @return a new transform
     */
    public AffineTransform createTransform() {
        return new AffineTransform(transform);
    }
}
