package com.galvonor.util.image.manipulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.operator.TransposeType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galvonor.util.image.manipulation.decoder.JAIImageDecoder;
import com.galvonor.util.image.manipulation.encoder.BMPImageEncoder;
import com.galvonor.util.image.manipulation.encoder.GIFImageEncoder;
import com.galvonor.util.image.manipulation.encoder.JPEGImageEncoder;
import com.galvonor.util.image.manipulation.encoder.PNGImageEncoder;
import com.galvonor.util.image.manipulation.encoder.PNMImageEncoder;
import com.galvonor.util.image.manipulation.encoder.TIFFImageEncoder;
import com.galvonor.util.image.manipulation.image.MutableMemoryImage;
import com.galvonor.util.image.manipulation.transformer.geometric.TransposeTransformer;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

/**
 * Tests of decoding, the memory image and encoding, and their error paths.
 */
public class CodecTest {

    /** Folder for encoded files. */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The decoder under test. */
    private final ImageDecoder decoder = new JAIImageDecoder();

    /**
     * An opaque image with a given number of distinct colours (at most 40 * 30).
     */
    static MutableMemoryImage picture(int colors) {
        MutableMemoryImage image = new MutableMemoryImage(40, 30);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                int i = (y * 40 + x) % colors;
                image.setPixel(x, y, new Color((i * 37) % 256, (i * 11) % 256, i % 7 * 30));
            }
        }
        return image;
    }

    /**
     * The largest difference of a colour channel between two images of the same size.
     */
    private static int difference(Image a, Image b) {
        assertEquals(a.getWidth(), b.getWidth());
        assertEquals(a.getHeight(), b.getHeight());
        int max = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                Color p = a.getPixel(x, y);
                Color q = b.getPixel(x, y);
                max = Math.max(max, Math.max(Math.abs(p.getRed() - q.getRed()),
                        Math.max(Math.abs(p.getGreen() - q.getGreen()), Math.abs(p.getBlue() - q.getBlue()))));
            }
        }
        return max;
    }

    /**
     * Encodes to a file and to a stream, checks both give the same bytes, and decodes both back.
     */
    private Image roundTrip(ImageEncoder encoder, Image image, String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        encoder.encode(image, file.getPath(), null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        encoder.encode(image, stream, null);
        Image fromStream = decoder.decode(new ByteArrayInputStream(stream.toByteArray()));
        Image fromFile = decoder.decode(file.getPath());
        assertTrue(fromFile instanceof MutableMemoryImage);
        assertEquals(name, file.length(), stream.size());
        assertEquals(name, 0, difference(fromFile, fromStream));
        return fromFile;
    }

    /**
     * Each of the six encoders writes a file and a stream that decode back to the picture;
     * the lossless ones exactly, JPEG closely.
     */
    @Test
    public void encodeAndDecodeEveryFormat() throws Exception {
        Image image = picture(200);
        assertEquals(0, difference(image, roundTrip(new BMPImageEncoder(), image, "a.bmp")));
        assertEquals(0, difference(image, roundTrip(new GIFImageEncoder(), image, "a.gif")));
        assertEquals(0, difference(image, roundTrip(new PNGImageEncoder(), image, "a.png")));
        assertEquals(0, difference(image, roundTrip(new PNMImageEncoder(), image, "a.pnm")));
        assertEquals(0, difference(image, roundTrip(new TIFFImageEncoder(), image, "a.tif")));
        Image plain = picture(1);
        assertTrue(difference(plain, roundTrip(new JPEGImageEncoder(1f), plain, "a.jpg")) < 8);
    }

    /**
     * A GIF of more than 256 colours is quantized to at most 256 that stay near the source.
     */
    @Test
    public void gifOfManyColorsIsQuantized() throws Exception {
        Image image = picture(1200);
        Image decoded = roundTrip(new GIFImageEncoder(), image, "many.gif");
        Set colors = new HashSet();
        for (int x = 0; x < decoded.getWidth(); x++) {
            for (int y = 0; y < decoded.getHeight(); y++) {
                colors.add(decoded.getPixel(x, y));
            }
        }
        assertTrue(colors.size() > 1 && colors.size() <= 256);
        assertTrue(difference(image, decoded) < 100);
    }

    /**
     * GIF encoders running at the same time each write their own image; their LZW tables do not
     * share a code count.
     */
    @Test
    public void gifsEncodedAtOnce() throws Exception {
        final MutableMemoryImage image = new MutableMemoryImage(200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, new Color((x * 7 + y * y * 13) % 16 * 16, 0, 0));
            }
        }
        final ByteArrayOutputStream[] outputs = new ByteArrayOutputStream[4];
        Thread[] threads = new Thread[outputs.length];
        for (int i = 0; i < threads.length; i++) {
            outputs[i] = new ByteArrayOutputStream();
            final ByteArrayOutputStream output = outputs[i];
            threads[i] = new Thread() {
                public void run() {
                    try {
                        new GIFImageEncoder().encode(image, output, null);
                    } catch (ImageEncodingException e) {
                        output.reset();
                    }
                }
            };
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++) {
            threads[i].join();
            Image decoded = decoder.decode(new ByteArrayInputStream(outputs[i].toByteArray()));
            assertEquals(0, difference(image, decoded));
        }
    }

    /**
     * A PNG keeps the alpha of transparent and half transparent pixels.
     */
    @Test
    public void pngKeepsAlpha() throws Exception {
        MutableMemoryImage image = new MutableMemoryImage(2, 1);
        image.setPixel(1, 0, new Color(10, 20, 30, 128));
        Image decoded = roundTrip(new PNGImageEncoder(), image, "alpha.png");
        assertEquals(0, decoded.getPixel(0, 0).getAlpha());
        assertEquals(new Color(10, 20, 30, 128), decoded.getPixel(1, 0));
    }

    /**
     * A decoded palette GIF keeps its colours when it is flipped.
     */
    @Test
    public void flippedGifKeepsItsPalette() throws Exception {
        int[] palette = {0x0ac81e, 0xc80a4d, 0x7b2dd3, 0x076303};
        BufferedImage indexed = new BufferedImage(4, 1, BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(2, 4, palette, 0, false, -1, DataBuffer.TYPE_BYTE));
        for (int x = 0; x < 4; x++) {
            indexed.setRGB(x, 0, palette[x]);
        }
        File file = folder.newFile("palette.gif");
        ImageIO.write(indexed, "gif", file);
        Image flipped = new TransposeTransformer(TransposeType.FLIP_HORIZONTAL).transform(
                decoder.decode(file.getPath()), null);
        for (int x = 0; x < 4; x++) {
            assertEquals(new Color(palette[3 - x]), flipped.getPixel(x, 0));
        }
    }

    /**
     * The JPEG quality of the encoder, or of a parameter that has one set, decides the size; the
     * quality is checked.
     */
    @Test
    public void jpegQuality() throws Exception {
        Image image = picture(1200);
        ByteArrayOutputStream best = new ByteArrayOutputStream();
        new JPEGImageEncoder(1f).encode(image, best, null);
        ByteArrayOutputStream worst = new ByteArrayOutputStream();
        new JPEGImageEncoder(0f).encode(image, worst, null);
        ByteArrayOutputStream param = new ByteArrayOutputStream();
        JPEGEncodeParam low = new JPEGEncodeParam();
        low.setQuality(0f);
        new JPEGImageEncoder(1f).encode(image, param, low);
        assertTrue(worst.size() < best.size());
        assertEquals(worst.size(), param.size());

        float[] bad = {-0.1f, 1.1f};
        for (int i = 0; i < bad.length; i++) {
            try {
                new JPEGImageEncoder(bad[i]);
                fail("quality " + bad[i]);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    /**
     * TIFF is written in tiles when the encoder or the parameter says so, in strips otherwise.
     */
    @Test
    public void tiffTiles() throws Exception {
        Image image = picture(50);
        TIFFEncodeParam tiled = new TIFFEncodeParam();
        tiled.setWriteTiled(true);
        assertTrue(isTiled(new TIFFImageEncoder(true), image, null));
        assertTrue(isTiled(new TIFFImageEncoder(), image, tiled));
        assertFalse(isTiled(new TIFFImageEncoder(), image, null));
    }

    /**
     * Encodes a TIFF and tells whether its reader finds tiles.
     */
    private boolean isTiled(ImageEncoder encoder, Image image, TIFFEncodeParam param) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoder.encode(image, out, param);
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()));
        ImageReader reader = (ImageReader) ImageIO.getImageReaders(in).next();
        reader.setInput(in);
        return reader.isImageTiled(0);
    }

    /**
     * A parameter of another format, a null image or an empty file name are refused.
     */
    @Test
    public void encodingErrors() throws Exception {
        Image image = picture(10);
        ImageEncoder[] encoders = {new BMPImageEncoder(), new JPEGImageEncoder(), new PNMImageEncoder(),
            new TIFFImageEncoder()};
        for (int i = 0; i < encoders.length; i++) {
            try {
                encoders[i].encode(image, new ByteArrayOutputStream(), new PNGEncodeParam());
                fail(encoders[i].getClass().getName());
            } catch (ImageEncodingException e) {
                assertTrue(e.getCause() instanceof IllegalArgumentException);
            }
        }
        try {
            new PNGImageEncoder().encode(image, new ByteArrayOutputStream(), new TIFFEncodeParam());
            fail("PNG with a TIFF parameter");
        } catch (ImageEncodingException e) {
            // expected
        }
        ImageEncoder[] fileEncoders = {new PNGImageEncoder(), new GIFImageEncoder()};
        for (int i = 0; i < fileEncoders.length; i++) {
            try {
                fileEncoders[i].encode(image, "", null);
                fail("empty file name");
            } catch (IllegalArgumentException e) {
                // expected
            }
            try {
                fileEncoders[i].encode(null, new ByteArrayOutputStream(), null);
                fail("null image");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        File missing = new File(folder.getRoot(), "no/such/dir.png");
        try {
            new PNGImageEncoder().encode(image, missing.getPath(), null);
            fail("unwritable file");
        } catch (ImageEncodingException e) {
            assertFalse(missing.exists());
        }
    }

    /**
     * Data that no reader takes, a missing file, and null or empty input.
     */
    @Test
    public void decodingErrors() throws Exception {
        File text = folder.newFile("text.png");
        FileOutputStream out = new FileOutputStream(text);
        out.write("not an image".getBytes("UTF-8"));
        out.close();
        try {
            decoder.decode(text.getPath());
            fail("text file");
        } catch (UnsupportedFormatException e) {
            // expected
        }
        try {
            decoder.decode(new ByteArrayInputStream("not an image".getBytes("UTF-8")));
            fail("text stream");
        } catch (UnsupportedFormatException e) {
            // expected
        }
        try {
            decoder.decode(new File(folder.getRoot(), "missing.png").getPath());
            fail("missing file");
        } catch (UnsupportedFormatException e) {
            // expected
        }
        Object[] bad = {null, ""};
        for (int i = 0; i < bad.length; i++) {
            try {
                decoder.decode((String) bad[i]);
                fail("file name " + bad[i]);
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        try {
            decoder.decode((java.io.InputStream) null);
            fail("null stream");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    /**
     * A new image is blank and transparent; pixels are range checked; a BufferedImage is used as
     * it is; the rendered image is a copy.
     */
    @Test
    public void mutableMemoryImage() throws Exception {
        MutableMemoryImage blank = new MutableMemoryImage(3, 2);
        assertEquals(0, blank.getPixel(2, 1).getAlpha());
        Color half = new Color(10, 20, 30, 128);
        blank.setPixel(2, 1, half);
        assertEquals(half, blank.getPixel(2, 1));

        int[][] outside = {{-1, 0}, {3, 0}, {0, -1}, {0, 2}};
        for (int i = 0; i < outside.length; i++) {
            try {
                blank.getPixel(outside[i][0], outside[i][1]);
                fail("get outside");
            } catch (IllegalArgumentException e) {
                // expected
            }
            try {
                blank.setPixel(outside[i][0], outside[i][1], Color.RED);
                fail("set outside");
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
        try {
            blank.setPixel(0, 0, null);
            fail("null colour");
        } catch (IllegalArgumentException e) {
            // expected
        }

        BufferedImage rgb = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        MutableMemoryImage shared = new MutableMemoryImage(rgb);
        shared.setPixel(1, 1, half);
        assertEquals(new Color(10, 20, 30), new Color(rgb.getRGB(1, 1)));
        assertEquals(255, shared.getPixel(1, 1).getAlpha());

        BufferedImage copy = (BufferedImage) blank.getAsRenderedImage();
        blank.setPixel(0, 0, Color.RED);
        assertEquals(half.getRGB(), copy.getRGB(2, 1));
        assertEquals(0, copy.getRGB(0, 0));
        try {
            new MutableMemoryImage(null);
            fail("null image");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
