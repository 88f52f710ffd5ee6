package com.galvonor.util.image.svg2dgraphics;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to create SVG DOM elements.
 *
 */
public class SVGElementFactory implements SVGDOMConstants {

    /**
     * The SVG Document that contains all DOM elements.
     *
     */
    private Document document;

    /**
     * The DOM manager.
     *
     */
    private SVGDOMManager svgDomManager;

    /**
     * A unique ID counter, used for copyArea
     *
     */
    private int copyAreaUniqueID = 0;

    /**
     * Constructor.
     * @param document Document, The current SVG document in which elements will be added
     * @param svgDomManager SVGDOMManager The SVG DOM manager
     */
    public SVGElementFactory(Document document, SVGDOMManager svgDomManager) {
        this.document = document;
        this.svgDomManager = svgDomManager;
    }

    /**
     * Constructor.
     * @param document Document, The current SVG document in which elements will be added
     * @param svgDomManager SVGDOMManager The SVG DOM manager
     * @param copy SVGElementFactory this is used to get intial values for all class
     *   members that can not be initialized by the first argument
     */
    public SVGElementFactory(Document document, SVGDOMManager svgDomManager, SVGElementFactory copy) {
        this(document, svgDomManager);
        // Only the copyArea counter is taken over, so filter ids from the new factory continue
        // after those already issued by copy. copy must not be null.
        this.copyAreaUniqueID = copy.copyAreaUniqueID;
    }

    /**
     * Creates an Element for SVG in the current Document containing an
     *  arc rectangle.
     * If the width of the arc, arwidth, or the height of the arc, arheight is zero (0), then
     *  a regular rect element (i.e. without the rounded corners)
     *  is created.
     * @param x the x position of the arc rectangle
     * @param y the y position of the arc rectangle
     * @param rwidth the width of the arc rectangle, must be >= 0
     * @param rheight the height of the arc rectangle, must be >= 0
     * @param arwidth the arc width of the arc rectangle, must be >= 0
     * @param arheight the arc height of the arc rectangle, must be >= 0
     * @return Element the created Element
     * @throws SVGElementCreationException coordinate and dimension arguments, if invalid, or something else fails
     */
    public Element createSVGRoundRect(double x, double y, double rwidth,
        double rheight, double arwidth, double arheight)
    throws SVGElementCreationException{
        if (rwidth < 0 || rheight < 0) {
            throw new SVGElementCreationException("Width and Height cannot be negative");
        }
        if (arwidth < 0 || arheight < 0) {
            throw new SVGElementCreationException("Arc width and height cannot be negative");
        }
        try {
            Element r = document.createElementNS(SVG_NAMESPACE, "rect");
            r.setAttributeNS(null, "x", doubleToString(x));
            r.setAttributeNS(null, "y", doubleToString(y));
            r.setAttributeNS(null, "width", doubleToString(rwidth));
            r.setAttributeNS(null, "height", doubleToString(rheight));
            //add arc attributes, if needed
            if (arwidth != 0.0f && arheight != 0.0f) {
                // Rounded corners are written only when both arcs are non-zero. A zero in either
                // one gives a square-cornered rect. The arcs are diameters, SVG's rx and ry radii.
                r.setAttributeNS(null, "rx", doubleToString(arwidth / 2));
                r.setAttributeNS(null, "ry", doubleToString(arheight / 2));
            }
            return r;
         } catch (Exception e) {
            throw new SVGElementCreationException(e);
         }
    }

    /**
     * Creates an Element for SVG in the current Document containing an oval.
     * Note that an <code>Ellipse2D</code> object can be used to draw a circle.
     * @param x x-coordinate of the upper left corner of the framing rectangle
     * @param y y-coordinate of the upper left corner of the framing rectangle
     * @param width the width of the framing rectangle
     * @param height the height of the framing rectangle
     * @return Element the created Element
     * @throws SVGElementCreationException if the width or height arguments are negative,
     *   or some other failure occurs
     */
    public Element createSVGOval(double x, double y, double width, double height)
    throws SVGElementCreationException {
        if (width < 0 || height < 0) {
            throw new SVGElementCreationException("Oval width and height cannot be negative");
        }
        try {
            // An SVG ellipse is given by centre and radii rather than bounding box. For example,
            // x=10 and width=20 give cx=20 and rx=10.
            double rx = width / 2.0;
            double ry = height / 2.0;
            Element circle = document.createElementNS(SVG_NAMESPACE, "ellipse");
            circle.setAttributeNS(null, "cx", doubleToString(x + rx));
            circle.setAttributeNS(null, "cy", doubleToString(y + ry));
            circle.setAttributeNS(null, "rx", doubleToString(rx));
            circle.setAttributeNS(null, "ry", doubleToString(ry));
            return circle;
         } catch (Exception e) {
            throw new SVGElementCreationException(e);
         }
    }

    /**
     * Returns a string containing the set of path data needed for
     * the SVG Path description
     *
     * @param path the Shape corresponding to the path data
     * @return the declared path data in string
     * @throws SVGElementCreationException if the shape contain invalid values,
     *  or some other error occurs
     */
    private String createPathData(Shape path)
    throws SVGElementCreationException {

        StringBuffer d = new StringBuffer();
        // Six slots fit the largest segment, a cubic curve with two control points and an end
        // point.
        double coords[] = new double[6]; //coords array

        // With a null transform the coordinates are used exactly as the shape reports them.
        PathIterator pi = path.getPathIterator(null);
        boolean first = true;
        while (!pi.isDone()) {
            int type = pi.currentSegment(coords);
            int numCoords = 2;
            char pathCommand;
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    pathCommand = 'M';
                    numCoords = 2;
                    break;
                case PathIterator.SEG_LINETO:
                    pathCommand = 'L';
                    numCoords = 2;
                    break;
                case PathIterator.SEG_QUADTO:
                    pathCommand = 'Q';
                    numCoords = 4;
                    break;
                case PathIterator.SEG_CUBICTO:
                    pathCommand = 'C';
                    numCoords = 6;
                    break;
                case PathIterator.SEG_CLOSE:
                    pathCommand = 'Z';
                    // A close segment takes no coordinates, so only 'Z' is appended.
                    numCoords = 0;
                    break;
                default: //should never happen
                    throw new SVGElementCreationException("Invalid Shape");
            }

            if (!first) {
                d.append(' ');
            }

            first = false;
            // Commands are separated by spaces and coordinates by commas, for example "M0,0 L10,0
            // L5,8 Z" for a closed triangle. A shape with no segments yields an empty string.
            d.append(pathCommand);
            //append the coordinates, comma-separated
            for (int i = 0; i < numCoords; ++i) {
                if (i != 0) {
                    d.append(',');
                }
                // Coordinates are narrowed to float before formatting, so digits beyond float
                // precision are not written.
                d.append(floatToString((float) coords[i]));
            }
            pi.next();
        }
        return d.toString();
    }

    /**
     * Creates an element for the SVG Document from
     * a generic Shape. For a Line2D, Ellipse2D, Rectangle2D,
     * RoundRectangle2D, an element is created that best suits the shape. For other
     * Shape objects, a description of this shape using the SVG path is created.
     * @param shape the shape object from which an SVG element is created
     * @return Element the created Element
     * @throws SVGElementCreationException if the shape contain values that makes
     *  an invalid shape, or some other failure occurs
     */
    public Element createSVG(Shape shape)
    throws SVGElementCreationException {
        if (shape == null) {
            throw new SVGElementCreationException("Shape is null");
        }
        // Specific shape types map to their own elements first. Anything else, such as Polygon or
        // GeneralPath, becomes a path.
        if (shape instanceof Line2D) {
            Line2D line = (Line2D) shape;
            return createSVGLine(line.getX1(), line.getY1(),
                                 line.getX2(), line.getY2());
        }
        if (shape instanceof Ellipse2D) {
            //this “handles” circles
            Ellipse2D ellipse = (Ellipse2D) shape;
            return createSVGOval(ellipse.getX(), ellipse.getY(),
                                 ellipse.getWidth(), ellipse.getHeight());
        }
        if (shape instanceof Rectangle2D) {
            Rectangle2D rect = (Rectangle2D) shape;
            return createSVGRoundRect(rect.getX(), rect.getY(),
                                      rect.getWidth(), rect.getHeight(), 0, 0);
        }
        // RoundRectangle2D is not a Rectangle2D subclass, so the test above does not catch it.
        // Both types end in createSVGRoundRect, plain rectangles with zero arcs.
        if (shape instanceof RoundRectangle2D) {
            RoundRectangle2D roundRect = (RoundRectangle2D) shape;
            return createSVGRoundRect(roundRect.getX(), roundRect.getY(),
                                      roundRect.getWidth(), roundRect.getHeight(),
                                      roundRect.getArcWidth(), roundRect.getArcHeight());
        }
        //if here, we will use the SVG path element
        String pathData = createPathData(shape);
        // create the path
        try {
            Element path = document.createElementNS(SVG_NAMESPACE, "path");
            path.setAttributeNS(null, "d", pathData);
            return path;
         } catch (Exception e) {
            throw new SVGElementCreationException(e);
         }
    }

    /**
     * Creates an Element for SVG in the current Document containing a polyline
     * @param xPoints array containing the x-coordinates of the points
     * @param yPoints array containing the y-coordinates of the points
     * @param nPoints the total number of points
     * @return Element the created Element
     * @throws SVGElementCreationException if something goes wrong, like the xPoints and yPoints are null,
     *   or nPoints is invalid
     */
    public Element createSVGPolyline(int[] xPoints, int[] yPoints, int nPoints)
    throws SVGElementCreationException {
        return createSVGPolygonLine(xPoints, yPoints, nPoints, "polyline");
    }

    /**
     * Creates an Element for SVG in the current Document containing a polygon
     * @param xPoints array containing the x-coordinates of the points
     * @param yPoints array containing the y-coordinates of the points
     * @param nPoints the total number of points
     * @return Element the created Element
     * @throws SVGElementCreationException if something goes wrong, like the xPoints and yPoints are null,
     *   or nPoints is invalid
     */
    public Element createSVGPolygon(int[] xPoints, int[] yPoints, int nPoints)
    throws SVGElementCreationException {
        return createSVGPolygonLine(xPoints, yPoints, nPoints, "polygon");
    }

    /**
     * Creates an Element for SVG in the current Document containing either
     * a polyline or a polygon, depending on the elementName argument
     * @param xPoints array containing the x-coordinates of the points
     * @param yPoints array containing the y-coordinates of the points
     * @param nPoints the total number of points
     * @param elementName either "polygon" or "polyline"
     * @return Element the created Element
     * @throws SVGElementCreationException if something goes wrong, like the xPoints and yPoints are null,
     *   or nPoints is invalid
     */
    private Element createSVGPolygonLine(int[] xPoints, int[] yPoints,
        int nPoints, String elementName) throws SVGElementCreationException {

        if (xPoints == null || yPoints == null) {
            throw new SVGElementCreationException("xPoint and yPoints cannot be null");
        }

        // nPoints may be smaller than the array lengths, and only the first nPoints entries are
        // used.
        if (nPoints < 0 || nPoints > xPoints.length ||
            nPoints > yPoints.length) {

            throw new SVGElementCreationException("Invalid number of points");
        }

        StringBuffer pathData = new StringBuffer();
        // With nPoints of zero the points attribute is set to an empty string.
        if (nPoints > 0) {
            int prevx = xPoints[0];
            int prevy = yPoints[0];
            pathData.append(prevx);
            pathData.append(',');
            pathData.append(prevy);
            for (int i = 1; i < nPoints; ++i) {
                // Only a point equal to the last one written is skipped, so (0,0),(0,0),(5,5)
                // becomes "0,0 5,5". Repeats that are not adjacent are kept.
                if (xPoints[i] != prevx || yPoints[i] != prevy) {
                    prevx = xPoints[i];
                    prevy = yPoints[i];
                    pathData.append(' ');
                    pathData.append(prevx);
                    pathData.append(',');
                    pathData.append(prevy);
                }
            }
        }

        try {
            Element polygon = document.createElementNS(SVG_NAMESPACE, elementName);
            polygon.setAttributeNS(null, "points", pathData.toString());
            return polygon;
         } catch (Exception e) {
            throw new SVGElementCreationException(e);
         }
    }

    /**
     * Creates an image element from a RenderedImage object
     *
     * @param rImage the RenderedImage that is source of this SVG Image
     * @param x the x position of the image
     * @param y the y position of the image
     * @param width the width of the image
     * @param height the height of the image
     * @param observer not used, since it is only used to cancel the loading of
     *  the image, which is not applicable in this enviroment
     * @return the created Image Element
     * @throws SVGElementCreationException in case of any failure
     */
    public Element createSVGImage(RenderedImage rImage,
        double x, double y, double width, double height, ImageObserver observer)
    throws SVGElementCreationException{

        if (rImage == null) {
            throw new SVGElementCreationException("rImage cannot be null");
        }

        //create the image, encode it as a png in base64 and append it to
        //this image element.
        Base64StringOutputStream base64Out = new Base64StringOutputStream();

        // Reflection lets this class load even where javax.imageio or javax.media.jai is absent,
        // because only the branch that runs resolves its class. Any version string not starting
        // with "1.3." takes the ImageIO branch.
        try{
            // check if later than 1.3 version. no guarantee to find future
           // JVM version
            if (!System.getProperty("java.version").startsWith("1.3."))
            {
                Class imageIOClass = Class.forName("javax.imageio.ImageIO");
                // Looks up ImageIO.write(RenderedImage, String, OutputStream).
                Method writeMeth = imageIOClass.getMethod("write",

                    new Class[] { RenderedImage.class, String.class, OutputStream.class });
                // Encodes the image as PNG directly into base64Out, with no intermediate byte
                // array.
                writeMeth.invoke(null, new Object[] { rImage, "png", base64Out });
            }
            else
            {
                //for j2se 1.3, through the Java Advanced Imaging API
                try {
                    // set up format string and encoding parameters
                    Class jaiClass = Class.forName("javax.media.jai.JAI");
                    // JAI.create(String, RenderedImage, Object, Object) is called with operation
                    // "Encode", the stream and the format.
                    Method createMeth = jaiClass.getMethod("create",
                            new Class[] {String.class, RenderedImage.class, Object.class, Object.class});
                    // encode to a png
                    createMeth.invoke(null, new Object[] {"Encode", rImage, base64Out, "png"});
                } catch (ClassNotFoundException ne) {
                    // Only a missing JAI class gets this message. A missing ImageIO class on the
                    // other branch reaches the generic ClassNotFoundException handler below.
                    throw new SVGElementCreationException("Java 1.4, or Java 1.3 with the Java Advanced Imagaing API 1.1 in the classpath is required");
                }
            }
        } catch(NoSuchMethodException e) {
            throw new SVGElementCreationException("Probably incorrect imaging API version", e);
        } catch(IllegalAccessException i) {
            throw new SVGElementCreationException("Probably incorrect imaging API version", i);
        } catch(ClassNotFoundException c) {
            throw new SVGElementCreationException(c);
        } catch(InvocationTargetException i) {
            // Passes on the exception thrown by the imaging call itself rather than the reflective
            // wrapper.
            throw new SVGElementCreationException(i.getTargetException());
        }

        //the base 64 image string
        String imageString = base64Out.toString();

        //finally, create the Element
        try {
            // The base64 text is complete only after base64Out.toString(), since that call closes
            // the stream and flushes the last partial group.
            Element image = document.createElementNS(SVG_NAMESPACE, "image");
            image.setAttributeNS(null, "width", doubleToString(width));
            image.setAttributeNS(null, "height", doubleToString(height));
            image.setAttributeNS(null, "x", doubleToString(x));
            image.setAttributeNS(null, "y", doubleToString(y));
            // xlink:href has to be in the XLink namespace to be read as the image reference. The
            // PNG is embedded as a data URI, so no separate image file is produced.
            image.setAttributeNS(XLINK_NAMESPACE,
                                "xlink:href",
                                "data:image/png;base64,"  + imageString);
            return image;
         } catch (Exception e) {
            throw new SVGElementCreationException(e);
         }
    }



    /**
     * Creates an Element for SVG in the current Document containing a text
     * @param s The string to be drawn
     * @param x The x coordinate of the text's position
     * @param y The y coordinate of the text's position
     * @return Element the created Element
     * @throws SVGElementCreationException if a failure occurs, or the String s
     *  is null
     */
    public Element createSVGString(String s, float x, float y)
    throws SVGElementCreationException {
        if (s == null) {
            throw new SVGElementCreationException("String s cannot be null");
        }
        try {
            Element text = document.createElementNS(SVG_NAMESPACE, "text");
            text.setAttributeNS(null, "x", floatToString(x));
            text.setAttributeNS(null, "y", floatToString(y));
            // s is added as a text node, so markup characters in it stay text and are not parsed.
            // An empty s is accepted.
            text.appendChild(document.createTextNode(s));
            return text;
        } catch (Exception e) {
            throw new SVGElementCreationException(e);
        }
    }

    /**
     * Creates an Element for SVG in the current Document containing a Line.
     * @param x1 the x coordinate of the first line point
     * @param y1 the y coordinate of the first line point
     * @param x2 the x coordinate of the second line point
     * @param y2 the y coordinate of the second line point
     * @return Element the created Element
     * @throws SVGElementCreationException if something goes wrong
     */
    public Element createSVGLine(double x1, double y1, double x2, double y2)
    throws SVGElementCreationException {
        try {
            Element line = document.createElementNS(SVG_NAMESPACE, "line");
            //set the attributes
            line.setAttributeNS(null, "x1", doubleToString(x1));
            line.setAttributeNS(null, "y1", doubleToString(y1));
            line.setAttributeNS(null, "x2", doubleToString(x2));
            line.setAttributeNS(null, "y2", doubleToString(y2));
            return line;
        } catch (Exception e) {
            throw new SVGElementCreationException(e);
        }
    }

    /**
     * Copies an area of the DOM according to the given rectangle bound
     * and x and y origins. This is realized by creating a g node,
     * with a filter, whose in parameter is "BackgroundImage",
     * and by applying an offset given by (dx, dy). The returned
     * DOM element does not automatically get added on the tree, so
     * it is up to the caller to add it.
     *
     * @param x x origin of the rectangular area to be filtered
     * @param y y origin of the rectangular area to be filtered
     * @param width the width of the rectangular area to be filtered
     * @param height the height of the rectangular area to be filtered
     * @param dx the number of pixels the filter is offset
     * @param dy the number of pixels the filter is offset
     * @return the element that must be added to the DOM tree
     * @throws SVGElementCreationException in case of any problems
     */
    public Element createCopyArea(int x, int y, int width,
        int height, int dx, int dy)
    throws SVGElementCreationException{
        if (width < 0 || height < 0) {
            throw new SVGElementCreationException("Source width and height cannot be negative");
        }
        //find minx, miny, maxx, maxy
        int minx = Math.min(x, x + dx);
        int miny = Math.min(y, y + dy);
        int maxx = Math.max(x + width, x + width + dx);
        int maxy = Math.max(y + height, y + height + dy);
        try {
            // Pre-increment makes the first id copyArea_1. A factory built through the copy
            // constructor continues this sequence rather than restarting at 1.
            String name = "copyArea_" + (++copyAreaUniqueID);
            //create the filter first
            Element filter = document.createElementNS(SVG_NAMESPACE, "filter");
			filter.setAttributeNS(null, "id", name);
			//set the x, y, width and height attributes
			filter.setAttributeNS(null, "x", Integer.toString(minx));
			filter.setAttributeNS(null, "y", Integer.toString(miny));
			filter.setAttributeNS(null, "width", Integer.toString(maxx - minx));
			filter.setAttributeNS(null, "height", Integer.toString(maxy - miny));
            //always set this to userSpaceOnUse, otherwise negative values
            //are not handled correctly
			filter.setAttributeNS(null, "filterUnits", "userSpaceOnUse");
			//now create the offset
            Element feOffset = document.createElementNS(SVG_NAMESPACE, "feOffset");
			// BackgroundImage is the canvas already painted behind the element, shifted here by
			// (dx, dy). SVG 1.1 provides it only where an ancestor enables background
			// accumulation, which is why enableBackground() is called further down.
			feOffset.setAttributeNS(null, "in", "BackgroundImage");
			feOffset.setAttributeNS(null, "dx", Integer.toString(dx));
			feOffset.setAttributeNS(null, "dy", Integer.toString(dy));
			//append it to the filter
			filter.appendChild(feOffset);
			//add the filter to the defs
            svgDomManager.getSvgGraphicContext().newDefsElement(filter);

            //set the BackgroundImage flag to true
            svgDomManager.enableBackground();

            //now create the dummy g element
			Element g = document.createElementNS(SVG_NAMESPACE, "g");
			//give it the filter
			g.setAttributeNS(null, "filter", "url(#" + name + ")");
			//return the element
			return g;
        } catch (Exception e) {
            throw new SVGElementCreationException(e);
        }
    }

    /**
     * Convert a double into a String while avoiding
     * unecessary trailing ".0"
     * @param number the number to convert
     * @return number as a string
     */
    private String doubleToString(double number) {
        String s = Double.toString(number);
        // Drops a trailing ".0" so that whole numbers print as integers. For example, 3.0 gives
        // "3", 2.5 stays "2.5", and -0.0 gives "-0".
        return (s.endsWith(".0") && !s.equals(".0") &&
                (s.indexOf('E') < 0) ?
            //take off the .0
            s.substring(0, s.length() - 2) : s);
    }

    /**
     * Convert a float into a String while avoiding
     * unecessary trailing ".0"
     * @param number the number to convert
     * @return number as a string
     */
    private String floatToString(float number) {
        String s = Float.toString(number);
        // Same trimming as doubleToString, applied to the shorter float representation, so 1.0f
        // gives "1".
        return (s.endsWith(".0") && !s.equals(".0") &&
                (s.indexOf('E') < 0) ?
            //take off the .0
            s.substring(0, s.length() - 2) : s);
    }


   /**
    * This outputstream is used to create a Base64 encoded string from an
         * actual binary stream. To use it, simply stream the binary data to it
         * (we assume that the binary data will be compressed), and at the end,
         * simply ask for the Base64 encoded string that is returned through the
         * toString() method - all done!
    */
   static class Base64StringOutputStream extends OutputStream {

      /**
              * The mapping between the values to encode into Base 64, and the Base 64 value
       */
      private final static byte[] base64Alphabet = {

              'A','B','C','D','E','F','G','H',
              'I','J','K','L','M','N','O','P',
              'Q','R','S','T','U','V','W','X',
              'Y','Z','a','b','c','d','e','f',
              'g','h','i','j','k','l','m','n',
              'o','p','q','r','s','t','u','v',
              'w','x','y','z','0','1','2','3',
              '4','5','6','7','8','9','+','/'
      };

      /**
              * the buffer that we write strings to
       */
      private StringWriter writer;

      // a data object to help with building up the transform
      int haveBytes = 0;
      int accumulator = 0;
      int lineWritten = 0;
      boolean closed = false;
      /**
      * The default constructor, make sure that our writer is initialized
      */
      public Base64StringOutputStream() {
         writer = new StringWriter();
      }

      /**
      * Adds one byte to the accumulator; every three bytes are encoded
      *  as four Base64 characters.
      */
       public final void write(int i) throws IOException {
          // Writes after close() or toString() are rejected here.
          if (closed) throw new IOException("Output stream is closed");

          // for the builder.  don't care about out of range error.
          accumulator <<= 8;
          // Only the low 8 bits of i are kept. The accumulator never exceeds 24 bits because
          // writeOut clears it after every third byte.
          accumulator |= i & 0xFF;
          haveBytes++;

          if (haveBytes==3)
              this.writeOut();
      }

      /**
       * Encodes the accumulated bytes, padding with '=' when fewer than
       * three are held, and starts a new line after 60 characters
       */
      public final void writeOut() {
          // Nothing is buffered, so input whose length is a multiple of three ends without
          // padding.
          if (haveBytes == 0) return;

          // adjust bits such that the available bytes fill the 24 bit group
          if (haveBytes < 3)
              accumulator <<= ((3-haveBytes) * 8);

          // n buffered bytes yield n+1 data characters, and the rest of the four are '=' padding.
          // For example, 'M','a' shift to accumulator 0x4D6100 and encode as "TWE=".
          int numOut = 4;
          if (haveBytes == 1) numOut = 2;
          if (haveBytes == 2) numOut = 3;

          for (int i = 0; i < numOut; i++) {
              // Shift binds tighter than &, so each step takes the next 6 bits from the top of the
              // 24-bit group: i=0 takes bits 23-18 and i=3 takes bits 5-0.
              int code = accumulator >> ((3-i) * 6) &  0x3F;
              writer.write(base64Alphabet[code]);
              this.lineWritten++;
          }

          // pad result
          for (int i = numOut; i < 4; i++) {
              writer.write('=');
              this.lineWritten++;
          }

          // Characters are written in groups of four, so the count reaches exactly 60 after 15
          // groups, and then a newline is written.
          if (this.lineWritten >= 60) {
              writer.write('\n');
              lineWritten = 0;
          }

          accumulator = 0;
          haveBytes = 0;
      }

       /**
       * This function stops the writig to the stream
       */
      public void close() {
         this.writeOut();
         this.closed = true;
      }

      /**
      * This function returns the string including the
      *  base64 encoded value of the compressed file
      */
         public String toString() {
         //make sure that the writing if the bytes is complete
         // if a writeOut has already occured, this will return without doing anything.
         close();

         // close() runs first so that a trailing one- or two-byte group is padded and written. A
         // second call adds nothing because haveBytes is then 0, but any write after toString()
         // throws IOException.
         return writer.toString();
      }
   }

}
