/*
 * Stand-in for Java Advanced Imaging (JAI), which no reachable registry serves: only what
 * 004_manipulation uses, written from its callers (see the README).
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * The result of an operation: an image already rendered in memory.
 */
public class RenderedOp {

    /**
     * The rendered image.
     */
    private final BufferedImage image;

    /**
     * Holds a rendered image, copying it into a BufferedImage when it is not one.
     *
     * @param image the image
     */
    public RenderedOp(RenderedImage image) {
        if (image instanceof BufferedImage) {
            this.image = (BufferedImage) image;
        } else {
            ColorModel model = image.getColorModel();
            WritableRaster raster = image.copyData(null).createWritableTranslatedChild(0, 0);
            this.image = new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
        }
    }

    /**
     * Gets the rendered image.
     *
     * @return the image
     */
    public BufferedImage getAsBufferedImage() {
        return image;
    }

    /**
     * Releases the operation. The stand-in reads its whole source when the operation is created
     * and keeps no file or stream open, so nothing is left to release.
     */
    public void dispose() {
    }
}
