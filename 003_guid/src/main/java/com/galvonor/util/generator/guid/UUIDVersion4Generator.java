package com.galvonor.util.generator.guid;

import java.util.Random;

public class UUIDVersion4Generator extends AbstractGenerator {
    /**
     * Creates a generator with the default random source.
     */
    public UUIDVersion4Generator() {

    }

    /**
     * Creates a generator using the given random source.
     *
     * @param random the random source used to generate the bytes
     */
    public UUIDVersion4Generator(Random random) {
        super(random);
    }

    /**
     * Gets the next UUID.
     *
     * @return a new random (version 4) UUID
     */
    public UUID getNextUUID() {
        // Sixteen bytes give 128 bits; the variant and version marks below overwrite six, leaving
        // 122 random.
        byte[] bytes = new byte[16];
        // This fills every byte, so the marks must come after it.
        getRandom().nextBytes(bytes);

        //set two most significant bits of byte 8 to 0x80
        bytes[8] = (byte) ((bytes[8] & 0x3f) | 0x80);

        //set four most significant bits of byte 6 to 0x40
        bytes[6] = (byte) ((bytes[6] & 0x0f) | 0x40);

        return new UUID128Implementation(bytes);
    }

}
