package com.galvonor.util.idgenerator;

import java.math.BigInteger;

/**
 * A source of unique identifiers, given as long values or as big integers.
 */
public interface IDGenerator {
    /**
     * Gets the name of the identifiers this generator gives.
     *
     * @return the identifier name
     */
    public String getIDName();

    /**
     * Gets the next identifier.
     *
     * @return the next identifier
     */
    public long getNextID();

    /**
     * Gets the next identifier as a big integer.
     *
     * @return the next identifier
     *
     * @throws IDGenerationException if the identifier cannot be generated
     */
    public BigInteger getNextBigID() throws IDGenerationException;

    /**
     * Releases the resources held by this generator.
     */
    public void dispose();
}
