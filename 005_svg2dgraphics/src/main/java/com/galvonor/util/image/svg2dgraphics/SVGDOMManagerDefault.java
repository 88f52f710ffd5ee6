package com.galvonor.util.image.svg2dgraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Default implementation of SVGDOMManager. This implementation uses groups for optimization. The DOM manipulation
 * and Image rendering is done here.
 * </p>
 * <p>
 * Thread safety: This class is not thread safe since it's state can be changed.
 * </p>
 *
 */
public class SVGDOMManagerDefault extends SVGDOMManager {

    /**
     * Represents the current group (g) Element.
     */
    private Element currentGroup;

    /**
     * Represents the defs Element holding the element context changes.
     */
    private Element defsElement;

    /**
     * Represents the default Attr's for the group SVG tag. It is used as a mapping Name-Value.
     */
    private HashMap defaultAttrs = new HashMap();

    /**
     * Represents the current Attr's for the group SVG tag. It is used as a mapping Name-Attr.
     */
    private HashMap currentAttrs = new HashMap();

    /**
     * Creates a new DefaultDOMManager instance.
     */
    public SVGDOMManagerDefault() {
        this.initialize();
    }

    /**
     * Creates a new DefaultDOMManager instance with the given DOMImplementation.
     *
     * @param domImpl
     *            the given dom implementation
     */
    public SVGDOMManagerDefault(DOMImplementation domImpl) {
        super(domImpl);
        this.initialize();
    }

    /**
     * Creates a new DefaultDOMManager instance with the given Document.
     *
     * @param svgDomDocument
     *            the given org.w3c.dom Document of the DOM tree
     */
    public SVGDOMManagerDefault(Document svgDomDocument) {
        super(svgDomDocument);
        this.initialize();
    }

    /**
     * The copy constructor of the DefaultDOMManager.
     *
     * @param svgDomManager
     *            the svg manager to clone
     */
    public SVGDOMManagerDefault(SVGDOMManagerDefault svgDomManager) {
        super(svgDomManager);
        this.defaultAttrs = (HashMap) svgDomManager.defaultAttrs.clone();
        this.currentAttrs = (HashMap) svgDomManager.currentAttrs.clone();

        // Only direct children of the root are scanned; if several g or defs elements exist, the
        // last one in document order is kept, which for g is the most recently appended group.
        NodeList nodeList = svgDomDocument.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
                String nodeName = node.getNodeName();
                if (nodeName.equals("g")) {
                    this.currentGroup = (Element) node;
                } else if (nodeName.equals("defs")) {
                    this.defsElement = (Element) node;
                }
            }
        }
        // A g child can remain in the tree after its group was finished, so the scan alone cannot
        // tell whether the source had an open group; mirror the source's null state instead.
        if (svgDomManager.currentGroup == null) {
            this.currentGroup = null;
        }

        if (svgDomManager.defsElement == null) {
            this.defsElement = null;
        }
    }

    /**
     * Initialization hook; currently does nothing.
     */
    private void initialize() {
    }

    /**
     * <p>
     * Sets the current SVGGraphicContext.
     * </p>
     * <p>
     * This method overrides the parent implementation in order to set the values of the default attribute
     * from the first context it is given.
     * </p>
     *
     * @param svgGC
     *            This is the SVGGraphicContext to which the default values will be read from.
     */
    public void setSvgGraphicContext(SVGGraphicContext svgGC) {
        // The first context's values are taken as the baseline; those values go on the root svg
        // element so groups only need to carry differences from them. A manager that already holds
        // them, such as a copy, leaves the context's pending changes to the next group.
        super.setSvgGraphicContext(svgGC);
        if (!this.defaultAttrs.isEmpty()) {
            return;
        }
        List<Attr> attrChanges;
        Element svgElem = this.svgDomDocument.getDocumentElement();
        try {
            attrChanges = this.getSvgGraphicContext().getAttrContextChanges();
        } catch (SVGGraphicContextChangeException e) {
            throw new SVGGraphics2DException(e);
        }
        // set the default attribute values to the fields
        for (Attr attr : attrChanges) {
            this.defaultAttrs.put(attr.getName(), attr.getValue());
            svgElem.setAttributeNodeNS(attr);
        }

        // clear the svgGC
        this.getSvgGraphicContext().clearLists();
    }

    /**
     * Creates a copy of this instance.
     *
     * @return SVGDOMManager a copy of this instance
     */
    public SVGDOMManager create() {
        return new SVGDOMManagerDefault(this);
    }

    /**
     * <p>
     * Adds an enable-background attribute to the outer svg tag with the value "new". This informs the renderer to
     * maintain a background buffer.
     * </p>
     */
    public void enableBackground() {
        Element svgElem = this.svgDomDocument.getDocumentElement();
        svgElem.setAttributeNS(null, "enable-background", "new");
    }

    /**
     * <p>
     * Renders the SVG image stored to the given file. outFile must not be null.
     * </p>
     * <p>
     * This method will overwrite the contents of the file.
     * </p>
     *
     * @param outFile
     *            the file to which the SVG image is written
     * @throws SVGImageRenderingException
     *             if outFile is null or another errors occurs
     */
    public void renderSVGImage(File outFile) throws SVGImageRenderingException {
        if (outFile == null) {
            throw new SVGImageRenderingException("file is null");
        }
        OutputStreamWriter fw;
        try {
            // The stream truncates an existing file; the writer is closed in finally even if
            // rendering fails. It writes UTF-8, the encoding the XML declaration names.
            fw = new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8");
            try {
                this.renderSVGImage(fw);
                // flush the file
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            throw new SVGImageRenderingException(e);
        }
    }

    /**
     * <p>
     * Renders the SVG image stored in the dom doc to the given OutputStream. outStream must not be null.
     * </p>
     * <p>
     * This method will write the data to the OutputStream. After writing it, it also flushes the stream
     * </p>
     *
     * @param outStream
     *            the OutputStream to which the SVG image is written
     * @throws SVGImageRenderingException
     *             if outStream is null or another errors occurs
     */
    public void renderSVGImage(OutputStream outStream) throws SVGImageRenderingException {
        if (outStream == null) {
            throw new SVGImageRenderingException("OutputSteam is null");
        }
        OutputStreamWriter osw;
        try {
            // The wrapper writes UTF-8, as the XML declaration says; it is flushed but never
            // closed, so the caller's stream stays open and remains the caller's to close.
            osw = new OutputStreamWriter(outStream, "UTF-8");
            this.renderSVGImage(osw);
            // flush the stream
            osw.flush();
        } catch (IOException e) {
            throw new SVGImageRenderingException(e);
        }
    }

    /**
     * <p>
     * Renders the SVG image stored in the dom doc to the given Writer. writer must not be null.
     * </p>
     * <p>
     * It will output the SVG image as a string to the Writer. After writing is done, it flushes the writer.
     * </p>
     * <p>
     * This method will output to the writer an indented string of the svg image.
     * </p>
     *
     * @param writer
     *            the Writer to which the SVG image is written
     * @throws SVGImageRenderingException
     *             if the writer is null or another error occurs
     */
    public void renderSVGImage(Writer writer) throws SVGImageRenderingException {
        if (writer == null) {
            throw new SVGImageRenderingException("Writer is null");
        }
        try {
            // Both serializers are reached only through reflection, so neither API is needed at
            // compile time; the Apache serializer is used only when the runtime reports a 1.3.x
            // version.
            if (System.getProperty("java.version").startsWith("1.3.")) {
                // use apache xml format classes under java 1.3

                // new OutputFormat(DOM,String,boolean)
                Object outputFormat = Class.forName("org.apache.xml.serialize.OutputFormat").getConstructor(
                                new Class[] { Document.class, String.class, boolean.class }).newInstance(
                                new Object[] { svgDomDocument, null, Boolean.TRUE });
                // new XMLSerializer(Writer,OutputFormat)
                Class serializerClass = Class.forName("org.apache.xml.serialize.XMLSerializer");
                // The serialized document comes from getSvgDomDocument(), not the field, so a
                // pending single-child group is collapsed before output.
                Object serializer = serializerClass.getConstructor(
                                new Class[] { Writer.class, Class.forName("org.apache.xml.serialize.OutputFormat") })
                                .newInstance(new Object[] { writer, outputFormat });
                // serialize(Document)
                serializerClass.getMethod(
                        "serialize",
                        new Class[] { Document.class }).invoke(serializer, new Object[] { getSvgDomDocument() });
            } else {
                Class transformerFactoryClass = Class.forName("javax.xml.transform.TransformerFactory");
                // TransformerFactory.newInstance()

                Object tfInstance = transformerFactoryClass.getMethod("newInstance", new Class[0]).invoke(null,
                                new Object[0]);

                Object transformerInstance = transformerFactoryClass.getMethod("newTransformer", new Class[0]).invoke(
                                tfInstance, new Object[0]);

                Class transformerClass = Class.forName("javax.xml.transform.Transformer");

                Method setOutputPropertyMethod = transformerClass.getMethod(
                        "setOutputProperty",
                        new Class[] { String.class, String.class });

                setOutputPropertyMethod.invoke(transformerInstance, new String[] { "indent", "yes" });
                setOutputPropertyMethod.invoke(transformerInstance, new String[] { "method", "xml" });
                // This key is read only by transformers that recognise the Apache namespace;
                // others ignore it and keep their own indentation.
                setOutputPropertyMethod.invoke(transformerInstance, new String[] { "{http://xml.apache.org/xslt}indent-amount",
                                "2" });

                // new DOMSource(Node)
                Object domSourceInstance = Class.forName("javax.xml.transform.dom.DOMSource")
                                .getConstructor(
                                        new Class[] { Node.class }).newInstance(new Object[] { getSvgDomDocument() });
                // new StreamResult(Writer)

                Object resultInstance = Class.forName("javax.xml.transform.stream.StreamResult")
                                .getConstructor(
                                        new Class[] { Writer.class }).newInstance(new Object[] { writer });
                // transform(Source, Result)
                transformerClass.getMethod(
                        "transform",
                        new Class[] { Class.forName("javax.xml.transform.Source"),
                                        Class.forName("javax.xml.transform.Result") }).invoke(transformerInstance,
                        new Object[] { domSourceInstance, resultInstance });
            }
            // Any failure, including a reflective lookup or an InvocationTargetException from the
            // serializer, ends up wrapped in SVGImageRenderingException.
            writer.flush(); // flush the writer so that no data stays in the internal buffer :)
        } catch (Exception e) {
            throw new SVGImageRenderingException(e);
        }
    }

    /**
     * <p>
     * A group is created for all the changes that have been done to the state of the drawing. It maintains a current
     * group; when the graphic context changes, it closes the preceding group and opens a new one. So, as the
     * graphics2D state changes, so do the group attributes.
     * </p>
     *
     * @param svgElement
     *            the element to append to the current svg context
     * @throws SVGGraphicContextChangeException
     *             if it occurs while getting the differences
     * @throws SVGElementCreationException
     *             never
     * @throws SVGAttrCreationException
     *             never
     */
    public void svgElementRendered(Element svgElement) throws SVGGraphicContextChangeException,
                    SVGElementCreationException, SVGAttrCreationException {
        // A new group is opened for the first element and after every context change; otherwise
        // elements share the current group.
        if (this.currentGroup == null || this.graphicContextChanged) {
            manageGroups();
        }
        this.currentGroup.appendChild(svgElement);
    }

    /**
     * <p>
     * Update the DOM according to the state and delete unused group if possible (1 level less).
     * </p>
     *
     * @throws SVGGraphicContextChangeException
     *             if getting the attribute or element changes fails
     */
    private void manageGroups() throws SVGGraphicContextChangeException {
        // Close the current group
        if (this.currentGroup != null) {
            // The old group must be finished before currentGroup is replaced, or a single-child or
            // empty group would never be collapsed.
            this.finishCurrentGroup();
        }

        // Create a new current group
        this.currentGroup = this.svgDomDocument.createElementNS(SVG_NAMESPACE, "g");
        this.svgDomDocument.getDocumentElement().appendChild(this.currentGroup);

        // currentAttrs accumulates across groups. Example: default stroke "black", change to "red"
        // stores stroke=red; a later change back to "black" removes it, so the new g carries no
        // stroke and inherits the root's.
        List attrChanges = this.getSvgGraphicContext().getAttrContextChanges();

        // fill the attributes appropiately. We are trying to keep this as small as possible
        // delete the attributes which return to the default.
        // add the new changes.
        for (Iterator it = attrChanges.iterator();it.hasNext();) {
            Attr attr = (Attr) it.next();
            String name = attr.getName();
            if (attr.getValue().equals(this.defaultAttrs.get(name))) {
                this.currentAttrs.remove(name);
            } else {
                this.currentAttrs.put(name, attr);
            }
        }

        // add the new elements to the defs Element
        List elementChanges = this.getSvgGraphicContext().getElementContextChanges();
        // Nothing is done for an empty list, so a defs element is only created once some context
        // change needs one.
        if (!elementChanges.isEmpty()) {
            if (this.defsElement == null) {
                // create if not created
                this.defsElement = svgDomDocument.createElementNS(SVG_NAMESPACE, "defs");
                Element svgRoot = this.svgDomDocument.getDocumentElement();
                // insert as first element
                if (svgRoot.hasChildNodes()) {
                    // defs goes before all drawn content so its definitions precede the groups
                    // that refer to them.
                    svgRoot.insertBefore(this.defsElement, svgRoot.getFirstChild());
                } else {
                    svgRoot.appendChild(this.defsElement);
                }
            }
            for (Iterator it = elementChanges.iterator();it.hasNext();) {
                this.defsElement.appendChild((Element) it.next());
            }
        }
        // clear the svgGC
        this.getSvgGraphicContext().clearLists();

        Map.Entry entry;
        Attr attr;
        // add to the g tag the changes appropiately for this state.
        for (Iterator it = this.currentAttrs.entrySet().iterator();it.hasNext();) {
            entry = (Map.Entry) it.next();
            attr = (Attr) entry.getValue();
            // Every accumulated non-default attribute is written, not just this call's changes,
            // because each group is a sibling under the root and inherits nothing from earlier
            // groups.
            this.currentGroup.setAttributeNS(attr.getNamespaceURI(), attr.getName(), attr.getValue());
        }
        // Reset last, after the group is fully built, so the next element goes into this group.
        this.graphicContextChanged = false;
    }

    /**
     * Finishes the current Group; a group with at most one child is removed, its single child being moved up with
     * the group attributes.
     */
    private void finishCurrentGroup() {
        if (this.currentGroup == null) {
            return; // no open group
        }
        Node newG;
        // Three cases: one child is merged upward, none means the group is dropped, more than one
        // leaves the group in place and currentGroup unchanged.
        int amountOfChildNodes = this.currentGroup.getChildNodes().getLength();
        if (amountOfChildNodes == 1) {
            newG = this.currentGroup.getFirstChild(); // merge if just 1 element
            // The cast holds because only Elements are appended to a group.
            Element newElement = (Element) newG;
            NamedNodeMap attrs = this.currentGroup.getAttributes();
            Attr attr;
            // set all the group attributes to the child if it does not have them already.
            for (int i = 0;i < attrs.getLength();i++) {
                // clone node may obtain prefixes:)
                attr = (Attr) attrs.item(i).cloneNode(false);
                // An attribute the child already has takes precedence over the group's value.
                if (!newElement.hasAttribute(attr.getName())) {
                    newElement.setAttributeNS(null, attr.getName(), attr.getValue());
                }
            }
            this.currentGroup.removeChild(newG);
            // The child moves to the end of the root, where the group itself sat as the most
            // recently appended node.
            this.svgDomDocument.getDocumentElement().appendChild(newG);
        }
        if (amountOfChildNodes <= 1) {
            // After this currentGroup is null, so the next rendered element opens a fresh group.
            this.svgDomDocument.getDocumentElement().removeChild(this.currentGroup);
            this.currentGroup = null;
        }
    }

    /**
     * Overrides the parents implementation in order to finish the current group first.
     *
     * @return svgDoc current svgDoc
     */
    public Document getSvgDomDocument() {
        // Calling this getter changes the tree: a group with one child is merged into its child,
        // and an empty group is removed.
        this.finishCurrentGroup();
        return super.getSvgDomDocument();
    }
}
