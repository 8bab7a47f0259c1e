/*
 * Looks up rows of the ADDR_KOY table and turns each into a DataKoy holding its il, ilce and koy
 * ids, UAVT codes, names, postal code, coordinates and the YSK and ALTERNATIF flags. The public
 * finders search by koy id, by postal code, by name alone, or by name within an il or an ilce.
 * Name searches run an exact keyword query first. A second similarity query runs only when the
 * first finds nothing and the AppMain Levenshtein switches allow it, and rows from it set the
 * shared DataAddress.isAddressSimilar flag. Each query borrows a pooled connection and returns it
 * in a finally block, and isFlagsSimilar cuts name results down to the rows that share the first
 * row's flags.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DataKoy {

    private long ilId = 0;
    private long ilUavt = 0;
    private String ilAdi = null;
    private long ilceId = 0;
    private long ilceUavt = 0;
    private String ilceAdi = null;
    private long koyId = 0;
    private long koyUavt = 0;
    private String koyAdi = null;
    private String postaKodu = null;
    /**
     * Read from XCOOR and YCOOR, and zero when those columns are SQL NULL, since getDouble returns
     * 0 for NULL.
     */
    private double xcoor = 0;
    private double ycoor = 0;
    /**
     * Values of the YSK and ALTERNATIF columns. Name searches order by ALTERNATIF then YSK, and
     * isFlagsSimilar keeps only rows whose pair matches the first row's pair.
     */
    private int ysk = 0;
    private int alt = 0;

    public DataKoy() {
    }

    /**
     * Copies the current row of rset into a new object by column position, so every SELECT in this
     * class must keep the column order IL_ID through ALTERNATIF as written. The cursor must
     * already be on a row. On any read error the message goes to Utils.showError and null is
     * returned instead of a partly filled object.
     */
    private static DataKoy getInstance(ResultSet rset) {
        DataKoy dk = new DataKoy();
        try {
            dk.ilId = rset.getLong(1);
            dk.ilUavt = rset.getLong(2);
            dk.ilAdi = rset.getString(3);
            dk.ilceId = rset.getLong(4);
            dk.ilceUavt = rset.getLong(5);
            dk.ilceAdi = rset.getString(6);
            dk.koyId = rset.getLong(7);
            dk.koyUavt = rset.getLong(8);
            dk.koyAdi = rset.getString(9);
            dk.postaKodu = rset.getString(10);
            dk.xcoor = rset.getDouble(11);
            dk.ycoor = rset.getDouble(12);
            dk.ysk = rset.getInt(13);
            dk.alt = rset.getInt(14);
            return dk;
        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getInstance : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static DataKoy getInstance(long koyId) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        // Zero and negative ids are rejected before a connection is borrowed.
        if (koyId <= 0) {
            return null;
        }

        Connection cnn = DbConn.getPooledConnection();
        try {
            sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                    ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE KOY_ID=?";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setLong(1, koyId);
            rset = pstmt.executeQuery();
            // Only the first matching row is used; if KOY_ID repeats, later rows are ignored.
            if (rset.next() == false) {
                return null;
            }

            return getInstance(rset);
        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getInstance2 : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        finally {
            // Runs on every return path, including the early null return above, so the pooled
            // connection is handed back each time.
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    /**
     * Runs sql with ORDER BY ALTERNATIF,YSK appended, adds the matching rows to array and returns
     * that same list. The placeholders of sql are bound in this order: id, then ilceAdi when it is
     * not null, then the converted name. Reading stops at the first row whose YSK or ALTERNATIF
     * differs from array's first element. A failure is reported and leaves array with whatever was
     * already added.
     */
    private static ArrayList
    getDataAndFillArray(ArrayList array, String sql, long id, String ilceAdi, String name) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // The name is converted by Utils.convToUpperEnglishChars before the check. A name that
        // converts to null or empty returns array untouched, without any database access.
        name = Utils.convToUpperEnglishChars(name, true);
        if (!(name != null && name.length() > 0)) {
            return array;
        }

        // A null ilceAdi means no ILCE_ADI filter. An empty string is not treated as null: it ends
        // the search with array unchanged.
        if (ilceAdi != null) {
            if (ilceAdi.length() <= 0) {
                return array;
            }
        }

        Connection cnn = DbConn.getPooledConnection();
        try {
            // With ascending order, the lowest ALTERNATIF/YSK pair comes first and becomes the
            // reference for the rows that follow.
            pstmt = cnn.prepareStatement(sql +
                    " ORDER BY ALTERNATIF,YSK",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            int colno = 1;
            pstmt.setLong(colno++, id);
            if (ilceAdi == null) {
                pstmt.setString(colno++, name);
            }
            else {
                pstmt.setString(colno++, ilceAdi);
                pstmt.setString(colno++, name);
            }
            rset = pstmt.executeQuery();
            DataKoy dk;
            while (rset.next()) {
                dk = getInstance(rset);
                // Example: sorted rows with (ALTERNATIF,YSK) of (0,1), (0,1), (0,2) add the first
                // two and stop at the third, so only one flag group is returned.
                if (isFlagsSimilar(array, dk) == false) {
                    return array;
                }

                array.add(dk);
            }

            return array;
        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getDataAndFillArray : " + ex.getMessage());
            ex.printStackTrace();
            return array;
        }
        finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    /**
     * Same as the overload above, but for SQL whose only placeholder is the converted name, with
     * no id or ILCE_ADI filter.
     */
    private static ArrayList
    getDataAndFillArray(ArrayList array, String sql, String name) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        name = Utils.convToUpperEnglishChars(name, true);
        if (!(name != null && name.length() > 0)) {
            return array;
        }

        Connection cnn = DbConn.getPooledConnection();
        try {
            pstmt = cnn.prepareStatement(sql +
                    " ORDER BY ALTERNATIF,YSK",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setString(1, name);
            rset = pstmt.executeQuery();
            DataKoy dk;
            while (rset.next()) {
                dk = getInstance(rset);
                if (isFlagsSimilar(array, dk) == false) {
                    return array;
                }

                array.add(dk);
            }

            return array;
        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getDataAndFillArray : " + ex.getMessage());
            ex.printStackTrace();
            return array;
        }
        finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    /**
     * Searches all of ADDR_KOY by name with no il or ilce restriction. Returns the matches as an
     * array, or null when name is null or empty or nothing matches.
     */
    public static DataKoy[]
    getKoy(String name) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        if (!(name != null && name.length() > 0)) {
            return null;
        }

        Connection cnn = DbConn.getPooledConnection();
        ArrayList array = new ArrayList();
        try {
            if (array.size() <= 0) {
                sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                        ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE " +
                        AppMain.getKeywordQuery(false);
                getDataAndFillArray(array, sql, name);

                // The similarity query runs only when the exact keyword query found nothing and
                // all three AppMain checks pass. Its hits set the shared
                // DataAddress.isAddressSimilar flag to true, and nothing here resets it.
                if (array.size() <= 0 &&
                        AppMain.useLevenshtein == true &&
                        AppMain.useLevenshtein_ForKoy == true &&
                        AppMain.mustLevenshtein(name) == true) {
                    sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                            ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE " +
                            AppMain.getKeywordQuery("KEYWORD", true);
                    getDataAndFillArray(array, sql, name);

                    if (array.size() > 0) {
                        DataAddress.isAddressSimilar = true;
                    }
                }
            }

        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getIlKoy : " + ex.getMessage());
            ex.printStackTrace();
        }
        finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
        // No match is signalled by null, not by an empty array.
        if (array.size() <= 0) {
            return null;
        }
        DataKoy[] dks = new DataKoy[array.size()];
        for (int i = 0; i < array.size(); i++) {
            dks[i] = (DataKoy) array.get(i);
        }
        return dks;
    }

    /**
     * Searches by name inside one il, preferring rows whose ILCE_ADI is MERKEZ. It first counts
     * ADDR_ILCE rows for ilId with that name; only if one exists does it search ADDR_KOY with both
     * IL_ID and ILCE_ADI fixed. When that step is skipped or finds nothing, the search repeats
     * over the whole il. Each step tries the exact keyword query first and then the similarity
     * query, under the same AppMain conditions as getKoy.
     */
    public static DataKoy[]
    getIlKoy(long ilId, String name) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        if (!(name != null && name.length() > 0)) {
            return null;
        }

        Connection cnn = DbConn.getPooledConnection();
        ArrayList array = new ArrayList();
        try {
            sql = "SELECT COUNT(*) FROM ADDR_ILCE WHERE IL_ID=? AND ILCE_ADI=?";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setLong(1, ilId);
            pstmt.setString(2, "MERKEZ");
            rset = pstmt.executeQuery();
            // COUNT(*) always returns exactly one row, so the result of next() is not checked.
            rset.next();
            int count = rset.getInt(1);

            if (count > 0) {
                sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                        ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE IL_ID=? AND ILCE_ADI=? AND " +
                        AppMain.getKeywordQuery(false);
                getDataAndFillArray(array, sql, ilId, "MERKEZ", name);

                if (array.size() <= 0 &&
                        AppMain.useLevenshtein == true &&
                        AppMain.useLevenshtein_ForKoy == true &&
                        AppMain.mustLevenshtein(name) == true) {
                    sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                            ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE IL_ID=? AND ILCE_ADI=? AND " +
                            AppMain.getKeywordQuery("KEYWORD", true);
                    getDataAndFillArray(array, sql, ilId, "MERKEZ", name);

                    if (array.size() > 0) {
                        DataAddress.isAddressSimilar = true;
                    }
                }
            }

            // Reached both when no MERKEZ ilce exists and when searching it found nothing, even
            // after the similarity query.
            if (array.size() <= 0) {
                sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                        ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE IL_ID=? AND " +
                        AppMain.getKeywordQuery(false);
                getDataAndFillArray(array, sql, ilId, null, name);

                if (array.size() <= 0 &&
                        AppMain.useLevenshtein == true &&
                        AppMain.useLevenshtein_ForKoy == true &&
                        AppMain.mustLevenshtein(name) == true) {
                    sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                            ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE IL_ID=? AND " +
                            AppMain.getKeywordQuery("KEYWORD", true);
                    getDataAndFillArray(array, sql, ilId, null, name);

                    if (array.size() > 0) {
                        DataAddress.isAddressSimilar = true;
                    }
                }
            }

        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getIlKoy : " + ex.getMessage());
            ex.printStackTrace();
        }
        finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
        if (array.size() <= 0) {
            return null;
        }
        DataKoy[] dks = new DataKoy[array.size()];
        for (int i = 0; i < array.size(); i++) {
            dks[i] = (DataKoy) array.get(i);
        }
        return dks;
    }

    /**
     * Searches by name within one ILCE_ID: the exact keyword query first, then the similarity
     * query under the same conditions as getKoy. Returns null when nothing matches. The helper
     * borrows and returns its own connection, so none is taken here.
     */
    public static DataKoy[] getIlceKoy(long ilceId, String name) {

        ArrayList array = new ArrayList();
        String sql = null;

        if (!(name != null && name.length() > 0)) {
            return null;
        }

        sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE ILCE_ID=? AND " +
                AppMain.getKeywordQuery(false);
        getDataAndFillArray(array, sql, ilceId, null, name);

        if (array.size() <= 0 &&
                AppMain.useLevenshtein == true &&
                AppMain.useLevenshtein_ForKoy == true &&
                AppMain.mustLevenshtein(name) == true) {
            sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                    ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE ILCE_ID=? AND " +
                    AppMain.getKeywordQuery("KEYWORD", true);
            getDataAndFillArray(array, sql, ilceId, null, name);

            if (array.size() > 0) {
                DataAddress.isAddressSimilar = true;
            }
        }

        if (array.size() <= 0) {
            return null;
        }

        DataKoy[] dks = new DataKoy[array.size()];
        for (int i = 0; i < array.size(); i++) {
            dks[i] = (DataKoy) array.get(i);
        }

        return dks;
    }

    /**
     * Like getIlceKoy, but returns only the first row from the first query that finds anything.
     * Under the ALTERNATIF,YSK ordering, that is the row with the lowest flag pair.
     */
    public static DataKoy
    getKoyId(long ilceId, String ilceName, String name) {

        ArrayList array = new ArrayList();
        String sql = null;

        if (!(name != null && name.length() > 0)) {
            return null;
        }

        sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE ILCE_ID=? AND " +
                AppMain.getKeywordQuery(false);
        getDataAndFillArray(array, sql, ilceId, null, name);

        // An exact hit returns at once, so neither the similarity query nor the isAddressSimilar
        // flag is touched.
        if (array.size() > 0) {
            return (DataKoy) array.get(0);
        }

        if (array.size() <= 0 &&
                AppMain.useLevenshtein == true &&
                AppMain.useLevenshtein_ForKoy == true &&
                AppMain.mustLevenshtein(name) == true) {
            sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                    ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE ILCE_ID=? AND " +
                    AppMain.getKeywordQuery("KEYWORD", true);
            getDataAndFillArray(array, sql, ilceId, null, name);

            if (array.size() > 0) {
                DataAddress.isAddressSimilar = true;
                return (DataKoy) array.get(0);
            }
        }

        return null;
    }

    /**
     * Finds a row by postal code after the same upper-case conversion used for names. Only the
     * first matching row is returned; null means an empty code, no match or a failure.
     */
    public static DataKoy
    getPostaKoduKoy(String postaKodu) {

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        if (!(postaKodu != null && postaKodu.length() > 0)) {
            return null;
        }

        Connection cnn = DbConn.getPooledConnection();
        DataKoy dk = null;
        try {
            sql = "SELECT IL_ID,IL_UAVT,IL_ADI,ILCE_ID,ILCE_UAVT,ILCE_ADI,KOY_ID,KOY_UAVT,KOY_ADI" +
                    ",POSTA_KODU,XCOOR,YCOOR,YSK,ALTERNATIF FROM ADDR_KOY WHERE POSTA_KODU=?";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setString(1, Utils.convToUpperEnglishChars(postaKodu, true));
            rset = pstmt.executeQuery();

            if (rset.next() == false) {
                return null;
            }
            if (dk != null) {
                Utils.showText("ERR: Multiple results for POSTA_KODU " + postaKodu);
                return null;
            }

            dk = getInstance(rset);
            return dk;
        }
        catch (Exception ex) {
            Utils.showError("DataKoy.getPostaKoduKoy : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    /**
     * Returns true when array is empty, so the first row is always accepted. After that, it
     * returns true only when dk has the same ysk and alt as array's first element. Comparing with
     * the first element is enough, because reading stops at the first mismatch and so every stored
     * element matches the first.
     */
    private static boolean isFlagsSimilar(ArrayList array, DataKoy dk) {
        if (array.size() <= 0) {
            return true;
        }

        DataKoy tmp = (DataKoy) array.get(0);
        if (tmp.ysk != dk.ysk) {
            return false;
        }

        if (tmp.alt != dk.alt) {
            return false;
        }

        return true;
    }

    /**
     * Plain accessors follow. ysk and alt have none, so they are set only from a ResultSet and
     * read only inside this class.
     */
    public void setIlId(long ilId) {
        this.ilId = ilId;
    }

    public long getIlId() {
        return ilId;
    }

    public void setIlUavt(long ilUavt) {
        this.ilUavt = ilUavt;
    }

    public long getIlUavt() {
        return ilUavt;
    }

    public void setIlAdi(String ilAdi) {
        this.ilAdi = ilAdi;
    }

    public String getIlAdi() {
        return ilAdi;
    }

    public void setIlceId(long ilceId) {
        this.ilceId = ilceId;
    }

    public long getIlceId() {
        return ilceId;
    }

    public void setIlceUavt(long ilceUavt) {
        this.ilceUavt = ilceUavt;
    }

    public long getIlceUavt() {
        return ilceUavt;
    }

    public void setIlceAdi(String ilceAdi) {
        this.ilceAdi = ilceAdi;
    }

    public String getIlceAdi() {
        return ilceAdi;
    }

    public void setKoyId(long koyId) {
        this.koyId = koyId;
    }

    public long getKoyId() {
        return koyId;
    }

    public void setKoyUavt(long koyUavt) {
        this.koyUavt = koyUavt;
    }

    public long getKoyUavt() {
        return koyUavt;
    }

    public void setKoyAdi(String koyAdi) {
        this.koyAdi = koyAdi;
    }

    public String getKoyAdi() {
        return koyAdi;
    }

    public void setPostaKodu(String postaKodu) {
        this.postaKodu = postaKodu;
    }

    public String getPostaKodu() {
        return postaKodu;
    }

    /**
     * Coordinates are kept exactly as read from XCOOR and YCOOR, with no conversion.
     */
    public void setXCoor(double xcoor) {
        this.xcoor = xcoor;
    }

    public double getXCoor() {
        return xcoor;
    }

    public void setYCoor(double ycoor) {
        this.ycoor = ycoor;
    }

    public double getYCoor() {
        return ycoor;
    }

}
