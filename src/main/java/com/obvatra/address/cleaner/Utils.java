package com.obvatra.address.cleaner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers shared by every class: the run parameters, console output, the Turkish text
 * conversions, similarity search and a few number helpers.
 */
public class Utils {
    public static boolean showTextDisabled = false;
    public static boolean showErrorDisabled = false;

    private static final Locale TURKISH = new Locale("tr", "TR");
    private static final String TURKISH_UPPER = "ÇĞİÖŞÜ";
    private static final String ENGLISH_UPPER = "CGIOSU";

    /**
     * Parameters from AddressCleaner.properties in the working directory, or from the file named
     * by the system property "config". Read once, on the first call.
     */
    private static Properties parameters = null;

    public static String getParameter(String name) {
        if (parameters == null) {
            Properties props = new Properties();
            String file = System.getProperty("config", "AddressCleaner.properties");
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (Exception ex) {
                showError("Utils.getParameter : " + ex.getMessage());
            }
            parameters = props;
        }
        return parameters.getProperty(name);
    }

    public static void showText(String txt) {
        if (!showTextDisabled) System.out.println(txt);
    }

    public static void showError(String txt) {
        if (!showErrorDisabled) System.err.println(txt);
    }

    /**
     * Upper case with the Turkish rules: i becomes İ and ı becomes I.
     */
    public static String toUpperCase(String txt) {
        if (txt == null) return null;
        return txt.toUpperCase(TURKISH);
    }

    /**
     * Turkish upper case, then Ç Ğ İ Ö Ş Ü become C G I O S U, character by character so that
     * positions keep their place. With onlyLettersAndDigits every character but A-Z and 0-9 is
     * dropped: "Atatürk Cad." gives "ATATURKCAD".
     */
    public static String convToUpperEnglishChars(String txt, boolean onlyLettersAndDigits) {
        if (txt == null) return null;
        StringBuilder sb = new StringBuilder(txt.length());
        for (int i = 0; i < txt.length(); i++) {
            char c = txt.charAt(i);
            if (c == 'i') c = 'İ';
            else if (c == 'ı') c = 'I';
            else c = Character.toUpperCase(c);
            int inx = TURKISH_UPPER.indexOf(c);
            if (inx >= 0) c = ENGLISH_UPPER.charAt(inx);
            if (!onlyLettersAndDigits || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The value whose key is nearest to key by Levenshtein distance, within the similarity limit;
     * null when none is within it.
     */
    public static Object getSimilar(Hashtable table, String key) {
        if (table == null || key == null) return null;
        Object best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Object candidate = e.nextElement();
            if (!(candidate instanceof String)) continue;
            int distance = levenshteinDistance(key, (String)candidate);
            if (distance <= similarityLimit(key, (String)candidate) && distance < bestDistance) {
                bestDistance = distance;
                best = table.get(candidate);
            }
        }
        return best;
    }

    /**
     * The same search in the inner table that table holds for the il.
     */
    public static Object getSimilar(Hashtable table, long ilId, String key) {
        return getSimilar((Hashtable)table.get(new Long(ilId)), key);
    }

    /**
     * Edits allowed between two texts: one per five characters of the longer, at least one.
     */
    public static int similarityLimit(String a, String b) {
        return Math.max(1, Math.max(a.length(), b.length()) / 5);
    }

    public static int levenshteinDistance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] curr = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            curr[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                curr[j] = Math.min(Math.min(curr[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            int[] tmp = prev; prev = curr; curr = tmp;
        }
        return prev[b.length()];
    }

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isNumber(String txt) {
        if (txt == null || txt.length() <= 0) return false;
        for (int i = 0; i < txt.length(); i++) {
            if (txt.charAt(i) < '0' || txt.charAt(i) > '9') return false;
        }
        return true;
    }

    /**
     * The leading digits as a number: "12A" gives 12, 0 when there are none.
     */
    public static int extractNo(String txt) {
        int no = 0;
        for (int i = 0; txt != null && i < txt.length() && Character.isDigit(txt.charAt(i)); i++) {
            no = no * 10 + (txt.charAt(i) - '0');
        }
        return no;
    }

    /**
     * Upper case with everything but letters and digits dropped: "12 / a" gives "12A", the form of
     * KAPI_NO||KAPI_NO_EX.
     */
    public static String cleanKapiNo(String kapiNo) {
        if (kapiNo == null) return null;
        StringBuilder sb = new StringBuilder();
        String upper = toUpperCase(kapiNo);
        for (int i = 0; i < upper.length(); i++) {
            if (Character.isLetterOrDigit(upper.charAt(i))) sb.append(upper.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Metres between two longitude/latitude points, on a sphere of the earth's mean radius.
     */
    public static double calcDistance(double x1, double y1, double x2, double y2) {
        double dLat = Math.toRadians(y2 - y1);
        double dLon = Math.toRadians(x2 - x1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
