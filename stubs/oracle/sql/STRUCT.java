package oracle.sql;

import java.io.Serializable;

/**
 * Stand-in for Oracle's STRUCT, which only a live Oracle connection gives: a Serializable holder
 * of one SDO geometry (SDO_GTYPE, SDO_SRID, SDO_POINT, SDO_ELEM_INFO, SDO_ORDINATES), so that H2
 * can keep it in a JAVA_OBJECT column. Built by the SDO_* functions of hostdb.HostFunctions.
 */
public class STRUCT implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int gtype;
    private final int srid;
    private final double[] point;
    private final int[] elemInfo;
    private final double[] ordinates;

    public STRUCT(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates) {
        this.gtype = gtype;
        this.srid = srid;
        this.point = point;
        this.elemInfo = elemInfo;
        this.ordinates = ordinates;
    }

    public int getGType() { return gtype; }
    public int getSrid() { return srid; }
    public double[] getPoint() { return point; }
    public int[] getElemInfo() { return elemInfo; }
    public double[] getOrdinates() { return ordinates; }
}
