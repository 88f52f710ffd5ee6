package com.galvonor.util.generator.guid;

/**
 * Common view of generated identifiers of any width, reported by getBitCount.
 */
public interface UUID {
    /**
     * Convert this uuid to byte array.
     *
     * @return byte array
     */
    public byte[] toByteArray();

    /**
     * Gets the number of bits for this uuid.
     *
     * @return bits count.
     */
    public int getBitCount();

    /**
     * Output this uuid for UUID format.
     *
     * @return the uuid as a string
     */
    public String toString();
}
