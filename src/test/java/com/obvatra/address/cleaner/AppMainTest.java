package com.obvatra.address.cleaner;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the batch once on the stubs' sample database and reads the rows it wrote.
 */
class AppMainTest {

    @BeforeAll
    static void runBatch() throws Exception {
        TestDatabase.create();
        AppMain.main(new String[0]);
    }

    private static void assertRow(long id, String columns, Object... expected) throws Exception {
        assertArrayEquals(expected, TestDatabase.row(columns, id), "row " + id + ": " + columns);
    }

    @Test
    void areaLevels() throws Exception {
        assertRow(1, "PROCESS_STATUS,COZUMLEME_IL,IL_ID,IL_ADRESKODU,DOGRULAMA_IL,COZUMLEME_ILCE,ILCE_ID,ILCE_ADRESKODU,"
                + "DOGRULAMA_ILCE,COZUMLEME_MAHALLE,MAHALLE_ID,MAHALLE_ADRESKODU,DOGRULAMA_MAHALLE",
                "1", "İSTANBUL", "34", "34", "1", "KADIKÖY", "3401", "1421", "1", "CAFERAĞA", "340101", "40101", "1");
        // misspelt ilce; a mahalle only in the neighbour ilce; a village
        assertRow(2, "ILCE_ID,DOGRULAMA_ILCE", "3401", "2");
        assertRow(3, "ILCE_ID,DOGRULAMA_ILCE,MAHALLE_ID", "3402", "5", "340201");
        assertRow(4, "ILCE_ID,KOY_ID,DOGRULAMA_KOY,COZUMLEME_SEVIYESI", "602", "60251", "1", "4");
        // the NULL and the over-long address
        assertRow(6, "PROCESS_STATUS,IL_ID", "2", null);
        assertRow(7, "PROCESS_STATUS,IL_ID", "2", null);
    }

    @Test
    void roadsDoorsAndFlats() throws Exception {
        String kapi = "CADDE_ID,CADDE_ADRESKODU,DOGRULAMA_CADDE,KAPI_ID,KAPI_ADRESKODU,COZUMLEME_KAPI_NO,COZUMLEME_POSTA_KODU,COZUMLEME_SEVIYESI";
        assertRow(1, kapi, "1001", "201001", "1", "1", "5000005", "5", "34710", "7");
        // misspelt road
        assertRow(13, kapi, "1002", "201002", "2", "10", "5000009", "9", "34710", "7");
        // NO:12 D:3, 12/3, and 67/2 where 67 is kapi 67C
        String daire = "KAPI_ID,COZUMLEME_DAIRE,DAIRE_ADRESKODU,COZUMLEME_SEVIYESI";
        assertRow(11, daire, "3", "3", "6001203", "8");
        assertRow(12, daire, "3", "3", "6001203", "8");
        assertRow(23, daire, "4", "2", "6006702", "8");
    }

    @Test
    void kapiNotFoundOrAmbiguous() throws Exception {
        assertRow(15, "KAPI_ID,BULMAMA_SEBEBI,BULMAMA_ACIKLAMA,COZUMLEME_SEVIYESI", null, "1", "0", "5");
        assertRow(16, "KAPI_ID,BULMAMA_SEBEBI,BULMAMA_ACIKLAMA,COZUMLEME_SEVIYESI", null, "2", "2", "5");
    }

    @Test
    void roadPicksAmongMahalleNeighbourCaddeAndSokak() throws Exception {
        // a road only in the neighbour mahalle (another ilce) replaces both
        assertRow(14, "SOKAK_ID,MAHALLE_ID,DOGRULAMA_MAHALLE,ILCE_ID,DOGRULAMA_ILCE,KAPI_ID", "1005", "340201", "5", "3402", "5", "12");
        // the probe: NO:7 is on the cadde, not on the sokak of the address
        assertRow(19, "CADDE_ID,SOKAK_ID,KAPI_ID", "1001", "1004", "2");
        // two kapi 20 on the road, told apart by the mahalle
        assertRow(20, "KAPI_ID,COZUMLEME_POSTA_KODU", "7", "34714");
    }

    @Test
    void postaKoduOfRoadWithoutKapiByOddAndEvenNumber() throws Exception {
        assertRow(17, "KAPI_ID,COZUMLEME_POSTA_KODU,DOGRULAMA_POSTA_KODU", null, "34710", "4");
        assertRow(18, "KAPI_ID,COZUMLEME_POSTA_KODU,DOGRULAMA_POSTA_KODU", null, "34714", "4");
    }

    @Test
    void placesFillTheAddress() throws Exception {
        // a hospital; a belediye found by the KURUM search; both fill the mahalle
        assertRow(24, "KURUM_ID,DOGRULAMA_KURUM,MAHALLE_ID,DOGRULAMA_MAHALLE,CADDE_ID,COZUMLEME_SEVIYESI", "1", "1", "340101", "4", "1002", "6");
        assertRow(25, "KURUM_ID,MAHALLE_ID", "2", "340102");
        // the site of the address's ilce, not the one of Atasehir; the one on the address's road
        assertRow(26, "SITE_ID,DOGRULAMA_SITE,COZUMLEME_SEVIYESI", "3", "1", "6");
        assertRow(27, "SITE_ID,MAHALLE_ID", "5", "340102");
        assertRow(28, "SEMT_ID,COZUMLEME_SEMT,DOGRULAMA_SEMT", "10", "MODA", "1");
    }

    @Test
    void nearPoiFromTheAciklamaBelowTheKapiLevel() throws Exception {
        assertRow(29, "COZUMLEME_SEVIYESI,YAKIN_POI_ID,YAKIN_POI,YAKIN_POI_ADRES,YAKIN_POI_SKOR,YAKIN_POI_XCOOR",
                "3", "8", "RIHTIM İŞ MERKEZİ", "CAFERAĞA MAH. MODA CADDESİ NO:2 KADIKÖY/İSTANBUL", "100", "29.024");
        assertRow(30, "COZUMLEME_SEVIYESI,YAKIN_POI_ID", "7", null);
    }

    @Test
    void coordinateOfTheDeepestRecordWithAPoint() throws Exception {
        String coordinate = "ROUND(XCOOR,6),ROUND(YCOOR,6),KOORDINAT_SEVIYESI,KOORDINAT_SKOR";
        assertRow(1, coordinate, "29.0268", "40.9862", "7", "100");
        assertRow(24, coordinate, "29.0303", "40.9874", "6", "100");
        // on the range: odd side at its middle, each side of a range counting down, beyond it
        assertRow(31, coordinate, "29.027", "40.986", "5", "90");
        assertRow(18, coordinate, "29.032292", "40.989292", "5", "90");
        assertRow(17, coordinate, "29.032286", "40.989286", "5", "90");
        assertRow(15, coordinate, "29.028", "40.984", "5", "70");
        // the road's own point with no kapi no, then koy, mahalle, ilce, il
        assertRow(16, coordinate, "29.027", "40.985", "5", "100");
        assertRow(4, coordinate, "33.051", "40.301", "4", "100");
        assertRow(10, coordinate, "29.026", "40.988", "3", "100");
        assertRow(28, coordinate, "29.029", "40.99", "2", "100");
        assertRow(5, coordinate, "28.9784", "41.0082", "1", "100");
    }
}
