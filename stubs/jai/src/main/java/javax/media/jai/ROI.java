/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai;

import java.awt.Shape;

/**
 * A region of interest of an image, given by a shape.
 */
public class ROI {

    /**
     * The shape of the region.
     */
    private final Shape shape;

    /**
     * Creates the region inside a shape.
     *
     * @param shape the shape of the region
     */
    public ROI(Shape shape) {
        this.shape = shape;
    }

    /**
     * Tells whether a pixel position lies in the region.
     *
     * @param x the x position
     * @param y the y position
     *
     * @return true if the shape contains the point
     */
    public boolean contains(int x, int y) {
        return shape.contains(x, y);
    }
}
