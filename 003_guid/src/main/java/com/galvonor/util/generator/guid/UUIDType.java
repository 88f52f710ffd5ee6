package com.galvonor.util.generator.guid;

/**
 * The kinds of identifier that <code>UUIDUtility</code> generates.
 */
public final class UUIDType {
    /**
     * A random 32-bit identifier.
     */
    public static final UUIDType TYPEINT32 = new UUIDType();

    /**
     * Only the constants of this class are types.
     */
    private UUIDType() {
    }
}
