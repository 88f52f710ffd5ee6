/*
 * Adapts UUID generation to the IDGenerator interface by packing the first four bytes of a
 * TYPEINT32 UUID, big-endian, into a long that stays between 0 and 0xFFFFFFFF; big IDs are
 * unsupported and dispose does nothing.
 */
package com.galvonor.util.generator.guid;

import com.galvonor.util.idgenerator.IDGenerationException;
import com.galvonor.util.idgenerator.IDGenerator;

import java.math.BigInteger;

public class IDGeneratorAdapter implements IDGenerator {

    public String getIDName() {
        return getClass().getName();
    }

    public long getNextID() {
        long id = 0;
        UUID uuid = UUIDUtility.getNextUUID(UUIDType.TYPEINT32);
        byte[] bytes = uuid.toByteArray();
        for(int i=0;i<4;i++) {
            id <<=8;
            // Masking stops sign extension, so a byte of 0xFF adds 255 rather than -1.
            id += bytes[i]&0xFF;
        }

        return id;
    }

    public BigInteger getNextBigID() throws IDGenerationException {
        throw new UnsupportedOperationException("This method is not supported in this adapter.");
    }

    public void dispose() {
    }

}
