/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai.operator;

/**
 * The algorithms of the "ColorQuantizer" operation, which reduces an image to at most 256 colours.
 */
public class ColorQuantizerDescriptor {

    /**
     * Octree quantization.
     */
    public static final String OCTTREE = "OCTTREE";
}
