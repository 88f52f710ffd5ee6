package com.galvonor.util.image.svg2dgraphics;

import java.io.File;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p/>
 * This class is responsible for the creation and management of the SVG DOM Document. The SVGDOMManager is also
 * responsible for creation of a valid SVG document. The manager also manages the current SVG Graphics context and
 * transforms each of the objects to the proper SVG format.
 * </p><p>
 * This is an abstract class that encompasses data related to the processing and generation of the SVG document. This
 * class allows adding the logic of different storage formats while managing the document.
 * </p><p>
 * <strong>Thread Safety:</strong> Implementations are <em>not</em> thread-safe.
 * </p>
 *
 *
 */
public abstract class SVGDOMManager implements SVGDOMConstants {

    /**
     * <p/>
     * Flag which indicates that the graphic context was changed before any SVG element was rendered.
     * </p>
     */
    protected boolean graphicContextChanged = true;

    /**
     * <p/>
     * Element factory utility instance.
     * </p>
     */
    protected SVGElementFactory svgElementFactory;

    /**
     * <p/>
     * Attribute factory utility instance.
     * </p>
     */
    protected SVGAttrFactory svgAttrFactory;

    /**
     * <p/>
     * The root <code>Document</code> that contains the SVG document.
     * </p>
     */
    protected Document svgDomDocument;

    /**
     * <p/>
     * Current graphic context.
     * </p>
     */
    protected SVGGraphicContext svgGraphicContext;

    /**
     * <p/>
     * Creates a new <code>SVGDOMManager</code> instance for an svg root document. It creates an SVG root
     * <code>Document</code> and initializes the utility objects.
     * </p>
     *
     * @throws SVGGraphics2DException if there occurs any problem while creating the root document for the svg.
     */
    public SVGDOMManager() {
        DOMImplementation impl = null;
        try {
            // Parser configuration failures are wrapped in SVGGraphics2DException, so this
            // constructor declares no checked exception.
            impl = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
        } catch (Exception e) {
            throw new SVGGraphics2DException(e);
        }
        initialize(impl);
    }

    /**
     * <p/>
     * Used to clone an <code>SVGDOMManager</code> instance, so that it can work and
     * manage a cloned version of a document (useful when copying a <code>SVGGraphics2D</code>
     * image to another image).
     * </p><p>
     * This constructor makes a deep copy of the original managed <code>Document</code> and
     * sets the <code>graphicContextChanged</code> flag to its original state.
     * The <code>SVGGraphicContext</code> currently in use is not copied.
     * </p>
     *
     * @param original the original <code>SVGDOMManager</code> to copy.
     *
     */
    protected SVGDOMManager(SVGDOMManager original) {
        // The document is cloned before the factories are built, so the copied factories bind to
        // the clone and not to the original document.
        this.graphicContextChanged = original.graphicContextChanged;
        // A deep clone, so elements and defs added later to either document do not appear in the
        // other.
        this.svgDomDocument = (Document) original.svgDomDocument.cloneNode(true);
        this.svgElementFactory =
                new SVGElementFactory(svgDomDocument, this, original.svgElementFactory);
        // The factories continue the original id counters. svgGraphicContext is left unset, so a
        // context must be set before paints or clips that publish defs are used.
        this.svgAttrFactory = new SVGAttrFactory(svgDomDocument, this, original.svgAttrFactory);
    }

    /**
     * <p/>
     * Creates a new instance using the given DOM implementation.
     * </p><p>
     * The implementation is used to create an internal document.
     * </p>
     *
     * @param impl a <code>DOMImplementation</code> which is used to generate the document one.
     *
     * @throws SVGGraphics2DException if any <code>DOMException</code> occurs when trying to create the DOM element.
     */
    public SVGDOMManager(DOMImplementation impl) {
        initialize(impl);
    }

    /**
     * <p/>
     * Initializes the <code>SVGDOMManager</code> instance from the given DOM implementation.
     * </p>
     *
     * @param impl a <code>DOMImplementation</code> which is used to generate the document one.
     *
     * @throws SVGGraphics2DException if any <code>DOMException</code> occurs when trying to create the DOM element.
     */
    private void initialize(DOMImplementation impl) {
        Document doc = null;
        try {
            // The root element is an svg element in the SVG namespace. The null doctype means no
            // DOCTYPE node is created.
            doc = impl.createDocument(SVG_NAMESPACE, "svg", null);

            // Here we create and append the svg element before doing any more operation
            // on the elementFactory, we need to prepare it with the proper svg document.
            doc.getDocumentElement().setAttribute("xmlns", SVG_NAMESPACE);
            // The namespace declarations are written as plain attributes on the root, so
            // serialized output carries them, and xlink-prefixed attributes in the document have a
            // declared prefix.
            doc.getDocumentElement().setAttribute("xmlns:xlink", XLINK_NAMESPACE);
        } catch (DOMException e) {
            throw new SVGGraphics2DException(e);
        }
        // The factories are created only after the root and its declarations exist.
        initialize(doc);
    }

    /**
     * <p/>
     * Creates a new instance managing the given document.
     * </p>
     *
     * @param doc the <code>Document</code> representing the SVG document.
     */
    public SVGDOMManager(Document doc) {
        // The given document is used as is. Unlike the DOMImplementation constructors, no root or
        // xmlns attributes are added.
        initialize(doc);
    }

    /**
     * <p/>
     * Initializes the <code>SVGDOMManager</code> instance from the given document.
     * </p>
     *
     * @param doc the <code>Document</code> representing the SVG document
     */
    private void initialize(Document doc) {
        // Both factories share this document and manager. The graphic context stays unset until
        // setSvgGraphicContext is called.
        svgDomDocument = doc;
        svgElementFactory = new SVGElementFactory(svgDomDocument, this);
        svgAttrFactory = new SVGAttrFactory(svgDomDocument, this);

    }

    /**
     * <p/>
     * The <code>SVGElementFactory</code> element.
     * </p>
     *
     * @return the <code>SVGElementFactory</code> instance.
     */
    public SVGElementFactory getSvgElementFactory() {
        return svgElementFactory;
    }

    /**
     * <p/>
     * The <code>SVGAttrFactory</code> element.
     * </p>
     *
     * @return the <code>SVGAttrFactory</code> instance.
     */
    public SVGAttrFactory getSvgAttrFactory() {
        return svgAttrFactory;
    }

    /**
     * <p/>
     * Returns the managed <code>Document</code> element.
     * </p>
     *
     * @return the <code>Document</code> instance representing the managed document.
     */
    public Document getSvgDomDocument() {
        return svgDomDocument;
    }

    /**
     * <p/>
     * Sets the current <code>SVGGraphicContext</code>. This effectively diverts the next elements to be added to this
     * new document.
     * </p><p>
     * It also sets this manager into the given graphic context.
     * </p>
     *
     * @param graphicContext the <code>SVGGraphicContext</code> instance of the new graphic context to use.
     */
    public void setSvgGraphicContext(SVGGraphicContext graphicContext) {
        svgGraphicContext = graphicContext;
        // Links the context back to this manager, so definitions it receives go to this manager's
        // document.
        svgGraphicContext.setSvgDomManager(this);
    }

    /**
     * <p/>
     * The current <code>SVGGraphicContext</code>.
     * </p>
     *
     * @return The current <code>SVGGraphicContext</code>.
     */
    public SVGGraphicContext getSvgGraphicContext() {
        return svgGraphicContext;
    }

    /**
     * <p/>
     * Returns a clone of this manager to create a new SVG image with shared data with the original.
     * </p><p>
     * Currently the graphic context is not transferred to the clone.
     * </p>
     *
     * @return a <code>SVGDOMManager</code> clone of this manager.
     */
    public abstract SVGDOMManager create();

    /**
     * <p/>
     * Inserts the managed document into the 'enable-background' required element.
     * </p>
     */
    public abstract void enableBackground();


    /**
     * <p/>
     * This method handles an setGraphicContext logic. When new elements are written to the main root element, this
     * method stops writting them to the root and begins writting them in a internal root node. After every drawing
     * element added to the current node's root, a clip element should be added to avoid intersecting several drawing
     * other than the one currently added.
     * </p><p>
     * This method is responsible of adding a clip shape element when necessary, this means, it will add it right after
     * the previous element was generated from the SVG Graphics context, and then, leave it ready for adding new
     * elements (just like a push state in the stack). The callee method just need to create one new svg element and
     * append it to current root.
     * </p>
     *
     * @param element a newly created element.
     *
     * @throws SVGGraphicContextChangeException if the graphic context cannot be changed
     * @throws SVGElementCreationException if any error happens while creating svg elements
     * @throws SVGAttrCreationException if any error happens while creating svg attributes
     * @throws NullPointerException if <code>element</code> is <code>null</code>.
     */
    public abstract void svgElementRendered(Element element) throws SVGGraphicContextChangeException,
                                                                    SVGElementCreationException,
                                                                    SVGAttrCreationException;

    /**
     * <p/>
     * Saves the image to a file. The file can be any format the implementing subclass supports.
     * </p>
     *
     * @param output the file where the image should be saved.
     * @throws SVGImageRenderingException if any error occurs while writting and compressing the xml
     * @throws NullPointerException if <code>output</code> is <code>null</code>.
     * @throws IllegalArgumentException if <code>output</code> is a directory.
     */
    public abstract void renderSVGImage(File output) throws SVGImageRenderingException;

    /**
     * <p/>
     * Marks the current graphic context as changed.
     * </p>
     */
    public void markGraphicContextChanged() {
        // The flag starts true, so the first rendered element is already treated as following a
        // context change.
        this.graphicContextChanged = true;
    }

    /**
     * <p/>
     * Saves the image. The file can be any format the implementing subclass supports.
     * </p>
     *
     * @param output stream where to write the SVG xml
     * @throws SVGImageRenderingException if any error occurs while writing and compressing the xml
     * @throws NullPointerException if <code>output</code> is <code>null</code>.
     */
    public abstract void renderSVGImage(OutputStream output) throws SVGImageRenderingException;

    /**
     * <p/>
     * Saves the image. The file can be any format the implementing subclass supports.
     * </p>
     *
     * @param output stream where to write the SVG xml
     * @throws SVGImageRenderingException if any error occurs while writing and compressing the xml
     * @throws NullPointerException if <code>output</code> is <code>null</code>.
     */
    public abstract void renderSVGImage(Writer output) throws SVGImageRenderingException;
}
