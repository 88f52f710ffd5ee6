/*
 * Checks the geometric transformers, their chaining and the boolean masks against small in-memory
 * images. grid() stores each pixel's own coordinates in its red and green channels, so assertPixel
 * can tell from a pixel's colour which source pixel landed there, and it also checks the output
 * size. Bad arguments are expected as IllegalArgumentException, while a transform that cannot be
 * carried out is expected as ImageTransformationException.
 */
package com.galvonor.util.image.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;

import javax.media.jai.Interpolation;
import javax.media.jai.ROI;
import javax.media.jai.operator.TransposeType;

import org.junit.Test;

import com.galvonor.util.image.manipulation.image.MutableMemoryImage;
import com.galvonor.util.image.manipulation.mask.AndMask;
import com.galvonor.util.image.manipulation.mask.NotMask;
import com.galvonor.util.image.manipulation.mask.OrMask;
import com.galvonor.util.image.manipulation.mask.ROIMask;
import com.galvonor.util.image.manipulation.mask.SimpleMask;
import com.galvonor.util.image.manipulation.mask.XorMask;
import com.galvonor.util.image.manipulation.transformer.CompositeImageTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.CropTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.RotateTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.ScaleTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.TranslateTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.TransposeTransformer;

/**
 * Tests of the transformers and masks.
 */
public class TransformMaskTest {

    /**
     * A 4 by 3 image whose pixel (x, y) has red 10 * x and green 10 * y.
     */
    private static Image grid() {
        MutableMemoryImage image = new MutableMemoryImage(4, 3);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 3; y++) {
                image.setPixel(x, y, new Color(10 * x, 10 * y, 200));
            }
        }
        return image;
    }

    /**
     * Checks the size of an image and that its pixel (x, y) came from the grid's pixel (sx, sy).
     */
    private static void assertPixel(Image image, int width, int height, int x, int y, int sx, int sy) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        // Color equality includes alpha, so a transparent pixel never matches the opaque expected
        // colour.
        assertEquals(new Color(10 * sx, 10 * sy, 200), image.getPixel(x, y));
    }

    /**
     * Crop keeps the region, scale the new size, rotate and translate move the content.
     */
    @Test
    public void geometricTransformers() throws Exception {
        Image image = grid();
        // Crop at (1, 1) of size 2 by 2: output pixel (1, 0) is source (1 + 1, 0 + 1) = (2, 1).
        assertPixel(new CropTransformer(1, 1, 2, 2).transform(image, null), 2, 2, 1, 0, 2, 1);
        Image scaled = new ScaleTransformer(2f, 3f, Interpolation.getInstance(Interpolation.INTERP_NEAREST))
                .transform(image, null);
        // With nearest-neighbour sampling the 4 by 3 grid becomes 8 by 9, and pixel (7, 8) samples
        // source (7 / 2, 8 / 3) = (3, 2).
        assertPixel(scaled, 8, 9, 7, 8, 3, 2);
        Image bilinear = new ScaleTransformer(2f, 2f, Interpolation.getInstance(Interpolation.INTERP_BILINEAR))
                .transform(image, null);
        // Bilinear sampling is only required to give red strictly between 0 and 20, not an exact
        // value.
        assertTrue(bilinear.getPixel(3, 0).getRed() > 0 && bilinear.getPixel(3, 0).getRed() < 20);
        MutableMemoryImage odd = new MutableMemoryImage(101, 81);
        for (int x = 0; x < 101; x++) {
            for (int y = 0; y < 81; y++) {
                odd.setPixel(x, y, Color.BLUE);
            }
        }
        // The single-factor constructor scales both axes: 50.5 and 40.5 are expected to become 50
        // and 40, and the last pixel must still be fully blue.
        Image half = new ScaleTransformer(0.5f).transform(odd, null);
        assertEquals(50, half.getWidth());
        assertEquals(40, half.getHeight());
        assertEquals(Color.BLUE, half.getPixel(49, 39));

        Image rotated = new RotateTransformer(0, 0, (float) (Math.PI / 2), null).transform(image, null);
        // A quarter turn swaps width and height; both checked pixels fit the mapping (x, y) to (2
        // − y, x), so the result is shifted back to start at (0, 0).
        assertPixel(rotated, 3, 4, 0, 3, 3, 2);
        assertPixel(rotated, 3, 4, 2, 0, 0, 0);

        Image moved = new TranslateTransformer(1, -1, null).transform(image, null);
        // The size stays 4 by 3 and (1, 0) comes from (0, 1); (0, 2) and (3, 2) map to (−1, 3) and
        // (2, 3), outside the source, so they must be transparent.
        assertPixel(moved, 4, 3, 1, 0, 0, 1);
        assertEquals(0, moved.getPixel(0, 2).getAlpha());
        assertEquals(0, moved.getPixel(3, 2).getAlpha());
    }

    /**
     * Every flip and turn of transpose puts each pixel where it belongs.
     */
    @Test
    public void transposeTypes() throws Exception {
        Image image = grid();
        TransposeType[] types = {TransposeType.FLIP_VERTICAL, TransposeType.FLIP_HORIZONTAL,
            TransposeType.FLIP_DIAGONAL, TransposeType.FLIP_ANTIDIAGONAL, TransposeType.ROTATE_90,
            TransposeType.ROTATE_180, TransposeType.ROTATE_270};
        // For each type: width, height, then where the source pixel (1, 0) goes.
        int[][] expected = {{4, 3, 1, 2}, {4, 3, 2, 0}, {3, 4, 0, 1}, {3, 4, 2, 2}, {3, 4, 2, 1},
            {4, 3, 2, 2}, {3, 4, 0, 2}};
        // For example ROTATE_90 sends (1, 0) to (2 − 0, 1) = (2, 1) in a 3 by 4 result, and
        // ROTATE_270 to (0, 3 − 1) = (0, 2).
        for (int i = 0; i < types.length; i++) {
            Image result = new TransposeTransformer(types[i]).transform(image, null);
            assertPixel(result, expected[i][0], expected[i][1], expected[i][2], expected[i][3], 1, 0);
        }
        try {
            new TransposeTransformer(null);
            fail("null type");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /**
     * A composite applies its transformers in order; a failing step is reported as a transformation
     * error; bad arguments are refused.
     */
    @Test
    public void compositeAndErrors() throws Exception {
        Image image = grid();
        ImageTransformer chain = new CompositeImageTransformer(new ImageTransformer[] {
            new CropTransformer(1, 0, 3, 2), new TransposeTransformer(TransposeType.FLIP_HORIZONTAL),
            new ScaleTransformer(2f)});
        // Crop keeps columns 1 to 3 and rows 0 to 1, the flip puts column 3 first, and doubling
        // gives 6 by 4, so pixel (0, 0) traces back to source (3, 0); another order would change
        // the size and that pixel.
        assertPixel(chain.transform(image, null), 6, 4, 0, 0, 3, 0);
        // An empty chain hands back the very same image instance.
        assertTrue(new CompositeImageTransformer(new ImageTransformer[0]).transform(image, null) == image);

        try {
            // The rectangle reaches past the 4 by 3 image; the constructor accepts it and only the
            // transform fails.
            new CropTransformer(2, 2, 5, 5).transform(image, null);
            fail("crop outside");
        } catch (ImageTransformationException e) {
            // expected
        }
        try {
            new ScaleTransformer(0f);
            fail("zero scale");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            new CompositeImageTransformer(new ImageTransformer[] {null});
            fail("null transformer");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            new RotateTransformer(0, 0, 1f, null).transform(null, null);
            fail("null image");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /**
     * A simple mask from a colour of an image and from an array, the composite masks and a mask of a
     * region of interest.
     */
    @Test
    public void masks() {
        MutableMemoryImage image = new MutableMemoryImage(3, 2);
        image.setPixel(1, 0, Color.RED);
        image.setPixel(2, 1, Color.RED);
        Mask red = new SimpleMask(image, Color.RED);
        assertTrue(red.contains(1, 0) && red.contains(2, 1));
        // Coordinates beyond the right edge or negative give false rather than an exception.
        assertFalse(red.contains(0, 0) || red.contains(3, 1) || red.contains(-1, 0));

        // Rows may differ in length; the second row has one entry, so (1, 1) lies past its end and
        // is outside the mask.
        boolean[][] rows = {{true, true, false}, {false}};
        Mask left = new SimpleMask(rows);
        rows[0][2] = true;
        assertFalse("the array is copied", left.contains(2, 0));
        assertFalse(left.contains(1, 1));

        // At (1, 0) both masks hold; at (0, 0) red does not. An and of no masks holds nowhere.
        assertTrue(new AndMask(new Mask[] {red, left}).contains(1, 0));
        assertFalse(new AndMask(new Mask[] {red, left}).contains(0, 0));
        assertFalse(new AndMask(new Mask[0]).contains(0, 0));
        assertTrue(new OrMask(new Mask[] {red, left}).contains(0, 0));
        assertFalse(new OrMask(new Mask[] {red, left}).contains(0, 1));
        // Xor holds for an odd count of masks: one at (0, 0), two at (1, 0), three with left given
        // twice.
        assertTrue(new XorMask(new Mask[] {red, left}).contains(0, 0));
        assertFalse(new XorMask(new Mask[] {red, left}).contains(1, 0));
        assertTrue(new XorMask(new Mask[] {red, left, left}).contains(1, 0));
        assertTrue(new NotMask(red).contains(0, 0));
        // (5, 5) is outside red, which is false there, so the negation holds beyond the image.
        assertTrue(new NotMask(red).contains(5, 5));

        Mask region = new ROIMask(new ROI(new Rectangle(1, 1, 2, 2)));
        assertTrue(region.contains(1, 1) && region.contains(2, 2));
        assertFalse(region.contains(0, 1) || region.contains(3, 1));

        try {
            new AndMask(new Mask[] {red, null});
            fail("null mask");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            new SimpleMask(new boolean[][] {null});
            fail("null row");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
