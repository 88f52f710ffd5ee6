package com.galvonor.util.image.manipulation.example;

import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageManipulationException;
import com.galvonor.util.image.manipulation.ImageTransformer;
import com.galvonor.util.image.manipulation.decoder.JAIImageDecoder;
import com.galvonor.util.image.manipulation.encoder.PNGImageEncoder;
import com.galvonor.util.image.manipulation.encoder.PNMImageEncoder;
import com.galvonor.util.image.manipulation.image.MutableMemoryImage;
import com.galvonor.util.image.manipulation.transformer.CompositeImageTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.CropTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.ScaleTransformer;
import com.galvonor.util.image.manipulation.transformer.geometric.TransposeTransformer;

import java.awt.Color;

import javax.media.jai.operator.TransposeType;

/**
 * <p>
 * Example of the image part: makes an image, crops, turns and scales it, encodes it to PNG and PNM
 * files and decodes them back.
 * </p>
 */
public class ManipulationExample {

    /**
     * <p>
     * Runs the example.
     * </p>
     *
     * @param args the name of the files to write, without extension; <code>example</code> when none is given
     * @throws ImageManipulationException if the image cannot be transformed, encoded or decoded
     */
    public static void main(String[] args) throws ImageManipulationException {
        String name = args.length > 0 ? args[0] : "example";
        MutableMemoryImage image = new MutableMemoryImage(120, 80);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setPixel(x, y, new Color(x * 2, y * 3, 128));
            }
        }
        ImageTransformer transformer = new CompositeImageTransformer(new ImageTransformer[] {
            new CropTransformer(20, 10, 80, 60), new TransposeTransformer(TransposeType.ROTATE_90),
            new ScaleTransformer(2f)});
        Image result = transformer.transform(image, null);
        System.out.println("made " + image.getWidth() + "x" + image.getHeight() + ", transformed to "
            + result.getWidth() + "x" + result.getHeight());

        new PNGImageEncoder().encode(result, name + ".png", null);
        new PNMImageEncoder().encode(result, name + ".pnm", null);
        String[] files = {name + ".png", name + ".pnm"};
        for (int i = 0; i < files.length; i++) {
            Image decoded = new JAIImageDecoder().decode(files[i]);
            System.out.println("wrote " + files[i] + ", decoded " + decoded.getWidth() + "x" + decoded.getHeight()
                + ", top left pixel " + decoded.getPixel(0, 0));
        }
    }
}
