/*
 * Finds door (kapi) records in the ADDR_KAPI table for a parsed DataAddress, and reads inner-door
 * (ickapi) identifiers from ADDR_ICKAPI. getKapiData is the driver. For each road id from DataYol
 * it runs one or more door-number queries, then narrows several hits by ilçe, mahalle, numeric
 * door number and keyword. If no road gives a single door, it searches by door name on the sokak
 * and cadde ids. Every ADDR_KAPI query goes through getDataAndFillArray, which binds parameters in
 * a fixed order and turns each row into a DataKapi through getInstance. Two static values are
 * shared between calls: DataAddress.isAddressSimilar, which these methods set and clear, and
 * tanimsizToken, which getKapiData sets and setDaireData reads and then resets to null.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
*<p>
*Title: Address Cleaner - DataKapi Class
*</p>
*<p>
*Description: This class is created to use the methods to clean address(kapi) data filled in DB.
*</p>
*/

public class DataKapi {

    private long kapiId = 0;
    private long kapiUavt = 0;

    private String ilAdi = null;
    private long   ilId = 0;
    private long   ilUavt = 0;

    private String ilceAdi = null;
    private long   ilceId = 0;
    private long   ilceUavt = 0;

    private String mahalleAdi = null;
    private long   mahalleId = 0;
    private long   mahalleUavt = 0;

    private String semtAdi = null;

    private long yolId = 0;
    private long yolUavt = 0;
    private String caddeAdi = null;
    private String sokakAdi = null;

    private String  kapiAdi = null;
    private String  kapiNo = null;
    /**
     * Read from the KAPI_NO_UN column. getKapiData_WYolId overwrites it with kapiNo when a row
     * came from its number-only fallback, and filterSubscripted compares it with kapiNo as
     * integers.
     */
    private String  kapiNoUnchanged = null;

    private String postaKodu = null;

    /**
     * Compared by filterByKapiAdi, with exact equals, against the upper-cased English-character
     * form of the searched door name.
     */
    private String keyword = null;

    private double xcoor = 0;
    private double ycoor = 0;

    /**
     * Static, so one value is shared by every call. getKapiData sets it to the trailing "/"
     * segment that matched no door. setDaireData binds it as the inner-door number and sets it
     * back to null in its finally block.
     */
    private static String tanimsizToken = null;

    /**
     * Reads every column by name. If a read throws, the error is reported and the partly filled
     * object is still returned. Fields after the failing column keep their defaults of 0 or null.
     */
    private static DataKapi getInstance(ResultSet rset){

        DataKapi dk =new DataKapi();
        try{
            dk.kapiId = rset.getLong("KAPI_ID");
            dk.kapiUavt = rset.getLong("KAPI_UAVT");

            dk.ilAdi = rset.getString("IL");
            dk.ilId = rset.getLong("IL_ID");
            dk.ilUavt = rset.getLong("IL_UAVT");

            dk.ilceAdi = rset.getString("ILCE");
            dk.ilceId = rset.getLong("ILCE_ID");
            dk.ilceUavt = rset.getLong("ILCE_UAVT");

            dk.mahalleAdi = rset.getString("MAHALLE");
            dk.mahalleId = rset.getLong("MAHALLE_ID");
            dk.mahalleUavt = rset.getLong("MAHALLE_UAVT");

            dk.semtAdi = rset.getString("SEMT");

            dk.yolId = rset.getLong("YOL_ID");
            dk.yolUavt = rset.getLong("YOL_UAVT");
            dk.caddeAdi = rset.getString("CADDE");
            dk.sokakAdi = rset.getString("SOKAK");

            dk.kapiAdi = rset.getString("KAPI");
            dk.kapiNo = rset.getString("KAPI_NO");
            dk.kapiNoUnchanged = rset.getString("KAPI_NO_UN");

            dk.postaKodu = rset.getString("POSTA_KODU");

            dk.keyword = rset.getString("KEYWORD");

            dk.xcoor = rset.getDouble("XCOOR");
            dk.ycoor = rset.getDouble("YCOOR");

        }
        catch(Exception ex){
            Utils.showError("DataKapi.getInstance : " + ex.getMessage());
            ex.printStackTrace();
        }

        return dk;
    }

    /**
     * Appends rows to the list it is given and returns that same list. Values are bound in this
     * order: ilId, then mahalleId only when it is above 0, then id, then the converted name, then
     * the cleaned door number only when useAlternativeKapiNo is true. Callers add "MAHALLE_ID=?
     * AND" only when mahalleId > 0 so that the placeholders line up with this order. On an
     * exception, rows added before the failure stay in the list.
     */
    private static ArrayList getDataAndFillArray(ArrayList array, String sql, long id, String name, long ilId, long mahalleId, boolean useAlternativeKapiNo){
        PreparedStatement pstmt =null;
        ResultSet rset = null;

        // A null or empty name skips the database. Callers then see an empty list and return null.
        if(name == null || name.length() <= 0)
            return array;

        // The connection, statement and result set are all released in the finally block, whether
        // the query succeeds or fails.
        Connection cnn = DbConn.getPooledConnection();

        try{
			pstmt = cnn.prepareStatement(sql);
			pstmt.clearParameters();
			int colno = 1;
			pstmt.setLong(colno++, ilId);
            if(mahalleId > 0) {
			    pstmt.setLong(colno++, mahalleId);
            }
			pstmt.setLong(colno++, id);
			// The SQL compares against the converted form from Utils.convToUpperEnglishChars, not
			// the raw input string.
			pstmt.setString(colno++, Utils.convToUpperEnglishChars( name, true));
            // Only getKapiData_WYolId passes true. Its SQL has a second string placeholder for the
            // KAPI_NO||KAPI_NO_EX comparison.
            if(useAlternativeKapiNo) {
                pstmt.setString(colno++, Utils.cleanKapiNo(name) );
            }

			rset = pstmt.executeQuery();

			while(rset.next()){
				DataKapi dk = DataKapi.getInstance( rset );
				array.add( dk );
			}
        }
        catch(Exception ex){
			System.out.println("SQL: "+ sql);
  		    Utils.showError("DataKapi.getDataAndFillArray : " + ex.getMessage());
            ex.printStackTrace();
        }
		finally{
			DbConn.closeConnections( cnn, pstmt, rset);
		}

        return array;
    }

    /**
     * Returns one DataKapi, or null when the door cannot be pinned down. Road ids are tried in
     * order, and the first one that yields a single candidate wins. If no road is decisive, it
     * falls back to door-name searches and then records the failure on da. When isCheckUniqueYol
     * is true, da's door number, daire number and failure code are left unchanged, although
     * tanimsizToken may still be set.
     */
    public static DataKapi getKapiData(DataAddress da, DataYol dy, boolean isCheckUniqueYol){
        DataKapi dks[] = null;

        if(dy !=null ){

            long yolIdList[] = dy.getYolIdList();

            Utils.showText("Number of yol Id is " + yolIdList.length);
            for(int i = 0; i < yolIdList.length; i++){
                // yol nın kapı nosu -> Adresden başla

                long yolId = yolIdList[i];
                // Re-read from da on each pass. When isCheckUniqueYol is false, the slash handling
                // below may call da.setKapiNo, so later road ids see the shortened number.
                String kapiNo = da.getKapiNo();

                String daireNo = da.getDaireNo();

                //daire no yok ise verilen adresin kapı nosu alınır ve kontrol edilir
                if( !(kapiNo == null ) && (daireNo == null || daireNo.isEmpty() || daireNo.trim().equalsIgnoreCase("")) ){
                    // Taken when no daire number was given. The full door number is tried first
                    // against KAPI_NO_UN. For example, "12/3" is queried whole, and only if that
                    // finds nothing is it split at its last slash.
                    dks = getKapiData_WKapiNoUn(yolId, kapiNo, da.getIlId(), da.getMahalleId());

                    if(dks == null && kapiNo.contains("/")){
                        String tempKapiNo = kapiNo;
                        int inx = kapiNo.lastIndexOf("/");
                        // Splitting "12/3" at the last slash gives kapiNo "12" and daireNo "3".
                        // The query is then repeated with "12".
                        daireNo = kapiNo.substring(inx+1, kapiNo.length());
                        kapiNo = kapiNo.substring(0, inx);

                        if( kapiNo!=null ){
                            dks = getKapiData_WKapiNoUn(yolId, kapiNo, da.getIlId(), da.getMahalleId());
                        }

                        if( dks != null){ // kapı no/ı var / var
                            if( !isCheckUniqueYol){
                                da.setKapiNo( kapiNo);
                                da.setDaireNo(daireNo);
                            }
                        }
                        else{ //kapı no/ı var / yok
                            // Only reached when the shortened number still matched nothing. For
                            // "12/A/5", kapiNo is now "12/A" and the token becomes "5". inx is the
                            // first slash index of the original string, which also holds for
                            // "12/A", so daireNo becomes "A/5" and kapiNo becomes "12".
                            tanimsizToken = daireNo;
                            if(kapiNo.contains("/")){
                                inx = tempKapiNo.indexOf("/");
                                daireNo = kapiNo.substring(inx+1, kapiNo.length());
                                daireNo += ( '/' + tanimsizToken );
                                kapiNo = kapiNo.substring(0, inx);

                                dks = getKapiData_WKapiNoUn(yolId, kapiNo, da.getIlId(), da.getMahalleId());

                                if( dks != null){ // kapı no/kapı no/ı var
                                    if( !isCheckUniqueYol){

                                        da.setKapiNo( kapiNo);
                                        da.setDaireNo(daireNo);

                                        // Cleared because the trailing segment is now part of the
                                        // daire number stored on da.
                                        tanimsizToken = "";
                                    }
                                }
                                else if( !isCheckUniqueYol){ //kapı no/kapı no/ı yok
                                    // Stores the combined daire number (for example "A/5") even
                                    // though no door matched. da's door number stays as it was.
                                    da.setDaireNo(daireNo); //tanımsız daireno aktarılacak
                                }
                            }
                        }
                    }
                }
                else if( !(kapiNo == null ) && (daireNo != null || !daireNo.isEmpty() || !daireNo.trim().equalsIgnoreCase("") ) ){
                    // Taken when a daire number was given. The door number is queried whole, with
                    // no slash splitting.
                    dks = getKapiData_WKapiNoUn(yolId, kapiNo, da.getIlId(), da.getMahalleId());
                }

                // Uses da.getKapiNo() and not the local kapiNo. This may be the shortened value
                // stored above, or the unsplit input when isCheckUniqueYol kept da unchanged.
                if( dks == null)
                    dks = getKapiData_WYolId(yolId, da.getKapiNo(), da.getIlId(), da.getMahalleId());

                // eğer birden fazla kapı aktarılmışsa
                if(dks !=null ){

                    // A single hit returns at once, and the remaining road ids are not tried.
                    if( dks.length == 1)
                        return dks[0];

                    // ilçe si filtrelenir
                    DataKapi dksIlceFilter[] = filterByIlce(dks, da.getIlceId());

                    if(dksIlceFilter == null )
                        return dks[0];
                    if(dksIlceFilter.length == 1)
                        return dksIlceFilter[0];

                    // mahallesi filtrelenir
                    DataKapi dksMahalleFilter[] = filterByMahalle(dks, da.getMahalleId());


                    if(dksMahalleFilter == null )
                        return dksIlceFilter[0];
                    if(dksMahalleFilter.length == 1)
                        return dksMahalleFilter[0];

                    // number veya bis gibi ekler filtrelenir
                    DataKapi dksSubsc[] = filterSubscripted(dks);

                    if( dksSubsc == null)
                        return dks[0];

                    // Resets the shared flag before the last narrowing steps.
                    DataAddress.isAddressSimilar = false;

                    if(dksSubsc.length == 1)
                        return dksSubsc[0];


                    // kapı adı filtrelenir
                    DataKapi dksFilter[] = filterByKapiAdi(dks, da.getKapiAdi() + (da.getDpKapi() == null ? "" : " " + da.getDpKapi().getSearchSuffix()));

                    if(dksFilter == null )
                        return dksMahalleFilter[0];
                    if(dksFilter.length == 1)
                        return dksFilter[0];
                }
            }
        }
        // benzer yol bulunamadı, yol kapı olabilir mi ?
        if(da.getSokakId() > 0){
            // Only reached when no road id gave a decisive answer. Only a single hit is accepted.
            // The sokak id is tried first, then the cadde id.
            dks = getKapiData_FromKapiAdi_WYolId(da.getSokakId(), da.getKapiAdi() + (da.getDpKapi() == null ? "" : " " + da.getDpKapi().getSearchSuffix()), da.getIlId());
            if(dks != null && dks.length == 1){
                return dks[0];
            }

            // Clears the approximate-match flag, which the Levenshtein pass in
            // getKapiData_FromKapiAdi_WYolId may have set, when the sokak search is not decisive.
            DataAddress.isAddressSimilar = false;
        }

        if(da.getCaddeId() > 0){
            dks = getKapiData_FromKapiAdi_WYolId(da.getCaddeId(), da.getKapiAdi() + (da.getDpKapi() == null ? "" : " " + da.getDpKapi().getSearchSuffix()), da.getIlId());
            if(dks != null && dks.length == 1){
                return dks[0];
            }

            DataAddress.isAddressSimilar = false;
        }

        // dks holds the result of the last query that ran. Code 1 with "0" means that query found
        // nothing. Code 2 with the count means it found several; for example, three cadde hits
        // record (2, "3").
        if(!isCheckUniqueYol) {
            if(dks == null) {
                da.setBulmama(1, "0");
            }
            else {
                da.setBulmama(2, "" + dks.length);
            }
        }

        return null;
    }

    /**
     * Exact match on KAPI_NO_EX for the road. At most 99 rows are returned (ROWNUM < 100), ordered
     * by YSK. Returns null when there are none or when kapiNo is empty.
     */
    public static DataKapi[] getKapiData_WKapiNoEx(long yolId, String kapiNo, long ilId, long mahalleId) {
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
                + (mahalleId > 0 ? "MAHALLE_ID=? AND " : "")
                + "YOL_ID=? AND (KAPI_NO_EX IS NOT NULL AND KAPI_NO_EX= ?) " +
                "AND ROWNUM < 100 ORDER BY YSK ASC";

        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId, false);

        if (array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for (int i = 0; i < array.size(); i++) {
            dks[i] = (DataKapi) array.get(i);
        }

        return dks;

    }

    /**
     * Same lookup as getKapiData_WKapiNoEx, but matched on the KAPI_NO column.
     */
    public static DataKapi[] getKapiData_WKapiNo(long yolId, String kapiNo, long ilId, long mahalleId) {
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
                + (mahalleId > 0 ? "MAHALLE_ID=? AND " : "")
                + "YOL_ID=? AND (KAPI_NO IS NOT NULL AND KAPI_NO= ?) " +
                "AND ROWNUM < 100 ORDER BY YSK ASC";

        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId, false);

        if (array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for (int i = 0; i < array.size(); i++) {
            dks[i] = (DataKapi) array.get(i);
        }

        return dks;
    }

    /**
     * Same lookup, matched on KAPI_NO_UN. This is the first query getKapiData runs for each road
     * id.
     */
    public static DataKapi[] getKapiData_WKapiNoUn(long yolId, String kapiNo, long ilId, long mahalleId){
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
              + (mahalleId >0 ? "MAHALLE_ID=? AND " : "")
              + "YOL_ID=? AND ( KAPI_NO_UN IS NOT NULL AND KAPI_NO_UN=? ) "+
              "AND ROWNUM < 100 ORDER BY YSK ASC";

        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId, false);

        if( array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for(int i =0 ; i< array.size();i++){
            dks[i]= (DataKapi) array.get(i);
        }

        return dks;
    }

    /**
     * Requires KAPI_NO_UN to be non-null but matches the given value against KAPI_NO_UN_1.
     */
    public static DataKapi[] getKapiData_WKapiNoUn_1(long yolId, String kapiNo, long ilId, long mahalleId){
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
              + (mahalleId >0 ? "MAHALLE_ID=? AND " : "")
              +"YOL_ID=? AND ( KAPI_NO_UN IS NOT NULL AND KAPI_NO_UN_1=?) "+
              "AND ROWNUM < 100 ORDER BY YSK ASC";

        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId, false);

        if( array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for(int i =0 ; i< array.size();i++){
            dks[i]= (DataKapi) array.get(i);
        }

        return dks;
    }

    /**
     * Same as getKapiData_WKapiNoUn_1, but the value is matched against KAPI_NO_UN_2.
     */
    public static DataKapi[] getKapiData_WKapiNoUn_2(long yolId, String kapiNo, long ilId, long mahalleId){
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
                + (mahalleId >0 ? "MAHALLE_ID=? AND " : "")
                +"YOL_ID=? AND ( KAPI_NO_UN IS NOT NULL AND KAPI_NO_UN_2=?) "+
                "AND ROWNUM < 100 ORDER BY YSK ASC";

        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId, false);

        if( array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for(int i =0 ; i< array.size();i++){
            dks[i]= (DataKapi) array.get(i);
        }

        return dks;
    }

    /**
     * Runs up to two passes. The first matches KAPI_NO_UN, or KAPI_NO followed by KAPI_NO_EX, for
     * rows whose KAPI_NO_EX the database function IS_NUMBER reports as 'F'. The second pass runs
     * only when the first finds nothing, and matches KAPI_NO against the number Utils.extractNo
     * takes from kapiNo, converted to text.
     */
    public static DataKapi[] getKapiData_WYolId(long yolId, String kapiNo, long ilId, long mahalleId){
        ArrayList array = new ArrayList();
        String sql = null;
        boolean foundKapiNo = false;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
              + (mahalleId > 0 ? "MAHALLE_ID=? AND " : "")
              + "YOL_ID=? AND (KAPI_NO_UN=? OR (KAPI_NO_EX IS NOT NULL AND IS_NUMBER(KAPI_NO_EX) = 'F' AND KAPI_NO||KAPI_NO_EX = ?) ) "+
              "AND ROWNUM < 100 ORDER BY YSK ASC";
        // Passing true binds a second string, Utils.cleanKapiNo(kapiNo), for the concatenated
        // KAPI_NO||KAPI_NO_EX comparison.
        getDataAndFillArray(array, sql, yolId, kapiNo, ilId, mahalleId,  true);

        if(array.size() <= 0) {
            sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? AND "
                  + (mahalleId > 0 ? "MAHALLE_ID=? AND " : "")
                  + " YOL_ID=? AND KAPI_NO=? AND ROWNUM < 100 ORDER BY YSK ASC";
            getDataAndFillArray(array, sql, yolId, "" + Utils.extractNo(kapiNo), ilId, mahalleId, false);
            if(array.size() > 0) {
                foundKapiNo = true;
            }
        }

        if(array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for(int i =0 ; i< array.size();i++){
            dks[i]= (DataKapi) array.get(i);
            // Rows found by the number-only pass get kapiNoUnchanged set equal to kapiNo. When
            // kapiNo is numeric, filterSubscripted then keeps them, because the two values compare
            // equal.
            if(foundKapiNo) {
                dks[i].kapiNoUnchanged = dks[i].kapiNo;
            }
        }

        return dks;
    }

    /**
     * Searches a road's doors by name through the keyword clause from AppMain. mahalleId is passed
     * as 0, so only ilId, yolId and the name are bound. The clause must therefore carry exactly
     * one placeholder. The query has no ORDER BY, so the order of the returned rows is not fixed
     * by the SQL.
     */
    public static DataKapi[] getKapiData_FromKapiAdi_WYolId(long yolId, String kapiAdi, long ilId){
        ArrayList array = new ArrayList();
        String sql = null;

        sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? " +
              "AND YOL_ID=? AND " + AppMain.getKeywordQuery(false) +
              " AND ROWNUM < 100";
        getDataAndFillArray(array, sql, yolId, kapiAdi, ilId, 0, false);

        // The fuzzy keyword query runs only when the exact query found nothing and all three
        // AppMain switches allow it. Any hit sets DataAddress.isAddressSimilar to true, marking
        // the match as approximate.
        if( array.size() <= 0 && AppMain.useLevenshtein && AppMain.useLevenshtein_ForKapi && AppMain.mustLevenshtein(kapiAdi)){
            sql = "SELECT * FROM ADDR_KAPI WHERE IL_ID= ? " +
                    "AND YOL_ID=? AND " + AppMain.getKeywordQuery("KEYWORD", true) +
                    " AND ROWNUM < 100";
            getDataAndFillArray(array, sql, yolId, kapiAdi, ilId, 0, false);
            if(array.size() > 0){
                DataAddress.isAddressSimilar = true;
            }
        }

        if( array.size() <= 0)
            return null;

        DataKapi dks[] = new DataKapi[array.size()];

        for(int i =0 ; i< array.size();i++){
            dks[i]= (DataKapi) array.get(i);
        }

        return dks;
    }

    /**
     * Verilen DataKapi için DataKapi dizisi içinde
     * Kapı numarasının tam olarak eşleşenleri bulur
     */
    public static DataKapi[] filterSubscripted(DataKapi[] dks){
        // A door is kept only when Utils.isNumber accepts both its kapiNo and its kapiNoUnchanged
        // and both parse to the same int. For example, "012" and "12" both give 12. The input
        // array must not be null. The result keeps the input order, or is null when nothing
        // qualifies.
        ArrayList array = new ArrayList();

        for(int i = 0; i < dks.length;i++){
            DataKapi dk = dks[i];

            if( Utils.isNumber(dk.getKapiNo()) && Utils.isNumber(dk.getKapiNoUnchanged())) {
                // kapı no lar tam olarak eşleşmiyorsa; tam sayı olarak bakıyoruz
                if(Integer.parseInt(dk.getKapiNo()) == Integer.parseInt(dk.getKapiNoUnchanged())){
                    array.add( dk);
                }
                // Sets the shared flag as soon as at least one door has been kept.
                if(array.size() > 0){
                    DataAddress.isAddressSimilar = true;
                }
            }

        }

        if( array.size() <= 0 )
            return null;

        dks = new DataKapi[ array.size()];

        for( int i = 0 ; i < array.size() ; i++ ) {
            dks[i] = (DataKapi) array.get( i );
        }

        return dks;
    }

    /**
     * Verilen DataKapi için DataKapi dizisi içinde ilçeyi arar
     */
    public static DataKapi[] filterByIlce(DataKapi[] dks, long ilceId){
        // Keeps the doors whose ilçe id equals ilceId, in their original order. Returns null, not
        // an empty array, when there are none, which getKapiData relies on to pick its fallback.
        ArrayList array = new ArrayList();

        for(int i = 0; i < dks.length;i++){
            DataKapi dk = dks[i];

            if(ilceId == dk.getIlceId()) {
                array.add( dk);
            }

        }

        if( array.size() <= 0 )
            return null;

        dks = new DataKapi[ array.size()];

        for( int i = 0 ; i < array.size() ; i++ ) {
            dks[i] = (DataKapi) array.get( i );
        }

        return dks;
    }

    /**
     * Verilen DataKapi için DataKapi dizisi içinde mahalleyi arar
     */
    public static DataKapi[] filterByMahalle(DataKapi[] dks, long mahalleId){
        // Same rule as filterByIlce, applied to the mahalle id.
        ArrayList array = new ArrayList();

        for(int i = 0; i < dks.length;i++){
            DataKapi dk = dks[i];

            if(mahalleId == dk.getMahalleId()){
                array.add( dk);
            }
        }

        // eğer mahalle id örtüşmuyorsa null dönsün
        if( array.size() <= 0 )
            return null;

        dks = new DataKapi[ array.size()];

        for( int i = 0 ; i < array.size() ; i++ ) {
            dks[i] = (DataKapi) array.get( i );
        }

        return dks;
    }

	public static DataKapi[] filterByKapiAdi(DataKapi[] dks, String kapiAdi) {

        ArrayList	array	= new ArrayList();

	    // A null name returns null without scanning the doors.
	    if(kapiAdi == null) {
	        return null;
        }

        // Converted the same way getDataAndFillArray converts names, so the keyword comparison
        // uses the same form as the queries.
        String	name = Utils.convToUpperEnglishChars( kapiAdi, true);

		for(int i=0 ; i<dks.length ; i++){

			DataKapi dk = dks[i];

			if(dk.getKeyword()!=null && dk.getKeyword().equals(name)){
				array.add( dk );
			}
		}

        if(array.size()<=0)
			return null;

		dks	= new DataKapi[ array.size() ];

		for(int i=0 ; i<array.size() ; i++){
			dks[i]=(DataKapi) array.get( i );
		}

		return dks;
	}

    /**
     * Fills inner-door data on da from the first ADDR_ICKAPI row for the door's UAVT. isDaireNo is
     * true when da has no daire number. Only when the door UAVT is not positive and there is also
     * no daire number does it return without querying. With a daire number, the query also filters
     * on ICKAPI_NO.
     */
    public static void getIcKapiData(DataAddress da) {

        String daireNo = da.getDaireNo();
        boolean isDaireNo = ( daireNo == null || daireNo.length() <= 0);

        if(da.getKapiUavt() <= 0 && isDaireNo) {
            return;
        }

        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        Connection cnn = DbConn.getPooledConnection();

        try{

            sql = "SELECT UAVT_ICKAPI, ICKAPI_NO FROM ADDR_ICKAPI WHERE UAVT_KAPI = ? ";
            if(!isDaireNo){
                sql+= "AND ICKAPI_NO = ?";
            }
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            int colno = 1;
            pstmt.setLong(colno++, da.getKapiUavt());
            if(!isDaireNo) {
                pstmt.setString( colno++, da.getDaireNo() );
            }

            rset = pstmt.executeQuery();

            // Only the first row is read. Without a daire number, that is any inner door of the
            // building, in the order the database returns them.
            if(rset.next()){

                long daireUavt = rset.getLong(1);
                String rdaireNo = rset.getString(2);

                da.setDaireUavt(daireUavt);

                if(!isDaireNo){
                    da.setAdrDaireNo(rdaireNo);
                }
                else{
                    // Without a daire number, the returned number is copied to da only when it is
                    // "-". The inner-door UAVT is stored in either case.
                    if(rdaireNo != null && rdaireNo.equalsIgnoreCase("-") ){
                        da.setAdrDaireNo(rdaireNo);
                    }
                }
            }
        }
        catch(Exception ex){
            System.out.println("SQL: "+ sql);
            Utils.showError("DataKapi.getIcKapiData : " + ex.getMessage());
            ex.printStackTrace();
        }
        finally{
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }
    /**
     * Looks up an inner door numbered tanimsizToken under da's door UAVT. If one is found, the
     * current daire number is prefixed to the açıklama and the daire number is replaced by the
     * token. For example, "A/5" moves into the açıklama and "5" becomes the daire number. If none
     * is found, the token alone is prefixed to the açıklama.
     */
    public static void setDaireData(DataAddress da) {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sql = null;

        Connection cnn = DbConn.getPooledConnection();

        try{

            sql = "SELECT UAVT_ICKAPI FROM ADDR_ICKAPI WHERE UAVT_KAPI = ? AND ICKAPI_NO = ?";

            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();
            int colno = 1;
            pstmt.setLong(colno++, da.getKapiUavt());
            // Binds whatever the last getKapiData call left in tanimsizToken. This may be null
            // after an earlier setDaireData call.
            pstmt.setString(colno++, tanimsizToken);

            rset = pstmt.executeQuery();

            if(rset.next()){

                long daireUavt = rset.getLong(1);
                da.setDaireUavt( daireUavt);
                da.setAciklama( da.getDaireNo() + da.getAciklama() );
                da.setDaireNo( tanimsizToken);
            }
            else{
                da.setAciklama(tanimsizToken + da.getAciklama());
            }
        }
        catch(Exception ex){
            System.out.println("SQL: "+ sql);
            Utils.showError("DataKapi.getIcKapiData : " + ex.getMessage());
            ex.printStackTrace();
        }
        finally{
            DbConn.closeConnections(cnn, pstmt, rset);
            // Resetting the token in the finally block means each value is used by at most one
            // setDaireData call, even when the query fails.
            tanimsizToken = null;
        }
    }

    /**
     * Plain accessors follow. They touch no database. The values they return are the ones
     * getInstance read from the row, or later changes such as the kapiNoUnchanged overwrite in
     * getKapiData_WYolId.
     */
    public void setKapiId(long kapiId) {
        this.kapiId= kapiId;
    }

    public long getKapiId() {
        return kapiId;
    }

    public void setKapiUavt(long kapiUavt) {
        this.kapiUavt= kapiUavt;
    }

    public long getKapiUavt() {
        return kapiUavt;
    }

    public void setIlAdi(String ilAdi) {
        this.ilAdi= ilAdi;
    }

    public String getIlAdi() {
        return ilAdi;
    }

    public void setIlId(long ilId) {
        this.ilId= ilId;
    }

    public long getIlId() {
        return ilId;
    }

    public void setIlUavt(long ilUavt) {
        this.ilUavt= ilUavt;
    }

    public long getIlUavt() {
        return ilUavt;
    }

    public void setIlceAdi(String ilceAdi) {
        this.ilceAdi= ilceAdi;
    }

    public String getIlceAdi() {
        return ilceAdi;
    }

    public void setIlceId(long ilceId) {
        this.ilceId= ilceId;
    }

    public long getIlceId() {
        return ilceId;
    }

    public void setIlceUavt(long ilceUavt) {
        this.ilceUavt= ilceUavt;
    }

    public long getIlceUavt() {
        return ilceUavt;
    }

    public void setMahalleAdi(String mahalleAdi) {
        this.mahalleAdi= mahalleAdi;
    }

    public String getMahalleAdi() {
        return mahalleAdi;
    }

    public void setMahalleId(long mahalleId) {
        this.mahalleId= mahalleId;
    }

    public long getMahalleId() {
        return mahalleId;
    }

    public void setMahalleUavt(long mahalleUavt) {
        this.mahalleUavt= mahalleUavt;
    }

    public long getMahalleUavt() {
        return mahalleUavt;
    }

    public void setSemtAdi(String semtAdi) {
        this.semtAdi= semtAdi;
    }

    public String getSemtAdi() {
        return semtAdi;
    }

    public void setYolId(long yolId) {
        this.yolId= yolId;
    }

    public long getYolId() {
        return yolId;
    }

    public void setYolUavt(long yolUavt) {
        this.yolUavt= yolUavt;
    }

    public long getYolUavt() {
        return yolUavt;
    }

    public void setCaddeAdi(String caddeAdi) {
        this.caddeAdi= caddeAdi;
    }

    public String getCaddeAdi() {
        return caddeAdi;
    }

    public void setSokakAdi(String sokakAdi) {
        this.sokakAdi= sokakAdi;
    }

    public String getSokakAdi() {
        return sokakAdi;
    }

    public void setKapiAdi(String kapiAdi) {
        this.kapiAdi= kapiAdi;
    }

    public String getKapiAdi() {
        return kapiAdi;
    }

    public void setKapiNo(String kapiNo) {
        this.kapiNo= kapiNo;
    }

    public String getKapiNo() {
        return kapiNo;
    }

    /**
     * Setting kapiNoUnchanged changes how filterSubscripted treats this door, since it compares
     * this value with kapiNo.
     */
    public void setKapiNoUnchanged(String kapiNoUnchanged){this.kapiNoUnchanged = kapiNoUnchanged;}

    public String getKapiNoUnchanged(){return kapiNoUnchanged;}

    public void setPostaKodu(String postaKodu) {
        this.postaKodu= postaKodu;
    }

    public String getPostaKodu() {
        return postaKodu;
    }

    public void setKeyword(String keyword) {
        this.keyword= keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The X and Y coordinates are read from XCOOR and YCOOR. A NULL column comes back as 0 through
     * ResultSet.getDouble.
     */
    public void setXCoor(double xcoor) {
        this.xcoor= xcoor;
    }

    public double getXCoor() {
        return xcoor;
    }

    public void setYCoor(double ycoor) {
        this.ycoor= ycoor;
    }

    public double getYCoor() {
        return ycoor;
    }

}
