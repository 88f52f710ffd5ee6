package com.galvonor.util.image.manipulation.encoder;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.galvonor.util.image.manipulation.Image;
import com.galvonor.util.image.manipulation.ImageEncoder;
import com.galvonor.util.image.manipulation.ImageEncodingException;
import com.galvonor.util.image.manipulation.image.MutableMemoryImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.media.jai.JAI;
import javax.media.jai.operator.ColorQuantizerDescriptor;

/**
 * <p>
 * Implementation of <code>ImageEncoder</code> that encodes <code>Images</code> to GIF format.
 * If there are more than 256 colors used in the source <code>Image</code>, it is scaled
 * down to 256 using <code>JAI ColorQuantizerDescriptor.OCTTREE</code>.
 * </p>
 * 
 */

public class GIFImageEncoder implements ImageEncoder {

    /**
     * Maximum number of colors for GIF format
     */
    private static final int MAX_COLORS = 256;
    
    /**
     * <p>
     * Default constructor, has no instance state changes.
     * </p>
     */
    public GIFImageEncoder() {

    }


    /**
     * Writes the specified <code>Image</code>
     * to a <code>File</code>.
     *
     * @param image to encode
     * @param filename file to write
     * @param param ImageEncodeParam (not used)
     * @throws ImageEncodingException if a problem occured during encoding
     * @throws IllegalArgumentException if filename or image is null<br>
     *         if filename is empty
     */

    public void encode(Image image, String filename, ImageEncodeParam param) throws ImageEncodingException {

        // Same file handling as BaseImageEncoder: arguments are checked before the file is opened,
        // and the file is closed even when encoding throws.
        if (filename == null) {
            throw new IllegalArgumentException("File name must not be null");
        }

        if (filename.length() == 0) {
            throw new IllegalArgumentException("File name must not be empty");
        }

        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        try {
            OutputStream stream = null;

            try {

                stream = new FileOutputStream(new File(filename));
                encode(image, stream, param);
            } finally {

                // Null only if the FileOutputStream constructor failed.
                if (stream != null) {
                    stream.close();
                }

            }
        } catch (IOException e) {
            throw new ImageEncodingException("Could not encode image to file " + filename, e);
        }
    }

    /**
     * Writes the specified <code>Image</code>
     * to an <code>OutputStream</code>.
     *
     * @param image to encode
     * @param output stream to write to
     * @param param ImageEncodeParam (not used)
     * @throws ImageEncodingException if a problem occured during encoding
     * @throws IllegalArgumentException if image or output stream is null
     */

    public void encode(Image image, OutputStream output, ImageEncodeParam param) throws ImageEncodingException {

        if (image == null) {
            throw new IllegalArgumentException("Image must not be null");
        }

        if (output == null) {
            throw new IllegalArgumentException("Output stream must not be null");
        }

        try {
            // scale down to max. 256 colors, if necessary
            // for this, we first have to create an RGB Image

            BufferedImage rgbImage = new BufferedImage(image.getWidth(), image.getHeight(),
                    BufferedImage.TYPE_3BYTE_BGR);

            // Counts distinct colors while copying. Color equality compares the full ARGB value,
            // so the same RGB with different alpha counts twice.
            Set colors =  new HashSet();
            
            for (int x = 0 ; x < image.getWidth(); x++) {
                for (int y = 0 ; y < image.getHeight(); y++) {
            	            
                    // The three-byte BGR target has no alpha channel, so alpha is dropped in this
                    // copy used as the quantizer's source.
                    rgbImage.setRGB(x, y, image.getPixel(x, y).getRGB());
                    colors.add(image.getPixel(x, y));
                }
            }
            
            Image modifiedImage;
            
            // Images with 256 or fewer distinct colors are encoded unchanged, alpha included in
            // the palette key; only larger ones are quantized.
            if (colors.size() > MAX_COLORS) {
	            ParameterBlock pb = new ParameterBlock();
	            pb.setSource(rgbImage, 0);
	            // Octree quantization reduces the RGB copy to a palette, and its rendered result
	            // replaces the source image for encoding.
	            pb.add(ColorQuantizerDescriptor.OCTTREE);
	            modifiedImage = new MutableMemoryImage(JAI
	                    .create("ColorQuantizer", pb, null).getAsBufferedImage());
	        } else {
	            modifiedImage = image;
	        }
            
            try {
                
                // Encoder adds its own buffer over output and flushes it, but never closes output.
                Encoder enc = new Encoder(modifiedImage, output);
                enc.write();
                
            } catch (IOException e) {
                throw new ImageEncodingException("Could not encode image to stream", e);
            }
        } catch (ImageEncodingException e) {
            // Rethrown as is, so the stream failure wrapped above is not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a null pixel Color or a JAI error, becomes an
            // ImageEncodingException.
            throw new ImageEncodingException("Could not encode image", e);
        }
    }

        
    /**
     * <p>
     * Converts and encodes an <code>Image</code> to GIF format and writes to an <code>OutputStream</code>.
     * </p>
     * 
     *
     */
    private static final class Encoder {
        /**
         * GIF Signature ("GIF87a")
         */
        private static final byte[] GIF_SIGNATURE = new byte[] { 71, 73, 70, 56, 55, 97 };
        
        /**
         * Number of bits in a byte
         */
        private static final int BYTE_LEN = 8;
        
        /**
         * Size of minimum LZW code
         */
        private static final byte CODE_SIZE = 8;
                
        /** Value of the fifth byte of the Screen-Descriptor Block */
        private static final byte SCREEN_DESCRIPTOR_BYTE_5 = (byte) 0xf7;

        /**
         * Maximum number of colors
         */
        private static final int NUM_COLORS = 256;
       
        /**
         * Minimum number of bits used for color codes
         */
        private static final int MIN_BIT_LENGTH = CODE_SIZE + 1;
        
        /**
         * Maximum number of bits used for color codes
         */
        private static final int MAX_BIT_LENGTH = 12;
        
        /**
         * Byte mask
         */
        private static final int BYTE_MASK = 0xFF;
        
        /**
         * Size of color map
         */
        private static final int COLOR_MAP_SIZE = 3 * NUM_COLORS;
                
        /**
         * GIF Image separator character
         */        
        private static final int IMAGE_SEPARATOR_CHAR = 0x2c;
        
        /**
         * GIF File trailer   
         */
        private static final int FILE_SEPARATOR_CHAR = 0x3b;
        
        /**
         * Packed image description configuration byte
         */
        private static final int IMAGE_DESCRIPTION_CONFIG = 0;
            
        
        /**
         * Image to encode
         */
        private final Image image;
        
        /**
         * Output stream
         */
        private final BufferedOutputStream stream;
        
        /**
         * Determines the amount of used codes in this encoder's LZW table
         *
         */
        private int count = 0;
        
        /**
         * Creates a new instance
         *  
         * @param image to encode
         * @param output stream
         */        
        public Encoder(Image image, OutputStream output) {
            this.image= image;
            // Every byte goes through this buffer; write() flushes it at the end and leaves output
            // open.
            this.stream = new BufferedOutputStream(output);
        }
        
        /**
         * Encodes the image to GIF and writes it to the stream
         *
         * @throws IOException Error while writing to stream
         */
        public void write() throws IOException {                        
            
            // Blocks follow the GIF layout order: header, logical screen descriptor, global color
            // table, image descriptor, LZW data, trailer.
            stream.write(GIF_SIGNATURE);
            
            writeScreenDescriptor();
            
            // The color table has to precede the image descriptor, so the palette and the
            // per-pixel indices are built in this one pass.
            byte[] pixels = writeGlobalColorMap();
            
            writeImageDescriptor();
            
            writeRasterData(pixels);            
            
            writeByte(FILE_SEPARATOR_CHAR); 
            
            // Needed because the caller's stream is not closed here; without it the trailer could
            // stay in the buffer.
            stream.flush();
        }
        
        /** 
         * Writes the Screen-Descriptor Block
         *
         * @throws IOException Error while writing to stream
         */
        private void writeScreenDescriptor() throws IOException {
            // Sizes go out as little-endian 16-bit words; only the low 16 bits are kept, so sizes
            // above 65535 wrap.
            writeWord(image.getWidth());
            writeWord(image.getHeight());
            
            writeByte(SCREEN_DESCRIPTOR_BYTE_5);
            writeByte(0); // index of background color in global color map (not used)
            writeByte(0); // pixel aspect ratio (not used)            
        }
                
        /** 
         * Writes the global color map and returns the pixel data
         * 
         * @throws IOException Error while writing to stream
         * @return byte-array that contains the color map index of each pixel
         */
        private byte[] writeGlobalColorMap() throws IOException {
            // Maps each distinct Color to its palette index in first-seen order, and that order
            // follows the column-by-column scan.
            Map colors = new HashMap();
            
            // One byte per pixel, stored row-major at y * width + x even though the scan runs
            // column by column. With width 4, pixel (1, 2) goes to index 9.
            byte[] data = new byte[image.getWidth() * image.getHeight()];
                        
            int index = 0;
            for (int x = 0 ; x < image.getWidth(); x++) {
                for (int y = 0 ; y < image.getHeight(); y++) {
                    Color color = image.getPixel(x,y);
                    
                    if (colors.containsKey(color)) {
                        
                        data[(y * image.getWidth()) + x] = ((Byte) colors.get(color)).byteValue();
                        
                    } else {
                        // A table entry is written the moment a color is first seen, so table
                        // position and palette index always agree.
                        writeByte(color.getRed());
                        writeByte(color.getGreen());
                        writeByte(color.getBlue());
                        
                        // Indices are stored as signed bytes and read back unsigned by the raster
                        // writer: index 200 is stored as -56 and encoded as 200.
                        data[(y * image.getWidth()) + x] = (byte) index;
                        
                        colors.put(color, new Byte((byte) index));
                        index++;                            
                    }
                }
            }
            
            // Pads the table to 256 entries, 768 bytes, with black. With 5 colors that is 768 - 15
            // = 753 zero bytes.
            for (int i = 3 * index; i < COLOR_MAP_SIZE; i++) {
                writeByte(0);
            }
        
            return data;
        }
        
        /**
         * Writes the image descriptor
         *
         * @throws IOException Error while writing to stream
         */
        private void writeImageDescriptor() throws IOException {
            writeByte(IMAGE_SEPARATOR_CHAR);
            
            writeWord(0); // X Coordinate of image (not used)
            writeWord(0); // Y Coordinate of image (not used)
            writeWord(image.getWidth()); 
            writeWord(image.getHeight());

            // Zero flags mean no local color table and no interlacing, so the global table applies
            // and rows are stored top to bottom.
            writeByte(IMAGE_DESCRIPTION_CONFIG);
        }
                     
        /**
         * Writes the raster data using LZW compression.
         *
         * @param pixels pixel data 
         * @throws IOException Error while writing to stream
         */
        private void writeRasterData(byte[] pixels) throws IOException {
            // write minimum color code size
            writeByte(CODE_SIZE);
            
            // initialize LZW table
            LZWTableEntry rootTable = new LZWTableEntry((short)-1);
            // Seeds codes 0-255, one single-pixel child per palette index; the encoder's entry
            // count then stands at 256.
            rootTable.initializeRoot((short) NUM_COLORS);
            
            // initialize output bit stream
            BitStream bits = new BitStream(stream);
            
            // Code 256 is the clear code and 257 the end-of-information code, so the first free
            // code is 258.
            int reset = NUM_COLORS;
            int eof = reset + 1;
            
            // code for []
            int code = eof + 1;
            
            // write start code (=reset code)
            bits.write(reset, MIN_BIT_LENGTH);
            
            LZWTableEntry currTable = rootTable;
        
            // Codes start 9 bits wide, one more than the 8-bit minimum code size written above;
            // for 9 bits maxCode is 511.
            int codeLen = MIN_BIT_LENGTH;
            int maxCode = (1 << codeLen) - 1;
            for (int i = 0; i < pixels.length; i++) {
                // symbols are at most 8 bits in length
                int currentPixel = BYTE_MASK & pixels[i];

                Short pixel = new Short( (short) currentPixel);
                // The current string grows by one pixel as long as the extended string is already
                // in the table.
                LZWTableEntry nextTable = currTable.getChild(pixel);
                if (nextTable != null) {
                    currTable = nextTable;
                } else {
                    // enter [] + k into table
                    currTable.addChild(pixel, (short) code++);
                    
                    // write out code for []
                    bits.write(currTable.getCode(), codeLen);                    
                    
                    // check for exceeding code limit
                    if (rootTable.isLimitExceeded(maxCode)) {
                        
                        // Once codes are 12 bits wide they are never widened further; the table is
                        // cleared instead.
                        if (codeLen >= MAX_BIT_LENGTH) {
                            
                            // Code Limit is reached, reset table
                            bits.write(reset, codeLen);
                            // Reseeding resets the encoder's entry count to 256, so widening starts
                            // over from 9 bits after the clear code.
                            rootTable.initializeRoot((short) NUM_COLORS);                            
                            codeLen = MIN_BIT_LENGTH;
                            // The next free code after the clear and end codes, the same 258 used
                            // at the start.
                            code = reset + 2;                            
                                                       
                        } else {
                            // raise code size
                            codeLen++;    
                        }
                        
                        // Recomputes the threshold for the new width: 10 bits gives 1023, 12 bits
                        // gives 4095.
                        maxCode = (1 << codeLen) - 1;                        
                    }
                    
                    // The unmatched pixel starts the next string. Every index below 256 is a root
                    // child, so this lookup finds an entry.
                    currTable = rootTable.getChild(pixel);                                  
                }
                
            }
        
            // write out code for []
            if (currTable != rootTable) {
                // Emits the code of the last pending string. With no pixels the root is still
                // current, and only the clear and end codes are written.
                bits.write(currTable.getCode(), codeLen);
            }
            
            // write stop code (=end-of-information (eof) code)
            bits.write(eof, codeLen);
            // Writes out the last partial byte and the final sub-block with its length prefix.
            bits.flush();        
        
            // write terminator
            writeByte(0);
        }

        /**
         * Writes a single byte to the stream
         * 
         * @param data data to be written
         * @throws IOException Error while writing to stream
         */
        private void writeByte(int data) throws IOException {
            
            stream.write(data);
        }

        /**
         * Writes a 16Bit word to the stream (LSB first)
         * 
         * @param data data to be written
         * @throws IOException Error while writing to stream
         */
        private void writeWord(int data) throws IOException {
            
            stream.write(data);
            // Low byte first, then bits 8-15: 640 is written as 128 followed by 2.
            stream.write(data >> BYTE_LEN);    
        }
            
        /**
         * Represents an entry in the LZW table
         */
        private final class LZWTableEntry extends HashMap {

            /**
             * SUID
             */
            private static final long serialVersionUID = 746524660017173286L;

            /**
             * Code for this entry
             */
            private final short code;
            
            /**
             * Constructs a new instance
             * 
             * @param code for this entry
             */
            public LZWTableEntry(short code) {
                this.code = code;                
            }
            
            /**
             * Checks if the number of used codes has reached the given limit
             *
             * @param limit maximum number of codes
             * @return true, if at least <code>limit</code> codes are used
             */
            public boolean isLimitExceeded(int limit) {
                
                // True once the count reaches the limit, not only when it goes above it.
                return count >= limit;
            }
                    
            /**
             * Return the code of this entry
             * 
             * @return code of this entry
             */
            public short getCode() {  
                return code;          
            }
                        
            /**
             * Returns reference one level deeper in table tree, or null if it doesn't exist.
             * 
             * @param data to check 
             * @return LZWTableEntry or null
             */
            public LZWTableEntry getChild(Short data) {
                // Children are keyed by the pixel index as a Short; a key of another type, such as
                // Integer, never matches.
                return (LZWTableEntry) get(data);
            }
            
            /**
             * Checks if an entry exists
             * @param data to check
             * @return true if entry exists
             */
            public boolean containsChild(Short data) {
                return containsKey(data);
            }
            
            /**
             * Adds an entry
             * 
             * @param data 
             * @param code for table
             */
            public void addChild(Short data, short code) {
                // The encoder's counter grows with every child added to any entry, roots included,
                // and only initializeRoot resets it.
                count++;
                put(data, new LZWTableEntry(code));
            }
            
            /** Initializes Root element of LZW table.
             *
             * @param numberOfColors number of colors
             */
            public void initializeRoot(short numberOfColors) {
                // Clearing the root drops every longer string at once, because they all hang below
                // the root's children.
                clear();
                count = 0;
                // Root children get codes equal to their pixel index, from 0 to numberOfColors -
                // 1.
                for (short i = 0; i < numberOfColors; i++) {
                    addChild(new Short(i), i);
                }
            }
        }
            
        /**
         * The BitStream class manages the translation from LZW code length to a byte array.
         */
        private final class BitStream {
            
            /** 
             * Size of the buffer
             */
            private static final int MAX_BUFFER_SIZE = 255;
            
            /** 
             * Bits per byte
             */
            private static final int BITS_PER_BYTE = 8;
            
            /**
             * Byte array of characters
             */
            private byte[] buffer;
            
            
            /**
             * Index in the buffer where the next byte is written
             */
            private int bufferIndex;
            
            
            /**
             * Number of bits left to write in buffer[byteIndex]
             */
            private int leftBits;
            
            
            /**
             * Output stream
             */
            private OutputStream outStream;
            
            /**
             * Constructs a new instance for the given output stream
             * 
             * @param output underlying output stream
             */
            public BitStream(OutputStream output) {
                this.outStream = output;
                // A sub-block carries at most 255 data bytes; the extra slot lets the index step
                // to 255 just before a full block is emitted.
                this.buffer = new byte[MAX_BUFFER_SIZE + 1];
                initBuffer();
            }
            
        
            /**
             * Flushes all unwritten data to the output stream.
             * 
             * @throws IOException Error while writing to stream
             */
            public void flush() throws IOException {
                // The partly filled byte counts only if it holds bits, since leftBits of 8 means
                // it is empty. With bufferIndex 3 and leftBits 5, 4 bytes are written.
                int blockByteCount = bufferIndex + (leftBits == BITS_PER_BYTE ? 0 : 1);
                if (blockByteCount > 0) {
                    outStream.write(blockByteCount);
                    outStream.write(buffer, 0, blockByteCount);
                    initBuffer();
                }
            }
            
            
            /** Writes the lowest <code>numberOfBits</code> bits of <code>data</code> to the stream.
             * 
             * @param data int with relevant lowest bits
             * @param numberOfBits exact number of desired encoding bits in data
             * @throws IOException Error while writing to stream
             */
            public void write(int data, int numberOfBits) throws IOException {
                
                // Always 255, because a block is emitted here only when full; partial blocks leave
                // through flush().
                int bytesInBuffer = MAX_BUFFER_SIZE;
                
                do {
                    // Emits a full 255-byte sub-block, prefixed by its length, once bytes 0-254
                    // are complete.
                    if (leftBits == 0 && bufferIndex == MAX_BUFFER_SIZE - 1 
                        || bufferIndex > MAX_BUFFER_SIZE - 1) {
                        
                        outStream.write(bytesInBuffer);
                        outStream.write(buffer, 0, bytesInBuffer);
                        initBuffer();
                    }
                    // A code wider than the free bits is split: its low bits finish this byte and
                    // the rest continue in the next.
                    if (numberOfBits > leftBits) {
                            // Bits fill each byte from the least significant end, starting at bit
                            // 8 - leftBits. Writing value 1 with leftBits 3 sets bit 5.
                            buffer[bufferIndex] 
                                |= ((data & ((1 << leftBits) - 1)) 
                                    << (BITS_PER_BYTE - leftBits));
                                
                        numberOfBits -= leftBits;
                        data >>= leftBits;
                        leftBits = BITS_PER_BYTE;
                        // Each new byte is zeroed first because bits are only ORed in.
                        buffer[++bufferIndex] = (byte) 0;
                    } else {
                        buffer[bufferIndex] 
                            |= ((data & ((1 << numberOfBits) -1)) 
                                << (BITS_PER_BYTE - leftBits));
                            
                        leftBits -= numberOfBits;
                        numberOfBits = 0;           
                    }
                
                } while (numberOfBits != 0);
                
            }
            
            /**
              * Initializes the buffer.
              */
            private void initBuffer() {
                    // Clears the first byte for the same reason: write() only ORs bits in.
                    buffer[0] = 0;
                    bufferIndex = 0;
                    leftBits = BITS_PER_BYTE;
            }
        };        
    }
}
