/*
 * Parses one free-text address into named parts, resolves each part against the reference tables,
 * and writes the outcome as one result row. parseAddress drives it: findKeywords locates keyword
 * occurrences, splitParts turns them into parts and leftover words, and resolve looks the parts up
 * in a fixed order, il and ilce first and coordinate and bulmama reason last. Each step may fill
 * higher parts that earlier steps left empty. The static preps, pattexp and isAddressSimilar are
 * shared by every instance, so a lookup's similarity must be read before the next lookup starts.
 * updateAddress and updateNearPoi then write the results by row ID.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * One address: the parts that its keywords name, what each resolves to in the reference tables,
 * and the result row that updateAddress writes.
 */
public class DataAddress {
    //preprocess rules, loaded by AppMain.fillPreprocessValues
    public static DataPreprocess[] preps = null;
    /**
     * pattexp and preps are parallel arrays: pattexp[i] is applied with preps[i]'s replacement, so
     * preprocess needs preps to be at least as long as pattexp.
     */
    public static Pattern[] pattexp = null;
    /**
     * Set by a lookup that matched only by similarity; reset before each lookup.
     */
    public static boolean isAddressSimilar = false;

    //codes of the DOGRULAMA_ columns
    public static final int NOT_GIVEN = 0;
    /**
     * FOUND marks an exact match and FOUND_SIMILAR a match made only by similarity; NOT_GIVEN is
     * the starting value of every DOGRULAMA_ field.
     */
    public static final int FOUND = 1;
    public static final int FOUND_SIMILAR = 2;
    public static final int NOT_FOUND = 3;
    /**
     * FROM_LOWER marks a part filled from a lower-level record, such as an ilce from a mahalle or
     * a road from a POI. FROM_NEIGHBOUR marks one taken from a neighbouring ilce or mahalle
     * instead of the one found first.
     */
    public static final int FROM_LOWER = 4;
    public static final int FROM_NEIGHBOUR = 5;

    //parts as given in the address
    private String adrMahalleAdi = null;
    private String adrKoyAdi = null;
    private String adrCaddeAdi = null;
    private String adrSokakAdi = null;
    private String site = null;
    private String kurum = null;
    private String kapiAdi = null;
    private String kapiNo = null;
    private String kat = null;
    private String daireNo = null;
    private String postaKodu = null;
    /**
     * Starts as an empty string rather than null so addAciklama can concatenate onto it;
     * updateAddress writes null while it is still empty.
     */
    private String aciklama = "";
    private DataParam dpMahalle = null;
    private DataParam dpKoy = null;
    private DataParam dpCadde = null;
    private DataParam dpSokak = null;
    private DataParam dpSite = null;
    private DataParam dpKurum = null;
    private DataParam dpKapi = null;
    /**
     * Leftover words, those no keyword named; used[i] once a lookup took words.get(i).
     */
    private ArrayList<String> words = new ArrayList<String>();
    /**
     * Allocated in resolve once words is complete; findInWords indexes into it, so it must not run
     * before resolve has sized it.
     */
    private boolean[] used = null;

    //resolved parts
    private long ilId = 0;
    private long ilUavt = 0;
    private String ilAdi = null;
    /**
     * Each dogrulama field holds one of the codes above and stays NOT_GIVEN until a resolve step
     * sets it.
     */
    private int dogrulamaIl = NOT_GIVEN;
    private long ilceId = 0;
    private long ilceUavt = 0;
    private String ilceAdi = null;
    /**
     * Copied from the resolved ilce; updateAddress writes it only when an ilce id is set.
     */
    private int zone = 0;
    private int dogrulamaIlce = NOT_GIVEN;
    private long mahalleId = 0;
    private long mahalleUavt = 0;
    private String mahalleAdi = null;
    private int dogrulamaMahalle = NOT_GIVEN;
    private long koyId = 0;
    private long koyUavt = 0;
    private String koyAdi = null;
    private int dogrulamaKoy = NOT_GIVEN;
    private long semtId = 0;
    private String semtAdi = null;
    private int dogrulamaSemt = NOT_GIVEN;
    private long caddeId = 0;
    private long caddeUavt = 0;
    private String caddeAdi = null;
    private int dogrulamaCadde = NOT_GIVEN;
    private long sokakId = 0;
    private long sokakUavt = 0;
    private String sokakAdi = null;
    private int dogrulamaSokak = NOT_GIVEN;
    private long siteId = 0;
    private String siteAdi = null;
    private int dogrulamaSite = NOT_GIVEN;
    private long kurumId = 0;
    private String kurumAdi = null;
    private int dogrulamaKurum = NOT_GIVEN;
    private long kapiId = 0;
    private long kapiUavt = 0;
    private String adrKapiAdi = null;
    private String adrKapiNo = null;
    private int dogrulamaKapi = NOT_GIVEN;
    private int dogrulamaKapiNo = NOT_GIVEN;
    private long daireUavt = 0;
    private String adrDaireNo = null;
    private int dogrulamaDaire = NOT_GIVEN;
    private String adrPostaKodu = null;
    private String koyPostaKodu = null;
    private String kapiPostaKodu = null;
    private DataYol caddeYol = null;
    private DataYol sokakYol = null;
    private int dogrulamaPostaKodu = NOT_GIVEN;
    /**
     * 1 when a posta kodu was given in the address and differs from the one resolved.
     */
    private int postaKoduFlag = 0;
    /**
     * 0 means no reason yet. A non-zero value set through setBulmama(int, String) before
     * setBulmama() runs is kept.
     */
    private int bulmamaSebebi = 0;
    private String bulmamaAciklama = null;
    /**
     * Set to 1, with the two suggestions, when a mahalle name matched rows in more than one ilce
     * and no ilce was known.
     */
    private int multipleMahalleFlag = 0;
    private String adresOneri1 = null;
    private String adresOneri2 = null;
    private double xcoor = 0;
    private double ycoor = 0;
    /**
     * Level 0 means no coordinate; levels run from 1 for il to 7 for kapi. Scores are 100 for a
     * stored point, 90 on a road range, 70 at the nearest range end and 50 for a random point.
     */
    private int koordinatSeviyesi = 0;
    private int koordinatSkor = 0;
    /**
     * Points are {x, y}; setCoordinate treats a point of exactly (0, 0) as missing.
     */
    private double[] mahallePoint = null;
    private double[] koyPoint = null;
    private double[] kapiPoint = null;
    private DataPoi sitePoi = null;
    private DataPoi kurumPoi = null;
    private DataPoi yakinPoi = null;
    /**
     * 100 when the near POI matched exactly, 50 when only by similarity.
     */
    private int yakinPoiSkor = 0;

    /**
     * Each pattexp[i] replaced by preps[i]'s replacement, in order, then space runs folded to one.
     */
    public static String preprocess(String address) {
        // Null passes through unchanged. When pattexp is null only the whitespace folding runs.
        if (address == null) return null;
        for (int i = 0; pattexp != null && i < pattexp.length; i++) {
            // Each rule runs on the previous rule's output, so the order of preps matters.
            address = pattexp[i].matcher(address).replaceAll(preps[i].getReplacement());
        }
        // For example, "  A   B " becomes "A B".
        return address.replaceAll("\\s+", " ").trim();
    }

    /**
     * The address is used as given; preprocess is not applied here. splitParts must run before
     * resolve because resolve sizes used from the words that splitParts collects.
     */
    public static DataAddress parseAddress(String address) {
        DataAddress da = new DataAddress();
        da.splitParts(address, findKeywords(address));
        da.resolve();
        return da;
    }

    /**
     * Every occurrence of every keyword, in DataPos type order and each type's SEQNO order; an
     * occurrence overlapping one already taken is dropped. A '#' at either end of a value asks for
     * a word boundary there. Sorted by position.
     */
    static ArrayList<DataPos> findKeywords(String address) {
        // Index t plus one is the DataPos type, so this order must match the TYPE_ constants.
        // Earlier types claim characters first, so a mahalle keyword wins over an overlapping
        // cadde keyword.
        DataParam[][] params = { AppMain.paramMahalle, AppMain.paramKoy, AppMain.paramCadde, AppMain.paramSokak,
                AppMain.paramSite, AppMain.paramKurum, AppMain.paramYapi, AppMain.paramKapi, AppMain.paramKat,
                AppMain.paramDaire, AppMain.paramPosta, AppMain.paramDiger };
        // Positions found in english are used to cut address, so the conversion is expected to
        // keep every character at its index.
        String english = Utils.convToUpperEnglishChars(address, false);
        ArrayList<DataPos> found = new ArrayList<DataPos>();
        // One flag per character of address, set when a kept occurrence covers it; it is shared
        // across all types and keywords.
        boolean[] taken = new boolean[address.length()];
        for (int t = 0; t < params.length; t++) {
            ArrayList<DataParam> list = new ArrayList<DataParam>();
            if (params[t] != null) list.addAll(Arrays.asList(params[t]));
            // For the cadde type, the keyword from DataParam.dpYol() is searched after the
            // configured ones.
            if (t + 1 == DataPos.TYPE_CADDE) list.add(DataParam.dpYol());
            for (DataParam dp : list) {
                String value = dp.getValue();
                boolean startBound = value.startsWith("#");
                // The length check keeps a lone "#" from counting as both markers. For example,
                // "#CAD#" gives the needle "CAD" with a boundary on both sides.
                boolean endBound = value.length() > 1 && value.endsWith("#");
                String needle = value.substring(startBound ? 1 : 0, value.length() - (endBound ? 1 : 0));
                // A blank needle would match at every position, so such keywords are skipped.
                if (needle.trim().length() <= 0) continue;
                String text = address;
                // Keywords flagged Turkish are compared on the converted upper-case text, with the
                // needle converted the same way.
                if (dp.isTurkish()) {
                    text = english;
                    needle = Utils.convToUpperEnglishChars(needle, false);
                }
                // Searching again from inx + 1 lets overlapping occurrences of the same needle be
                // tried; those touching taken characters are then dropped.
                for (int inx = text.indexOf(needle); inx >= 0; inx = text.indexOf(needle, inx + 1)) {
                    int end = inx + needle.length();
                    // With a start marker, "SK" is rejected inside "ASK" because a letter precedes
                    // it; at the start of the text it is accepted.
                    if (startBound && inx > 0 && Character.isLetterOrDigit(text.charAt(inx - 1))) continue;
                    if (endBound && end < text.length() && Character.isLetterOrDigit(text.charAt(end))) continue;
                    boolean overlaps = false;
                    for (int i = inx; i < end; i++) overlaps |= taken[i];
                    if (overlaps) continue;
                    for (int i = inx; i < end; i++) taken[i] = true;
                    // The stored text is cut from the unconverted address, so the original
                    // spelling reaches the parts.
                    found.add(new DataPos(t + 1, inx, dp, address.substring(inx, end)));
                }
            }
        }
        found.sort(Comparator.comparingInt(DataPos::getPos));
        return found;
    }

    /**
     * A postfix keyword names the text between the previous keyword and itself; a prefix keyword
     * takes the first word after it. A DIGER keyword and the text before it go to the aciklama.
     * Everything else is leftover words.
     */
    private void splitParts(String text, ArrayList<DataPos> poss) {
        // prev is the end of the text consumed so far; each keyword cuts the text between prev and
        // itself.
        int prev = 0;
        boolean afterRoad = false;
        for (DataPos dp : poss) {
            // A keyword starting before prev lies inside text already consumed, such as the word a
            // prefix keyword took, and is skipped.
            if (dp.getPos() < prev) continue;
            String before = text.substring(prev, dp.getPos());
            // The text before a DIGER keyword and the keyword itself both go to the aciklama, so
            // nothing in that span becomes a leftover word.
            if (dp.getType() == DataPos.TYPE_DIGER) {
                addAciklama(before + " " + dp.getOriginal());
                prev = dp.getNextPos();
            } else if (dp.isPrefix()) {
                addWords(before, afterRoad);
                int start = dp.getNextPos();
                while (start < text.length() && text.charAt(start) == ' ') start++;
                // The word ends at the next space, or at the end of the text when none follows.
                int end = text.indexOf(' ', start);
                if (end < 0) end = text.length();
                setPart(dp, text.substring(start, end));
                prev = end;
            } else {
                // For "ATATURK CAD" the postfix keyword sets adrCaddeAdi to "ATATURK". When a
                // cadde is already set, the text becomes leftover words instead.
                if (!setPart(dp, before.trim())) addWords(before, false);
                prev = dp.getNextPos();
            }
            // afterRoad holds only right after a postfix cadde or sokak keyword. In "ATATURK CAD
            // 15", "15" becomes the kapi no in addWords.
            afterRoad = dp.isPostfix() && (dp.getType() == DataPos.TYPE_CADDE || dp.getType() == DataPos.TYPE_SOKAK);
        }
        // The trailing text after the last keyword also becomes words. Math.min keeps substring
        // from throwing if prev ran past the end.
        addWords(text.substring(Math.min(prev, text.length())), afterRoad);
    }

    /**
     * A word starting with a digit right after a road name is the kapi no, and a five-digit word
     * the posta kodu, when none was given.
     */
    private void addWords(String segment, boolean afterRoad) {
        // Only the first non-empty word of the segment can become the kapi no.
        boolean first = true;
        for (String word : segment.trim().split(" ")) {
            if (word.length() <= 0) continue;
            // For "15 A BLOK" after a road, "15" becomes kapiNo and the rest go on as words.
            if (first && afterRoad && kapiNo == null && Character.isDigit(word.charAt(0))) kapiNo = word;
            else if (postaKodu == null && word.length() == 5 && Utils.isNumber(word)) postaKodu = word;
            else words.add(word);
            first = false;
        }
    }

    /**
     * Sets the part that the keyword names; false when that part is already set.
     */
    private boolean setPart(DataPos pos, String value) {
        // An empty value reports success without setting anything, so the caller adds no words for
        // it.
        if (value.length() <= 0) return true;
        DataParam dp = pos.getPrm();
        // DIGER and any other type reach the final return false. A YAPI keyword fills kapiAdi and
        // dpKapi, while a KAPI keyword fills kapiNo.
        switch (pos.getType()) {
            case DataPos.TYPE_MAHALLE:
                if (adrMahalleAdi != null) return false;
                adrMahalleAdi = value; dpMahalle = dp; return true;
            case DataPos.TYPE_KOY:
                if (adrKoyAdi != null) return false;
                adrKoyAdi = value; dpKoy = dp; return true;
            case DataPos.TYPE_CADDE:
                if (adrCaddeAdi != null) return false;
                adrCaddeAdi = value; dpCadde = dp; return true;
            case DataPos.TYPE_SOKAK:
                if (adrSokakAdi != null) return false;
                adrSokakAdi = value; dpSokak = dp; return true;
            case DataPos.TYPE_SITE:
                if (site != null) return false;
                site = value; dpSite = dp; return true;
            case DataPos.TYPE_KURUM:
                if (kurum != null) return false;
                kurum = value; dpKurum = dp; return true;
            case DataPos.TYPE_YAPI:
                if (kapiAdi != null) return false;
                kapiAdi = value; dpKapi = dp; return true;
            case DataPos.TYPE_KAPI:
                if (kapiNo != null) return false;
                kapiNo = value; return true;
            case DataPos.TYPE_KAT:
                if (kat != null) return false;
                kat = value; return true;
            case DataPos.TYPE_DAIRE:
                if (daireNo != null) return false;
                daireNo = value; return true;
            case DataPos.TYPE_POSTA:
                if (postaKodu != null) return false;
                postaKodu = value; return true;
        }
        return false;
    }

    private void addAciklama(String txt) {
        aciklama = (aciklama + " " + txt).replaceAll("\\s+", " ").trim();
    }

    /**
     * The order matters. Il and ilce come first because the mahalle, koy and semt lookups filter
     * on them, and roads follow because DataYol.getYol receives this address. Kurum and site come
     * after the roads so choosePoi can check the road. Leftover words go to the aciklama only
     * after every word-run lookup has run, and coordinate and bulmama need everything before them.
     */
    private void resolve() {
        used = new boolean[words.size()];
        resolveIlIlce();
        resolveMahalle();
        resolveKoy();
        resolveSemt();
        resolveRoads();
        kurumPoi = getPoi(kurum, dpKurum, "KURUM");
        dogrulamaKurum = setPoi(kurum, kurumPoi);
        if (kurumPoi != null) {
            kurumId = kurumPoi.getId();
            kurumAdi = kurumPoi.getName();
        }
        sitePoi = getPoi(site, dpSite, "SITE");
        dogrulamaSite = setPoi(site, sitePoi);
        if (sitePoi != null) {
            siteId = sitePoi.getId();
            siteAdi = sitePoi.getName();
        }
        for (int i = 0; i < words.size(); i++) {
            if (!used[i]) addAciklama(words.get(i));
        }
        resolveKapi();
        resolvePostaKodu();
        resolveCoordinate();
        setBulmama();
    }

    /**
     * Runs lookup over the runs of free leftover words, longest first; the first run found is
     * marked used and its result returned.
     */
    private Object findInWords(Function<String, Object> lookup) {
        // Returns Object so one routine serves every lookup type; callers cast the result to the
        // type their lookup returns.
        SentenceBuilder sb = new SentenceBuilder(words);
        for (String s = sb.getNextSentence(); s != null; s = sb.getNextSentence()) {
            int[] inxs = sb.getCurrentSentenceIndexes();
            boolean free = true;
            // A run that shares any already used word is skipped, so each leftover word names at
            // most one part.
            for (int inx : inxs) free &= !used[inx];
            if (!free) continue;
            // Reset before each call so the flag a caller reads afterwards describes the lookup
            // that succeeded.
            isAddressSimilar = false;
            Object found = lookup.apply(s);
            if (found != null) {
                for (int inx : inxs) used[inx] = true;
                return found;
            }
        }
        // Also null when there are no leftover words at all.
        return null;
    }

    private void resolveIlIlce() {
        // Every run is tried exactly before any run is tried by similarity, so an exact match in a
        // short run beats a similar match in a longer one.
        DataIl di = (DataIl)findInWords(DataIl::getIl);
        if (di != null) setIl(di, FOUND);
        else {
            di = (DataIl)findInWords(DataIl::getIlSimilar);
            if (di != null) setIl(di, FOUND_SIMILAR);
        }
        DataIlce dilce = null;
        // With an il the ilce search is limited to it. Without one, ilce are searched only when
        // searchUnique is on, through the unique lookups.
        if (ilId > 0) {
            dilce = (DataIlce)findInWords(s -> DataIlce.getIlce(this, s));
            if (dilce == null) dilce = (DataIlce)findInWords(s -> DataIlce.getIlceSimilar(this, s));
        } else if (AppMain.searchUnique) {
            dilce = (DataIlce)findInWords(DataIlce::getUniqueIlce);
            if (dilce == null) dilce = (DataIlce)findInWords(DataIlce::getUniqueIlceSimilar);
        }
        // When getIlce found the ilce, findInWords reset the flag just before that call, so the
        // code is FOUND.
        if (dilce != null) setIlce(dilce, isAddressSimilar ? FOUND_SIMILAR : FOUND);
        // The posta kodu serves only as a fallback: for the il when none was found, then for the
        // ilce within the found il.
        if (postaKodu != null && ilId <= 0) {
            di = DataPostaKodu.getIlFromPostakodu(postaKodu);
            if (di != null) setIl(di, FROM_LOWER);
        }
        if (postaKodu != null && ilId > 0 && ilceId <= 0) {
            dilce = DataPostaKodu.getIlIlceFromMahallePostakodu(postaKodu);
            // The ilce from the posta kodu is kept only when it lies in the resolved il.
            if (dilce != null && dilce.getIlId() == ilId) setIlce(dilce, FROM_LOWER);
        }
    }

    private void setIl(DataIl di, int code) {
        // A null record leaves every il field unchanged, so a failed getInstance in setIlce does
        // no harm.
        if (di == null) return;
        ilId = di.getIlId();
        ilUavt = di.getIlUavt();
        ilAdi = di.getIlAdi();
        dogrulamaIl = code;
    }

    /**
     * A missing il is taken from the ilce.
     */
    private void setIlce(DataIlce di, int code) {
        if (di == null) return;
        ilceId = di.getIlceId();
        ilceUavt = di.getIlceUavt();
        ilceAdi = di.getIlceAdi();
        zone = di.getZone();
        dogrulamaIlce = code;
        // An il found earlier is never replaced by the ilce's il, even if they differ.
        if (ilId <= 0) setIl(DataIl.getInstance(di.getIlId()), FROM_LOWER);
    }

    /**
     * Fills a missing ilce (and so il) from a lower record's ilce.
     */
    private void fillIlce(long lowerIlceId) {
        // An ilce already set is never overridden.
        if (ilceId <= 0) setIlce(DataIlce.getInstance(lowerIlceId), FROM_LOWER);
    }

    /**
     * ADDR_MAHALLE rows whose keyword is the mahalle name with its search suffix: by ilce, then by
     * il (or anywhere without an il), exact then similar. A row in another ilce is taken only from
     * a neighbour of the given ilce; without an ilce, rows in several ilce leave the choice open.
     */
    private void resolveMahalle() {
        if (adrMahalleAdi == null) return;
        // The name plus its keyword's search suffix is converted before the query. For example, a
        // name of "ESENTEPE" gives the name, a space and the suffix.
        String keyword = Utils.convToUpperEnglishChars(adrMahalleAdi + " " + dpMahalle.getSearchSuffix(), true);
        // Similarity search is used only when Levenshtein is enabled globally and for mahalle, and
        // mustLevenshtein accepts the name.
        boolean fuzzy = AppMain.useLevenshtein && AppMain.useLevenshtein_ForMahalle && AppMain.mustLevenshtein(adrMahalleAdi);
        ArrayList<long[]> rows = new ArrayList<long[]>();
        int code = FOUND;
        // Pass 0 is exact. Pass 1, a similarity search, runs only when fuzzy is on and the exact
        // pass found nothing.
        for (int pass = 0; pass < (fuzzy ? 2 : 1) && rows.isEmpty(); pass++) {
            isAddressSimilar = pass > 0;
            if (ilceId > 0) rows = getMahalleRows("ILCE_ID", ilceId, keyword, pass > 0);
            // With ilId 0 getMahalleRows drops the filter, so the name is searched in every il.
            if (rows.isEmpty()) rows = getMahalleRows("IL_ID", ilId, keyword, pass > 0);
            code = pass > 0 ? FOUND_SIMILAR : FOUND;
        }
        if (rows.isEmpty()) {
            dogrulamaMahalle = NOT_FOUND;
            return;
        }
        // Rows are ordered by ILCE_ID, so the first row in the given ilce wins. Failing that, the
        // first row in a neighbouring ilce wins and also replaces the ilce.
        if (ilceId > 0) {
            for (long[] row : rows) {
                if (row[1] == ilceId) {
                    setMahalle(row[0], code);
                    return;
                }
            }
            for (long[] row : rows) {
                if (DataIlce.isNeighbour(ilceId, row[1])) {
                    setIlce(DataIlce.getInstance(row[1]), FROM_NEIGHBOUR);
                    setMahalle(row[0], code);
                    return;
                }
            }
            dogrulamaMahalle = NOT_FOUND;
            return;
        }
        // Without an ilce, rows that all share one ilce resolve to the first row. With rows
        // {(11,5),(12,5),(40,7)}, the row (40,7) breaks the tie, giving suggestions for mahalle 11
        // and 40 and no mahalle.
        for (long[] row : rows) {
            if (row[1] != rows.get(0)[1]) {
                dogrulamaMahalle = NOT_FOUND;
                multipleMahalleFlag = 1;
                adresOneri1 = getOneri(rows.get(0)[0]);
                adresOneri2 = getOneri(row[0]);
                return;
            }
        }
        setMahalle(rows.get(0)[0], code);
    }

    /**
     * {MAHALLE_ID, ILCE_ID} of the matching rows; a column of id 0 or less adds no filter.
     */
    private static ArrayList<long[]> getMahalleRows(String column, long id, String keyword, boolean useAlgorithm) {
        ArrayList<long[]> rows = new ArrayList<long[]>();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Connection cnn = DbConn.getPooledConnection();
        try {
            // getKeywordQuery supplies the name condition with one placeholder, bound to keyword
            // after the optional id.
            String sql = "SELECT MAHALLE_ID,ILCE_ID FROM ADDR_MAHALLE WHERE " + (id > 0 ? column + "=? AND " : "")
                    + AppMain.getKeywordQuery(useAlgorithm) + " ORDER BY ILCE_ID,MAHALLE_ID";
            pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            int colno = 1;
            if (id > 0) pstmt.setLong(colno++, id);
            pstmt.setString(colno++, keyword);
            rset = pstmt.executeQuery();
            while (rset.next()) rows.add(new long[] { rset.getLong(1), rset.getLong(2) });
        } catch (Exception ex) {
            // On an error the rows read so far, possibly none, are returned, and the caller treats
            // none as not found.
            Utils.showError("DataAddress.getMahalleRows : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
        return rows;
    }

    /**
     * Reads the mahalle row by id; its ilce fills a missing one.
     */
    private void setMahalle(long id, int code) {
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Connection cnn = DbConn.getPooledConnection();
        try {
            pstmt = cnn.prepareStatement("SELECT MAHALLE_ID,MAHALLE_UAVT,MAHALLE_ADI,ILCE_ID,XCOOR,YCOOR FROM ADDR_MAHALLE WHERE MAHALLE_ID=?",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmt.setLong(1, id);
            rset = pstmt.executeQuery();
            // An unknown id leaves every mahalle field and dogrulamaMahalle as they were.
            if (!rset.next()) return;
            mahalleId = rset.getLong(1);
            mahalleUavt = rset.getLong(2);
            mahalleAdi = rset.getString(3);
            dogrulamaMahalle = code;
            mahallePoint = new double[] { rset.getDouble(5), rset.getDouble(6) };
            // The mahalle's ilce fills the ilce, and through it the il, only when none is set.
            fillIlce(rset.getLong(4));
        } catch (Exception ex) {
            Utils.showError("DataAddress.setMahalle : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            DbConn.closeConnections(cnn, pstmt, rset);
        }
    }

    /**
     * "<MAHALLE> MAH. <ILCE>/<IL>" of a candidate mahalle.
     */
    private static String getOneri(long id) {
        // A fresh DataAddress keeps the current address's fields untouched; its setMahalle fills
        // the ilce and il that the text needs.
        DataAddress da = new DataAddress();
        da.setMahalle(id, FOUND);
        return da.mahalleAdi + " MAH. " + da.ilceAdi + "/" + da.ilAdi;
    }

    /**
     * DataKoy by ilce, by il, or anywhere; a koy in another ilce of the il only from a neighbour of
     * the given ilce; the posta kodu's koy when the name finds nothing.
     */
    private void resolveKoy() {
        if (adrKoyAdi == null) return;
        // The koy name plus its suffix is passed unconverted; the DataKoy lookups do their own
        // matching.
        String name = adrKoyAdi + " " + dpKoy.getSearchSuffix();
        isAddressSimilar = false;
        DataKoy dk = null;
        DataKoy[] dks = null;
        // Stays FROM_LOWER unless a koy in a neighbouring ilce is taken below.
        int ilceCode = FROM_LOWER;
        if (ilceId > 0) {
            // When nothing is found by ilce, koy anywhere in the il are tried, and the first one
            // in a neighbouring ilce is kept.
            dk = DataKoy.getKoyId(ilceId, ilceAdi, name);
            if (dk == null && ilId > 0) dks = DataKoy.getIlKoy(ilId, name);
            for (int i = 0; dks != null && i < dks.length && dk == null; i++) {
                if (DataIlce.isNeighbour(ilceId, dks[i].getIlceId())) {
                    dk = dks[i];
                    ilceCode = FROM_NEIGHBOUR;
                }
            }
        } else {
            // Without an ilce the first koy returned is taken, even when several match.
            dks = ilId > 0 ? DataKoy.getIlKoy(ilId, name) : DataKoy.getKoy(name);
            if (dks != null) dk = dks[0];
        }
        // Read right after the DataKoy calls, which may set the similarity flag.
        int code = isAddressSimilar ? FOUND_SIMILAR : FOUND;
        // The posta kodu's koy is a last resort: it is rejected when it lies in another il, and it
        // always counts as similar.
        if (dk == null && postaKodu != null) {
            dk = DataKoy.getPostaKoduKoy(postaKodu);
            if (dk != null && ilId > 0 && dk.getIlId() != ilId) dk = null;
            code = FOUND_SIMILAR;
        }
        if (dk == null) {
            dogrulamaKoy = NOT_FOUND;
            return;
        }
        koyId = dk.getKoyId();
        koyUavt = dk.getKoyUavt();
        koyAdi = dk.getKoyAdi();
        koyPostaKodu = dk.getPostaKodu();
        koyPoint = new double[] { dk.getXCoor(), dk.getYCoor() };
        dogrulamaKoy = code;
        // A neighbour koy replaces the ilce; otherwise its ilce only fills a missing one.
        if (ilceCode == FROM_NEIGHBOUR) setIlce(DataIlce.getInstance(dk.getIlceId()), FROM_NEIGHBOUR);
        else fillIlce(dk.getIlceId());
    }

    /**
     * A run of the leftover words that names a SEMT POI within the il and ilce.
     */
    private void resolveSemt() {
        // ilId and ilceId may still be 0 here; the first POI of the first matching run is taken.
        DataPoi[] dpois = (DataPoi[])findInWords(s -> DataPoi.getPoiData(ilId, ilceId, s, "SEMT", AppMain.mustLevenshtein(s)));
        if (dpois == null) return;
        semtId = dpois[0].getId();
        semtAdi = dpois[0].getName();
        dogrulamaSemt = isAddressSimilar ? FOUND_SIMILAR : FOUND;
        fillFromPoi(dpois[0]);
    }

    /**
     * The POI of the type named by name and its keyword's search suffix within the il: those of the
     * address's ilce when it has any, then filterByMahalle, and one on the address's road preferred.
     */
    private DataPoi getPoi(String name, DataParam dp, String type) {
        if (name == null) return null;
        String keyword = name + " " + dp.getSearchSuffix();
        isAddressSimilar = false;
        // The search covers the whole il, with ilce 0, and is then narrowed. Each filter's result
        // replaces the list only when it is non-null.
        DataPoi[] dpois = DataPoi.getPoiData(ilId, 0, keyword, type, AppMain.mustLevenshtein(keyword));
        if (dpois == null) return null;
        DataPoi[] inIlce = ilceId > 0 ? DataPoi.filterByIlce(dpois, ilceId) : null;
        if (inIlce != null) dpois = inIlce;
        DataPoi[] byMahalle = DataPoi.filterByMahalle(dpois);
        if (byMahalle != null) dpois = byMahalle;
        return choosePoi(this, dpois);
    }

    /**
     * Expects a non-empty array: the first POI that verifyPoiRoad accepts, else the first one.
     */
    private static DataPoi choosePoi(DataAddress da, DataPoi[] dpois) {
        for (DataPoi dpoi : dpois) {
            if (DataPoi.verifyPoiRoad(da, dpoi)) return dpoi;
        }
        return dpois[0];
    }

    /**
     * Returns the DOGRULAMA code of a site or kurum; a found one fills the missing parts.
     */
    private int setPoi(String name, DataPoi dpoi) {
        if (name == null) return NOT_GIVEN;
        if (dpoi == null) return NOT_FOUND;
        // Read before fillFromPoi, which may run further lookups.
        int code = isAddressSimilar ? FOUND_SIMILAR : FOUND;
        fillFromPoi(dpoi);
        return code;
    }

    /**
     * A POI fills a missing mahalle, ilce and road.
     */
    private void fillFromPoi(DataPoi dpoi) {
        // The POI's mahalle is used only when neither a mahalle nor a koy is resolved.
        if (mahalleId <= 0 && koyId <= 0 && dpoi.getMahalleId() > 0) setMahalle(dpoi.getMahalleId(), FROM_LOWER);
        fillIlce(dpoi.getIlceId());
        // A road is filled only when neither cadde nor sokak is set and the POI has a road. A
        // non-empty sokak name on the POI makes that road the sokak.
        if (caddeId > 0 || sokakId > 0 || dpoi.getYolId() <= 0) return;
        if (dpoi.getSokakAdi().length() > 0) {
            sokakId = dpoi.getYolId();
            sokakUavt = dpoi.getYolUavt();
            sokakAdi = dpoi.getYolAdi();
            dogrulamaSokak = FROM_LOWER;
        } else {
            caddeId = dpoi.getYolId();
            caddeUavt = dpoi.getYolUavt();
            caddeAdi = dpoi.getYolAdi();
            dogrulamaCadde = FROM_LOWER;
        }
    }

    /**
     * Cadde and sokak from their keywords; without either, a run of the leftover words that names
     * a cadde, else a sokak. A road found in a neighbour mahalle replaces the mahalle (and its
     * ilce); otherwise the road fills a missing mahalle and ilce.
     */
    private void resolveRoads() {
        if (adrCaddeAdi != null) {
            isAddressSimilar = false;
            // getYol receives this address, so it can use the il, ilce and mahalle resolved so
            // far.
            caddeYol = DataYol.getYol(this, adrCaddeAdi, dpCadde);
            dogrulamaCadde = setYol(caddeYol);
        }
        if (adrSokakAdi != null) {
            isAddressSimilar = false;
            sokakYol = DataYol.getYol(this, adrSokakAdi, dpSokak);
            dogrulamaSokak = setYol(sokakYol);
        }
        // Only without any road keyword: a cadde is searched first and a sokak only when no cadde
        // was found.
        if (adrCaddeAdi == null && adrSokakAdi == null) {
            DataParam cadde = DataParam.dpCadde();
            DataParam sokak = DataParam.dpSokak();
            caddeYol = (DataYol)findInWords(s -> DataYol.getYol(this, s, cadde));
            if (caddeYol != null) dogrulamaCadde = setYol(caddeYol);
            else sokakYol = (DataYol)findInWords(s -> DataYol.getYol(this, s, sokak));
            if (sokakYol != null) dogrulamaSokak = setYol(sokakYol);
        }
        // The ids are copied only after setYol, since setYol may change the mahalle and ilce.
        if (caddeYol != null) {
            caddeId = caddeYol.getYolId();
            caddeUavt = caddeYol.getYolUavt();
            caddeAdi = caddeYol.getYolAdi();
        }
        if (sokakYol != null) {
            sokakId = sokakYol.getYolId();
            sokakUavt = sokakYol.getYolUavt();
            sokakAdi = sokakYol.getYolAdi();
        }
    }

    /**
     * Takes what the road tells of the mahalle and ilce; returns the road's DOGRULAMA code.
     */
    private int setYol(DataYol dy) {
        if (dy == null) return NOT_FOUND;
        // A road in a neighbour mahalle replaces the mahalle even if one was set, and changes the
        // ilce when it differs.
        int code = isAddressSimilar ? FOUND_SIMILAR : FOUND;
        if (dy.isNeighbour()) {
            if (dy.getIlceId() != ilceId) setIlce(DataIlce.getInstance(dy.getIlceId()), FROM_NEIGHBOUR);
            setMahalle(dy.getMahalleId(), FROM_NEIGHBOUR);
        } else {
            // Otherwise the road only fills gaps: the mahalle when neither mahalle nor koy is set,
            // and the ilce.
            if (mahalleId <= 0 && koyId <= 0 && dy.getMahalleId() > 0) setMahalle(dy.getMahalleId(), FROM_LOWER);
            fillIlce(dy.getIlceId());
        }
        return code;
    }

    /**
     * With result_usekapi: the kapi on the sokak or the cadde (a probe picks the sokak when the
     * kapi is on it), then its daire. The kapi fills a missing semt, mahalle and ilce.
     */
    private void resolveKapi() {
        // Needs the useKapi setting and a kapi no or kapi name, and then a resolved road.
        if (!AppMain.useKapi || (kapiNo == null && kapiAdi == null)) return;
        // The sokak is preferred. When both roads exist, a probe call with true switches to the
        // cadde if it finds no kapi on the sokak.
        DataYol dy = sokakId > 0 ? sokakYol : caddeId > 0 ? caddeYol : null;
        if (dy == null) return;
        if (sokakId > 0 && caddeId > 0 && DataKapi.getKapiData(this, sokakYol, true) == null) dy = caddeYol;
        // Captured before the lookup, which receives this address.
        boolean slashed = daireNo == null && kapiNo != null && kapiNo.contains("/");
        isAddressSimilar = false;
        DataKapi dk = DataKapi.getKapiData(this, dy, false);
        if (dk == null) {
            dogrulamaKapi = NOT_FOUND;
            // Without a kapi no, dogrulamaKapiNo stays NOT_GIVEN.
            if (kapiNo != null) dogrulamaKapiNo = NOT_FOUND;
            return;
        }
        int code = isAddressSimilar ? FOUND_SIMILAR : FOUND;
        kapiId = dk.getKapiId();
        kapiUavt = dk.getKapiUavt();
        adrKapiNo = dk.getKapiNoUnchanged();
        adrKapiAdi = dk.getKapiAdi();
        kapiPostaKodu = dk.getPostaKodu();
        kapiPoint = new double[] { dk.getXCoor(), dk.getYCoor() };
        dogrulamaKapi = code;
        // A kapi found only by its name marks the kapi no as FROM_LOWER.
        dogrulamaKapiNo = kapiNo != null ? code : FROM_LOWER;
        if (semtAdi == null && dk.getSemtAdi() != null) {
            semtAdi = dk.getSemtAdi();
            dogrulamaSemt = FROM_LOWER;
        }
        // Unlike fillFromPoi, a resolved koy does not stop the kapi's mahalle from being set here.
        if (mahalleId <= 0) setMahalle(dk.getMahalleId(), FROM_LOWER);
        fillIlce(dk.getIlceId());
        DataKapi.getIcKapiData(this);
        // a slash number whose part after the slash getKapiData kept aside as an ic kapi no
        if (slashed && daireNo == null) {
            DataKapi.setDaireData(this);
            if (daireNo != null) adrDaireNo = daireNo;
        }
        if (daireNo != null) dogrulamaDaire = adrDaireNo != null ? FOUND : NOT_FOUND;
    }

    /**
     * The kapi's posta kodu, else ADDR_POSTAKODU's for the road and kapi no, else the koy's, else
     * the given one. POSTA_KODU_FLAG marks a given one that differs.
     */
    private void resolvePostaKodu() {
        // The kapi's posta kodu is considered only when a kapi was resolved.
        String pk = kapiId > 0 ? kapiPostaKodu : null;
        DataYol dy = sokakYol != null ? sokakYol : caddeYol;
        if (isEmpty(pk) && dy != null && kapiNo != null) {
            // The road's keyword, sokak first, and the raw kapi no are looked up in ADDR_POSTAKODU
            // within the il and ilce.
            DataPostaKodu dpk = DataPostaKodu.getYolKapiNoMahalle(ilId, ilceId, dy.getKeyword(), kapiNo);
            if (dpk != null) pk = dpk.getPostaKodu();
        }
        if (isEmpty(pk) && koyId > 0) pk = koyPostaKodu;
        if (isEmpty(pk)) pk = postaKodu;
        // With no posta kodu from any source, adrPostaKodu stays null and the code stays
        // NOT_GIVEN.
        if (isEmpty(pk)) return;
        adrPostaKodu = pk;
        // For example, a given "34000" against a resolved "34100" gives NOT_FOUND and flag 1. A
        // matching one gives FOUND, and no given one gives FROM_LOWER.
        if (postaKodu == null) dogrulamaPostaKodu = FROM_LOWER;
        else if (postaKodu.equals(pk)) dogrulamaPostaKodu = FOUND;
        else {
            dogrulamaPostaKodu = NOT_FOUND;
            postaKoduFlag = 1;
        }
    }

    private static boolean isEmpty(String txt) {
        return txt == null || txt.length() <= 0;
    }

    /**
     * The first point found: the kapi's; the site or kurum POI's; on the road's range (90, or 70
     * snapped to the nearest range end); the road's (a random vertex with randomize_yol); the
     * koy's; the mahalle's, ilce's or il's (a random point inside with randomize_*).
     */
    private void resolveCoordinate() {
        // The kurum's POI is preferred over the site's, and the sokak over the cadde.
        DataPoi dpoi = kurumPoi != null ? kurumPoi : sitePoi;
        DataYol dy = sokakId > 0 ? sokakYol : caddeYol;
        long yolId = sokakId > 0 ? sokakId : caddeId;
        DataIlce dilce = DataIlce.getInstance(ilceId);
        DataIl dil = DataIl.getInstance(ilId);
        // Every setCoordinate rejects a null or (0, 0) point, so each missing source falls through
        // to the next, coarser one.
        if (kapiId > 0 && setCoordinate(kapiPoint, 7, 100)) return;
        if (dpoi != null && setCoordinate(new double[] { dpoi.getXCoor(), dpoi.getYCoor() }, 6, 100)) return;
        // setRangeCoordinate rejects a kapi no of 0 or less, so a missing or non-numeric number
        // skips the range step.
        if (yolId > 0 && setRangeCoordinate(yolId, Utils.extractNo(kapiNo))) return;
        // A random road point, at score 50, is tried before the road's stored point, which scores
        // 100.
        if (yolId > 0 && AppMain.randYol && setCoordinate(PointRandomizer.getRandomCoor(yolId, "YOL"), 5, 50)) return;
        if (dy != null && setCoordinate(new double[] { dy.getXCoor(), dy.getYCoor() }, 5, 100)) return;
        if (koyId > 0 && setCoordinate(koyPoint, 4, 100)) return;
        if (mahalleId > 0 && AppMain.randMahalle && setCoordinate(PointRandomizer.getRandomCoor(mahalleId, "MAHALLE"), 3, 50)) return;
        if (mahalleId > 0 && setCoordinate(mahallePoint, 3, 100)) return;
        if (dilce != null && AppMain.randIlce && setCoordinate(PointRandomizer.getRandomCoor(ilceId, "ILCE"), 2, 50)) return;
        if (dilce != null && setCoordinate(new double[] { dilce.getXCoor(), dilce.getYCoor() }, 2, 100)) return;
        if (dil != null && AppMain.randIl && setCoordinate(PointRandomizer.getRandomCoor(ilId, "IL"), 1, 50)) return;
        // The last fallback. When it fails too, koordinatSeviyesi stays 0 and no coordinates are
        // written.
        if (dil != null) setCoordinate(new double[] { dil.getXCoor(), dil.getYCoor() }, 1, 100);
    }

    /**
     * A kapi no inside a range of the road is placed on its line (90); one beyond every range at
     * the nearest range end (70).
     */
    private boolean setRangeCoordinate(long yolId, int no) {
        if (no <= 0) return false;
        // Each related range gets the number, its 1-based rank and the range count; the first
        // range giving a usable point wins.
        DataRange[] drs = DataRange.getRelatedRanges(yolId, no);
        for (int i = 0; drs != null && i < drs.length; i++) {
            if (setCoordinate(drs[i].getCoordinateFromRange(no, i + 1, drs.length), 5, 90)) return true;
        }
        DataRange dr = DataRange.getNearestOutRange(yolId, no);
        // Only when no range gave a point is the nearest range that the number lies beyond used.
        return dr != null && setCoordinate(dr.getCoordinateFromOutRange(no), 5, 70);
    }

    /**
     * Takes the point unless it is missing or (0, 0).
     */
    private boolean setCoordinate(double[] point, int level, int score) {
        // Only exactly (0, 0) is rejected; a point with one zero axis is accepted.
        if (point == null || (point[0] == 0 && point[1] == 0)) return false;
        xcoor = point[0];
        ycoor = point[1];
        koordinatSeviyesi = level;
        koordinatSkor = score;
        return true;
    }

    /**
     * Unless DataKapi gave its reason: the highest part given but not found, 3 road, 4 mahalle or
     * koy, 5 ilce, 6 il.
     */
    private void setBulmama() {
        // The checks run from the highest part down, so a missing il gives 6 whatever else failed.
        // For example, a found ilce with NOT_FOUND mahalle and sokak gives 4. With nothing
        // NOT_FOUND the reason stays 0.
        if (bulmamaSebebi > 0) return;
        if (ilId <= 0) bulmamaSebebi = 6;
        else if (ilceId <= 0) bulmamaSebebi = 5;
        else if (dogrulamaMahalle == NOT_FOUND || dogrulamaKoy == NOT_FOUND) bulmamaSebebi = 4;
        else if (dogrulamaCadde == NOT_FOUND || dogrulamaSokak == NOT_FOUND) bulmamaSebebi = 3;
    }

    /**
     * The deepest part resolved: 0 none, 1 il, 2 ilce, 3 mahalle, 4 koy, 5 cadde/sokak, 6
     * site/kurum, 7 kapi, 8 daire.
     */
    public int getDogrulamaSeviyesi() {
        // The checks run deepest first. A daire needs both its code and its number, and a koy
        // ranks above a mahalle.
        if (daireUavt > 0 && adrDaireNo != null) return 8;
        if (kapiId > 0) return 7;
        if (siteId > 0 || kurumId > 0) return 6;
        if (caddeId > 0 || sokakId > 0) return 5;
        if (koyId > 0) return 4;
        if (mahalleId > 0) return 3;
        if (ilceId > 0) return 2;
        if (ilId > 0) return 1;
        return 0;
    }

    /**
     * Writes the result columns and PROCESS_STATUS 1 on the shared connection; the caller
     * commits.
     */
    public void updateAddress(long id, String table) throws Exception {
        // Only IL_ID is divided by idMultiplierValue, and only when useMultiplierIlId is off; with
        // a multiplier of 100, an ilId of 3400 is written as 34. idOrNull writes ids of 0 as null.
        Object[][] columns = {
            { "COZUMLEME_IL", ilAdi }, { "IL_ID", idOrNull(AppMain.useMultiplierIlId ? ilId : ilId / AppMain.idMultiplierValue) },
            { "IL_ADRESKODU", idOrNull(ilUavt) }, { "DOGRULAMA_IL", dogrulamaIl },
            { "COZUMLEME_ILCE", ilceAdi }, { "ILCE_ID", idOrNull(ilceId) }, { "ILCE_ADRESKODU", idOrNull(ilceUavt) },
            { "DOGRULAMA_ILCE", dogrulamaIlce },
            { "COZUMLEME_MAHALLE", mahalleAdi }, { "MAHALLE_ID", idOrNull(mahalleId) },
            { "MAHALLE_ADRESKODU", idOrNull(mahalleUavt) }, { "DOGRULAMA_MAHALLE", dogrulamaMahalle },
            { "COZUMLEME_KOY", koyAdi }, { "KOY_ID", idOrNull(koyId) }, { "DOGRULAMA_KOY", dogrulamaKoy },
            { "COZUMLEME_SEMT", semtAdi }, { "SEMT_ID", idOrNull(semtId) }, { "DOGRULAMA_SEMT", dogrulamaSemt },
            { "COZUMLEME_CADDE", caddeAdi }, { "CADDE_ID", idOrNull(caddeId) }, { "CADDE_ADRESKODU", idOrNull(caddeUavt) },
            { "DOGRULAMA_CADDE", dogrulamaCadde },
            { "COZUMLEME_SOKAK", sokakAdi }, { "SOKAK_ID", idOrNull(sokakId) }, { "SOKAK_ADRESKODU", idOrNull(sokakUavt) },
            { "DOGRULAMA_SOKAK", dogrulamaSokak },
            { "COZUMLEME_SITE", siteAdi }, { "SITE_ID", idOrNull(siteId) }, { "DOGRULAMA_SITE", dogrulamaSite },
            { "COZUMLEME_KURUM", kurumAdi }, { "KURUM_ID", idOrNull(kurumId) }, { "DOGRULAMA_KURUM", dogrulamaKurum },
            { "COZUMLEME_KAPI", adrKapiAdi }, { "KAPI_ID", idOrNull(kapiId) }, { "COZUMLEME_KAPI_NO", adrKapiNo },
            { "KAPI_ADRESKODU", idOrNull(kapiUavt) }, { "DOGRULAMA_KAPI", dogrulamaKapi }, { "DOGRULAMA_KAPI_NO", dogrulamaKapiNo },
            { "COZUMLEME_KAT", kat }, { "DOGRULAMA_KAT", kat == null ? NOT_GIVEN : FOUND },
            { "COZUMLEME_DAIRE", adrDaireNo }, { "DAIRE_ADRESKODU", idOrNull(daireUavt) }, { "DOGRULAMA_DAIRE", dogrulamaDaire },
            { "COZUMLEME_POSTA_KODU", adrPostaKodu }, { "DOGRULAMA_POSTA_KODU", dogrulamaPostaKodu },
            { "POSTA_KODU_FLAG", postaKoduFlag },
            { "TANIMLANAMAYAN_BILESENLER", aciklama.length() > 0 ? aciklama : null },
            { "XCOOR", koordinatSeviyesi > 0 ? xcoor : null }, { "YCOOR", koordinatSeviyesi > 0 ? ycoor : null },
            { "ZONE", ilceId > 0 ? zone : null }, { "KOORDINAT_SKOR", koordinatSkor }, { "KOORDINAT_SEVIYESI", koordinatSeviyesi },
            { "COZUMLEME_SEVIYESI", getDogrulamaSeviyesi() }, { "BULMAMA_SEBEBI", bulmamaSebebi },
            { "BULMAMA_ACIKLAMA", bulmamaAciklama }, { "MULTIPLE_MAHALLE_FLAG", multipleMahalleFlag },
            { "ADRES_ONERI_1", adresOneri1 }, { "ADRES_ONERI_2", adresOneri2 },
            { "PROCESS_STATUS", 1 }, { "DATA_VERSION", AppMain.dataVersion }, { "APP_VERSION", AppMain.appVersion } };
        // update builds its SQL from the table and column names as given.
        update(id, table, columns);
    }

    /**
     * The POI named by the kurum, the site or a run of the aciklama's words (longest first), within
     * the address's il and ilce; among several, one on the address's road.
     */
    public boolean getNearPoi(DataAddress da) {
        // Candidates are tried in order: kurum, site, then runs of the aciklama words. The first
        // name that returns any POIs decides.
        ArrayList<String> names = new ArrayList<String>();
        if (da.kurum != null) names.add(da.kurum + " " + da.dpKurum.getSearchSuffix());
        if (da.site != null) names.add(da.site + " " + da.dpSite.getSearchSuffix());
        SentenceBuilder sb = new SentenceBuilder(da.aciklama);
        for (String s = sb.getNextSentence(); s != null; s = sb.getNextSentence()) names.add(s);
        for (String name : names) {
            isAddressSimilar = false;
            DataPoi[] dpois = DataPoi.getPoiData(da.ilId, da.ilceId, name, "", AppMain.mustLevenshtein(name));
            if (dpois == null) continue;
            da.yakinPoi = choosePoi(da, dpois);
            // A false return leaves yakinPoi and yakinPoiSkor unchanged.
            da.yakinPoiSkor = isAddressSimilar ? 50 : 100;
            return true;
        }
        return false;
    }

    /**
     * Writes the POI that getNearPoi found to the YAKIN_POI_ columns.
     */
    public void updateNearPoi(long id, String table, DataAddress da) throws Exception {
        // Expects getNearPoi to have returned true for da, since yakinPoi is read without a null
        // check.
        DataPoi p = da.yakinPoi;
        // Empty parts are left out. With no mahalle and no kapi no the text is road, ilce and il,
        // and the later space folding removes any doubled spaces.
        String adres = (p.getMahalleAdi().length() > 0 ? p.getMahalleAdi() + " MAH. " : "") + p.getYolAdi()
                + (p.getKapiNo().length() > 0 ? " NO:" + p.getKapiNo() : "") + " " + p.getIlceAdi() + "/" + p.getIlAdi();
        Object[][] columns = { { "YAKIN_POI_ID", p.getId() }, { "YAKIN_POI", p.getName() },
            { "YAKIN_POI_ADRES", adres.replaceAll("\\s+", " ").trim() }, { "YAKIN_POI_SKOR", da.yakinPoiSkor },
            { "YAKIN_POI_XCOOR", p.getXCoor() }, { "YAKIN_POI_YCOOR", p.getYCoor() } };
        update(id, table, columns);
    }

    /**
     * Maps 0 or a negative id to null so the column gets a database NULL rather than 0.
     */
    private static Long idOrNull(long id) {
        return id > 0 ? id : null;
    }

    /**
     * UPDATE table SET each column = its bound value, TIME_STAMP = SYSDATE WHERE ID = id.
     */
    private static void update(long id, String table, Object[][] columns) throws Exception {
        StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
        // Column names and bound values come from the same array in the same order, so placeholder
        // positions always line up. ID is bound last.
        for (Object[] column : columns) sql.append(column[0]).append("=?,");
        sql.append("TIME_STAMP=SYSDATE WHERE ID=?");
        PreparedStatement pstmt = null;
        Connection cnn = DbConn.getPooledConnection();
        try {
            pstmt = cnn.prepareStatement(sql.toString());
            pstmt.clearParameters();
            int colno = 1;
            for (Object[] column : columns) {
                // Nulls are bound with the VARCHAR type whatever the column's type.
                if (column[1] == null) pstmt.setNull(colno++, Types.VARCHAR);
                else pstmt.setObject(colno++, column[1]);
            }
            pstmt.setLong(colno, id);
            pstmt.executeUpdate();
        } finally {
            // Exceptions from prepare or execute propagate to the caller after the connection and
            // statement are closed.
            DbConn.closeConnections(cnn, pstmt, null);
        }
    }

    /**
     * A non-zero sebep set here before resolve reaches setBulmama() is kept as the final reason.
     */
    public void setBulmama(int sebep, String aciklama) {
        this.bulmamaSebebi = sebep;
        this.bulmamaAciklama = aciklama;
    }

    public long getIlId() { return ilId; }
    public long getIlceId() { return ilceId; }
    public long getMahalleId() { return mahalleId; }
    public long getCaddeId() { return caddeId; }
    public long getSokakId() { return sokakId; }
    public String getAdrCaddeAdi() { return adrCaddeAdi; }
    public String getAdrSokakAdi() { return adrSokakAdi; }
    public String getKapiNo() { return kapiNo; }
    /**
     * resolveKapi rereads daireNo after its DataKapi calls, so changes made through these setters
     * during the kapi lookup take effect.
     */
    public void setKapiNo(String kapiNo) { this.kapiNo = kapiNo; }
    public String getDaireNo() { return daireNo; }
    public void setDaireNo(String daireNo) { this.daireNo = daireNo; }
    public String getKapiAdi() { return kapiAdi; }
    public DataParam getDpKapi() { return dpKapi; }
    public long getKapiUavt() { return kapiUavt; }
    public void setDaireUavt(long daireUavt) { this.daireUavt = daireUavt; }
    public void setAdrDaireNo(String adrDaireNo) { this.adrDaireNo = adrDaireNo; }
    public String getAciklama() { return aciklama; }
    public void setAciklama(String aciklama) { this.aciklama = aciklama; }
    public String getKurum() { return kurum; }
    public String getSite() { return site; }
}
