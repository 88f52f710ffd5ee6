package com.galvonor.util.image.svg2dgraphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p/>
 * This class is responsible for generating SVG DOM <code>Attr</code> objects from the attributes
 * of the graphics features that could be set through the Java2D API:
 * </p>
 *
 * <br/><div align="center"><table border="1" cellpadding="3" cellspacing="0">
 * <tr>
 * <td colspan="2" align="center"><strong>Table 1. List of attributes.</strong></td>
 * </tr>
 * <tr>
 * <td align="center"><strong>Java2D feature</strong></td>
 * <td align="center"><strong>method(s)</strong></td>
 * </tr>
 * <tr>
 * <td><code>RenderingHints</code></td>
 * <td><code>{@link #createSVGAttrHints}</code></td>
 * </tr>
 * <tr>
 * <td><code>Stroke</code></td>
 * <td><code>{@link #createSVGAttrStroke}</code></td>
 * </tr>
 * <tr>
 * <td><code>Font</code></td>
 * <td><code>{@link #createSVGAttrFont}</code></td>
 * </tr>
 * <tr>
 * <td><code>Paint</code></td>
 * <td><code>{@link #createSVGAttrPaint}</code></td>
 * </tr>
 * <tr>
 * <td><code>Composite</code> (<code>SRC_OVER</code> only)</td>
 * <td><code>{@link #createSVGAttrPaint}</code></td>
 * </tr>
 * <tr>
 * <td><code>Shape</code></td>
 * <td><code>{@link #createSVGAttrClip}</code></td>
 * </tr>
 * <tr>
 * <td><code>AffineTransform</code></td>
 * <td><code>{@link #createSVGAttrAffineTransform}</code></td>
 * </tr>
 * </table></div>
 *
 * <p>
 * Color values are stored using the format <code>#RRGGBB</code> (eg: "#FF33A6"). The
 * format <code>rgb(red,green,blue)</code> is not used for storage of color values.
 * </p>
 *
 *
 */
public class SVGAttrFactory implements SVGDOMConstants {
    /**
     * <p/>
     * <code>Document</code> that is used to generate the <code>Attr</code> objects. This is the document that will
     * contain the generated elements.
     * </p>
     */
    private Document document;
    /**
     * <p/>
     * <code>SVGDOMManager</code> instance that manages the <code>document</code>.
     * </p>
     */
    private SVGDOMManager svgDomManager;
    /**
     * <p/>
     * Current clip shape ID.
     * </p>
     */
    private String currentClipShapeID = null;
    /**
     * <p/>
     * Current clip shape ID number.
     * </p>
     */
    private int currentClipShapeIDNum = 0;
    /**
     * <p/>
     * This counter maintains a number representing the number of Paint IDs used so far.
     * </p>
     */
    private int currentPaintIDNum = 0;
    /**
     * <p/>
     * This map is a register of all the Paint objects used in graphics operations so far.
     * </p><p>
     * It is a map &lt;Paint, Paint ID&gt; containing all the paints used.
     * </p>
     */
    private HashMap paintIDs = new HashMap();

    /**
     * <p/>
     * Creates a new <code>SVGAttrFactory</code> instance for the given document.
     * </p>
     *
     * @param document a <code>Document</code> instance.
     * @param svgDomManager a <code>SVGDOMManager</code> instance.
     */
    public SVGAttrFactory(Document document, SVGDOMManager svgDomManager) {
        // Both are kept by reference. Attributes are created from this document so that they can
        // be attached to elements of the same document.
        this.document = document;
        this.svgDomManager = svgDomManager;
    }

    /**
     * <p/>
     * Used to clone an <code>SVGAttrFactory</code> instance, so that it can work on the cloned version of a document in
     * another <code>SVGDOMManager</code> instance.
     * </p><p>
     * Note this constructor only makes a shallow copy of the paint ID map, so changing the paint objects it
     * references might cause problems.
     * </p>
     *
     *
     * @param document a <code>Document</code> instance.
     * @param svgDomManager a <code>SVGDOMManager</code> instance.
     *
     * @param original the original <code>SVGAttrFactory</code> to clone.
     */
    public SVGAttrFactory(Document document, SVGDOMManager svgDomManager, SVGAttrFactory original) {
        // Starts from a fresh factory bound to the new document and manager. It then copies the
        // counters, so ids issued after cloning continue the original numbering instead of
        // restarting at clip_1 or paint_1, which would collide with ids already in the copied
        // document.
        this(document, svgDomManager);
        this.currentClipShapeID = original.currentClipShapeID;
        this.currentClipShapeIDNum = original.currentClipShapeIDNum;
        this.currentPaintIDNum = original.currentPaintIDNum;
        // HashMap.clone copies the map but shares its Paint keys and id values. A paint registered
        // before cloning is only referenced here, by its existing id, so its definition must
        // already exist in the document this factory writes to, as it does when SVGDOMManager
        // deep-clones the document.
        this.paintIDs = (HashMap) original.paintIDs.clone();
    }

    /**
     * <p/>
     * Builds a SVG transform string from a AffineTransform object. Returns an Attr node that represents the
     * "transform" attribute.
     * </p><p>
     * The transform string format is as follows: <code>transform="matrix(&lt;a&gt;,&lt;b&gt;,&lt;c&gt;,&lt;d&gt;,&lt;e&gt;,&lt;f&gt;)"</code>
     * </p>
     *
     * @param affineTransform the transform to translate
     *
     * @return an Attr node that represents the generated SVG transform.
     *
     * @throws SVGAttrCreationException if the given affineTransform is null.
     */
    public Attr createSVGAttrAffineTransform(AffineTransform affineTransform) throws SVGAttrCreationException {
        // Check input
        if (affineTransform == null) {
            throw new SVGAttrCreationException("affineTransform cannot be null");
        }

        // getMatrix fills {m00, m10, m01, m11, m02, m12}, which is the a,b,c,d,e,f order of SVG
        // matrix(). Example: a translation by (5,3) gives "matrix(1,0,0,1,5,3)".
        double[] matrix = new double[6];
        affineTransform.getMatrix(matrix);
        StringBuffer buffer = new StringBuffer("matrix(");
        buffer.append(doubleToString(matrix[0]));
        // A comma goes before every value except the first, so there is no trailing separator.
        for (int i = 1; i < matrix.length; i++) {
            buffer.append(',').append(doubleToString(matrix[i]));
        }
        buffer.append(')');

        // A null namespace URI makes this a plain, unprefixed attribute, the form SVG presentation
        // attributes take.
        Attr attr = document.createAttributeNS(null, "transform");
        attr.setValue(buffer.toString());
        return attr;
    }

    /**
     * <p/>
     * Returns a list of attributes corresponding to the given stroke.
     * </p><p>
     * The method knows how to translate BasicStroke objects to the proper stroke attributes. If the given stroke object
     * is of another class, this method returns an empty list.
     * </p>
     *
     * @param stroke the stroke object to translate
     *
     * @return List of Attr objects representing the attributes in the stroke.
     *
     * @throws SVGAttrCreationException in the following cases:
     * <ul>
     * <li>stroke is null</li>
     * <li>Illegal line join type property found.</li>
     * <li>Illegal end cap style found.</li>
     * </ul>
     */
    public List createSVGAttrStroke(Stroke stroke) throws SVGAttrCreationException {
        // Check input
        if (stroke == null) {
            throw new SVGAttrCreationException("stroke cannot be null");
        }
        // Other Stroke implementations have no known mapping. They get the shared immutable empty
        // list, so callers must not add to the result.
        if (!(stroke instanceof BasicStroke)) {
            return Collections.EMPTY_LIST;
        }

        BasicStroke bstroke = (BasicStroke) stroke;
        List attrList = new ArrayList();

        // stroke width
        Attr attr = document.createAttributeNS(null, "stroke-width");
        // The float width is widened to double before formatting. Example: a width of 1.0f is
        // written as "1" and 1.5f as "1.5".
        attr.setValue(doubleToString(bstroke.getLineWidth()));
        attrList.add(attr);

        // end cap
        attr = document.createAttributeNS(null, "stroke-linecap");
        // Only the three BasicStroke cap constants map to SVG keywords. Any other value throws,
        // and the partly built list is discarded.
        switch (bstroke.getEndCap()) {
        case BasicStroke.CAP_BUTT:
            attr.setValue("butt");
            break;
        case BasicStroke.CAP_ROUND:
            attr.setValue("round");
            break;
        case BasicStroke.CAP_SQUARE:
            attr.setValue("square");
            break;
        default:
            throw new SVGAttrCreationException("Illegal end cap");
        }
        attrList.add(attr);

        // line join
        attr = document.createAttributeNS(null, "stroke-linejoin");
        // Same rule as the cap: only the three BasicStroke join constants are accepted, and
        // anything else throws.
        switch (bstroke.getLineJoin()) {
        case BasicStroke.JOIN_MITER:
            attr.setValue("miter");
            break;
        case BasicStroke.JOIN_ROUND:
            attr.setValue("round");
            break;
        case BasicStroke.JOIN_BEVEL:
            attr.setValue("bevel");
            break;
        default:
            throw new SVGAttrCreationException("Illegal line join type");
        }
        attrList.add(attr);

        // miter limit
        attr = document.createAttributeNS(null, "stroke-miterlimit");
        // The miter limit is written for every join type. SVG applies it only to miter joins.
        attr.setValue(doubleToString(bstroke.getMiterLimit()));
        attrList.add(attr);

        // dash definition
        float[] dashes = bstroke.getDashArray();
        // A null or empty dash array means a solid line, written as dash array "none" without a
        // dash offset, so that no earlier dash stays on. Example: {5f, 2.5f} becomes "5,2.5".
        if (dashes != null && dashes.length > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(doubleToString(dashes[0]));
            for (int i = 1; i < dashes.length; i++) {
                buffer.append(',').append(doubleToString(dashes[i]));
            }
            attr = document.createAttributeNS(null, "stroke-dasharray");
            attr.setValue(buffer.toString());
            attrList.add(attr);

            // dash offset
            attr = document.createAttributeNS(null, "stroke-dashoffset");
            // The phase only has meaning together with a dash array, which is why it is written
            // inside this branch.
            attr.setValue(doubleToString(bstroke.getDashPhase()));
            attrList.add(attr);
        } else {
            attr = document.createAttributeNS(null, "stroke-dasharray");
            attr.setValue("none");
            attrList.add(attr);
        }

        return attrList;
    }

    /**
     * <p/>
     * Creates SVG paint properties for the given paint.
     * </p><p>
     * This method handles the <code>Color</code>, <code>GradientPaint</code> and <code>TexturePaint</code>
     * paints. If <code>paint</code> object is of other type an <code>SVGAttrCreationException</code> is
     * thrown.
     * </p><p>
     * The <code>Color</code> paint is saved in the document as a direct attribute (for fill and stroke).
     * </p><p>
     * <code>GradientPaint</code> and <code>TexturePaint</code> instances are saved as attribute
     * references to gradient and pattern elements, respectively. These elements are stored in the
     * &lt;def&gt; section of the document. These method handles the saving and generation of
     * those definitions.
     * </p><p>
     * For color and gradient paints the alpha component of the color is completely handled
     * as opacity. For <code>TexturePaint</code> objects, the alpha component of the image
     * is completely left to be handled directly by the target application. Only the alpha
     * channel of the composite is used when generating the attribute.
     * </p><p>
     * The composite must be an <code>AlphaComposite</code> with
     * <code>SRC_OVER</code> rule, otherwise an exception is thrown.
     * </p>
     *
     * @param paint a <code>Paint</code> instance.
     * @param composite a <code>Composite</code> instance.
     *
     * @return List of Attr objects representing the attributes in the paint.
     *
     * @throws SVGAttrCreationException in the following cases:
     * <ul>
     * <li>if <code>paint</code> or <code>composite</code> is <code>null</code>.</li>
     * <li>if <code>composite</code> is not an <code>AlphaComposite</code> with
     *     <code>SRC_OVER</code> rule.</li>
     * <li>if the paint type is not supported or its definition cannot be created.</li>
     * </ul>
     */
    public List createSVGAttrPaint(Paint paint, Composite composite) throws SVGAttrCreationException {

        // Check input
        if (paint == null) {
            throw new SVGAttrCreationException("paint cannot be null");
        }
        if (composite == null) {
            throw new SVGAttrCreationException("composite cannot be null");
        }

        List attrList = new ArrayList();
        Attr attr;
        // Get the composite opacity
        float opacity = 1.0f;
        if (composite != null) {
            // Other composite rules cannot be expressed as SVG opacity, so they are rejected
            // rather than approximated. For SRC_OVER only the constant alpha, in the range 0 to 1,
            // is carried over.
            if (!(composite instanceof AlphaComposite)
                    || ((AlphaComposite) composite).getRule() != AlphaComposite.SRC_OVER) {
                throw new SVGAttrCreationException(
                        "Only AlphaComposite composites with type SRC_OVER are supported");
            } else {
                opacity = ((AlphaComposite) composite).getAlpha();
            }
        }

        // A solid color is written directly as both stroke and fill, so the same attribute set
        // serves draw and fill operations.
        if (paint instanceof Color) {
            // when painting with a solid color, set that color
            Color color = (Color) paint;
            // colorToString drops the alpha. The alpha is folded into the opacity instead.
            // Example: composite alpha 0.5 with a color alpha of 128 gives 0.5 * 128/255, about
            // 0.251.
            String colorStr = colorToString(color);
            attr = document.createAttributeNS(null, "stroke");
            attr.setValue(colorStr);
            attrList.add(attr);
            attr = document.createAttributeNS(null, "fill");
            attr.setValue(colorStr);
            attrList.add(attr);

            // combine color alpha and composite opacity
            opacity *= color.getAlpha()/255f;

        } else {
            // check if a definition for paint is already stored (for paint reuse)
            if (!paintIDs.containsKey(paint)) {
                // create of a new paint ID and its definitions
                Element definition;
                // This point is reached only for a paint not yet in paintIDs, so each registered
                // paint gets exactly one defs entry. Later uses only reference it.
                if (paint instanceof GradientPaint) {
                    // handle gradient paint objects
                    GradientPaint grpaint = (GradientPaint) paint;
                    definition = document.createElementNS(SVG_NAMESPACE, "linearGradient");

                    // generate the gradient element
                    definition.setAttribute("x1", doubleToString(grpaint.getPoint1().getX()));
                    definition.setAttribute("y1", doubleToString(grpaint.getPoint1().getY()));
                    definition.setAttribute("x2", doubleToString(grpaint.getPoint2().getX()));
                    definition.setAttribute("y2", doubleToString(grpaint.getPoint2().getY()));
                    // userSpaceOnUse makes x1..y2 user-space coordinates that match the
                    // GradientPaint points, instead of the bounding-box fractions SVG uses by
                    // default.
                    definition.setAttribute("gradientUnits", "userSpaceOnUse");
                    // A cyclic GradientPaint alternates back and forth between the two colors,
                    // which is SVG reflect. An acyclic one holds the end colors beyond the points,
                    // which is pad.
                    definition.setAttribute("spreadMethod", grpaint.isCyclic() ? "reflect" : "pad");

                    Color color1 = grpaint.getColor1();
                    Color color2 = grpaint.getColor2();

                    // Offsets 0 and 1 tie color1 to point1 and color2 to point2.
                    Element stop1 = document.createElementNS(SVG_NAMESPACE, "stop");
                    stop1.setAttribute("offset", "0");
                    stop1.setAttribute("stop-color", colorToString(color1));
                    // stop-opacity defaults to 1 in SVG, so it is written only for translucent
                    // colors. Example: alpha 64 gives 64/255, about 0.251. Gradient alpha
                    // therefore lives in the stops, not in the paint opacity below.
                    if (color1.getAlpha() != 255) {
                        stop1.setAttribute("stop-opacity", doubleToString(color1.getAlpha()/255d));
                    }

                    Element stop2 = document.createElementNS(SVG_NAMESPACE, "stop");
                    stop2.setAttribute("offset", "1");
                    stop2.setAttribute("stop-color", colorToString(color2));
                    if (color2.getAlpha() != 255) {
                        stop2.setAttribute("stop-opacity", doubleToString(color2.getAlpha()/255d));
                    }

                    definition.appendChild(stop1);
                    definition.appendChild(stop2);

                } else if (paint instanceof TexturePaint) {
                    // handle texture paint objects
                    TexturePaint tpaint = (TexturePaint) paint;
                    // The anchor rectangle sets both the tile origin and the tile size.
                    Rectangle2D rect = tpaint.getAnchorRect();
                    definition = document.createElementNS(SVG_NAMESPACE, "pattern");

                    // generate the pattern element
                    definition.setAttribute("x", doubleToString(rect.getX()));
                    definition.setAttribute("y", doubleToString(rect.getY()));
                    definition.setAttribute("width", doubleToString(rect.getWidth()));
                    definition.setAttribute("height", doubleToString(rect.getHeight()));
                    // With userSpaceOnUse, x, y, width and height are user-space values, so the
                    // tile repeats every anchor width and height starting from the anchor origin.
                    definition.setAttribute("patternUnits", "userSpaceOnUse");

                    Element image;
                    try {
                        // The image fills one pattern cell from its origin at the anchor size. A
                        // failure here is rethrown before the counter is advanced or the paint
                        // registered, so no id is consumed.
                        image = svgDomManager.getSvgElementFactory().createSVGImage(tpaint.getImage(),
                                                                                                  0, 0, rect
                                                                                                  .getWidth(), rect
                                                                                                  .getHeight(), null);
                    } catch (SVGElementCreationException e) {
                        throw new SVGAttrCreationException(e);
                    }
                    definition.appendChild(image);
                } else {
                    // other type of paint objects are not supported
                    throw new SVGAttrCreationException("Unsupported paint object"
                                                                     + " -- only "
                                                                     + "Color, GradientPaint and TexturePaint "
                                                                     + "are supported");
                }
                // save the paint definition, set its ID, and publish it using the manager
                currentPaintIDNum++;
                // The counter is advanced only after a definition was built, so ids run paint_1,
                // paint_2, ... in creation order. Unsupported or failed paints leave no gaps.
                String id = PAINT_ID_PREFIX + currentPaintIDNum;
                definition.setAttribute("id", id);
                // The definition is published through the current graphic context, so a context
                // must have been set on the manager before a non-Color paint is used.
                svgDomManager.getSvgGraphicContext().newDefsElement(definition);
                // The paint object is the key. Later calls with a paint found by the map lookup
                // reuse this id.
                paintIDs.put(paint, id);
            }
            // generate the reference attributes for this paint
            String refid = "url(#" + paintIDs.get(paint) + ")";
            // Fill and stroke both reference the definition, e.g. "url(#paint_3)".
            attr = document.createAttributeNS(null, "fill");
            attr.setValue(refid);
            attrList.add(attr);
            attr = document.createAttributeNS(null, "stroke");
            attr.setValue(refid);
            attrList.add(attr);
        }

        // set the opacity for drawing objects
        String opacityStr = Float.toString(opacity);
        // For colors this opacity combines composite and color alpha. For gradients and textures
        // it is the composite alpha alone. Float.toString is used directly, so an opaque value is
        // written as "1.0", not "1".
        attr = document.createAttributeNS(null, "stroke-opacity");
        attr.setValue(opacityStr);
        attrList.add(attr);
        attr = document.createAttributeNS(null, "fill-opacity");
        attr.setValue(opacityStr);
        attrList.add(attr);

        return attrList;
    }

    /**
     * <p/>
     * This method generates the SVG font attributes according to the given <code>font</code>.
     * </p><p>
     * The following attributes families are generated for the font:
     * </p>
     *
     * <ul>
     * <li><code>font-family</code>: it uses the font name; Monospaced is mapped to 'monospace', SansSerif, Dialog
     * and DialogInput are mapped to 'sans-serif', and other names containing characters other than letters or
     * digits are quoted.</li>
     * <li><code>font-size</code>: it translates the Java2D font size</li>
     * <li><code>font-weight</code>: it handles 'normal' and 'bold' font weights</li>
     * <li><code>font-style</code>: it handles 'normal' and 'italic' font styles</li>
     * </ul>
     *
     * @param font the font to translate
     *
     * @return list of &lt;Attr&gt; objects representing the font attributes.
     *
     * @throws SVGAttrCreationException if <code>font</code> is <code>null</code>.
     */
    public List createSVGAttrFont(Font font) throws SVGAttrCreationException {
        // Check input
        if (font == null) {
            throw new SVGAttrCreationException("font cannot be null");
        }

        List attrList = new ArrayList();
        Attr attr;

        // font-family
        attr = document.createAttributeNS(null, "font-family");
        String fontFamily = font.getName();
        // if the font name has a character other than a letter or digit, use quotes around it
        String lowerCaseName = fontFamily.toLowerCase();
        // Java logical font names are matched ignoring case and mapped to SVG generic families.
        // Example: "Dialog" becomes sans-serif and "Monospaced" becomes monospace. Generic names
        // are never quoted.
        if (lowerCaseName.equals("monospaced")) {
            fontFamily = "monospace";
        } else if (lowerCaseName.equals("sansserif") || lowerCaseName.equals("dialog") || lowerCaseName.equals("dialoginput")) {
            fontFamily = "sans-serif";
        } else {
            // Any character that is not a letter or digit, including a space or hyphen, triggers
            // quoting. Example: Times New Roman becomes 'Times New Roman'.
            boolean needsQuotes = false;
            for (int i = 0; i < fontFamily.length(); i++) {
                if (!Character.isLetterOrDigit(fontFamily.charAt(i))) {
                    needsQuotes = true;
                    break;
                }
            }
            if (needsQuotes) {
                fontFamily = "'" + fontFamily + "'";
            }
        }
        attr.setValue(fontFamily);
        attrList.add(attr);
        // font-size
        attr = document.createAttributeNS(null, "font-size");
        // getSize2D keeps fractional sizes. Example: 12 is written as "12" and 10.5 as "10.5".
        attr.setValue(doubleToString(font.getSize2D()));
        attrList.add(attr);
        // font-style
        attr = document.createAttributeNS(null, "font-style");
        // Only two values exist for each of style and weight. A bold italic font sets both italic
        // and bold.
        attr.setValue(font.isItalic() ? "italic" : "normal");
        attrList.add(attr);
        // font-weight
        attr = document.createAttributeNS(null, "font-weight");
        attr.setValue(font.isBold() ? "bold" : "normal");
        attrList.add(attr);

        return attrList;
    }

    /**
     * <p/>
     * The <code>renderingHints</code> are translated in the following attributes:
     * <ul>
     * <li><code>shape-rendering</code>: uses the <code>RenderingHints.KEY_ANTIALIASING</code> hint.</li>
     * <li><code>color-rendering</code>: uses the <code>RenderingHints.KEY_COLOR_RENDERING</code> hint.</li>
     * <li><code>text-rendering</code>: uses the <code>RenderingHints.KEY_TEXT_ANTIALIASING</code> hint.</li>
     * </ul>
     * </p><p>
     * Their supported options are:
     * </p>
     *
     * <table border="1" cellpadding="3" cellspacing="0">
     * <thead>
     * <tr bgcolor="#CCCCFF" class="TableHeadingColor">
     * <td align="center" colspan="3"><font size="+2">
     * <b>Supported options for the values generated for each hint.</b></font></td>
     * </tr>
     * <tr bgcolor="#CCCCFF" class="TableHeadingColor">
     * <td align="center"><strong>rendering hint</strong></td>
     * <td align="center"><strong>supported values</strong></td>
     * <td align="center"><strong>SVG translation</strong></td>
     * </tr>
     * </thead>
     * <tr>
     * <td rowspan="3"><code>shape-rendering</code></td>
     * <td><code>VALUE_ANTIALIAS_ON</code></td>
     * <td><em>geometricPrecision</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_ANTIALIAS_OFF</code></td>
     * <td><em>optimizeSpeed</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_ANTIALIAS_DEFAULT</code> or <code>null</code> hint</td>
     * <td><em>auto</em></td>
     * </tr>
     * <tr>
     * <td rowspan="3"><code>color-rendering</code></td>
     * <td><code>VALUE_COLOR_RENDER_SPEED</code></td>
     * <td><em>optimizeSpeed</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_COLOR_RENDER_QUALITY</code></td>
     * <td><em>optimizeQuality</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_COLOR_RENDER_DEFAULT</code> or <code>null</code> hint</td>
     * <td><em>auto</em></td>
     * </tr>
     * <tr>
     * <td rowspan="3"><code>text-rendering</code></td>
     * <td><code>VALUE_TEXT_ANTIALIAS_ON</code></td>
     * <td><em>geometricPrecision</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_TEXT_ANTIALIAS_OFF</code></td>
     * <td><em>optimizeSpeed</em></td>
     * </tr>
     * <tr>
     * <td><code>VALUE_TEXT_ANTIALIAS_DEFAULT</code> or <code>null</code> hint</td>
     * <td><em>auto</em></td>
     * </tr>
     * </table>
     * <br/><br/>
     *
     *
     *
     * @param renderingHints the rendering hints to translate.
     *
     * @return list of Attr objects representing the given <code>renderingHints</code>.
     *
     * @throws SVGAttrCreationException if <code>renderingHints</code> is <code>null</code>.
     */
    public List createSVGAttrHints(RenderingHints renderingHints) throws SVGAttrCreationException {

        // Check input
        if (renderingHints == null) {
            throw new SVGAttrCreationException("renderingHints cannot be null");
        }

        List attrList = new ArrayList();
        Attr attr;

        // Translate RenderingHints.KEY_ANTIALIASING
        // using the SVG attribute "shape-rendering"
        attr = document.createAttributeNS(null, "shape-rendering");
        // Each attribute starts at "auto", so a missing hint, the DEFAULT value, or any
        // unrecognized value all yield auto. The returned list always has these three entries in
        // this order.
        attr.setValue("auto");
        Object hintValue = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
        if (hintValue != null) {
            if (hintValue.equals(RenderingHints.VALUE_ANTIALIAS_OFF)) {
                attr.setValue("optimizeSpeed");
            } else if (hintValue.equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
                attr.setValue("geometricPrecision");
            }
        }
        attrList.add(attr);

        // Translate RenderingHints.KEY_COLOR_RENDERING
        // using the SVG attribute "color-rendering"
        attr = document.createAttributeNS(null, "color-rendering");
        attr.setValue("auto");
        hintValue = renderingHints.get(RenderingHints.KEY_COLOR_RENDERING);
        if (hintValue != null) {
            if (hintValue.equals(RenderingHints.VALUE_COLOR_RENDER_SPEED)) {
                attr.setValue("optimizeSpeed");
            } else if (hintValue.equals(RenderingHints.VALUE_COLOR_RENDER_QUALITY)) {
                attr.setValue("optimizeQuality");
            }
        }
        attrList.add(attr);

        // Translate RenderingHints.KEY_TEXT_ANTIALIASING
        // using the SVG attribute "text-rendering"
        attr = document.createAttributeNS(null, "text-rendering");
        attr.setValue("auto");
        hintValue = renderingHints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
        if (hintValue != null) {
            if (hintValue.equals(RenderingHints.VALUE_TEXT_ANTIALIAS_OFF)) {
                attr.setValue("optimizeSpeed");
            } else if (hintValue.equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)) {
                attr.setValue("geometricPrecision");
            }
        }
        attrList.add(attr);
        return attrList;
    }

    /**
     * <p/>
     * Generates the clipping path with the given <code>clip</code> <code>Shape</code> object. Allows reusing the
     * clipping shape by setting off the <code>newClip</code> flag.
     * </p><p>
     * The generated clipping is added to the definitions section of the document.
     * </p><p>
     * If the <code>clip</code> parameter is null, the attribute is set to "auto" and no
     * clipping path is generated.
     * </p>
     *
     * @param clip a <code>Shape</code> used for clipping.
     * @param newClip a <code>boolean</code> whether a new clipping path should be used.
     *
     * @return <code>Attr</code> instance representing the clipping attribute.
     *
     * @throws SVGAttrCreationException if the the <code>clip</code> <code>Shape</code> cannot be translated.
     */
    public Attr createSVGAttrClip(Shape clip, boolean newClip) throws SVGAttrCreationException {

        // A null clip means no clipping. "auto" is returned, and neither the id counter nor the
        // defs section changes.
        if (clip == null) {
            Attr clipAttr = document.createAttributeNS(null, "clip-path");
            clipAttr.setValue("auto");
            return clipAttr;
        }

        // With newClip false, the last generated clip id is reused, so a clip must have been
        // created earlier with newClip true.
        if (newClip) {
            // The counter is incremented first, so the first id is clip_1.
            currentClipShapeIDNum++;
            currentClipShapeID = CLIP_SHAPE_ID_PREFIX + currentClipShapeIDNum;
            Element defs = document.createElementNS(SVG_NAMESPACE, "clipPath");
            defs.setAttribute("id", currentClipShapeID);
            try {
                // The shape is built by this manager's element factory, so it belongs to the same
                // document as the clipPath.
                Element shape = svgDomManager.getSvgElementFactory().createSVG(clip);
                defs.appendChild(shape);
            } catch (SVGElementCreationException e) {
                throw new SVGAttrCreationException(e);
            }
            // The clipPath is published only after its shape was appended successfully.
            svgDomManager.getSvgGraphicContext().newDefsElement(defs);
        }

        Attr attr = document.createAttributeNS(null, "clip-path");
        // Example: "url(#clip_2)".
        attr.setValue("url(#" + currentClipShapeID + ")");
        return attr;
    }

    /**
     * <p/>
     * This method translates <code>Color</code> objects into strings that use the format #RRGGBB.
     * </p>
     *
     * @return the string representation of the given <code>Color</code>.
     *
     * @param color a <code>Color</code> instance.
     */
    private String colorToString(Color color) {
        // getRGB returns ARGB, so the mask drops the alpha byte. toHexString omits leading zeros,
        // so the missing digits are filled from "#000000". Example: RGB (0,15,255) gives "FFF",
        // which becomes "#000FFF".
        String cs = Integer.toHexString(color.getRGB() & 0xffffff).toUpperCase();
        return "#000000".substring(0, 7 - cs.length()) + cs;
    }

    /**
     * <p/>
     * This method is used to convert the given <code>double</code> into a SVG valid representation of
     * the number:
     * </p>
     *
     * <ul>
     * <li>Java2D double.<code>toString()</code> sometimes represents integer numbers as
     * X.Y being Y=0 (ex: 1.0). The SVG specification is not defined to handle floating point numbers
     * in this flavour (ex: 1.0.toString() => 1.0, but 1.toString() => 1). This method transforms the
     * numbers into the integer representation, eliminating the '.0' suffix of the number.</li>
     * </ul>
     *
     * @param d the <code>double</code> to be converted to <code>String</code>.
     *
     * @return the <code>String</code> representation of the given <code>double</code>.
     */
    private String doubleToString(final double d) {
        // Double.toString writes whole numbers with a ".0" suffix, and this strips it. Examples:
        // 1.0 becomes "1", -2.0 becomes "-2", 0.0 becomes "0". Values such as 2.5, 1.0E10 and NaN
        // are left unchanged.
        String s = Double.toString(d);
        // java double.toString sometimes outputs numbers as 1.0, the SVG spec is not defined for
        // like this numbers, so we should output them as integers.
        if (s.endsWith(".0") && !s.equals(".0") && (s.indexOf('E') < 0)) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }
}
