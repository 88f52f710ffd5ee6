package com.galvonor.util.generator.guid;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Base of the UUID generators: holds the random source they draw their bits from.
 */
public abstract class AbstractGenerator {
    /**
     * The random source used to generate the bytes.
     */
    private final Random random;

    /**
     * Creates a generator with the default random source, a <code>SecureRandom</code>.
     */
    protected AbstractGenerator() {
        this(new SecureRandom());
    }

    /**
     * Creates a generator using the given random source.
     *
     * @param random the random source used to generate the bytes
     */
    protected AbstractGenerator(Random random) {
        this.random = random;
    }

    /**
     * Gets the random source used to generate the bytes.
     *
     * @return the random source
     */
    protected Random getRandom() {
        return random;
    }

    /**
     * Gets the next UUID.
     *
     * @return a new UUID
     */
    public abstract UUID getNextUUID();
}
