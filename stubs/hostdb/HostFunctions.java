package hostdb;

import com.obvatra.address.cleaner.Utils;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Stand-in for the host database's own functions, registered in H2 by stubs/sql/setup.sql with
 * CREATE ALIAS: the customer's PL/SQL LEVENSHTEIN_DISTANCE and IS_NUMBER, and the Oracle Spatial
 * constructors SDO_GEOMETRY, SDO_POINT_TYPE, SDO_ELEM_INFO_ARRAY, SDO_ORDINATE_ARRAY (building
 * the STRUCT holder) and the operator SDO_ANYINTERACT for a point against a geometry.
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

    public static Double[] sdoPointType(Double x, Double y, Double z) {
        return new Double[] { x, y };
    }

    public static Integer[] sdoElemInfoArray(Integer... values) {
        return values;
    }

    public static Double[] sdoOrdinateArray(Double... values) {
        return values;
    }

    public static STRUCT sdoGeometry(Integer gtype, Integer srid, Double[] point, Integer[] elemInfo, Double[] ordinates) {
        int[] info = elemInfo == null ? null : new int[elemInfo.length];
        for (int i = 0; info != null && i < info.length; i++) info[i] = elemInfo[i];
        return new STRUCT(gtype, srid == null ? 0 : srid, toDoubles(point), info, toDoubles(ordinates));
    }

    private static double[] toDoubles(Double[] values) {
        if (values == null) return null;
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) result[i] = values[i];
        return result;
    }

    /**
     * 'TRUE' when the point lies inside or on the edge of a polygon element (etype 1003 or 2003)
     * of the geometry, or within 1e-9 of one of its lines; 'FALSE' otherwise.
     */
    public static String sdoAnyinteract(STRUCT geometry, STRUCT point) {
        if (geometry == null || point == null) return "FALSE";
        double[] p = JGeometry.load(point).getOrdinatesArray();
        Object[] elements = JGeometry.load(geometry).getOrdinatesOfElements();
        int[] elemInfo = geometry.getElemInfo();
        for (int e = 0; e < elements.length; e++) {
            double[] c = (double[])elements[e];
            boolean polygon = elemInfo != null && elemInfo.length > e * 3 + 1 && elemInfo[e * 3 + 1] % 1000 == 3;
            boolean inside = false;
            for (int i = 0; i + 3 < c.length; i += 2) {
                if (distanceToSegment(p[0], p[1], c[i], c[i + 1], c[i + 2], c[i + 3]) <= 1e-9) return "TRUE";
                if ((c[i + 1] > p[1]) != (c[i + 3] > p[1])
                        && p[0] < (c[i + 2] - c[i]) * (p[1] - c[i + 1]) / (c[i + 3] - c[i + 1]) + c[i]) inside = !inside;
            }
            if (polygon && inside) return "TRUE";
        }
        return "FALSE";
    }

    private static double distanceToSegment(double px, double py, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double t = (dx == 0 && dy == 0) ? 0 : ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(px - (x1 + t * dx), py - (y1 + t * dy));
    }
}
