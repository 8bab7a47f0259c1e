package hostdb;

import com.obvatra.address.cleaner.Utils;

/**
 * Stand-in for the host database's own functions, registered in H2 by stubs/sql/setup.sql with
 * CREATE ALIAS: the customer's PL/SQL LEVENSHTEIN_DISTANCE and IS_NUMBER.
 */
public class HostFunctions {

    /**
     * 'TRUE' when the two texts are within the similarity limit that Utils.getSimilar uses, one
     * edit per five characters of the longer text and at least one; 'FALSE' otherwise.
     */
    public static String levenshteinDistance(String a, String b) {
        if (a == null || b == null) return "FALSE";
        return Utils.levenshteinDistance(a, b) <= Utils.similarityLimit(a, b) ? "TRUE" : "FALSE";
    }

    /**
     * 'T' when the text reads as a number, 'F' otherwise.
     */
    public static String isNumber(String txt) {
        if (txt == null) return "F";
        try {
            Double.parseDouble(txt.trim());
            return "T";
        } catch (NumberFormatException ex) {
            return "F";
        }
    }
}
