/*
 * Signals a rejected graphic context setting, or a failure while building its change lists.
 */
package com.galvonor.util.image.svg2dgraphics;

public class SVGGraphicContextChangeException extends SVGCheckedException {
	public SVGGraphicContextChangeException(Throwable cause) {
		super(cause);
	}
	
	public SVGGraphicContextChangeException(String message) {
		super(message);
	}
}
