/*
 * Loads every row of ADDR_IL into two static in-memory tables and answers later lookups from them
 * without going back to the database. initHashtable must run first; until then getInstance(long),
 * getIl and getIlSimilar find nothing. Each row is indexed once by IL_ID and once by KEYWORD. Name
 * lookups first pass the input through Utils.convToUpperEnglishChars, so a stored KEYWORD only
 * matches if it is already in that converted form. A fuzzy match also raises the shared
 * DataAddress.isAddressSimilar flag.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class DataIl {
    private long ilId = 0;
    private long ilUavt = 0;
    private String ilAdi = null;
    private String keyword = null;
    private double xcoor = 0;
    private double ycoor = 0;
    /**
     * Both tables are filled only by initHashtable and are shared by all callers. A second load
     * overwrites entries that have the same key and removes none.
     */
    private static Hashtable htable_Il = new Hashtable();
    private static Hashtable htable_Keyword = new Hashtable();

    /**
     * Reads columns by position, so this order must match the SELECT in initHashtable. On any read
     * error it reports the error and returns null.
     */
    private static DataIl getInstance(ResultSet rset) {
        DataIl di = new DataIl();
        try {
            di.ilId = rset.getLong(1);
            di.ilUavt = rset.getLong(2);
            di.ilAdi = rset.getString(3);
            di.keyword = rset.getString(4);
            di.xcoor = rset.getDouble(5);
            di.ycoor = rset.getDouble(6);
            return di;
        } catch (Exception ex) {
            Utils.showError("DataIl.getInstance : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static DataIl getInstance(long ilId) {
        // Returns null for an unknown id, or before initHashtable has run.
        DataIl di = (DataIl)htable_Il.get(new Long(ilId));
        return di;
    }

    public static void initHashtable() {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;
        Connection cnn = DbConn.getPooledConnection();
        try {
            sql = "SELECT IL_ID,IL_UAVT,IL_ADI,KEYWORD,XCOOR,YCOOR FROM ADDR_IL";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                         ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            rset = pstmt.executeQuery();
            while (rset.next()) {
                DataIl di = getInstance(rset);
                htable_Il.put(new Long(di.ilId), di);
                // When two rows share a keyword, the row read last wins. A null KEYWORD makes
                // Hashtable throw; the catch then ends loading and keeps the rows read so far.
                htable_Keyword.put(di.keyword, di);
            }
        } catch (Exception ex) {
            Utils.showError("DataIl.initHashtable : " + ex.getMessage());
            ex.printStackTrace();
            return;
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    public static DataIl getIl(String name) {
        // Exact lookup only: a name whose converted form differs from every stored KEYWORD gives
        // null here and is left to getIlSimilar.
        String keyword = Utils.convToUpperEnglishChars(name, true);
        DataIl di = (DataIl)htable_Keyword.get(keyword);
        if (di != null)
            return di;
        return null;
    }

    public static DataIl getIlSimilar(String name) {
        // SIMILARITY - Use levenshtein
        String keyword = Utils.convToUpperEnglishChars(name, true);
        // Both switches must be on; otherwise null is returned without any search. A hit sets the
        // static flag so callers can tell the match was not exact.
        if (AppMain.useLevenshtein && AppMain.useLevenshtein_ForIl) {
            DataIl di = (DataIl)Utils.getSimilar(htable_Keyword, keyword);
            if (di != null) {
                DataAddress.isAddressSimilar = true;
                return di;
            }
        }
        return null;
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
}
