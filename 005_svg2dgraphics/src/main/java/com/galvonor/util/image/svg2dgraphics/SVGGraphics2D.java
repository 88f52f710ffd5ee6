package com.galvonor.util.image.svg2dgraphics;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.File;
import java.io.OutputStream;
import java.io.Writer;
import java.text.AttributedCharacterIterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The SVGGraphics2D class provides the java.awt.Graphics2D API to allow SVG
 * image rendering to take place.
 * <p>
 * <b>Notes:</b>
 * <ul>
 * <li>Raw SVG can be obtained via the {@link #renderSVGImage(File)},
 * {@link #renderSVGImage(OutputStream)}, {@link #renderSVGImage(Writer)}
 * methods.</li>
 * <li>This class requires a {@link SVGDOMManager} instance in order to generate,
 * store and render SVG DOM elements (including generation of final rendered SVG).
 * A default manager is automatically created if not provided.</li>
 * <li>The effectiveness of implementations of some methods, including certain
 * <code>drawImage(...)</code> methods, heavily depend on the logic of the
 * underlying {@link SVGDOMManager} in use.</li>
 * </ul>
 * <b>Threading:</b>
 * <ul>
 * <li>This class is <b>NOT</b> thread-safe. A serialized access to its
 * methods must be guaranteed by the caller.</li>
 * </ul>
 * 
 */
public class SVGGraphics2D extends Graphics2D implements SVGDOMConstants {

	/**
	 * <p>
	 * This variable represents the manager that handles the management of the
	 * SVG svgDomManager, including, creation, storage and rendering of SVG
	 * elements.
	 * </p>
	 * <p>
	 * This variable is initialized in constructor(s) and may be changed via
	 * {@link #setSvgDomManager(SVGDOMManager)}. This variable is referenced by
	 * various methods and is required to be non-<code>null</code>.
	 * </p>
	 */
	private SVGDOMManager svgDomManager;

	/**
	 * <p>
	 * This variable represents the graphic context that handles requests to set
	 * the references to 'graphics' elements, or produce graphics effects on SVG
	 * elements.
	 * </p>
	 * <p>
	 * This variable is initialized in constructor(s) and may be changed via
	 * {@link #setSvgGraphicContext(SVGGraphicContext)}. This variable is
	 * referenced by various methods and is required to be non-<code>null</code>
	 * .
	 * </p>
	 */
	private SVGGraphicContext svgGraphicContext;

	/**
	 * <p>
	 * This variable represents a dummy graphics instance used for obtaining
	 * 'metrics' information, such as current FontMetrics for particular fonts.
	 * </p>
	 * <p>
	 * It is instantiated only when needed for the first time. Once instantiated
	 * it is re-used, and may be in an inconsistent state; methods referencing
	 * this variable must make necessary corrective adjustments.
	 * </p>
	 */
	private Graphics2D dummyGraphics;

	/**
	 * <p>
	 * This variable represents an temporary arc instance used in certain
	 * internal methods. It is declared as instance variable to re-use next.
	 * </p>
	 * <p>
	 * It is instantiated only when needed for the first time. Once instantiated
	 * it is re-used, and may be in an inconsistent state; methods referencing
	 * this variable must make necessary corrective adjustments.
	 * </p>
	 */
	private Arc2D tempArc;

	/**
	 * This variable is initialized in getFontRenderContext when the first
	 * request occurs and then returned in all subsequent requests.
	 */
	private FontRenderContext fontRenderContext;

	/**
	 * <p>
	 * This set of variables represents temporary instance objects reused in
	 * {@link #drawString(String, float, float)} as work instance objects. Once
	 * instantiated, they are reused and possibly in an inconsistent state.
	 * Methods referencing these variables must make necessary corrective
	 * adjustments.
	 * </p>
	 */
	private Font oldDrawStringFont = null;
	private AffineTransform drawStringFTransform = null;
	/**
	 * While the font transform is identity, this holds the same object as drawStringFTransform.
	 * Its value has no meaning while drawStringFTInvertible is false.
	 */
	private AffineTransform drawStringFTInverse = null;
	/**
	 * When false, drawString renders nothing for the cached font. It is recomputed only when a
	 * different Font instance is seen.
	 */
	private boolean drawStringFTInvertible = true;
	private boolean drawStringFTIdentity = true;
	private Point2D drawStringPoint = null;

	/**
	 * @see SVGGraphics2D#SVGGraphics2D(SVGGraphicContext, SVGDOMManager)
	 */
	public SVGGraphics2D() {
		this(new SVGGraphicContext(), new SVGDOMManagerDefault());
	}

	/**
	 * @see SVGGraphics2D#SVGGraphics2D(SVGGraphicContext, SVGDOMManager)
	 * 
	 * @param gc
	 *            (see above)
	 */
	public SVGGraphics2D(SVGGraphicContext gc) {
		this(gc, new SVGDOMManagerDefault());
	}

	/**
	 * @see SVGGraphics2D#SVGGraphics2D(SVGGraphicContext, SVGDOMManager)
	 * 
	 * @param dm
	 *            (see above)
	 */
	public SVGGraphics2D(SVGDOMManager dm) {
		this(new SVGGraphicContext(), dm);
	}

	/**
	 * <p>
	 * Constructor sets initial instance values.
	 * </p>
	 * 
	 * @param gc
	 *            the SVGGraphicContext used to generate SVG elements for this
	 *            implementation of the java.awt.Graphics2D API.
	 * 
	 * @param dm
	 *            the SVGDOMManager used to generate, hold, and render SVG
	 *            elements for this implementation of the java.awt.Graphics2D
	 *            API.
	 * 
	 * @throws SVGGraphics2DException
	 *             with a cause of a
	 *             {@link java.lang.NullPointerException NullPointerException}
	 *             if <code>gc</code> or <code>dm</code> arguments are
	 *             <code>null</code>.
	 */
	public SVGGraphics2D(SVGGraphicContext gc, SVGDOMManager dm) {
		// Check incoming parameters for correctness
		if (gc == null) {
			throw new SVGGraphics2DException(new NullPointerException("SVGGraphicContext gc cannot be null"));
		}

		if (dm == null) {
			throw new SVGGraphics2DException(new NullPointerException("SVGDOMManager dm cannot be null"));
		}

		// Assign and update values
		svgGraphicContext = gc;
		svgDomManager = dm;
		// This binds the manager to the same context this graphics uses. setSvgDomManager and
		// setSvgGraphicContext keep the same pairing.
		dm.setSvgGraphicContext(gc);
	}

	/**
	 * See {@link #svgDomManager svgDomManager}; setting this value will also
	 * perform {@link SVGDOMManager#setSvgGraphicContext(SVGGraphicContext)} on
	 * the new value using the current {@link #svgGraphicContext
	 * svgGraphicContext} value.
	 * 
	 * @param svgDomManager
	 *            new manager to assign - see
	 *            {@link #svgDomManager svgDomManager}.
	 * 
	 * @throws SVGGraphics2DException
	 *             with a cause of a
	 *             {@link java.lang.NullPointerException NullPointerException}
	 *             if the new <code>svgDomManager</code> argument is
	 *             <code>null</code>.
	 */
	public void setSvgDomManager(SVGDOMManager svgDomManager) {
		// Verify arguments
		if (svgDomManager == null) {
			throw new SVGGraphics2DException(new NullPointerException("SVGDOMManager dm cannot be null"));
		}

		// Assign new value(s) and update dependencies
		this.svgDomManager = svgDomManager;
		// Keeps the new manager bound to the current context, the pairing the constructor
		// establishes.
		this.svgDomManager.setSvgGraphicContext(svgGraphicContext);
	}

	/**
	 * See {@link #getSvgDomManager() getSvgDomManager}.
	 * 
	 * @return See {@link #svgDomManager svgDomManager}.
	 */
	public SVGDOMManager getSvgDomManager() {
		return svgDomManager;
	}

	/**
	 * See {@link #svgGraphicContext svgGraphicContext}.
	 * 
	 * @param svgGraphicContext
	 *            - new graphic context to assign.
	 * 
	 * @throws SVGGraphics2DException
	 *             with a cause of a
	 *             {@link java.lang.NullPointerException NullPointerException}
	 *             if the new <code>svgGraphicContext</code> argument is
	 *             <code>null</code>.
	 * 
	 * @see #svgGraphicContext svgGraphicContext
	 */
	public void setSvgGraphicContext(SVGGraphicContext svgGraphicContext) {
		// Verify arguments
		if (svgGraphicContext == null) {
			throw new SVGGraphics2DException(new NullPointerException("SVGGraphicContext gc cannot be null"));
		}

		// Assign new value(s)
		this.svgGraphicContext = svgGraphicContext;

		/*
		 * update dependencies & perform functionality of
		 * SVGDOMManager.setSvgGraphicContext(svgGraphicContext)
		 */
		svgDomManager.setSvgGraphicContext(this.svgGraphicContext);
	}

	/**
	 * See {@link #svgGraphicContext svgGraphicContext}.
	 * 
	 * @return the current {@link #svgGraphicContext svgGraphicContext} state.
	 */
	public SVGGraphicContext getSvgGraphicContext() {
		return svgGraphicContext;
	}

	/**
	 * See {@link SVGDOMManager#renderSVGImage(File)}.
	 */
	public void renderSVGImage(File svgFile) throws SVGImageRenderingException {
		svgDomManager.renderSVGImage(svgFile);
	}

	/**
	 * See {@link SVGDOMManager#renderSVGImage(OutputStream)}.
	 */
	public void renderSVGImage(OutputStream os) throws SVGImageRenderingException {
		svgDomManager.renderSVGImage(os);
	}

	/**
	 * See {@link SVGDOMManager#renderSVGImage(Writer)}.
	 */
	public void renderSVGImage(Writer w) throws SVGImageRenderingException {
		svgDomManager.renderSVGImage(w);
	}

	/**
	 * <p>
	 * Does nothing.
	 * </p>
	 */
	public void dispose() {
	}

	/**
	 * <p>
	 * See: {@link Graphics2D#drawRoundRect(int,int,int,int,int,int)}.
	 * </p>
	 */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			fillStroked(new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight));
			return;
		}

		// apply 'outline' state to new SVG element & notify it.
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGRoundRect(x, y, width, height, arcWidth,
					arcHeight);

			// Outlined shapes get fill none and filled shapes get stroke none, so each element
			// paints only one of the two.
			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#getDeviceConfiguration()}
	 * 
	 * @returns Configuration of a BufferedImage GraphicsConfiguration (i.e.,
	 *          bufferedImage.createGraphics().getDeviceConfiguration())
	 */
	public GraphicsConfiguration getDeviceConfiguration() {
		if (dummyGraphics == null) {
			// A 1x1 ARGB image is enough because this graphics is only queried, never drawn on.
			// getFontMetrics shares the same instance.
			dummyGraphics = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).createGraphics();
		}
		return dummyGraphics.getDeviceConfiguration();
	}

	/**
	 * See: {@link Graphics2D#drawImage(Image,int,int,ImageObserver)}.
	 */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		return drawImage(img, x, y, null, observer);
	}

	/**
	 * See: {@link Graphics2D#clearRect(int,int,int,int)}.
	 */
	public void clearRect(int x, int y, int width, int height) {
		Paint oldPaint = getPaint(); // save
		// The fill paint is temporarily set to the background color, so clearing paints the
		// background rather than erasing.
		setPaint(getBackground()); // Set Fill Color=Background
		fillRect(x, y, width, height); // Fill
		setPaint(oldPaint); // Restore
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setBackground(java.awt.Color)}.
	 * </p>
	 * 
	 */
	public void setBackground(Color color) {
		// Validate
		if (color == null) {
			throw new SVGGraphics2DException(new NullPointerException("color cannot be null"));
		}

		// Set background
		this.svgGraphicContext.setBackground(color);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics#getComposite()}.
	 * </p>
	 * 
	 * @return a current {@link java.awt.Composite Composite}.
	 */
	public Composite getComposite() {
		return svgGraphicContext.getComposite();
	}

	/**
	 * See: {@link Graphics2D#create()}.
	 */
	public Graphics create() {
		// The copy is built from create() on both the context and the manager rather than sharing
		// these instances.
		return new SVGGraphics2D(svgGraphicContext.create(), svgDomManager.create());
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getBackground()}.
	 * </p>
	 */
	public Color getBackground() {
		return svgGraphicContext.getBackground();
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#fillRoundRect(int,int,int,int,int,int)}.
	 * </p>
	 */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Produce
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGRoundRect(x, y, width, height, arcWidth,
					arcHeight);

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#drawImage(Image,int,int,Color,ImageObserver)}.
	 */
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		// Prep. Image
		try {
			BufferedImage bimg = getBufferedImage(img, false, false);
			// Width and height come from the loaded image, so it is drawn at its natural size.
			return drawImage(bimg, x, y, bimg.getWidth(null), bimg.getHeight(null), bgcolor, observer);
		}

		catch (SVGCheckedException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getStroke()}.
	 * </p>
	 * 
	 */
	public Stroke getStroke() {
		return svgGraphicContext.getStroke();
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#drawOval(int,int,int,int)}.
	 * </p>
	 */
	public void drawOval(int x, int y, int width, int height) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			fillStroked(new Ellipse2D.Double(x, y, width, height));
			return;
		}

		// apply 'outline' state to new SVG element & notify it.
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGOval(x, y, width, height);

			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#draw(Shape)}.
	 */
	public void draw(Shape s) {
		// Unfilled ?
		if (!svgGraphicContext.basicStroke()) {
			// Same conversion as in drawRoundRect: the stroked outline is filled.
			fillStroked(s);
			return;
		}

		// Generate outline shape element
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVG(s);

			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setStroke(java.awt.Stroke)}.
	 * </p>
	 */
	public void setStroke(Stroke s) {
		// Apply stroke state
		try {
			svgGraphicContext.setStroke(s);
		}

		catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#fillOval(int,int,int,int)}.
	 */
	public void fillOval(int x, int y, int width, int height) {
		// Produce
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGOval(x, y, width, height);

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See:
	 * {@link Graphics2D#drawImage(Image,int,int,int,int,Color,ImageObserver)}.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		// Handle background color, if any
		if (bgcolor != null) {
			// The background rectangle uses the raw width and height, before any negative values
			// are normalised.
			Paint oldPaint = getPaint(); // save
			setPaint(bgcolor); // Set Fill Color=Background
			fillRect(x, y, width, height); // Fill
			setPaint(oldPaint); // Restore
		}

		// Prepare an image
		try {
			// A negative width or height requests a mirrored copy of the image, and the box is
			// normalised below. For x = 10 and width = -4, the image is flipped horizontally and
			// placed at ox = 6 with ow = 4.
			BufferedImage image = getBufferedImage(img, width < 0, height < 0);

			// Adjust location & dimension if negative encountered
			int ox = width < 0 ? x + width : x;
			int oy = height < 0 ? y + height : y;
			int ow = width < 0 ? -width : width;
			int oh = height < 0 ? -height : height;

			// Generate image representation & notify of new element
			Element element = svgDomManager.getSvgElementFactory().createSVGImage(image, ox, oy, ow, oh, observer);

			svgDomManager.svgElementRendered(element);
		}

		catch (SVGCheckedException ex) {
			throw new SVGGraphics2DException(ex);
		}
		return false;
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getFontRenderContext()}.
	 * </p>
	 */
	public FontRenderContext getFontRenderContext() {
		if (fontRenderContext == null) {
			// A null transform means identity, and both antialiasing and fractional metrics are
			// reported true. The context is created once and shared by all later calls.
			fontRenderContext = new FontRenderContext(null, true, true);
		}
		return fontRenderContext;
	}

	/**
	 * See: {@link Graphics#getClipBounds()}.
	 * 
	 * @return the bounding rectangle of the current clipping area
	 */
	public Rectangle getClipBounds() {
		Shape s = getClip();
		return s == null ? null : s.getBounds();
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setRenderingHint(RenderingHints.Key,Object)}.
	 * </p>
	 */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		// Validate
		if (hintKey == null) {
			throw new SVGGraphics2DException(new NullPointerException("hintKey cannot be null"));
		} else if (hintValue == null) {
			throw new SVGGraphics2DException(new NullPointerException("hintValue cannot be null"));
		}

		// Set rendering hint, based on existing values
		RenderingHints rh = svgGraphicContext.getRenderingHints();

		// The updated map is handed back through setRenderingHints, so a rejection by the context
		// is reported as SVGGraphics2DException.
		rh.put(hintKey, hintValue);
		try {
			svgGraphicContext.setRenderingHints(rh);
		} catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#drawArc(int,int,int,int,int,int)}.
	 * </p>
	 */
	public void drawArc(int x, int y, int width, int height, int arcStart, int arcAngle) {
		// Validate parameters
		if (width < 0 || height < 0) {
			throw new SVGGraphics2DException(new SVGElementCreationException("Width and height cannot be negative"));
		}

		// Set up 'temp' arc
		if (tempArc == null) {
			tempArc = new Arc2D.Double();
		}

		// setArc resets every field of the shared arc, so state left by an earlier call has no
		// effect. OPEN draws only the curved segment.
		tempArc.setArc(x, y, width, height, arcStart, arcAngle, Arc2D.OPEN);

		// Call draw method
		draw(tempArc);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setFont(java.awt.Font)}.
	 * </p>
	 */
	public void setFont(Font font) {
		try {
			svgGraphicContext.setFont(font);
		}

		catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getPaint()}.
	 * </p>
	 */
	public Paint getPaint() {
		return svgGraphicContext.getPaint();
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setComposite(java.awt.Composite)}.
	 * </p>
	 */
	public void setComposite(Composite comp) {
		try {
			svgGraphicContext.setComposite(comp);
		}

		catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link Graphics#getColor()}.
	 * </p>
	 */
	public Color getColor() {
		Paint paint = getPaint();
		// A Paint that is not a Color, such as a gradient, yields null.
		return paint instanceof Color ? (Color) paint : null;
	}

	/**
	 * See:
	 * {@link Graphics2D#drawImage(Image,int,int,int,int,int,int,int,int,Color,ImageObserver)}
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		// Adjust destination if negative values
		if (dx1 > dx2) {
			int tmp = dx1;
			dx1 = dx2;
			dx2 = tmp;

			tmp = sx1;
			sx1 = sx2;
			sx2 = tmp;
		}
		if (dy1 > dy2) {
			int tmp = dy1;
			dy1 = dy2;
			dy2 = tmp;

			tmp = sy1;
			sy1 = sy2;
			sy2 = tmp;
		}

		// Prepare an image
		try {
			BufferedImage ibuf = getBufferedImage(img, false, false);

			// Adjust target codrinate system and clip source
			int srcw = Math.abs(sx2 - sx1);
			int srch = Math.abs(sy2 - sy1);
			// The source region is copied into its own image so that only that region is emitted.
			// A zero source width or height makes the BufferedImage constructor throw
			// IllegalArgumentException, which is not converted to SVGGraphics2DException.
			BufferedImage cibuf = new BufferedImage(srcw, srch, BufferedImage.TYPE_INT_ARGB);

			// Source coordinates swapped above make this copy mirror the region.
			cibuf.createGraphics().drawImage(ibuf, 0, 0, srcw, srch, sx1, sy1, sx2, sy2, null, observer);

			// Call normal 8 arg with clipped image and source coordinates
			return drawImage(cibuf, dx1, dy1, dx2 - dx1, dy2 - dy1, bgcolor, observer);
		} catch (SVGCheckedException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link Graphics#getFontMetrics(Font)}.
	 * </p>
	 */
	public FontMetrics getFontMetrics(Font f) {
		if (dummyGraphics == null) {
			dummyGraphics = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).createGraphics();
		}
		return dummyGraphics.getFontMetrics(f);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#fillArc(int,int,int,int,int,int)}.
	 * </p>
	 */
	public void fillArc(int x, int y, int width, int height, int arcStart, int arcAngle) {
		// Validate parameters
		if (width < 0 || height < 0) {
			throw new SVGGraphics2DException(new SVGElementCreationException("Width and height cannot be negative"));
		}

		// Set up 'temp' arc
		if (tempArc == null) {
			tempArc = new Arc2D.Double();
		}

		// PIE closes the arc through the centre, giving the wedge that fillArc fills.
		tempArc.setArc(x, y, width, height, arcStart, arcAngle, Arc2D.PIE);

		// Call fill method
		fill(tempArc);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getRenderingHint(RenderingHints.Key)}.
	 * </p>
	 */
	public Object getRenderingHint(RenderingHints.Key hintKey) {
		// Validate
		if (hintKey == null) {
			throw new SVGGraphics2DException(new NullPointerException("hintKey cannot be null"));
		}

		// Look up rendering hint from existing values
		RenderingHints rh = svgGraphicContext.getRenderingHints();
		return rh.get(hintKey);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#drawPolyline(int[],int[],int)}.
	 * </p>
	 */
	public void drawPolyline(int xPoints[], int yPoints[], int nPoints) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			// At least one point is required. xPoints[0] is read unconditionally, so empty arrays
			// throw ArrayIndexOutOfBoundsException before any element is created.
			GeneralPath gp = new GeneralPath();
			gp.moveTo(xPoints[0], yPoints[0]);

			for (int i = 1; i < nPoints; i++) {
				gp.lineTo(xPoints[i], yPoints[i]);
			}
			fillStroked(gp);
			return;
		}

		// Generate outline shape element
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGPolyline(xPoints, yPoints, nPoints);

			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setClip(java.awt.Shape)}.
	 * </p>
	 */
	public void setClip(Shape clip) {
		try {
			svgGraphicContext.setClip(clip);
		} catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link Graphics#setColor(Color)}.
	 * </p>
	 * 
	 */
	public void setColor(Color c) {
		setPaint(c);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#clipRect(int,int,int,int)}.
	 * </p>
	 */
	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle(x, y, width, height));
	}

	/**
	 * See: {@link Graphics2D#drawRenderedImage(RenderedImage,AffineTransform)}.
	 */
	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		// Set transform, if any
		AffineTransform oldAT = null;
		boolean atChanged = false;

		// A null or identity transform leaves the context untouched, so no save and restore is
		// needed.
		if (xform != null && !xform.equals(SVGGraphicContext.DEFAULT_AFFINE_TRANSFORM)) {
			oldAT = getTransform(); // save
			transform(xform); // concatenate
			atChanged = true;
		}

		// Prepare image representation, renderer.
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGImage(img, 0.0, 0.0, img.getWidth(),
					img.getHeight(), null);

			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			// in case of error, compenstate AT back to original value, as
			// applicable
			if (atChanged) {
				// The transform is restored before rethrowing, so a failed call leaves the graphic
				// transform as it was on entry.
				setTransform(oldAT); // revert to AT in effect before method
			}
			throw new SVGGraphics2DException(ex);
		}

		// Restore transform, as applicable
		if (atChanged) {
			setTransform(oldAT); // revert to AT in effect before method
		}
	}

	/**
	 * See: {@link Graphics2D#translate(int,int)}.
	 */
	public void translate(int tx, int ty) {
		transform(AffineTransform.getTranslateInstance(tx, ty));
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics#fillRect(int,int,int,int)}.
	 * </p>
	 */
	public void fillRect(int x, int y, int width, int height) {
		// Produce
		try {
			// A plain rectangle is emitted as a rounded rectangle with zero corner radii.
			Element element = svgDomManager.getSvgElementFactory().createSVGRoundRect(x, y, width, height, 0d, 0d);

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setRenderingHints(Map)}.
	 * </p>
	 */
	public void setRenderingHints(Map hints) {
		// Validate
		if (hints == null) {
			throw new SVGGraphics2DException(new NullPointerException("hints cannot be null"));
		}

		// Replace rendering hints with the given values
		try {
			// All hints are replaced, so keys absent from hints are dropped.
			svgGraphicContext.setRenderingHints(new RenderingHints(hints));
		} catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#setPaintMode()}.
	 */
	public void setPaintMode() {
		// Do nothing
	}

	/**
	 * See: {@link Graphics2D#fillPolygon(int[],int[],int)}.
	 */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		// Produce
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGPolygon(xPoints, yPoints, nPoints);

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setPaint(java.awt.Paint)}.
	 * </p>
	 * 
	 */
	public void setPaint(Paint paint) {
		try {
			svgGraphicContext.setPaint(paint);
		} catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#clip(Shape)}.
	 * </p>
	 */
	public void clip(Shape s) {
		if (s == null)
			setClip(null);

		Shape clip = svgGraphicContext.getClip();
		if (clip == null) {
			setClip(s);
		} else {
			// The new clip is the intersection of the old clip and s, stored as an Area whatever
			// shape type was passed in.
			Area area = new Area(svgGraphicContext.getClip());
			area.intersect(new Area(s));
			setClip(area);
		}
	}

	/**
	 * See: {@link Graphics2D#setXORMode(Color)}.
	 */
	public void setXORMode(Color c1) {
		// Not supported - throw exception
		UnsupportedOperationException uoe = new UnsupportedOperationException(
				"XOR Mode not supported by SVGGraphics2D");

		throw new SVGGraphics2DException(uoe);
	}

	/**
	 * See: {@link Graphics2D#drawImage(Image,int,int,int,int,ImageObserver)}.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	/**
	 * See:
	 * {@link Graphics2D#drawString(AttributedCharacterIterator,float,float)}
	 */
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		// Validate
		if (iterator == null) {
			throw new SVGGraphics2DException(new SVGElementCreationException("iterator in null"));
		}

		// TextLayout renders onto this graphics, so its output arrives through this class's own
		// drawing methods.
		new TextLayout(iterator, getFontRenderContext()).draw(this, x, y);
	}

	/**
	 * See: {@link Graphics2D#drawPolygon(int[],int[],int)}.
	 */
	public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			fillStroked(new Polygon(xPoints, yPoints, nPoints));
			return;
		}

		// Generate outline shape element
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGPolygon(xPoints, yPoints, nPoints);

			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#addRenderingHints(Map)}.
	 * </p>
	 */
	public void addRenderingHints(Map hints) {
		// Validate
		if (hints == null) {
			throw new SVGGraphics2DException(new NullPointerException("hints cannot be null"));
		}

		// Set rendering hint, based on existing values
		RenderingHints rh = svgGraphicContext.getRenderingHints();
		// Entries in hints override existing keys, and keys not mentioned keep their values.
		rh.putAll(hints);
		try {
			svgGraphicContext.setRenderingHints(rh);
		} catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics#getFont()}.
	 * </p>
	 */
	public Font getFont() {
		return svgGraphicContext.getFont();
	}

	/**
	 * See: {@link Graphics#setClip(int,int,int,int)}.
	 */
	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x, y, width, height));
	}

	/**
	 * See: {@link Graphics2D#rotate(double,double,double)}.
	 */
	public void rotate(double theta, double x, double y) {
		transform(AffineTransform.getRotateInstance(theta, x, y));
	}

	/**
	 * See: {@link Graphics2D#drawRenderableImage(RenderableImage,AffineTransform)}.
	 */
	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		// Validate
		if (img == null) {
			throw new SVGGraphics2DException(new NullPointerException("RenderableImage img cannot be null"));
		}

		// Draw image using default rendering
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	/**
	 * See:
	 * {@link Graphics2D#drawImage(Image,int,int,int,int,int,int,int,int,ImageObserver)}
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#shear(double,double)}.
	 * </p>
	 */
	public void shear(double shx, double shy) {
		transform(AffineTransform.getShearInstance(shx, shy));
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getRenderingHints()}.
	 * </p>
	 */
	public RenderingHints getRenderingHints() {
		return svgGraphicContext.getRenderingHints();
	}

	/**
	 * See: {@link Graphics2D#drawString(String,int,int)}.
	 */
	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	/**
	 * See: {@link Graphics2D#translate(double,double)}.
	 */
	public void translate(double tx, double ty) {
		transform(AffineTransform.getTranslateInstance(tx, ty));
	}

	/**
	 * See: {@link Graphics2D#transform(AffineTransform)}.
	 */
	public void transform(AffineTransform t) {
		svgGraphicContext.concatenateAffineTransform(t);
	}

	/**
	 * See: {@link Graphics2D#drawString(String,float,float)}.
	 */
	public void drawString(String s, float x, float y) {
		// Validate
		if (s == null) {
			throw new SVGGraphics2DException(new SVGElementCreationException("string in null"));
		}

		// Set up user space point for (x, y) - speed-up by re-using
		if (drawStringPoint == null) {
			// This point is reused across calls and overwritten before each use. It is later
			// replaced in place by the inverse-mapped point when the font transform is not
			// identity.
			drawStringPoint = new Point2D.Double(x, y);
		} else {
			drawStringPoint.setLocation(x, y);
		}

		Font font = getFont();

		// The cache is keyed on Font identity, not equality. A new but equal Font instance
		// recomputes the transform and its inverse, while the same instance reuses them.
		if (font != oldDrawStringFont) {
			oldDrawStringFont = font;

			drawStringFTransform = font.getTransform();

			if (drawStringFTransform.getType() == AffineTransform.TYPE_IDENTITY) {
				drawStringFTIdentity = true;
				drawStringFTInvertible = true;
				// An identity transform is its own inverse, so the same object is shared and no
				// inverse is computed.
				drawStringFTInverse = drawStringFTransform;
			} else {
				drawStringFTIdentity = false;
				drawStringFTInvertible = true;
				try {
					drawStringFTInverse = drawStringFTransform.createInverse();
				} catch (NoninvertibleTransformException ex) {
					drawStringFTInvertible = false;
				}
			}
		}

		// If the font transform cannot be inverted, drawString returns without emitting anything
		// and without raising an error.
		if (!drawStringFTInvertible) {
			return;
		}

		// Apply the font transform and map the point back into its space
		AffineTransform oldAT = null;
		boolean atChanged = false;

		if (!drawStringFTIdentity) {
			oldAT = getTransform(); // save
			transform(drawStringFTransform); // concatenate
			atChanged = true;
			// Because the font transform is concatenated onto the graphic transform, the anchor is
			// mapped through its inverse so the text still lands at (x, y) in the caller's user
			// space. With a font scaled by 2, (10, 20) becomes (5, 10), which the scale then
			// carries back to (10, 20).
			drawStringFTInverse.transform(drawStringPoint, drawStringPoint);
		}

		try {
			// Setup up element representation
			Element element = svgDomManager.getSvgElementFactory().createSVGString(s, (float) drawStringPoint.getX(),
					(float) drawStringPoint.getY());

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}

		finally {
			// The transform is restored on both normal and failing paths, so a failed element
			// creation does not leave the font transform concatenated.
			if (atChanged) {
				setTransform(oldAT); // compensate transform
			}
		}
	}

	/**
	 * See: {@link Graphics2D#rotate(double)}.
	 */
	public void rotate(double theta) {
		transform(AffineTransform.getRotateInstance(theta));
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#getClip()}.
	 * </p>
	 */
	public Shape getClip() {
		return svgGraphicContext.getClip();
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics#copyArea(int,int,int,int,int,int)}.
	 * </p>
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		try {
			Element element = svgDomManager.getSvgElementFactory().createCopyArea(x, y, width, height, dx, dy);

			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#scale(double,double)}.
	 */
	public void scale(double sx, double sy) {
		transform(AffineTransform.getScaleInstance(sx, sy));
	}

	/**
	 * See: {@link Graphics2D#drawLine(int,int,int,int)}.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			fillStroked(new Line2D.Double(x1, y1, x2, y2));
			return;
		}

		// Generate it
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGLine(x1, y1, x2, y2);

			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#drawImage(BufferedImage,BufferedImageOp,int,int)}.
	 */
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		// An AffineTransformOp is applied as a graphic transform around the image rather than by
		// filtering pixels. The drawing point is translated first, so the op acts relative to (x,
		// y). Other ops filter into a new image that is drawn at (x, y).
		if (op instanceof AffineTransformOp) {
			AffineTransform at = getTransform();
			translate(x, y);
			transform(((AffineTransformOp) op).getTransform());

			drawImage(img, 0, 0, null);

			setTransform(at);
		} else {
			drawImage(op.filter(img, null), x, y, null);
		}
	}

	/**
	 * See: {@link Graphics2D#drawString(AttributedCharacterIterator,int,int)}
	 */
	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	/**
	 * See: {@link Graphics2D#drawImage(Image,AffineTransform,ImageObserver)}.
	 */
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver observer) {
		// Set transform, if any
		AffineTransform oldAT = null;
		boolean atChanged = false;

		if (xform != null && !xform.equals(SVGGraphicContext.DEFAULT_AFFINE_TRANSFORM)) {
			oldAT = getTransform(); // save
			transform(xform); // concatenate
			atChanged = true;
		}

		// Draw it
		try {
			// The finally block restores the transform even when drawing throws.
			drawImage(img, 0, 0, null);
		}

		finally {
			if (atChanged) {
				setTransform(oldAT); // compensate transform
			}
		}
		return false;
	}

	/**
	 * See: {@link Graphics2D#drawGlyphVector(GlyphVector,float,float)}.
	 */
	public void drawGlyphVector(GlyphVector g, float x, float y) {
		// Glyphs become filled outline paths, so the emitted element carries shapes, not text.
		fill(g.getOutline(x, y));
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#setTransform(AffineTransform)}.
	 * </p>
	 */
	public void setTransform(AffineTransform t) {
		try {
			svgGraphicContext.setAffineTransform(t);
		}

		catch (SVGGraphicContextChangeException ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See: {@link Graphics2D#fill(Shape)}.
	 */
	public void fill(Shape s) {
		// Generate filled shape element
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVG(s);

			setFilled(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * See {@link Graphics2D#hit(Rectangle,Shape,boolean)}.
	 */
	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// Stroke shape, if required
		if (onStroke) {
			// With onStroke, the test uses the area covered by the stroke rather than the interior
			// of s.
			s = getStroke().createStrokedShape(s);
		}

		// 'Intersect' shape to clip & adjust for transform state
		Area a = new Area(s);
		if (getClip() != null) {
			a.intersect(new Area(getClip()));
		}
		// The clip is applied first, then the area is mapped through the current transform and
		// tested against rect.
		a.transform(getTransform());

		// check resultant region & rectangle
		return a.intersects(rect);
	}

	/**
	 * <p>
	 * See: {@link Graphics2D#getTransform()}.
	 * </p>
	 */
	public AffineTransform getTransform() {
		// A clone is returned so callers can modify it freely. A copy saved before a transform()
		// call keeps its value while later calls concatenate onto the context.
		return (AffineTransform) svgGraphicContext.getAffineTransform().clone();
	}

	/**
	 * <p>
	 * See: {@link Graphics#getFontMetrics()}.
	 * </p>
	 * 
	 * @see java.awt.Graphics#getFontMetrics()
	 */
	public FontMetrics getFontMetrics() {
		return getFontMetrics(getFont());
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#drawRect(int,int,int,int)}.
	 * </p>
	 */
	public void drawRect(int x, int y, int width, int height) {
		// Perform drawing 'outlined shape' operation
		if (!svgGraphicContext.basicStroke()) {
			fillStroked(new Rectangle2D.Double(x, y, width, height));
			return;
		}

		// apply 'outline' state to new SVG element & notify it.
		try {
			Element element = svgDomManager.getSvgElementFactory().createSVGRoundRect(x, y, width, height, 0d, 0d);

			setOutline(element);
			svgDomManager.svgElementRendered(element);
		}

		catch (Exception ex) {
			throw new SVGGraphics2DException(ex);
		}
	}

	/**
	 * <p>
	 * See: {@link java.awt.Graphics2D#hitClip(int,int,int,int)}.
	 * </p>
	 */
	public boolean hitClip(int x, int y, int width, int height) {
		Shape clip = getClip();

		// Handle null clip
		if (clip == null)
			return true;

		// Use area if not already
		Area a = (clip instanceof Area) ? (Area) clip : new Area(clip);

		// Return intersection - may be inclusive as spec allows
		return a.intersects(x, y, width, height);
	}

	/**
	 * Sets stroke style attribute of <code>element</code> to none.
	 * <p>
	 * 
	 * @param element
	 *            The target element.
	 */
	private void setFilled(Element element) {
		element.setAttributeNS(null, "stroke", "none");
	}

	/**
	 * Sets fill style attribute of <code>element</code> to none.
	 * <p>
	 * 
	 * @param element
	 *            The target element.
	 */
	private void setOutline(Element element) {
		element.setAttributeNS(null, "fill", "none");
	}

	/**
	 * <p>
	 * Utility method to convert a shapeObject to a stroked representation.
	 * </p>
	 * 
	 * @param shapeObject
	 *            the object to 'outline' shape representation by stroking.
	 */
	private void fillStroked(Shape shapeObject) {
		Stroke stroke = svgGraphicContext.getStroke();

		fill(stroke.createStrokedShape(shapeObject));
	}

	/**
	 * <p>
	 * Returns an {@link java.awt.image.BufferedImage BufferedImage} from a
	 * generic {@link java.awt.Image Image}.
	 * </p>
	 * 
	 * @param img
	 *            the original image. If <code>img</code> is a buffered image
	 *            and no vertical or horizontal flipping is required, it is
	 *            simply returned as is.
	 * @param flipHoriz Flip
	 *            horizontally <code>img<code>?
	 * @param flipVert Flip vertically <code>img<code>?
	 * 
	 * @return a buffered image resulting from the <code>img</code> paramter.
	 * 
	 * @throws SVGElementCreationException
	 *             if anything with loading the image failed.
	 */
	private BufferedImage getBufferedImage(Image img, boolean flipHoriz, boolean flipVert)
			throws SVGElementCreationException {
		// Null check
		if (img == null) {
			throw new SVGElementCreationException("Image is null");
		}

		// If it appers to be an buffered image, return it as-is
		if (img instanceof BufferedImage && !flipHoriz && !flipVert) {
			return (BufferedImage) img;
		}

		// Else: Load into memory
		MediaTracker tracker = new MediaTracker(new Container());

		tracker.addImage(img, 0);
		try {
			tracker.waitForAll();
		}

		catch (InterruptedException ex) {
			throw new SVGElementCreationException("Error loading image", ex);
		}

		// This check follows the wait because a failed load still lets waitForAll return normally.
		if (tracker.isErrorAny()) {
			throw new SVGElementCreationException("Error loading image");
		}

		// New image from this data
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		BufferedImage bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

		// Draw the image, flipped as requested
		bimg.getGraphics().drawImage(img, // image
				flipHoriz ? w : 0, // x
				flipVert ? h : 0, // y
				flipHoriz ? -w : w, // width
				flipVert ? -h : h, // height
				null); // observer
		return bimg;
	}

}
