/*
 * Checks the address parser against the sample database that TestDatabase builds once before all
 * tests: which keywords are found, how the text splits into kurum, aciklama, road, kapi, daire,
 * kapi adi and site, and how mahalle, road and kapi are resolved. The AppMain flags are static and
 * shared by every test, so each test that changes one puts it back in a finally block, even when
 * an assertion fails.
 */
package com.obvatra.address.cleaner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataAddressTest {

    @BeforeAll
    static void database() throws Exception {
        TestDatabase.create();
    }

    /**
     * Each found keyword becomes "type@pos:original", joined by spaces, so the result is empty
     * when none is found. In "KATAR SOKAGI NO:5 KAT 2", SOKAGI starts at index 6 and NO: at index
     * 13.
     */
    private static String keywords(String address) {
        ArrayList<String> found = new ArrayList<String>();
        for (DataPos dp : DataAddress.findKeywords(address)) found.add(dp.getType() + "@" + dp.getPos() + ":" + dp.getOriginal());
        return String.join(" ", found);
    }

    @Test
    void keywordsNeedTheirWordBoundaryAndFoldTurkishLetters() {
        // KAT inside KATAR is no keyword; SOKAĞI matches SOKAGI
        assertEquals("4@6:SOKAGI 8@13:NO: 9@18:KAT", keywords("KATAR SOKAGI NO:5 KAT 2"));
    }

    @Test
    void overlappingKeywordIsDropped() {
        // CAD. is taken first; #CAD# at the same place is dropped
        assertEquals("3@5:CAD.", keywords("MODA CAD. 5"));
        // " YOLU" is matched as written, not folded
        assertEquals("3@7: YOLU", keywords("ANKARA YOLU"));
        assertEquals("", keywords("ANKARA YOLÜ"));
    }

    @Test
    void prefixAndPostfixParts() {
        DataAddress da = DataAddress.parseAddress("ŞİFA HASTANESİ KARŞISI MODA CAD. 12 D:3 GÜL APT. BOSTAN SİTESİ");
        assertEquals("ŞİFA", da.getKurum());
        assertEquals("KARŞISI", da.getAciklama());
        assertEquals("MODA", da.getAdrCaddeAdi());
        assertEquals("12", da.getKapiNo());
        assertEquals("3", da.getDaireNo());
        assertEquals("GÜL", da.getKapiAdi());
        assertEquals("BOSTAN", da.getSite());
    }

    @Test
    void mahalleNamedInSeveralIlce() {
        // Without an ilce the mahalle name is ambiguous, so the id stays 0. With ATAŞEHİR named,
        // the match narrows to 340301 and its ilce 3403.
        assertEquals(0, DataAddress.parseAddress("CUMHURİYET MAH. İSTANBUL").getMahalleId());
        DataAddress da = DataAddress.parseAddress("CUMHURİYET MAH. ATAŞEHİR İSTANBUL");
        assertEquals(340301, da.getMahalleId());
        assertEquals(3403, da.getIlceId());
    }

    @Test
    void mahalleOfNeighbourIlceOnlyWithTheFlag() {
        try {
            AppMain.useNeighboorhood_ForIlce = false;
            DataAddress da = DataAddress.parseAddress("ACIBADEM MAH. KADIKÖY İSTANBUL");
            assertEquals(0, da.getMahalleId());
            assertEquals(3401, da.getIlceId());
            // Same text, flag on: the mahalle is found in the neighbour ilce, and the ilce changes
            // from 3401 to 3402.
            AppMain.useNeighboorhood_ForIlce = true;
            da = DataAddress.parseAddress("ACIBADEM MAH. KADIKÖY İSTANBUL");
            assertEquals(340201, da.getMahalleId());
            assertEquals(3402, da.getIlceId());
        } finally {
            AppMain.useNeighboorhood_ForIlce = true;
        }
    }

    @Test
    void roadOfNeighbourMahalleOnlyWithTheFlag() {
        try {
            AppMain.useNeighboorhood_ForMahalle = false;
            // With the flag off, DataYol.getYol passes 0 as the id of the neighbour scope and
            // skips it, so a sokak that lies only in a neighbour mahalle gives 0.
            assertEquals(0, DataAddress.parseAddress("OSMANAĞA MAH. TEKİN SOK. NO:4 KADIKÖY İSTANBUL").getSokakId());
        } finally {
            AppMain.useNeighboorhood_ForMahalle = true;
        }
        // a road named without a keyword, found as a cadde, fills the mahalle
        DataAddress da = DataAddress.parseAddress("BAHARİYE 9 KADIKÖY İSTANBUL");
        assertEquals(1002, da.getCaddeId());
        assertEquals(340101, da.getMahalleId());
    }

    @Test
    void kapiOnlyWithResultUseKapi() {
        try {
            AppMain.useKapi = false;
            // With useKapi off no kapi is looked up, so the uavt stays 0. The same address gives
            // 5000005 once the flag is back on.
            assertEquals(0, DataAddress.parseAddress("CAFERAĞA MAH. MODA CAD. NO:5 KADIKÖY İSTANBUL").getKapiUavt());
        } finally {
            AppMain.useKapi = true;
        }
        assertEquals(5000005, DataAddress.parseAddress("CAFERAĞA MAH. MODA CAD. NO:5 KADIKÖY İSTANBUL").getKapiUavt());
    }

    @Test
    void randomPointInsideTheMahalle() throws Exception {
        // updateAddress writes into an existing row, so row 1000 is inserted first.
        DbConn.getPooledConnection().createStatement().executeUpdate(
                "INSERT INTO ADDR_ADDRESS (ID, GELEN_ADRES, PROCESS_STATUS) VALUES (1000, 'test', 1)");
        try {
            AppMain.randMahalle = true;
            DataAddress.parseAddress("CAFERAĞA MAH. KADIKÖY İSTANBUL").updateAddress(1000, "ADDR_ADDRESS");
        } finally {
            AppMain.randMahalle = false;
        }
        // The third column counts 1 only when the written XCOOR, YCOOR point lies inside mahalle
        // 340101's geometry.
        assertArrayEquals(new Object[] { "3", "50", "1" }, TestDatabase.row("KOORDINAT_SEVIYESI,KOORDINAT_SKOR,"
                + "(SELECT COUNT(*) FROM MAHALLE M WHERE M.MAHALLE_ID=340101 AND SDO_ANYINTERACT(M.GEOLOC, "
                + "SDO_GEOMETRY(2001, 8307, SDO_POINT_TYPE(XCOOR, YCOOR, NULL), NULL, NULL)) = 'TRUE')", 1000));
    }
}
