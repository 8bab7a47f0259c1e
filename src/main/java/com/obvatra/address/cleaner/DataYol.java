package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * A resolved road (cadde or sokak) of ADDR_YOL: every YOL_ID whose keyword matched in the nearest
 * scope that has one (the address's mahalle first), and the first row's details.
 */
public class DataYol {
    private long[] yolIdList = new long[0];
    private long yolId = 0;
    private long yolUavt = 0;
    private String yolAdi = null;
    private String keyword = null;
    private long ilceId = 0;
    /**
     * The mahalle of the matching rows; 0 when they lie in several.
     */
    private long mahalleId = 0;
    private double xcoor = 0;
    private double ycoor = 0;
    /**
     * True when found in a neighbour of the address's mahalle.
     */
    private boolean neighbour = false;

    /**
     * Rows whose KEYWORD is the name with the param's search suffix: in the address's mahalle,
     * its neighbour mahalles (use_neighbourhood_for_mahalle), its ilce, or its il when no ilce is
     * known; then the same by similarity. Null when none matches.
     */
    public static DataYol getYol(DataAddress da, String name, DataParam dp) {
        String keyword = Utils.convToUpperEnglishChars(name + " " + dp.getSearchSuffix(), true);
        String[] scopes = { "MAHALLE_ID=?", "MAHALLE_ID IN (SELECT KOMSU_ID FROM ADDR_KOMSU_MAHALLE WHERE ID=?)", "ILCE_ID=?", "IL_ID=?" };
        long[] ids = { da.getMahalleId(), AppMain.useNeighboorhood_ForMahalle ? da.getMahalleId() : 0, da.getIlceId(),
                da.getIlceId() > 0 ? 0 : da.getIlId() };
        boolean fuzzy = AppMain.useLevenshtein && AppMain.useLevenshtein_ForYol && AppMain.mustLevenshtein(keyword);
        for (int pass = 0; pass < (fuzzy ? 2 : 1); pass++) {
            for (int i = 0; i < scopes.length; i++) {
                if (ids[i] <= 0) continue;
                DataYol dy = getData(scopes[i], ids[i], keyword,
                        pass > 0 ? AppMain.getKeywordQuery(keyword) : AppMain.getKeywordQuery(false));
                if (dy != null) {
                    DataAddress.isAddressSimilar = pass > 0;
                    dy.neighbour = i == 1;
                    return dy;
                }
            }
        }
        return null;
    }

    private static DataYol getData(String scope, long id, String keyword, String keywordQuery) {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Connection cnn = DbConn.getPooledConnection();
        try {
            String sql = "SELECT YOL_ID,YOL_UAVT,YOL_ADI,KEYWORD,ILCE_ID,MAHALLE_ID,XCOOR,YCOOR FROM ADDR_YOL WHERE " + scope
                    + " AND " + keywordQuery + " ORDER BY YOL_ID";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            pstmt.setLong(1, id);
            pstmt.setString(2, keyword);
            rset = pstmt.executeQuery();
            DataYol dy = null;
            ArrayList<Long> ids = new ArrayList<Long>();
            while (rset.next()) {
                if (dy == null) {
                    dy = new DataYol();
                    dy.yolId = rset.getLong(1);
                    dy.yolUavt = rset.getLong(2);
                    dy.yolAdi = rset.getString(3);
                    dy.keyword = rset.getString(4);
                    dy.ilceId = rset.getLong(5);
                    dy.mahalleId = rset.getLong(6);
                    dy.xcoor = rset.getDouble(7);
                    dy.ycoor = rset.getDouble(8);
                } else if (dy.mahalleId != rset.getLong(6)) {
                    dy.mahalleId = 0;
                }
                if (!ids.contains(rset.getLong(1))) ids.add(rset.getLong(1));
            }
            if (dy == null) return null;
            dy.yolIdList = new long[ids.size()];
            for (int i = 0; i < ids.size(); i++) dy.yolIdList[i] = ids.get(i);
            return dy;
        } catch (Exception ex) {
            Utils.showError("DataYol.getData : " + ex.getMessage());
            ex.printStackTrace();
            return null;
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    public long[] getYolIdList() { return yolIdList; }
    public long getYolId() { return yolId; }
    public long getYolUavt() { return yolUavt; }
    public String getYolAdi() { return yolAdi; }
    public String getKeyword() { return keyword; }
    public long getIlceId() { return ilceId; }
    public long getMahalleId() { return mahalleId; }
    public double getXCoor() { return xcoor; }
    public double getYCoor() { return ycoor; }
    public boolean isNeighbour() { return neighbour; }
}
