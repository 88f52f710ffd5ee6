package com.galvonor.util.image.svg2dgraphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This class represents the graphic context for the SVG document used by SVG2DGraphics API.
 *
 * <p>
 * It is basically a bag of all attributes that are needed for the rendering of SVG elements. 
 * It also stores the change in graphic context whenever a graphics2D object changes the values of any of its 
 * attributes *explicitly* (that is by calling a setter method on the <em>SVG2DGraphics</em> object).
 *<p> 
 * It had been designed specifically for the used addressed by <em>SVG2DGraphics</em> - namely, holding the
 * current state of the Graphics2D context to be output to the SVG document. For performance of <em>SVG2DGraphics</em> 
 * class, this class does only <em>shallow coping</em> of attributes and elements (changes to graphic context attributes
 * made through the class are not reflect during the rendering process; only changes made explicitly through 
 * setter methods should propagate).
 * </p>
 *
 * <p>
 * The change in the graphic context is determined relative to the parent graphic context (this information
 * is used by the SVG2DRenerers to output less markup to the SVG document and thus creating smaller files). 
 * As of optimization, the change in graphic context is determined in a lazy manner (see member variables for 
 * ***Changes).
 * </p>
 *
 * <p>
 * <strong>Thread safety:</strong> This class is not thread safe (in fact, it would be <em>really</em> stupid of an 
 * implementation to be thread safe for its purpose). As similar to threading behavior of 
 * Graphics2D class, it's user's responsibility to use thread-safe wrappers.
 * </p>
 */ 
public class SVGGraphicContext implements SVGDOMConstants {
	/**
	 * The default affine transform for SVG2DGraphics context. 
	 */
	public static final AffineTransform DEFAULT_AFFINE_TRANSFORM = new AffineTransform();

	/**
	 * The default stroke for SVG2DGraphics context.
	 */
	public static final Stroke DEFAULT_STROKE = new BasicStroke();

	/**
	 * The default paint for SVG2DGraphics context.
	 */
	public static final Paint DEFAULT_PAINT = Color.BLACK;

	/**
	 * The default background for SVG2DGraphics context.
	 */
	public static final Color DEFAULT_BACKGROUND = Color.WHITE;

	/**
	 * The default font for SVG2DGraphics context.
	 */
	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * The default composition for SVG2DGraphics context.
	 */
	public static final Composite DEFAULT_COMPOSITE = AlphaComposite.SrcOver;

	/**
	 * The default rendering hints for SVG2DGraphics context.
	 */
	public static final RenderingHints DEFAULT_RENDERING_HINTS = new RenderingHints(null);

	/**
	 * The default clip for SVG2DGraphics context.
	 */
	public static final Shape DEFAULT_CLIP = null;

	/**
	 * The SVGDOMManager associated with this context.
	 */
	private SVGDOMManager svgDomManager;

	/**
	 * The affine transform of the current graphic context.
	 */  
	private AffineTransform affineTransform = (AffineTransform) DEFAULT_AFFINE_TRANSFORM.clone();

	/**
	 * The stroke of the current graphic context.
	 */
	private Stroke stroke = DEFAULT_STROKE;

	/**
	 * The paint of the current graphic context.
	 */
	private Paint paint = DEFAULT_PAINT;  

	/**
	 * The background of the current graphic context.
	 */
	private Color background = DEFAULT_BACKGROUND;

	/**
	 * The font of the current graphic context.
	 */
	private Font font = DEFAULT_FONT;

	/**
	 * The composition transform of the current graphic context.
	 */
	private Composite composite = DEFAULT_COMPOSITE;

	/**
	 * The rendering hints of the current graphic context.
	 */
	private RenderingHints renderingHints = (RenderingHints) DEFAULT_RENDERING_HINTS.clone();

	/**
	 * The clip of the current graphic context. It defines the <em>absolute clip</em> in terms of
	 * <em>document's coordinate system</em> (but {@link Graphics2D#getClip()} must return <em>user clip</em>;
	 * that is, clip in terms of document's user clip).
	 */
	private Shape clip = DEFAULT_CLIP;
	
	/**
	 * Cached <em>user clip</em> in terms of the coordinate system defined by the
	 * current state of {@link #affineTransform}. It will be initially null, and will be reset to null whenever:
	 *
	 *
	 * <ul>
	 * <li>&nbsp;External override of affine transform ({@link #setAffineTransform(AffineTransform)}.</li>
	 * <li>&nbsp;Internal override of affine transform (as a result of {@link #concatenateAffineTransform(AffineTransform)}).</li>
	 * <li>&nbsp;External override of {@link #clip}.</li>
	 * </ul>
	 *
	 * <p>
	 * Will be calculated on demand (see {@link #getClip()}).
	 * </p>
	 */
	private Shape cachedUserClip = null;

	/**
	 * List of SVGAttr objects that describe the change of attributes in the graphic context after the last
	 * change to the graphics context that resulted in value changes for any of the context's attributes.
	 * <p>
	 * New elements are added to this list by calls to
	 * {@link #buildLists()}. Clients can view the contents of this list through {@link #getAttrContextChanges()}.
	 * </p>
	 */
	private List attrList = new ArrayList();

	/**
	 * List of SVG element objects that describe the change of DEFs elements in the graphic context after the last
	 * change to the graphics context. This list is the place holder for dynamically generated DEF elements
	 * elsewhere. This list can get new elements by calls to {@link #newDefsElement(Element)}.
	 * Clients can view the contents of this list through {@link #getElementContextChanges()}.
	 */
	private List elementList = new ArrayList();

	/**
	 * Flag that defines if {@link #stroke} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean strokeChanged = true;

	/**
	 * Flag that defines if {@link #paint} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean paintChanged = true;

	/**
	 * Flag that defines if {@link #affineTransform} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean transformChanged = true;

	/**
	 * Flag that defines if {@link #clip} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean clipChanged = true;

	/**
	 * Flag that defines if {@link #composite} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean compositeChanged = true;

	/**
	 * Flag that defines if {@link #renderingHints} have been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean renderingHintsChanged = true;

	/**
	 * Flag that defines if {@link #font} has been changed locally (that is explicitly by the parent
	 * {@link SVG2DGraphics} object). 
	 */
	private boolean fontChanged = true;

	/**
	 * Create new graphic context.
	 */
	public SVGGraphicContext() { }

	/**
	 * Create new graphic context as a copy of specified graphic context.
	 * @param svgGraphicContext - the graphic context to create this context as a copy from.
	 */
	public SVGGraphicContext(SVGGraphicContext svgGraphicContext) {
		// Cloned because concatenateAffineTransform changes the transform in place; a shared
		// object would let the copy's concatenations alter the source context too.
		affineTransform = (AffineTransform) svgGraphicContext.affineTransform.clone();
		stroke = svgGraphicContext.stroke; // shallow copy
		paint = svgGraphicContext.paint; // shallow copy
		background = svgGraphicContext.background;
		font = svgGraphicContext.font; // shallow copy
		composite = svgGraphicContext.composite; // shallow copy
		// Cloned so the two contexts hold separate hint maps. The other attributes are shared
		// references that this class only ever replaces, never mutates.
		renderingHints = (RenderingHints) svgGraphicContext.renderingHints.clone();

		if (svgGraphicContext.clip != null) {
			// Shape declares no clone method, so a public clone is looked up reflectively. Any
			// failure, such as no public clone method, falls back to an Area copy.
			if (svgGraphicContext.clip instanceof Cloneable) { 
				try {
					// optimized clone
					clip = (Shape) svgGraphicContext.clip.getClass().getMethod("clone", null).invoke(
							svgGraphicContext.clip, null);
				} catch (Exception ex) { // just an awful hack to clone shape
					clip = new Area(svgGraphicContext.clip); // in the worst case
				}
			} else {
				clip = new Area(svgGraphicContext.clip);
			}
		}

		// Copied so the copy need not recompute the user clip. It stays valid because the
		// transform was copied with the same value.
		if (svgGraphicContext.cachedUserClip != null) {
			if (svgGraphicContext.cachedUserClip instanceof Cloneable) {
				try {
					// optimized clone
					cachedUserClip = (Shape) svgGraphicContext.cachedUserClip.getClass().getMethod(
							"clone", null).invoke(svgGraphicContext.cachedUserClip, null);
				} catch (Exception ex) { // just an awful hack to clone shape
					cachedUserClip = new Area(svgGraphicContext.cachedUserClip); // in the worst case
				}
			} else {
				cachedUserClip = new Area(svgGraphicContext.cachedUserClip);
			}
		}

		// Pending-change flags are inherited, so changes the source had not yet flushed through
		// buildLists are also emitted by the copy.
		strokeChanged = svgGraphicContext.strokeChanged;
		paintChanged = svgGraphicContext.paintChanged;
		fontChanged = svgGraphicContext.fontChanged;
		compositeChanged = svgGraphicContext.compositeChanged;
		transformChanged = svgGraphicContext.transformChanged;
		clipChanged = svgGraphicContext.clipChanged;
		renderingHintsChanged = svgGraphicContext.renderingHintsChanged;
		// svgDomManager, attrList and elementList are of no interest here.
	}

	/**
	 * Create new graphic context as a copy of this context.
	 * @return newly created SVGGraphicContext
	 */
	public SVGGraphicContext create() {
		// The new context has no SVGDOMManager. setSvgDomManager must be called on it before any
		// setter, newDefsElement or change getter, since all of them use the manager.
		return new SVGGraphicContext(this);
	}

	/**
	 * Get the list of attribute-based graphic context changes.
	 *
	 * <p>
	 * To optimize the performance all changes are tracked lazily; that is, the content of
	 * this list is built from the pending changes when this method is called.
	 * </p>
	 * @return The unmodifiable list of attributes that describe change of this graphic context. This list
	 *         could be directly added to SVG element as a list of attributes, result of which would be an
	 *         empty list if no change occurred, or a list describing the change in the graphic
	 *         context for the element to which the list is added
	 * @throws SVGGraphicContextChangeException
	 *         If an internal error occurred while changing the context
	 */
	public List getAttrContextChanges() throws SVGGraphicContextChangeException {
		// Pending changes are built first. The returned view wraps attrList rather than copying
		// it, so it reflects later additions.
		buildLists();
		return Collections.unmodifiableList(attrList);
	}

	/**
	 * Get the list of element-based graphic context changes.
	 *
	 * <p>
	 * To optimize the performance all changes are tracked lazily; that is, the pending changes
	 * are built when this method is called.
	 * </p>
	 * @return The unmodifiable list of Element objects that describe the change of definitions
	 *         within this context. This list could be directly added to DEFs collection as a list of elements, result of which would be an
	 *         empty list if no change occurred, or a list describing the new definitions in the graphic
	 *         context for the element to which the list is added
	 * @throws SVGGraphicContextChangeException
	 *         If an internal error occurred while changing the context
	 */
	public List getElementContextChanges() throws SVGGraphicContextChangeException {
		buildLists();
		return Collections.unmodifiableList(elementList);
	}

	/**
	 * Signal the graphic context that new DEFS element has been created.
	 * @param defsElement : the DEFS element to be added to the graphic state.
	 */
	public void newDefsElement(Element defsElement) {
		// Requires an assigned SVGDOMManager. The element stays in the list until clearLists.
		elementList.add(defsElement);

		// notify dom manager
		svgDomManager.markGraphicContextChanged();
	}

	/**
	 * Clear the list of pending graphic context changes.
	 */
	public void clearLists() {
		// Change flags are not reset here; only buildLists clears them.
		attrList.clear();
		elementList.clear();
	}

	/**
	 * To optimize performance, the graphic context changes (represented by {@link #attrList} and 
	 * {@link #elementList} would be created *lazily*. This method creates those list according to
	 * the current changes. Since the content of these lists never gets removed (and *usually*
	 * get added to), you still might find some elements in the lists as a result of this method.
	 * To get the list of context changes since the last invocation of this method, use
	 * {@link #clearLists()} to remove all elements from the lists prior to if you're not sure
	 * when this method is called.
	 * @throws SVGGraphicContextChangeException If an internal error occurred while changing the context
	 */
	private void buildLists() throws SVGGraphicContextChangeException {
		// Needs an assigned SVGDOMManager.
		SVGAttrFactory svgAttrFactory = this.svgDomManager.getSvgAttrFactory();
		try {
			// Results are appended, never replacing earlier entries, so two calls without
			// clearLists in between leave both sets in attrList. Every flag starts true, so the
			// first call emits every attribute.
			if (strokeChanged) {
				attrList.addAll(svgAttrFactory.createSVGAttrStroke(stroke));
			}
			// Paint attributes are built from paint and composite together, so a change to either
			// one re-emits both.
			if (paintChanged || compositeChanged) {
				attrList.addAll(svgAttrFactory.createSVGAttrPaint(paint, composite));
			}
			if (fontChanged) {
				attrList.addAll(svgAttrFactory.createSVGAttrFont(font));
			}
			// The stored clip is absolute, but the emitted clip is the user clip from getClip,
			// which depends on the transform. A transform change therefore re-emits the clip as
			// well.
			if (clipChanged || transformChanged) {
				attrList.add(svgAttrFactory.createSVGAttrClip(getClip(), true));
			}
			// Added after the clip attribute.
			if (transformChanged) {
				attrList.add(svgAttrFactory.createSVGAttrAffineTransform(affineTransform));
			}
			if (renderingHintsChanged) {
				attrList.addAll(svgAttrFactory.createSVGAttrHints(renderingHints));
			}
			
			// Flags are cleared only after every factory call has succeeded. If one throws, all
			// flags stay set and the next call emits them again; entries added before the failure
			// remain in attrList.
			strokeChanged = false;
			paintChanged = false;
			fontChanged = false;
			clipChanged = false;
			transformChanged = false;
			renderingHintsChanged = false;
			compositeChanged = false;
		} catch (SVGAttrCreationException ex) {
			throw new SVGGraphicContextChangeException(ex);
		}
	}

	/**
	 * Assign the {@link SVGDOMManager} to specified graphic context. 
	 * @param svgDomManager
	 */
	public void setSvgDomManager(SVGDOMManager svgDomManager) {
		this.svgDomManager = svgDomManager;
	}

	/**
	 * Get the {@link SVGDOMManager} associated with this context.
	 * @return instance of {@link SVGDOMManager} associated with this context.
	 */
	public SVGDOMManager getSvgDomManager() {
		return svgDomManager;
	}

	/******************** BEGIN AFFINE TRANSFORM METHODS ********************/

	/**
	 * Set the transform of the graphic context to specified affine transform <code>transform</code>.
	 * @param affineTransform
	 *        The new affine transform of the graphic context
	 * @throws SVGGraphicContextChangeException
	 *         If <code>affineTransform</code> is <code>null</code>
	 */
	public void setAffineTransform(AffineTransform affineTransform) throws SVGGraphicContextChangeException {
		if (affineTransform == null) {
			throw new SVGGraphicContextChangeException("affineTransform is null");
		}
		// A copy is kept, so later concatenateAffineTransform calls leave the caller's object as it is.
		this.affineTransform = (AffineTransform) affineTransform.clone();

		// Invalidate cached clip
		cachedUserClip = null;

		// Requires an assigned SVGDOMManager.
		svgDomManager.markGraphicContextChanged();

		// set flag that transform has been changed
		transformChanged = true;
	}

	/**
	 * Concatenate the current graphic context transform with the <code>transform</code> affine transform.
	 * The result is used by the {@link SVG2DGraphics} object to output the corresponding transform.
	 * @param affineTransform
	 *        the affine transform to concatenate current transform with
	 */
	public void concatenateAffineTransform(AffineTransform affineTransform) {
		// Mutates the held transform, so the object returned by getAffineTransform reflects the
		// result. The absolute clip stays fixed and only the user clip changes. Example: absolute
		// clip (10,20,5,5), after concatenating a scale of 2, gives user clip (5,10,2.5,2.5).
		this.affineTransform.concatenate(affineTransform);

		// Invalidate cached clip
		cachedUserClip = null;
		
		// notify dom manager
		svgDomManager.markGraphicContextChanged();

		// set flag that transform has been changed
		transformChanged = true;
	}

	/**
	 * Gets the affine transform representation of the graphic context properties
	 * @return affineTransform the affine transform of the graphic context
	 */
	public AffineTransform getAffineTransform() {
		// Returns the held object. Changes made through it set no change flag and send no
		// notification.
		return affineTransform;
	}

	/******************** END AFFINE TRANSFORM METHODS ********************/

	/******************** BEGIN STROKE METHODS ********************/

	/**
	 * Set the stroke of the graphic context.
	 * @param stroke :  Stroke object
	 * @throws SVGGraphicContextChangeException if Stroke object is null
	 */
	public void setStroke(Stroke stroke) throws SVGGraphicContextChangeException {
		if (stroke == null) {
			throw new SVGGraphicContextChangeException("stroke is null");
		}
		this.stroke = stroke;
		
		// notify dom manager
		svgDomManager.markGraphicContextChanged();
		
		// set flag that stroke has been changed
		strokeChanged = true;
	}

	/**
	 * Gets the stroke of the graphic context.
	 * @return the Stroke object 
	 */
	public Stroke getStroke() {
		return stroke;
	}

	/**
	 * Indicates if the <code>stroke</code> object is an instance of the {@link BasicStroke} class.
	 *
	 * <p>
	 * {@link BasicStroke} class is a foundation for serialization of stroke attribute
	 * of the graphics context, thus sometimes this information is required by external
	 * clients.
	 * </p>
	 * @return <code>true</code> if <code>stroke</code> object is an instance of the {@link BasicStroke} class;
	 *         <code>false</code> otherwise.  
	 */
	public boolean basicStroke() {
		return stroke instanceof BasicStroke;
	}
	
	/******************** END STROKE METHODS ********************/

	/******************** BEGIN PAINT METHODS ********************/

	/**
	 * Set the paint of the graphic context.
	 * @param paint : Paint object
	 * @throws SVGGraphicContextChangeException if paint object is null or is not a Color, GradientPaint
	 *         or TexturePaint
	 */
	public void setPaint(Paint paint) throws SVGGraphicContextChangeException {
		if (paint == null) {
			throw new SVGGraphicContextChangeException("paint is null");
		}

		// check if this paint type is supported
		if (!(paint instanceof Color) && !(paint instanceof GradientPaint) &&
			!(paint instanceof TexturePaint)) {
			throw new SVGGraphicContextChangeException(new UnsupportedOperationException("Paint type not supported"));
		}

		this.paint = paint;
		
		// notify dom manager
		svgDomManager.markGraphicContextChanged();
		
		// set flag that paint has been changed
		paintChanged = true;
	}
	
	/**
	 * Set background of the graphic context to specified <code>background</code> color.
	 *
	 * @param background
	 *        new background color of the graphic context
	 */
	public void setBackground(Color background) {
	  // Background has no change flag and sends no manager notification, so buildLists never emits
	  // it; it is only kept for getBackground.
	  this.background = background; 		
	}

	/**
	 * Gets the paint of the graphic context.
	 * @return the Paint object
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * Gets the background color of the graphic context.
	 *
	 * @return background color of the graphic context
	 */
	public Color getBackground() {
		return background;
	}

	/******************** END PAINT METHODS ********************/

	/******************** BEGIN FONT METHODS ********************/

	/**
	 * Set the font of the graphic context.
	 * @param font : Font object
	 * @throws SVGGraphicContextChangeException if Font object is null
	 */
	public void setFont(Font font) throws SVGGraphicContextChangeException {
		if (font == null) {
			throw new SVGGraphicContextChangeException("font is null");
		}
		this.font = font;
		
		// notify dom manager
		svgDomManager.markGraphicContextChanged();
		
		// set flag that font has been changed
		fontChanged = true;
	}

	/**
	 * Gets the font of the graphic context.
	 * @return the Font object
	 */
	public Font getFont() {
		return font;
	}

	/******************** END FONT METHODS ********************/

	/******************** BEGIN COMPOSITE METHODS ********************/

	/**
	 * Set composition transform of the graphic context.
	 * @param composite
	 *        Composite transform of the graphic context. Must not be <code>null</code>
	 * @throws SVGGraphicContextChangeException
	 *         If <code>composite</code> is <code>null</code> or does not represent a {@link java.awt.AlphaComposite}
	 *         with SRC_OVER rule
	 */
	public void setComposite(Composite composite) throws SVGGraphicContextChangeException {
		if (composite == null) {
			throw new SVGGraphicContextChangeException("composite is null");
		}
		// Only an AlphaComposite with the SRC_OVER rule passes, at any alpha. For example,
		// AlphaComposite.getInstance(SRC_OVER, 0.5f) is accepted, while AlphaComposite.SrcIn is
		// not.
		if (!(composite instanceof AlphaComposite) || ((AlphaComposite) composite).getRule() != AlphaComposite.SRC_OVER) {
			throw new SVGGraphicContextChangeException(new UnsupportedOperationException(
					"Only AlphaComposite composites with type SRC_OVER are supported"));
		}

		this.composite = composite;

		// notify dom manager
		svgDomManager.markGraphicContextChanged();

		// set flag that composite has been changed
		compositeChanged = true;
	}

	/**
	 * Gets the composite transform of the graphic context.
	 *
	 * @return composite - the composite of the graphic context.
	 */
	public Composite getComposite() {
		return composite;
	}

	/******************** END COMPOSITE METHODS ********************/

	/******************** BEGIN RENDERING HINTS METHODS ********************/

	/**
	 * Set rendering hints of the graphic context.
	 * @param renderingHints
	 *        rendering hints of the graphic context
	 * @throws SVGGraphicContextChangeException
	 *         never actually thrown
	 */
	public void setRenderingHints(RenderingHints renderingHints) throws SVGGraphicContextChangeException {
		// Stored as given, with no null check and no copy.
		this.renderingHints = renderingHints;

		// notify dom manager
		svgDomManager.markGraphicContextChanged();

		// set flag that rendering hints have been changed
		renderingHintsChanged = true;
	}

	/**
	 * Gets the rendering hints of the graphic context.
	 * @return renderingHints - the rendering hints of the graphic context.
	 */
	public RenderingHints getRenderingHints() {
		return renderingHints;
	}

	/******************** END RENDERING HINTS METHODS ********************/

	/******************** BEGIN CLIP METHODS ********************/

	/**
	 * Set the clip of the graphic context.
	 * @param clip clip of the graphic context
	 * @throws SVGGraphicContextChangeException never actually thrown
	 */
	public void setClip(Shape clip) throws SVGGraphicContextChangeException {
		// Notice that <code>clip</code> parameter holds user clip; however, the absolute clip should be set
		// to the document (shape transformed using the same affine transform as user coordinates)
		cachedUserClip = clip;
		// The argument is the user clip; it is mapped into document coordinates with the current
		// transform. Example: under a translation by (10,20), user rectangle (0,0,5,5) is stored
		// as absolute (10,20,5,5). With the identity transform, the caller's shape is kept as is.
		if (clip != null && !this.affineTransform.equals(DEFAULT_AFFINE_TRANSFORM)) {
			Area ac = new Area(clip); 
			ac.transform(affineTransform);
			clip = ac;
		} 
		// A null clip means no clipping, and getClip then returns null.
		this.clip = clip;
		
		// notify dom manager
		svgDomManager.markGraphicContextChanged();

		// set flag that clip has been changed
		clipChanged = true;
	}

	/**
	 * Gets the clip of the graphic context.
	 * @return clip the clip of the graphic context 
	 */
	public Shape getClip() {
		if (this.clip == null) {
			return null; // no clip
		} else {
			// Recomputed lazily; the cache is dropped whenever the transform or the clip is
			// replaced.
			if (this.cachedUserClip == null) {
				if (!this.affineTransform.equals(DEFAULT_AFFINE_TRANSFORM)) {
					// calculate user clip
					Area ac = new Area(clip);
					try {
						// Reverses setClip's mapping: absolute (10,20,5,5) under a translation by
						// (10,20) yields user (0,0,5,5).
						ac.transform(affineTransform.createInverse());
					} catch (NoninvertibleTransformException ex) {
						// A non-invertible transform, such as a scale of 0, has no user clip. An
						// empty rectangle is returned and nothing is cached, so the inverse is
						// attempted again on the next call.
						return new Rectangle(0, 0, 0, 0);
					} 
					cachedUserClip = ac;
				} else {
					// Under the identity transform the user and absolute clips coincide, so the
					// same object is shared.
					cachedUserClip = this.clip;
				}
			}
			return this.cachedUserClip;
		}
	}

	/******************** END CLIP METHODS ********************/
}
