package com.galvonor.util.image.svg2dgraphics;

/**
 * Signals an exceptional condition that occurred during the rendering of an external (third-party) image - that is, an 
 * image for which rendering was not performed by {@link SVG2DGraphics} class.
 */
public class SVGImageRenderingException extends SVGCheckedException {
    
    public SVGImageRenderingException() {
        super();
    }
    
    public SVGImageRenderingException(String message) {
        super(message);
    }
    
    public SVGImageRenderingException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Each constructor passes its arguments unchanged to SVGCheckedException.
     */
    public SVGImageRenderingException(String message, Throwable cause) {
        super(message, cause);
    }
}
