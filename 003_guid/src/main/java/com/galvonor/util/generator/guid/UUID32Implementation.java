package com.galvonor.util.generator.guid;

/**
 * A 32-bit identifier, shown as eight lower-case hex digits.
 */
public class UUID32Implementation implements UUID {
    /**
     * The 32 bits of this identifier.
     */
    private final int value;

    /**
     * Creates an identifier from 32 bits.
     *
     * @param value the bits of the identifier
     */
    public UUID32Implementation(int value) {
        this.value = value;
    }

    /**
     * Convert this uuid to byte array.
     *
     * @return the four bytes, most significant first
     */
    public byte[] toByteArray() {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Gets the number of bits for this uuid.
     *
     * @return 32
     */
    public int getBitCount() {
        return 32;
    }

    /**
     * Output this uuid for UUID format.
     *
     * @return eight lower-case hex digits
     */
    public String toString() {
        return String.format("%08x", Integer.valueOf(value));
    }
}
