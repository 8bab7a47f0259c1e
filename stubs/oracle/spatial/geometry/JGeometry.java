package oracle.spatial.geometry;

import oracle.sql.STRUCT;

/**
 * Stand-in for Oracle Spatial's JGeometry, which is not served by any registry: only load and the
 * two ordinate readers that the program calls, over the STRUCT holder.
 */
public class JGeometry {
    private final int[] elemInfo;
    private final double[] ordinates;

    private JGeometry(int[] elemInfo, double[] ordinates) {
        this.elemInfo = elemInfo;
        this.ordinates = ordinates;
    }

    /**
     * A point geometry with no ordinate array gives its point's x and y as its ordinates.
     */
    public static JGeometry load(STRUCT st) {
        double[] ordinates = st.getOrdinates();
        if (ordinates == null && st.getPoint() != null) {
            ordinates = new double[] { st.getPoint()[0], st.getPoint()[1] };
        }
        return new JGeometry(st.getElemInfo(), ordinates == null ? new double[0] : ordinates);
    }

    public double[] getOrdinatesArray() {
        return ordinates;
    }

    /**
     * One double[] per element. The element info holds triplets (offset, etype, interpretation)
     * whose offsets count ordinates from 1; an element runs to the next offset or the end.
     */
    public Object[] getOrdinatesOfElements() {
        if (elemInfo == null || elemInfo.length < 3) return new Object[] { ordinates };
        int count = elemInfo.length / 3;
        Object[] elements = new Object[count];
        for (int i = 0; i < count; i++) {
            int from = elemInfo[i * 3] - 1;
            int to = (i + 1 < count) ? elemInfo[(i + 1) * 3] - 1 : ordinates.length;
            double[] element = new double[to - from];
            System.arraycopy(ordinates, from, element, 0, element.length);
            elements[i] = element;
        }
        return elements;
    }
}
