/*
 * Loads point-of-interest rows from the ADDR_POI table into plain value objects, and adds static
 * helpers that narrow and check the results. getPoiData builds a SELECT that can filter by a type
 * group, by ILCE_ID or IL_ID, and by a keyword clause from AppMain. It hands that SELECT to
 * getDataAndFillArray, which binds the parameters, runs the query ordered by ALTERNATIF and maps
 * each row through getInstance. A second, fuzzier query runs only when the first finds nothing and
 * the Levenshtein switches allow it. filterByIlce and filterByMahalle then narrow the returned
 * arrays, and verifyPoiRoad checks a single object against a DataAddress.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class DataPoi
{
    private long id = 0;
    private String name = null;
    private String keyword = null;
    /**
     * Holds one of the TYPE_ constants, set from the TYPE column through getTypeInt.
     */
    private int type = TYPE_NONE;
    private String ilAdi = null;
    private long ilId = 0;
    private long ilUavt = 0;
    private String ilceAdi = null;
    private long ilceId = 0;
    private long ilceUavt = 0;
    private String mahalleAdi = null;
    private long mahalleId = 0;
    private long mahalleUavt = 0;
    private String semtAdi = null;
    private String caddeAdi = null;
    private String sokakAdi = null;
    private String yolAdi = null;
    /**
     * Compared by verifyPoiRoad with the cadde and sokak ids of a DataAddress.
     */
    private long yolId = 0;
    private long yolUavt = 0;
    private String kapiAdi = null;
    private String kapiNo = null;
    private String postaKodu = null;
    private double xcoor = 0;
    private double ycoor = 0;
    private long subType = 0;
    private int geocode = 0;
    /**
     * Value of the ALTERNATIF column; isFlagsSimilar uses it to keep the rows of one result in a
     * single group.
     */
    private int alt = 0;

    public final static int TYPE_NONE = 0;
    public final static int TYPE_KURUM = 1;
    public final static int TYPE_BELEDIYE = 2;
    public final static int TYPE_SITE = 3;
    public final static int TYPE_SANSITE = 4;
    public final static int TYPE_PLAZA = 5;
    public final static int TYPE_MERKEZ = 6;
    public final static int TYPE_SEMT = 7;

    /**
     * Maps one result row by column position, so the column order of the SELECT in getPoiData must
     * match indexes 1 to 26 here, with column 26 being ALTERNATIF. Null text columns become empty
     * strings, kapiAdi is always empty, and numeric SQL nulls arrive as 0 through getLong,
     * getDouble and getInt.
     */
    private static final DataPoi getInstance(final ResultSet rset)
    {
        final DataPoi dp = new DataPoi();
        try
        {
            dp.id = rset.getLong(1);
            dp.name = rset.getString(2);
            dp.keyword = rset.getString(3);
            dp.type = DataPoi.getTypeInt(rset.getString(4));
            dp.ilAdi = rset.getString(5);
            if(dp.ilAdi == null)
                dp.ilAdi = "";
            dp.ilId = rset.getLong(6);
            dp.ilUavt = rset.getLong(7);
            dp.ilceAdi = rset.getString(8);
            if(dp.ilceAdi == null)
                dp.ilceAdi = "";
            dp.ilceId = rset.getLong(9);
            dp.ilceUavt = rset.getLong(10);
            dp.mahalleAdi = rset.getString(11);
            if(dp.mahalleAdi == null)
                dp.mahalleAdi = "";
            dp.mahalleId = rset.getLong(12);
            dp.mahalleUavt = rset.getLong(13);
            dp.semtAdi = rset.getString(14);
            if(dp.semtAdi == null)
                dp.semtAdi = "";
            dp.caddeAdi = rset.getString(15);
            if(dp.caddeAdi == null)
                dp.caddeAdi = "";
            dp.sokakAdi = rset.getString(16);
            if(dp.sokakAdi == null)
                dp.sokakAdi = "";
            dp.yolAdi = rset.getString(17);
            if(dp.yolAdi == null)
                dp.yolAdi = "";
            dp.yolId = rset.getLong(18);
            dp.yolUavt = rset.getLong(19);
            dp.kapiAdi = "";
            dp.kapiNo = rset.getString(20);
            if(dp.kapiNo == null)
                dp.kapiNo = "";
            dp.postaKodu = rset.getString(21);
            if(dp.postaKodu == null)
                dp.postaKodu = "";
            dp.xcoor = rset.getDouble(22);
            dp.ycoor = rset.getDouble(23);
            dp.subType = rset.getLong(24);
            dp.geocode = rset.getInt(25);
            dp.alt = rset.getInt(26);
        }
        catch(Exception ex)
        {
            // A failure part way through is only reported; the object is still returned, holding
            // whatever fields were set before the failure.
            Utils.showError("DataPoi.getInstance : "+ex.getMessage());
            ex.printStackTrace();
        }
        return(dp);
    }

    /**
     * Runs sql on a pooled connection and appends the mapped rows to array, which is also the
     * return value. The caller's SQL must place its placeholders in the bind order used below: the
     * id when above zero, then ilceAdi when not null, then the name, then a LIKE pattern when
     * useLike is set.
     */
    private static final ArrayList getDataAndFillArray(final ArrayList array, String sql, final long id, final String ilceAdi, String name, final boolean useLike)
    {
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        // Every bound value is built from the normalized keyword, not from the raw input text.
        name = Utils.convToUpperEnglishChars(name, true);

        // A keyword that normalizes to null or empty, or an ilceAdi that is given but empty,
        // returns array untouched without opening a connection.
        if(name == null || name.length() <= 0)
            return(array);

        if(ilceAdi != null && ilceAdi.length() <= 0)
            return(array);

        final Connection cnn = DbConn.getPooledConnection();

        try
        {
            // Ascending ALTERNATIF puts the lowest group first, which the loop below relies on;
            // within a group, rows with a YOL_ID come before rows without one.
            pstmt = cnn.prepareStatement(sql+" ORDER BY ALTERNATIF ASC, YOL_ID DESC NULLS LAST",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.clearParameters();

            int colno = 1;
            if(id > 0)
                pstmt.setLong(colno ++, id);
            if(ilceAdi == null)
                pstmt.setString(colno ++, name);
            else
            {
                pstmt.setString(colno ++, ilceAdi);
                pstmt.setString(colno ++, name);
            }
            if(useLike)
                pstmt.setString(colno ++, name.substring(0, 1)+"%");

            rset = pstmt.executeQuery();
            while(rset.next())
            {
                final DataPoi dpoi = DataPoi.getInstance(rset);
                // Stops at the first row whose ALTERNATIF differs from the first element of array;
                // with alt values 0, 0, 1 only the two 0 rows are added. Because the check uses
                // array's first element, rows left in array by an earlier call decide which group
                // is kept.
                if(!DataPoi.isFlagsSimilar(array, dpoi))
                    break;

                array.add(dpoi);
            }
        }
        catch(Exception ex)
        {
            Utils.showError("DataPoi.getDataAndFillArray : "+ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            // Reached on success and on failure alike, so the connection, statement and result set
            // are passed to closeConnections either way.
            DbConn.closeConnections(cnn, pstmt, rset);
        }
        return(array);
    }

    /**
     * Searches ADDR_POI for keyword within a location scope and type group, returning null when
     * nothing matches. ilceId takes precedence over ilId; when both are 0, no location condition
     * is added and no id is bound. Type values other than the three handled in the switch add no
     * type condition.
     */
    public static final DataPoi[] getPoiData(final long ilId, final long ilceId, final String keyword, final String type, final boolean useLevenshtein)
    {
        final ArrayList array = new ArrayList();
        String sql = null;

        long id = ilceId;
        String column = "ILCE_ID";
        if(id == 0)
        {
            id = ilId;
            column = "IL_ID";
        }

        String whereClause = "";

        switch(type)
        {
            case "SEMT":
            {
                whereClause = "TYPE='SEMT' AND ";
                break;
            }
            case "KURUM":
            {
                whereClause = "TYPE IN ('KURUM', 'BELEDIYE') AND ";
                break;
            }
            case "SITE":
            {
                // ISMRK rows are included in this group and map to TYPE_MERKEZ in getTypeInt.
                whereClause = "TYPE IN ('SITE', 'SANSITE', 'ISMRK', 'PLAZA') AND ";
                break;
            }
        }

        // Search with Address keyword
        sql = "SELECT ID,NAME,KEYWORD,TYPE,IL,IL_ID,IL_UAVT,ILCE,ILCE_ID,ILCE_UAVT,MAHALLE,MAHALLE_ID,"
                +"MAHALLE_UAVT,SEMT,CADDE,SOKAK,YOL_ADI,YOL_ID,YOL_UAVT,KAPI_NO,POSTA_KODU,XCOOR,YCOOR,SUB_TYPE,GEOCODE,ALTERNATIF "
                +"FROM ADDR_POI WHERE "+whereClause+(id > 0 ? (column+"=? AND ") : "")+AppMain.getKeywordQuery(false);
        // Exact keyword pass; the order of the column list is what getInstance reads by index.
        DataPoi.getDataAndFillArray(array, sql, id, null, keyword, false);
        // The fuzzy pass runs only when the exact pass found nothing and all three switches are
        // true: the two global flags in AppMain and the useLevenshtein argument.
        if(array.size() <= 0 && AppMain.useLevenshtein && AppMain.useLevenshtein_ForPoi && useLevenshtein)
        {
            sql = "SELECT ID,NAME,KEYWORD,TYPE,IL,IL_ID,IL_UAVT,ILCE,ILCE_ID,ILCE_UAVT,MAHALLE,MAHALLE_ID,"
                +"MAHALLE_UAVT,SEMT,CADDE,SOKAK,YOL_ADI,YOL_ID,YOL_UAVT,KAPI_NO,POSTA_KODU,XCOOR,YCOOR,SUB_TYPE,GEOCODE,ALTERNATIF "
                +"FROM ADDR_POI WHERE "+whereClause+(id > 0 ? (column+"=? AND ") : "")+AppMain.getKeywordQuery(keyword)+" AND "+AppMain.getKeywordLikeQuery();
            // Binds the LIKE prefix as the last parameter; a hit sets the global
            // DataAddress.isAddressSimilar, which this method sets but never clears.
            DataPoi.getDataAndFillArray(array, sql, id, null, keyword, true);
            if(array.size() > 0)
                DataAddress.isAddressSimilar = true;
        }

        // An empty result gives null rather than an empty array, so callers must check for null.
        if(array.size() <= 0)
            return(null);
        final DataPoi[] dpois = new DataPoi[array.size()];
        for(int i = 0; i < array.size(); i ++)
        {
            dpois[i] = (DataPoi)array.get(i);
        }
        return(dpois);
    }

    /**
     * Keeps only the entries whose ilceId equals the argument, in their original order, and
     * returns null when none match.
     */
    public static final DataPoi[] filterByIlce(DataPoi[] dpois, final long ilceId)
    {
        final ArrayList array = new ArrayList();
        for(int i = 0; i < dpois.length; i ++)
        {
            final DataPoi dpoi = dpois[i];
            if(ilceId == dpoi.getIlceId())
                array.add(dpoi);
        }
        if(array.size() <= 0)
            return(null);
        dpois = new DataPoi[array.size()];
        for(int i = 0; i < array.size(); i ++)
        {
            dpois[i] = (DataPoi)array.get(i);
        }
        return(dpois);
    }

    /**
     * Drops an entry when its mahalleId equals that of the entry just before it, so only adjacent
     * repeats collapse: ids 5, 5, 7, 5 give 5, 7, 5. The comparison starts from 0, so leading
     * entries with mahalleId 0 are dropped as well; an empty result gives null.
     */
    public static final DataPoi[] filterByMahalle(DataPoi[] dpois)
    {
        final ArrayList array = new ArrayList();
        long mahalleId = 0;
        for(int i = 0; i < dpois.length; i ++)
        {
            final DataPoi dpoi = dpois[i];
            if(mahalleId != dpoi.getMahalleId())
                array.add(dpoi);
            mahalleId = dpoi.getMahalleId();
        }
        if(array.size() <= 0)
            return(null);
        dpois = new DataPoi[array.size()];
        for(int i = 0; i < array.size(); i ++)
        {
            dpois[i] = (DataPoi)array.get(i);
        }
        return(dpois);
    }

    /**
     * Accepts the POI for an address when the address has neither a cadde nor a sokak id, when
     * either positive id equals the POI's yolId, or when a normalized road name equals yolAdi. The
     * sokak name is compared when it and yolAdi are both non-empty; the cadde name is compared
     * only otherwise, so a sokak name that does not match returns false without trying the cadde
     * name.
     */
    protected static final boolean verifyPoiRoad(final DataAddress da, final DataPoi dpoi)
    {
        if(da.getCaddeId() <= 0 && da.getSokakId() <= 0)
            return(true);
        if(da.getSokakId() > 0 && da.getSokakId() == dpoi.getYolId() || da.getCaddeId() > 0 && da.getCaddeId() == dpoi.getYolId())
            return(true);

        if(dpoi.getYolAdi() != null && dpoi.getYolAdi().length() > 0 && da.getAdrSokakAdi() != null && da.getAdrSokakAdi().length() > 0)
        {
            if(Utils.convToUpperEnglishChars(da.getAdrSokakAdi(), true).equals(Utils.convToUpperEnglishChars(dpoi.getYolAdi(), true)))
                return(true);
        }
        else if(dpoi.getYolAdi() != null && dpoi.getYolAdi().length() > 0 && da.getAdrCaddeAdi() != null && da.getAdrCaddeAdi().length() > 0)
        {
            if(Utils.convToUpperEnglishChars(da.getAdrCaddeAdi(), true).equals(Utils.convToUpperEnglishChars(dpoi.getYolAdi(), true)))
                return(true);
        }
        return(false);
    }

    /**
     * Exact, case-sensitive mapping of the TYPE column text: ISMRK maps to TYPE_MERKEZ, and any
     * unlisted text maps to TYPE_NONE.
     */
    public static final int getTypeInt(String type)
    {
        if(type.equals("KURUM"))
            return(TYPE_KURUM);
        else if(type.equals("BELEDIYE"))
            return(TYPE_BELEDIYE);
        else if(type.equals("SITE"))
            return(TYPE_SITE);
        else if(type.equals("SANSITE"))
            return(TYPE_SANSITE);
        else if(type.equals("PLAZA"))
            return(TYPE_PLAZA);
        else if(type.equals("ISMRK"))
            return(TYPE_MERKEZ);
        else if(type.equals("SEMT"))
            return(TYPE_SEMT);
        return(TYPE_NONE);
    }

    /**
     * True when array is empty; otherwise true only when dpoi has the same alt as array's first
     * element.
     */
    private static final boolean isFlagsSimilar(final ArrayList array, final DataPoi dpoi)
    {
        if(array.size() <= 0)
            return(true);
        final DataPoi tmp = (DataPoi)array.get(0);
        if(tmp.alt != dpoi.alt)
            return(false);
        return(true);
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return(this.id);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return(this.name);
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public String getKeyword()
    {
        return(this.keyword);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return(this.type);
    }

    public void setIlAdi(String ilAdi)
    {
        this.ilAdi = ilAdi;
    }

    public String getIlAdi()
    {
        return(this.ilAdi);
    }

    public void setIlId(long ilId)
    {
        this.ilId = ilId;
    }

    public long getIlId()
    {
        return(this.ilId);
    }

    public void setIlUavt(long ilUavt)
    {
        this.ilUavt = ilUavt;
    }

    public long getIlUavt()
    {
        return(this.ilUavt);
    }

    public void setIlceAdi(String ilceAdi)
    {
        this.ilceAdi = ilceAdi;
    }

    public String getIlceAdi()
    {
        return(this.ilceAdi);
    }

    public void setIlceId(long ilceId)
    {
        this.ilceId = ilceId;
    }

    public long getIlceId()
    {
        return(this.ilceId);
    }

    public void setIlceUavt(long ilceUavt)
    {
        this.ilceUavt = ilceUavt;
    }

    public long getIlceUavt()
    {
        return(this.ilceUavt);
    }

    public void setMahalleAdi(String mahalleAdi)
    {
        this.mahalleAdi = mahalleAdi;
    }

    public String getMahalleAdi()
    {
        return(this.mahalleAdi);
    }

    public void setMahalleId(long mahalleId)
    {
        this.mahalleId = mahalleId;
    }

    public long getMahalleId()
    {
        return(this.mahalleId);
    }

    public void setMahalleUavt(long mahalleUavt)
    {
        this.mahalleUavt = mahalleUavt;
    }

    public long getMahalleUavt()
    {
        return(this.mahalleUavt);
    }

    public void setSemtAdi(String semtAdi)
    {
        this.semtAdi = semtAdi;
    }

    public String getSemtAdi()
    {
        return(this.semtAdi);
    }

    public void setCaddeAdi(String caddeAdi)
    {
        this.caddeAdi = caddeAdi;
    }

    public String getCaddeAdi()
    {
        return(this.caddeAdi);
    }

    public void setSokakAdi(String sokakAdi)
    {
        this.sokakAdi = sokakAdi;
    }

    public String getSokakAdi()
    {
        return(this.sokakAdi);
    }

    public void setYolAdi(String yolAdi)
    {
        this.yolAdi = yolAdi;
    }

    public String getYolAdi()
    {
        return(this.yolAdi);
    }

    public void setYolId(long yolId)
    {
        this.yolId = yolId;
    }

    public long getYolId()
    {
        return(this.yolId);
    }

    public void setYolUavt(long yolUavt)
    {
        this.yolUavt = yolUavt;
    }

    public long getYolUavt()
    {
        return(this.yolUavt);
    }

    public void setKapiAdi(String kapiAdi)
    {
        this.kapiAdi = kapiAdi;
    }

    /**
     * getInstance always sets this to an empty string, so other text appears only through
     * setKapiAdi.
     */
    public String getKapiAdi()
    {
        return(this.kapiAdi);
    }

    public void setKapiNo(String kapiNo)
    {
        this.kapiNo = kapiNo;
    }

    public String getKapiNo()
    {
        return(this.kapiNo);
    }

    public void setPostaKodu(String postaKodu)
    {
        this.postaKodu = postaKodu;
    }

    public String getPostaKodu()
    {
        return(this.postaKodu);
    }

    public void setXCoor(double xcoor)
    {
        this.xcoor = xcoor;
    }

    public double getXCoor()
    {
        return(this.xcoor);
    }

    public void setYCoor(double ycoor)
    {
        this.ycoor = ycoor;
    }

    public double getYCoor()
    {
        return(this.ycoor);
    }

    public void setSubType(long subType)
    {
        this.subType = subType;
    }

    public long getSubType()
    {
        return(this.subType);
    }

    public void setGeocode(int geocode)
    {
        this.geocode = geocode;
    }

    public int getGeocode()
    {
        return(this.geocode);
    }
}
