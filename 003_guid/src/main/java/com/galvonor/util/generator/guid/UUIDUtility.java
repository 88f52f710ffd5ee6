package com.galvonor.util.generator.guid;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Generates identifiers of a given <code>UUIDType</code>.
 */
public class UUIDUtility {
    /**
     * The random source shared by all calls.
     */
    private static final Random RANDOM = new SecureRandom();

    /**
     * Gets the next identifier of the given type.
     *
     * @param type the type of identifier to generate
     *
     * @return a new random identifier of that type
     *
     * @throws IllegalArgumentException if the type is not one this utility generates
     */
    public static UUID getNextUUID(UUIDType type) {
        if (type != UUIDType.TYPEINT32) {
            throw new IllegalArgumentException("Unknown UUID type");
        }
        return new UUID32Implementation(RANDOM.nextInt());
    }
}
