/*
 * Caches every row of ADDR_ILCE in four static tables and resolves names to DataIlce records from
 * them, and separately asks the database whether two ids are neighbours. initHashtable must run
 * before any lookup. Each row is indexed by ILCE_ID, by KEYWORD alone, by IL_ID joined to KEYWORD,
 * and inside a per-IL_ID table of keywords. getIlce and getIlceSimilar search only within the
 * given DataAddress's IL_ID, while getUniqueIlce and getUniqueIlceSimilar search all rows. Fuzzy
 * hits set the shared DataAddress.isAddressSimilar flag.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class DataIlce {
    private long ilId = 0;
    private long ilUavt = 0;
    private String ilAdi = null;
    private long ilceId = 0;
    private long ilceUavt = 0;
    private String ilceAdi = null;
    private String keyword = null;
    private double xcoor = 0;
    private double ycoor = 0;
    private int zone = 0;
    /**
     * Maps each IL_ID to its own Hashtable of KEYWORD to DataIlce, holding only that IL_ID's rows.
     * It is used to limit fuzzy search to one IL_ID.
     */
    private static Hashtable htable_Il = new Hashtable();
    private static Hashtable htable_Ilce = new Hashtable();
    /**
     * Maps KEYWORD to a row across every IL_ID. When two rows share a keyword, the last one in the
     * ORDER BY wins.
     */
    private static Hashtable htable_Keyword = new Hashtable();
    /**
     * Keys take the form IL_ID, underscore, KEYWORD, for example "7_ABC", so equal keywords under
     * different IL_IDs stay apart.
     */
    private static Hashtable htable_IlKeyword = new Hashtable();

    /**
     * Column positions must match the SELECT in initHashtable. Any read error is reported and null
     * is returned.
     */
    private static DataIlce getInstance(ResultSet rset) {
        DataIlce di = new DataIlce();
        try {
            di.ilId = rset.getLong(1);
            di.ilUavt = rset.getLong(2);
            di.ilAdi = rset.getString(3);
            di.ilceId = rset.getLong(4);
            di.ilceUavt = rset.getLong(5);
            di.ilceAdi = rset.getString(6);
            di.keyword = rset.getString(7);
            di.xcoor = rset.getDouble(8);
            di.ycoor = rset.getDouble(9);
            di.zone = rset.getInt(10);
            return di;
        } catch (Exception ex) {
            Utils.showError("DataIlce.getInstance : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static DataIlce getInstance(long ilceId) {
        DataIlce di = (DataIlce)htable_Ilce.get(new Long(ilceId));
        return di;
    }

    public static void initHashtable() {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;
        Connection cnn = DbConn.getPooledConnection();
        // Holds the keywords of the IL_ID group being read; a fresh table replaces it each time
        // the group changes.
        Hashtable htable = new Hashtable();
        // -1 means no group has started yet.
        long prevIlId = -1;
        try {
            sql =
                "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KEYWORD,XCOOR,YCOOR,ZONE FROM ADDR_ILCE " +
                "ORDER BY IL_ID,ILCE_ADI,ALTERNATIF";
            // The ORDER BY makes the grouping below work, because all rows of one IL_ID must
            // arrive together.
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                         ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            rset = pstmt.executeQuery();
            while (rset.next()) {
                DataIlce di = getInstance(rset);
                htable_Ilce.put(new Long(di.ilceId), di);
                htable_Keyword.put(di.keyword, di);
                htable_IlKeyword.put(di.ilId + "_" + di.keyword, di);
                // Rows come sorted by il; collect each il's ilce keywords into its own table
                if (prevIlId != di.ilId) {
                    // Trace for IL_IDs 1,1,2: the first row only sets prevIlId. At the first row
                    // with 2, the table holding both keywords of 1 is stored under 1 and a new
                    // table is begun. The prevIlId > 0 test assumes IL_IDs are positive.
                    if (prevIlId > 0) {
                        htable_Il.put(new Long(prevIlId), htable);
                        htable = new Hashtable();
                    }
                    prevIlId = di.ilId;
                }
                htable.put(di.keyword, di);
            }
            // The last group is never closed inside the loop, so it is stored here. With no rows,
            // prevIlId stays -1 and nothing is stored.
            if (htable != null && prevIlId > 0)
                htable_Il.put(new Long(prevIlId), htable);
        } catch (Exception ex) {
            Utils.showError("DataIlce.initHashtable : " + ex.getMessage());
            ex.printStackTrace();
            return;
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    public static DataIlce getIlce(DataAddress da, String name) {
        String keyword = Utils.convToUpperEnglishChars(name, true);
        // Exact match limited to the address's IL_ID, so a name that belongs to another IL_ID
        // gives null.
        DataIlce di = (DataIlce)htable_IlKeyword.get(da.getIlId() + "_" + keyword);
        if (di != null)
            return di;
        return null;
    }

    public static DataIlce getIlceSimilar(DataAddress da, String name) {
        // SIMILARITY - Use levenshtein
        String keyword = Utils.convToUpperEnglishChars(name, true);
        if (AppMain.useLevenshtein && AppMain.useLevenshtein_ForIlce) {
            // Passes the per-IL_ID tables together with the id, so the fuzzy search only looks at
            // that IL_ID's keywords.
            DataIlce di = (DataIlce)Utils.getSimilar(htable_Il, da.getIlId(), keyword);
            if (di != null) {
                DataAddress.isAddressSimilar = true;
                return di;
            }
        }
        return null;
    }

    public static DataIlce getUniqueIlce(String name) {
        DataIlce di = null;
        String keyword = Utils.convToUpperEnglishChars(name, true);
        // Rejects null, one-character keywords and keywords starting with MERKEZ, returning null
        // without a lookup. The search covers every IL_ID.
        if (keyword != null && keyword.length() > 1 && !keyword.startsWith("MERKEZ")) {
            di = (DataIlce)htable_Keyword.get(keyword);
            if (di != null)
                return di;
        }
        return null;
    }

    public static DataIlce getUniqueIlceSimilar(String name) {
        DataIlce di = null;
        String keyword = Utils.convToUpperEnglishChars(name, true);
        // Uses the same filters as getUniqueIlce, and both fuzzy-match switches must also be on.
        if (keyword != null && keyword.length() > 1 && !keyword.startsWith("MERKEZ") &&
            AppMain.useLevenshtein && AppMain.useLevenshtein_ForIlce) {
            di = (DataIlce)Utils.getSimilar(htable_Keyword, keyword);
            if (di != null) {
                DataAddress.isAddressSimilar = true;
                return di;
            }
        }
        return null;
    }

    public static boolean isNeighbour(long id, long komsuId) {
        // Equal ids count as neighbours without a query, even when neighbourhood checking is off.
        if (id == komsuId)
            return true;
        if (!AppMain.useNeighboorhood_ForIlce)
            return false;

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;
        // Each call with different ids takes a pooled connection and makes one database round
        // trip.
        Connection cnn = DbConn.getPooledConnection();
        try {
            sql = "SELECT COUNT(*) FROM ADDR_KOMSU_ILCE WHERE ID=? AND KOMSU_ID=?";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                         ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setLong(1, id);
            pstmt.setLong(2, komsuId);
            rset = pstmt.executeQuery();
            // COUNT(*) always returns exactly one row, so the result of next() is not checked.
            rset.next();
            int count = rset.getInt(1);
            // Any matching pair counts, so duplicate rows in ADDR_KOMSU_ILCE give the same answer.
            if (count <= 0)
                return false;
            return true;
        } catch (Exception ex) {
            Utils.showError("DataIlce.isNeighbour : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
        // Reached only after an exception, so a database failure reads as "not neighbours"; the
        // finally block has already run.
        return false;
    }

    public void setIlId(long ilId) {
        this.ilId = ilId;
    }

    public long getIlId() {
        return this.ilId;
    }

    public void setIlUavt(long ilUavt) {
        this.ilUavt = ilUavt;
    }

    public long getIlUavt() {
        return this.ilUavt;
    }

    public void setIlAdi(String ilAdi) {
        this.ilAdi = ilAdi;
    }

    public String getIlAdi() {
        return this.ilAdi;
    }

    public void setIlceId(long ilceId) {
        this.ilceId = ilceId;
    }

    public long getIlceId() {
        return this.ilceId;
    }

    public void setIlceUavt(long ilceUavt) {
        this.ilceUavt = ilceUavt;
    }

    public long getIlceUavt() {
        return this.ilceUavt;
    }

    public void setIlceAdi(String ilceAdi) {
        this.ilceAdi = ilceAdi;
    }

    public String getIlceAdi() {
        return this.ilceAdi;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setXCoor(double xcoor) {
        this.xcoor = xcoor;
    }

    public double getXCoor() {
        return this.xcoor;
    }

    public void setYCoor(double ycoor) {
        this.ycoor = ycoor;
    }

    public double getYCoor() {
        return this.ycoor;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getZone() {
        return this.zone;
    }
}
