package com.galvonor.util.image.svg2dgraphics;

/**
 * <p/>
 * This interface contains constants used by the svg2dgraphics package.
 * </p><p>
 * It holds the constants for the SVG document namespace, the XLink specification namespace, and key identifier prefixes.
 * </p>
 * <p>
 * <strong>Thread Safety:</strong> This interface is thread safe as it contains only static final variables.
 * </p>
 *
 */
public interface SVGDOMConstants {

    /**
     * <p/>
     * SVG namespace URI.
     * </p><p>
     * This is used to create SVG elements and attributes with the <code>createElementNS</code> and
     * <code>createAttributeNS</code> methods.
     * </p>
     */
    public static final String SVG_NAMESPACE = "http://www.w3.org/2000/svg";

    /**
     * <p/>
     * XLink namespace URI.
     * </p><p>
     * This is used to create XLink elements and attributes with the <code>createElementNS</code> and
     * <code>createAttributeNS</code> methods.
     * </p>
     */
    public static final String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";

    /**
     * <p/>
     * Clip shape IDs.
     * </p><p>
     * All clip shapes are added to the &lt;def&gt; section of the document, and linked where needed using their ID.
     * This prefix will be used to generate unique identifier values for the shape of each clipping path.
     * </p>
     */
    public static final String CLIP_SHAPE_ID_PREFIX = "clip_";

    /**
     * <p/>
     * IDs of the place-holders created for each copyArea operation.
     * </p><p>
     * This prefix will be used to generate unique identifier values for the shape
     * to copy.
     * </p>
     */
    public static final String COPY_AREA_ID_PREFIX = "copyArea_";

    /**
     * <p/>
     * Paint IDs.
     * </p><p>
     * All complex paint objects (excluding Color) are added
     * to the &lt;def&gt; section of the document, and linked where needed using their ID.
     * This prefix will be used to generate unique identifier values for the shape of each paint definition.
     * </p>
     */
    public static final String PAINT_ID_PREFIX = "paint_";

}
