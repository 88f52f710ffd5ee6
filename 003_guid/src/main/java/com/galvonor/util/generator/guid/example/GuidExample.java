package com.galvonor.util.generator.guid.example;

import com.galvonor.util.generator.guid.IDGeneratorAdapter;
import com.galvonor.util.generator.guid.UUID;
import com.galvonor.util.generator.guid.UUIDType;
import com.galvonor.util.generator.guid.UUIDUtility;
import com.galvonor.util.generator.guid.UUIDVersion4Generator;
import com.galvonor.util.idgenerator.IDGenerator;

/**
 * Example of the identifier generators: random UUIDs, a 32-bit identifier and ids from the adapter.
 */
public class GuidExample {

    /**
     * Runs the example.
     *
     * @param args not used
     */
    public static void main(String[] args) {
        UUIDVersion4Generator generator = new UUIDVersion4Generator();
        for (int i = 0; i < 3; i++) {
            UUID uuid = generator.getNextUUID();
            System.out.println("version 4 UUID (" + uuid.getBitCount() + " bits): " + uuid);
        }
        UUID small = UUIDUtility.getNextUUID(UUIDType.TYPEINT32);
        System.out.println("32-bit identifier (" + small.getBitCount() + " bits): " + small);

        IDGenerator ids = new IDGeneratorAdapter();
        System.out.println(ids.getIDName() + ": " + ids.getNextID() + ", " + ids.getNextID());
        ids.dispose();
    }
}
