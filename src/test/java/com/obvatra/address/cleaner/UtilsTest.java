/*
 * Pins down Utils' text and number helpers with small fixed cases: Turkish upper-casing, folding
 * to English letters, fuzzy key lookup, house-number parsing and distance.
 */
package com.obvatra.address.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void turkishConversions() {
        // Turkish rules apply: dotted i becomes İ and dotless ı becomes I.
        assertEquals("İSTANBUL ILICA", Utils.toUpperCase("istanbul ılıca"));
        // With true, spaces and punctuation are dropped; with false they are kept, as the next
        // case shows.
        assertEquals("ATATURKCAD", Utils.convToUpperEnglishChars("Atatürk Cad.", true));
        assertEquals("ATATURK CAD. IG", Utils.convToUpperEnglishChars("Atatürk Cad. ığ", false));
        assertEquals("SISLI", Utils.convToUpperEnglishChars("Şişli", true));
        assertNull(Utils.convToUpperEnglishChars(null, true));
    }

    @Test
    void similarKeyWithinOneEditPerFiveCharacters() {
        Hashtable table = new Hashtable();
        table.put("KADIKOY", "k");
        table.put("KADIKOYMODA", "m");
        // KADIKUY is one edit from KADIKOY, and seven letters allow one edit, so it matches.
        // KADKUY needs two edits and fails.
        assertEquals("k", Utils.getSimilar(table, "KADIKUY"));
        assertNull(Utils.getSimilar(table, "KADKUY"));
        // KADIKOYMADO is two substitutions from KADIKOYMODA, and eleven letters allow two.
        assertEquals("m", Utils.getSimilar(table, "KADIKOYMADO"));
        Hashtable byIl = new Hashtable();
        // The two-level form looks up the inner table by a Long key; key 6 is absent, so it gives
        // null.
        byIl.put(new Long(34), table);
        assertEquals("k", Utils.getSimilar(byIl, 34, "KADIKOI"));
        assertNull(Utils.getSimilar(byIl, 6, "KADIKOY"));
    }

    @Test
    void numberHelpers() {
        assertTrue(Utils.isNumber("120"));
        assertFalse(Utils.isNumber("12A"));
        assertFalse(Utils.isNumber(""));
        // Only leading digits count, so A12 gives 0.
        assertEquals(12, Utils.extractNo("12A"));
        assertEquals(0, Utils.extractNo("A12"));
        assertEquals("12A", Utils.cleanKapiNo("12 / a"));
        // These points differ by one degree along a meridian, about 111195 metres on a 6371 km
        // sphere.
        assertEquals(111195, Utils.calcDistance(29, 40, 29, 41), 1);
    }
}
