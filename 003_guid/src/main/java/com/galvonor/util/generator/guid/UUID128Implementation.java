package com.galvonor.util.generator.guid;

/**
 * A 128-bit UUID held as sixteen bytes, shown in the canonical 8-4-4-4-12 hex form.
 */
public class UUID128Implementation implements UUID {
    /**
     * The sixteen bytes of this uuid, most significant first.
     */
    private final byte[] bytes;

    /**
     * Creates a uuid from sixteen bytes, most significant first.
     *
     * @param bytes the sixteen bytes of the uuid
     */
    public UUID128Implementation(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Convert this uuid to byte array.
     *
     * @return a copy of the sixteen bytes
     */
    public byte[] toByteArray() {
        return bytes.clone();
    }

    /**
     * Gets the number of bits for this uuid.
     *
     * @return 128
     */
    public int getBitCount() {
        return 128;
    }

    /**
     * Output this uuid for UUID format.
     *
     * @return the uuid as lower-case hex in groups of 8, 4, 4, 4 and 12 digits
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(36);
        for (int i = 0; i < bytes.length; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                buffer.append('-');
            }
            buffer.append(Character.forDigit((bytes[i] >> 4) & 0x0f, 16));
            buffer.append(Character.forDigit(bytes[i] & 0x0f, 16));
        }
        return buffer.toString();
    }
}
