package com.obvatra.address.cleaner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class AppMainTest {

    @Test
    void batchCleansTheSampleRows() throws Exception {
        TestDatabase.create();
        AppMain.main(new String[0]);

        String area = "PROCESS_STATUS,COZUMLEME_IL,IL_ID,IL_ADRESKODU,DOGRULAMA_IL,COZUMLEME_ILCE,ILCE_ID,ILCE_ADRESKODU,"
                + "DOGRULAMA_ILCE,COZUMLEME_MAHALLE,MAHALLE_ID,MAHALLE_ADRESKODU,DOGRULAMA_MAHALLE";
        assertArrayEquals(new Object[] { "1", "İSTANBUL", "34", "34", "1", "KADIKÖY", "3401", "1421", "1", "CAFERAĞA", "340101", "40101", "1" },
                TestDatabase.row(area, 1));
        // misspelt ilce; a mahalle only in the neighbour ilce; a village
        assertArrayEquals(new Object[] { "3401", "2" }, TestDatabase.row("ILCE_ID,DOGRULAMA_ILCE", 2));
        assertArrayEquals(new Object[] { "3402", "5", "340201" }, TestDatabase.row("ILCE_ID,DOGRULAMA_ILCE,MAHALLE_ID", 3));
        assertArrayEquals(new Object[] { "602", "60251", "1", "4" }, TestDatabase.row("ILCE_ID,KOY_ID,DOGRULAMA_KOY,COZUMLEME_SEVIYESI", 4));
        // the NULL and the over-long address
        assertArrayEquals(new Object[] { "2", null }, TestDatabase.row("PROCESS_STATUS,IL_ID", 6));
        assertArrayEquals(new Object[] { "2", null }, TestDatabase.row("PROCESS_STATUS,IL_ID", 7));
    }
}
