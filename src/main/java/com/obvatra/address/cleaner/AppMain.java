/*
 * Cleans raw address text held in a database table: it reads run settings through
 * Utils.getParameter into static fields, then loads preprocessing rules and typed parameter lists
 * from tables into static arrays. Next it clears earlier results for unprocessed rows. It then
 * walks every row whose PROCESS_STATUS is 0, upper-cases and preprocesses the text, parses it with
 * DataAddress and writes the result back. The order matters: the type-name and table-name
 * overrides must be read before fillParameterValues, because they decide which tables are read and
 * which array each parameter row lands in.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * The static fields hold defaults that doOperations may overwrite from parameters before any query
 * runs; every SQL statement builds its table name by string concatenation from these fields.
 */
public class AppMain {
	//table names
	public static String addressTable = "ADDR_ADDRESS";
	public static String paramTable = "ADDR_PARAM";
	public static String prepTable = "ADDR_PREPROCESS";

	//type names
	public static String pnameMahalle = "MAHALLE";
	public static String pnameKoy  = "KOY";
	public static String pnameCadde = "CADDE";
	public static String pnameSokak = "SOKAK";
	public static String pnameSite = "SITE";
	public static String pnameKurum = "KURUM";
	public static String pnameYapi = "YAPI";
	public static String pnameKapi = "KAPI";
	public static String pnameKat = "KAT";
	public static String pnameDaire = "DAIRE";
	public static String pnamePosta = "POSTA";
	public static String pnameDiger = "DIGER";
	//constants
	public static String SANAYI = "SANAYI";
	public static String BULVAR = "BULVAR";

	//parameter arrays
	public static DataParam[] paramMahalle = null;
	public static DataParam[] paramKoy = null;
	public static DataParam[] paramCadde = null;
	public static DataParam[] paramSokak = null;
	public static DataParam[] paramSite = null;
	public static DataParam[] paramKurum = null;
	public static DataParam[] paramYapi = null;
	public static DataParam[] paramKapi = null;
	public static DataParam[] paramKat = null;
	public static DataParam[] paramDaire = null;
	public static DataParam[] paramPosta = null;
	public static DataParam[] paramDiger = null;

	//program parameters
	public static int commitCount = 0;
	public static int maxAddressLength = 0;
	/**
	 * A negative value means no bound on that side; both bounds are inclusive and are applied the
	 * same way in clearDataRecords and doProcess, so clearing and processing cover the same rows.
	 */
	public static long rangeStartId = -1;
	public static long rangeEndId = -1;
	public static long idMultiplierValue = 1000000000L;
	public static boolean debugging = false;
	public static int multiThread = 0;
	public static boolean searchUnique = true;
	public static boolean useKapi = true;

	public static boolean randIl = false;
	public static boolean randIlce = false;
	public static boolean randMahalle = false;
	public static boolean randYol = false;

	public static boolean useLevenshtein = true;
	public static boolean useLevenshtein_ForIl = true;
	public static boolean useLevenshtein_ForIlce = true;
	public static boolean useLevenshtein_ForMahalle = true;
	public static boolean useLevenshtein_ForKoy = true;
	public static boolean useLevenshtein_ForYol = true;
	public static boolean useLevenshtein_ForKapi = true;
	public static boolean useLevenshtein_ForPoi = true;

	public static boolean useNeighboorhood_ForIlce = true;
	public static boolean useNeighboorhood_ForMahalle = true;

	public static boolean useMultiplierIlId = false;

	public static boolean nearPoi = false;

	public static boolean exitWhenErrorOccured = false;

	public static int retryNumberWhenErrorOccured = 0;

	/**
	 * Read once from SYS_PARAMS at start-up and stamped, together with appVersion, onto every row
	 * that markDataRecord updates.
	 */
	public static String dataVersion ;

	//application version
	public static final String appVersion = "v5.30";

	/**
	 * Runs the whole job on a fresh instance; all settings live in static fields, so the instance
	 * itself carries no state.
	 */
	public static void main(String[] args) throws Exception {
		AppMain app = new AppMain();
		app.doOperations();
	}


	/**
	 * The steps run in a fixed order: read settings, load rules and parameters, clear old results,
	 * run the main pass, then run any retry passes.
	 */
	private void doOperations() throws Exception {
		System.out.println("Address Cleaner Program\n");

		dataVersion = getDataVersion();
		System.out.println("Application version : " + appVersion + "\n");
		System.out.println("Data version : " + dataVersion + "\n");

		//read parameters
		Utils.showTextDisabled = false;
		Utils.showErrorDisabled = false;

		String tmp = null;

		//table names
		tmp = Utils.getParameter("address_table");
		// A missing or empty parameter keeps the default, so an override can never set a table or
		// type name to an empty string.
		if (tmp != null && tmp.length() > 0) addressTable = tmp;
		tmp = Utils.getParameter("param_table");
		if (tmp != null && tmp.length() > 0) paramTable = tmp;
		tmp = Utils.getParameter("prep_table");
		if (tmp != null && tmp.length() > 0) prepTable = tmp;

		//type names
		tmp = Utils.getParameter("pname_mahalle");
		if (tmp != null && tmp.length() > 0) pnameMahalle = tmp;
		tmp = Utils.getParameter("pname_koy");
		if (tmp != null && tmp.length() > 0) pnameKoy = tmp;
		tmp = Utils.getParameter("pname_cadde");
		if (tmp != null && tmp.length() > 0) pnameCadde = tmp;
		tmp = Utils.getParameter("pname_sokak");
		if (tmp != null && tmp.length() > 0) pnameSokak = tmp;
		tmp = Utils.getParameter("pname_site");
		if (tmp != null && tmp.length() > 0) pnameSite = tmp;
		tmp = Utils.getParameter("pname_kurum");
		if (tmp != null && tmp.length() > 0) pnameKurum = tmp;
		tmp = Utils.getParameter("pname_yapi");
		if (tmp != null && tmp.length() > 0) pnameYapi = tmp;
		tmp = Utils.getParameter("pname_kapi");
		if (tmp != null && tmp.length() > 0) pnameKapi = tmp;
		tmp = Utils.getParameter("pname_kat");
		if (tmp != null && tmp.length() > 0) pnameKat = tmp;
		tmp = Utils.getParameter("pname_daire");
		if (tmp != null && tmp.length() > 0) pnameDaire = tmp;
		tmp = Utils.getParameter("pname_posta");
		if (tmp != null && tmp.length() > 0) pnamePosta = tmp;
		tmp = Utils.getParameter("pname_diger");
		if (tmp != null && tmp.length() > 0) pnameDiger = tmp;

		//commit count
		String _cc = Utils.getParameter("commit_count");
		// A null or non-numeric value makes parseInt throw, and the value stays 0, which the clamp
		// below raises to 1; for example "abc" gives 1 and "9000" gives 5000.
		try { commitCount = Integer.parseInt(_cc); } catch (Exception e) {}
		if (commitCount <= 0) commitCount = 1;
		if (commitCount > 5000) commitCount = 5000;
		String _rstart = Utils.getParameter("range_start_id");
		// On a missing or bad value the field keeps -1, which leaves that side of the ID range
		// open.
		try { rangeStartId = Long.parseLong(_rstart); } catch (Exception e)  {}
		String _rend = Utils.getParameter("range_end_id");
		try { rangeEndId = Long.parseLong(_rend); } catch (Exception e)  {}

		String _dbg = Utils.getParameter("debugging");
		// Only YES, on or TRUE, in any letter case, turn a flag on; any other non-null value turns
		// it off, and a missing parameter keeps the default.
		if (_dbg != null) debugging = (_dbg.equalsIgnoreCase("YES") || _dbg.equalsIgnoreCase("on") || _dbg.equalsIgnoreCase("TRUE"));

		String _searchUnique = Utils.getParameter("search_unique");
		if (_searchUnique != null) searchUnique = (_searchUnique.equalsIgnoreCase("YES") || _searchUnique.equalsIgnoreCase("on") || _searchUnique.equalsIgnoreCase("TRUE"));

		String _useKapi = Utils.getParameter("result_usekapi");
		if (_useKapi != null) useKapi = (_useKapi.equalsIgnoreCase("YES") || _useKapi.equalsIgnoreCase("on") || _useKapi.equalsIgnoreCase("TRUE"));

		String _rnd = null;
		_rnd = Utils.getParameter("randomize_il");
		if (_rnd != null) randIl = (_rnd.equalsIgnoreCase("YES") || _rnd.equalsIgnoreCase("on") || _rnd.equalsIgnoreCase("TRUE"));
		_rnd = Utils.getParameter("randomize_ilce");
		if (_rnd != null) randIlce = (_rnd.equalsIgnoreCase("YES") || _rnd.equalsIgnoreCase("on") || _rnd.equalsIgnoreCase("TRUE"));
		_rnd = Utils.getParameter("randomize_mahalle");
		if (_rnd != null) randMahalle = (_rnd.equalsIgnoreCase("YES") || _rnd.equalsIgnoreCase("on") || _rnd.equalsIgnoreCase("TRUE"));
		_rnd = Utils.getParameter("randomize_yol");
		if (_rnd != null) randYol = (_rnd.equalsIgnoreCase("YES") || _rnd.equalsIgnoreCase("on") || _rnd.equalsIgnoreCase("TRUE"));

		String _lev = Utils.getParameter("use_levenshtein");
		// The per-level flags are read only when use_levenshtein is on; when it is off they keep
		// their default of true, so any code using them must also check useLevenshtein.
		if (_lev != null) {
			useLevenshtein = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
			if (useLevenshtein) {
				_lev = Utils.getParameter("use_levenshtein_for_il");
				if (_lev != null) useLevenshtein_ForIl = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_ilce");
				if (_lev != null) useLevenshtein_ForIlce = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_mahalle");
				if (_lev != null) useLevenshtein_ForMahalle = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_koy");
				if (_lev != null) useLevenshtein_ForKoy = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_yol");
				if (_lev != null) useLevenshtein_ForYol = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_kapi");
				if (_lev != null) useLevenshtein_ForKapi = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
				_lev = Utils.getParameter("use_levenshtein_for_poi");
				if (_lev != null) useLevenshtein_ForPoi = (_lev.equalsIgnoreCase("YES") || _lev.equalsIgnoreCase("on") || _lev.equalsIgnoreCase("TRUE"));
			}
		}

		String _useNeighboorhood_ForIlce = null;
		_useNeighboorhood_ForIlce = Utils.getParameter("use_neighbourhood_for_ilce");
		if (_useNeighboorhood_ForIlce != null) useNeighboorhood_ForIlce = (_useNeighboorhood_ForIlce.equalsIgnoreCase("YES") || _useNeighboorhood_ForIlce.equalsIgnoreCase("on") || _useNeighboorhood_ForIlce.equalsIgnoreCase("TRUE"));

		String _useNeighboorhood_ForMahalle = null;
		_useNeighboorhood_ForMahalle = Utils.getParameter("use_neighbourhood_for_mahalle");
		if (_useNeighboorhood_ForMahalle != null) useNeighboorhood_ForMahalle = (_useNeighboorhood_ForMahalle.equalsIgnoreCase("YES") || _useNeighboorhood_ForMahalle.equalsIgnoreCase("on") || _useNeighboorhood_ForMahalle.equalsIgnoreCase("TRUE"));

		String _useMultiplier = null;
		_useMultiplier = Utils.getParameter("use_multiplier_il_id");
		if (_useMultiplier != null) useMultiplierIlId = (_useMultiplier.equalsIgnoreCase("YES") || _useMultiplier.equalsIgnoreCase("on") || _useMultiplier.equalsIgnoreCase("TRUE"));

		String _mal = Utils.getParameter("max_address_length");
		// Zero, a negative number or an unparsable value leaves the length check in doProcess
		// switched off.
		if (_mal != null) {
			try {
				maxAddressLength = Integer.parseInt(_mal);
			} catch (Exception e) {}
		}

		String _nearPoi = Utils.getParameter("near_poi_use");
		if (_nearPoi != null) nearPoi = (_nearPoi.equalsIgnoreCase("YES") || _nearPoi.equalsIgnoreCase("on") || _nearPoi.equalsIgnoreCase("TRUE"));

		String _exitWhenErrorOccured = Utils.getParameter("exit_when_error_occured");
		if (_exitWhenErrorOccured != null) exitWhenErrorOccured = (_exitWhenErrorOccured.equalsIgnoreCase("YES") || _exitWhenErrorOccured.equalsIgnoreCase("on") || _exitWhenErrorOccured.equalsIgnoreCase("TRUE"));

		String _retryNumberWhenErrorOccured = Utils.getParameter("retry_num_when_error_occured");
		try {
			retryNumberWhenErrorOccured = Integer.parseInt(_retryNumberWhenErrorOccured);
		} catch (Exception e) {}
		// Clamped to the range 0 to 10; for example -3 gives 0 and 25 gives 10.
		if (retryNumberWhenErrorOccured < 0) retryNumberWhenErrorOccured = 0;
		if (retryNumberWhenErrorOccured > 10) retryNumberWhenErrorOccured = 10;

		fillParameterValues();

		// In debugging mode earlier results are kept, because doProcess then reads only the row
		// with ID 1.
		if (!debugging) {
			Utils.showText("Clearing previous data...");
			clearDataRecords();
			Utils.showText("Finished clearing.");
		}

		Date dt1 = new Date();
		Utils.showText("Process started..");
		while (!doProcess());

		// Each retry pass runs the same query, so it only picks up rows whose PROCESS_STATUS is
		// still 0; rows marked 2 during an earlier pass are not tried again.
		for (int i = 0; i < retryNumberWhenErrorOccured; i++) {
			Utils.showText("Retrying for occured process.. Retry no:" + (i + 1));
			while (!doProcess());	
		}	

		Date dt2 = new Date();
		// The printed value is the elapsed time in milliseconds from the start of the first pass
		// to the end of the last retry.
		Utils.showText("*** DURATION: " + (dt2.getTime() - dt1.getTime()));
	}

	/**
	 * Returns false only on the TimesTen commit path, which makes the caller loop run the query
	 * again; every other path returns true, even after an error was caught and logged.
	 */
	private boolean doProcess() throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		int cnt = 0;
		try {
			if (debugging) {
				// The debugging query ignores PROCESS_STATUS and the ID range, so the same row is
				// read on every run.
				sql = "SELECT ID,GELEN_ADRES FROM "+addressTable+" WHERE ID IN (1) ORDER BY ID";
			} else {
				// Only unprocessed rows are selected, and the ID order makes runs repeatable
				// across restarts and requeries.
				sql = "SELECT ID,GELEN_ADRES FROM "+addressTable+" WHERE PROCESS_STATUS = 0";
				if (rangeStartId >= 0) sql += " AND ID >= " + rangeStartId;
				if (rangeEndId >= 0) sql += " AND ID <= " + rangeEndId;
				sql += " ORDER BY ID";
			}
			Utils.showText("SQL: " + sql);
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			rset = pstmt.executeQuery();
			while (rset.next()) {
				cnt++;
				// The commit fires when the Nth row is fetched and before it is handled, so it
				// covers the rows before it; with commitCount 100 commits happen at rows 100, 200
				// and so on. On TimesTen the fetched row is left for the requery, which selects it
				// again if its status is still 0.
				if ((cnt % commitCount) == 0) {
					if (DbConn.isTimesTen()) {
						//TimesTen: close the cursor before commit, caller runs the query again
						DbConn.closeConnections(null, pstmt, rset);
						cnn.commit();
						return false;
					}
					cnn.commit();
				}
				long id = rset.getLong(1);
				String address = rset.getString(2);
				Utils.showText("ID: " + id + ", CNT: " + cnt);
				// A null address is marked with status 2 on its own committed connection, so the
				// next query skips it.
				if (address == null) {
					Utils.showText("ERR: Empty address skipping...");
					markDataRecord(id, 2);
					continue;
				}
				// An over-long text is marked 2 and skipped; for example a 600-character address
				// with a limit of 500 is never parsed.
				if (maxAddressLength > 0) {
					int length = address.length();
					if (length > maxAddressLength) {
						Utils.showText("ERR: Length " + length + " is greater than max length " + maxAddressLength + " skipping this address...");
						markDataRecord(id, 2);
						continue;						
					}
				}

				Utils.showText("ADDRESS: " + address);
				// The text is upper-cased before preprocessing, so the rules loaded by
				// fillPreprocessValues always receive upper-case input.
				address = Utils.toUpperCase(address);
				address = DataAddress.preprocess(address);
				Utils.showText("PROCESS: " + address);
				DataAddress da = null;
				try {
					da = DataAddress.parseAddress(address);
					Utils.showText("+++++ Start update...");
					// When parseAddress returns null, nothing is written and the row is not marked
					// here.
					if (da != null) {
						da.updateAddress(id, addressTable);
					}
				} catch (Exception e1) {
					Utils.showError("AppMain.doProcess_0 : " + e1.getMessage());
					e1.printStackTrace();
					markDataRecord(id, 2);
					// With exitWhenErrorOccured the exception goes on to the outer catch, which
					// throws it again after the finally block has committed and closed the
					// connection.
					if (exitWhenErrorOccured) throw e1;
				}
				Utils.showText("+++++ End update.");
				//dataAddress yakin poi
				try {
					// The near-POI search runs only when the flag is on, a province id was found,
					// the verification level is not 4, 6, 7 or 8, and there is a non-empty kurum
					// or site, or an aciklama longer than 6 characters after trimming.
					if (da != null && da.getIlId() > 0 && nearPoi &&  da.getDogrulamaSeviyesi() != 4 && da.getDogrulamaSeviyesi() != 6 && da.getDogrulamaSeviyesi() !=7 && da.getDogrulamaSeviyesi() != 8 && (
							(da.getKurum() != null 	&& da.getKurum().length() > 0) || (da.getSite() != null && da.getSite().length() > 0) || (da.getAciklama() != null && da.getAciklama().trim().length() > 6))){
						Utils.showText("+++++ Start YAKIN POI update...");
						boolean found = da.getNearPoi(da);
						if (found){
							da.updateNearPoi(id,addressTable, da);
						}
						Utils.showText("+++++ End YAKIN POI update...");
					}
				} catch (Exception e1) {
					// Failures in the near-POI step are only logged; they neither mark the row nor
					// stop the pass.
					Utils.showError("AppMain.doProcess_0 : " + e1.getMessage());
					e1.printStackTrace();
				}

			}
		} catch (Exception ex) {
			Utils.showError("AppMain.doProcess_1 : " + ex.getMessage());
			ex.printStackTrace();
			// With the flag off, the error ends this pass quietly and the method still returns
			// true, so the main loop does not rerun the query.
			if (exitWhenErrorOccured) throw ex;
		} finally {
			// The cursor and statement are closed before the final commit; if the commit fails,
			// the connection is still closed in the catch.
			DbConn.closeConnections(null, pstmt, rset);
			try {
				cnn.commit();
				DbConn.closeConnections(cnn, null, null);
			} catch (Exception ex) {
				Utils.showError("AppMain.doProcess_2 : " + ex.getMessage());
				ex.printStackTrace();
				DbConn.closeConnections(cnn, null, null);
			}
		}
		return true;
	}

	/**
	 * Resets every result column to NULL for unprocessed rows in the configured ID range; rows
	 * with any other status keep their earlier results.
	 */
	private void clearDataRecords() throws Exception {
		PreparedStatement pstmt = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		try {
			sql = "UPDATE " + addressTable + " SET ";
			sql += "COZUMLEME_IL=NULL,IL_ID=NULL,IL_ADRESKODU=NULL,COZUMLEME_ILCE=NULL,ILCE_ID=NULL,ILCE_ADRESKODU=NULL,COZUMLEME_MAHALLE=NULL,MAHALLE_ID=NULL,MAHALLE_ADRESKODU=NULL,";
			sql += "COZUMLEME_SEMT=NULL,SEMT_ID=NULL,COZUMLEME_CADDE=NULL,CADDE_ID=NULL,CADDE_ADRESKODU=NULL,COZUMLEME_SOKAK=NULL,SOKAK_ID=NULL,SOKAK_ADRESKODU=NULL,";
			sql += "COZUMLEME_SITE=NULL,SITE_ID=NULL,COZUMLEME_KURUM=NULL,KURUM_ID=NULL,COZUMLEME_KAPI=NULL,KAPI_ID=NULL,COZUMLEME_KAPI_NO=NULL,KAPI_ADRESKODU=NULL,";
			sql += "COZUMLEME_KAT=NULL,COZUMLEME_DAIRE=NULL,DAIRE_ADRESKODU=NULL,COZUMLEME_POSTA_KODU=NULL,TANIMLANAMAYAN_BILESENLER=NULL,XCOOR=NULL,YCOOR=NULL,ZONE=NULL,KOORDINAT_SKOR=NULL,";
			sql += "DOGRULAMA_IL=NULL,DOGRULAMA_ILCE=NULL,DOGRULAMA_MAHALLE=NULL,DOGRULAMA_SEMT=NULL,DOGRULAMA_CADDE=NULL,DOGRULAMA_SOKAK=NULL,";
			sql += "DOGRULAMA_SITE=NULL,DOGRULAMA_KURUM=NULL,DOGRULAMA_KAPI=NULL,DOGRULAMA_KAPI_NO=NULL,DOGRULAMA_KAT=NULL,DOGRULAMA_DAIRE=NULL,";
			sql += "DOGRULAMA_POSTA_KODU=NULL,COZUMLEME_SEVIYESI=NULL,BULMAMA_SEBEBI=NULL,BULMAMA_ACIKLAMA=NULL,";
			sql += "KOORDINAT_SEVIYESI=NULL,COZUMLEME_KOY=NULL,KOY_ID=NULL,DOGRULAMA_KOY=NULL,POSTA_KODU_FLAG=NULL,MULTIPLE_MAHALLE_FLAG=NULL,TIME_STAMP=NULL, ";
			sql += "DATA_VERSION=NULL,APP_VERSION=NULL,YAKIN_POI_ID=NULL,YAKIN_POI=NULL,YAKIN_POI_ADRES=NULL,YAKIN_POI_SKOR=NULL,YAKIN_POI_XCOOR=NULL,YAKIN_POI_YCOOR=NULL,ADRES_ONERI_1=NULL,ADRES_ONERI_2=NULL";
			sql += " WHERE PROCESS_STATUS = 0";
			if (rangeStartId >= 0) sql += " AND ID >= " + rangeStartId;
			if (rangeEndId >= 0) sql += " AND ID <= " + rangeEndId;
			pstmt = cnn.prepareStatement(sql);
			pstmt.clearParameters();
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Utils.showError("AppMain.clearDataRecords : " + ex.getMessage());
			ex.printStackTrace();
			// The new exception carries no message; the cause has already been logged just above.
			if (exitWhenErrorOccured) throw new Exception();
		} finally {
			DbConn.closeConnections(cnn, pstmt, null);
		}
	}

	/**
	 * Uses its own pooled connection and commits at once, so a status mark is saved independently
	 * of the batch commits on the connection in doProcess. Errors are logged and swallowed, which
	 * leaves the row's status as it was.
	 */
	private static void markDataRecord(long id, int status) {
		PreparedStatement pstmt = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		try {
			sql = "UPDATE " + addressTable + " SET PROCESS_STATUS=?,TIME_STAMP=SYSDATE,DATA_VERSION=?,APP_VERSION=? WHERE ID=?";
			pstmt = cnn.prepareStatement(sql);
			pstmt.clearParameters();
			pstmt.setInt(1, status);
			pstmt.setString(2, dataVersion);
			pstmt.setString(3, appVersion);
			pstmt.setLong(4, id);
			pstmt.executeUpdate();
		} catch (Exception ex) {
			Utils.showError("AppMain.markDataRecord : " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			DbConn.closeConnections(null, pstmt, null);
			try {
				// A failed commit is ignored, and the connection is closed on the next line either
				// way.
				cnn.commit();
			} catch (Exception ex) {}
			DbConn.closeConnections(cnn, null, null);
		}
	}

	/**
	 * Loads the rewrite rules in ID order into two parallel arrays in DataAddress: pattexp[i] is
	 * the compiled form of the expression in preps[i], so both arrays must keep the same order and
	 * length.
	 */
	public static void fillPreprocessValues() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		ArrayList array = new ArrayList();
		Utils.showText("PREPROCESS Loading Started...");
		try {
			sql = "SELECT * FROM " + prepTable + " ORDER BY ID ASC";
			pstmt = cnn.prepareStatement(sql);
			pstmt.clearParameters();
			rset = pstmt.executeQuery();
			while (rset.next()) {
				int id = rset.getInt("ID");
				// A null replacement becomes an empty string, so the rule removes whatever it
				// matches.
				String replacement = rset.getString("REPLACEMENT"); if (replacement == null) replacement = "";
				String expression = rset.getString("EXPRESSION");
				array.add(new DataPreprocess(id, replacement, expression));
			}
		} catch (Exception ex) {
			Utils.showError("AppMain.fillPreprocessValues : " + ex.getMessage());
			ex.printStackTrace();
			if (exitWhenErrorOccured) throw new Exception();
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
		Utils.showText("PREPROCESS Loading End: " + array.size());
		// When the table is empty, nothing is assigned, so DataAddress keeps whatever arrays it
		// already held.
		if (array.size() <= 0) {
			Utils.showError(prepTable + " count: " + array.size());
		} else {
			//copy array to main structure
			DataPreprocess[] dprs = new DataPreprocess[array.size()]; 
			Pattern[] dpats = new Pattern[array.size()];
			for (int i = 0; i < dprs.length; i++) {
				dprs[i] = (DataPreprocess)array.get(i);
				// Each run of whitespace in the stored expression becomes \s+, so "CAD  DESI"
				// matches CAD, then one or more whitespace characters, then DESI.
				dpats[i] = Pattern.compile(dprs[i].getExpression().replaceAll("\\s+","\\\\s+"));
			}
			DataAddress.preps = dprs;
			DataAddress.pattexp = dpats;
		}

	}

	/**
	 * Loads the preprocess rules and initialises the DataIl and DataIlce tables first, then groups
	 * the parameter rows by TYPE and hands each group to copyListToArray.
	 */
	public static void fillParameterValues() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		// The empty string marks that no row has been read yet; the first row sets it to that
		// row's type.
		String prevType = "";
		int cnt = 0;
		fillPreprocessValues();
		DataIl.initHashtable();
		DataIlce.initHashtable();
		Connection cnn = DbConn.getPooledConnection();
		Utils.showText("PARAM Loading Started...");
		ArrayList array = new ArrayList();
		try {
			sql = "SELECT * FROM " + paramTable + " ORDER BY TYPE,SEQNO";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			rset = pstmt.executeQuery();
			while (rset.next()) {
				String type = rset.getString("TYPE");
				String value = rset.getString("VALUE");
				String exp = rset.getString("EXP");
				// Only a first character of '0' means false; for example "0" gives false and "1"
				// or "Y" gives true.
				boolean turkish = rset.getString("TRANS").charAt(0) == '0' ? false : true;
				boolean prefix = rset.getString("IS_PREFIX").charAt(0) == '0' ? false : true;
				String searchSuffix = rset.getString("SEARCH_SUFFIX");
				if (prevType.length() <= 0) prevType = type;
				// Because the rows are sorted by TYPE, each type forms one contiguous run; a
				// change of type flushes the finished run before the new row is added.
				if (!prevType.equals(type)) {
					copyListToArray(prevType, array);
					cnt += array.size();
					prevType = type;
					array.clear();
				}
				array.add(new DataParam(type, value, exp, turkish, prefix, searchSuffix));
			}
			// The last run has no following type change, so it is flushed here.
			if (array.size() > 0) {
				copyListToArray(prevType, array);
				cnt += array.size();
			}
			Utils.showText("PARAM Loading End: " + cnt);
			// Rows of unknown types still count toward cnt even though copyListToArray drops them;
			// the return still runs the finally block.
			if (cnt == 0) {
				Utils.showError(paramTable + " count: " + cnt);
				return;
			}			
		} catch (Exception ex) {
			Utils.showError("AppMain.fillParameterValues : " + ex.getMessage());
			ex.printStackTrace();
			if (exitWhenErrorOccured) throw new Exception();
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
	}

	/**
	 * Returns the SYS_VALUE of the first matching row, or an empty string when there is no such
	 * row or when an error is logged and not thrown.
	 */
	public static String getDataVersion() throws Exception {
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		String dataVersion = "";
		Connection cnn = DbConn.getPooledConnection();
		try {
			sql = "SELECT SYS_VALUE FROM SYS_PARAMS WHERE SYS_NAME='ADDR_DATA_VERSION'";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			rset = pstmt.executeQuery();
			if (rset.next()) {
				dataVersion = rset.getString("SYS_VALUE");
			}
		} catch (Exception ex) {
			Utils.showError("AppMain.getDataVersion : " + ex.getMessage());
			ex.printStackTrace();
			if (exitWhenErrorOccured) throw new Exception();
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
		return dataVersion;
	}

	/**
	 * The elements are copied into a new array, so the caller can clear the list afterward. The
	 * match compares against the current pname values, which parameters may have overridden, and a
	 * later run of the same type replaces the earlier array.
	 */
	private static void copyListToArray(String type, ArrayList array) {
		if (array.size() <= 0) {
			Utils.showText("ERR: Empty array for type " + type + " !");
			return ;
		}
		DataParam[] arr = new DataParam[array.size()];
		for (int i = 0; i < array.size(); i++) {
			arr[i] = (DataParam)array.get(i);
		}
		//set arrays
		if (type.equals(pnameMahalle)) paramMahalle = arr;
		else if (type.equals(pnameKoy)) paramKoy = arr;
		else if (type.equals(pnameCadde)) paramCadde = arr;
		else if (type.equals(pnameSokak)) paramSokak = arr;
		else if (type.equals(pnameSite)) paramSite = arr;
		else if (type.equals(pnameKurum)) paramKurum = arr;
		else if (type.equals(pnameYapi)) paramYapi = arr;
		else if (type.equals(pnameKapi)) paramKapi = arr;
		else if (type.equals(pnameKat)) paramKat = arr;
		else if (type.equals(pnameDaire)) paramDaire = arr;
		else if (type.equals(pnamePosta)) paramPosta = arr;
		else if (type.equals(pnameDiger)) paramDiger = arr;
		else Utils.showText("ERR: Unkown Type : " + type + " !");
	}

	/* keyword query functions */
	public static String getKeywordQuery(boolean useAlgorithm) {
		// Uses the default column KEYWORD.
		return getKeywordQuery("KEYWORD", useAlgorithm);
	}
	public static String getKeywordQuery(String txt) {
		return getKeywordQuery("KEYWORD", txt);
	}
	/**
	 * Returns a fixed LIKE clause with one placeholder on the KEYWORD column.
	 */
	public static String getKeywordLikeQuery() {
		return "KEYWORD LIKE ?";
	}

	/**
	 * Measures the name part of the upper-cased text: its full length, or the position of the
	 * first listed word found at a position above 0. The list is checked in its own order, not in
	 * text order. For "ATATURK CADDESI", CADDE sits at 8, which is at least 6, so the Levenshtein
	 * clause is chosen; "AKSU CADDESI" gives 5, so plain equality is chosen.
	 */
	public static String getKeywordQuery(String columnName, String txt) {
		String kw = Utils.convToUpperEnglishChars(txt, true);
		int length = 0;
		if (kw != null) {
			length = kw.length();
			String[] list = new String[] {"MUCAVIR", "CADDE", "SOKAK", "BULVAR", "CIKMAZ"};
			for (int i = 0; i < list.length; i++) {
				int pos = kw.indexOf(list[i]);
				// A listed word at position 0, as in "CADDE BASI", is ignored, so the full text
				// length is used instead.
				if (pos > 0) {
					length = pos;
					break;
				}
			}
		}
		return getKeywordQuery(columnName, length >= 6);
	}

	/**
	 * Both forms hold exactly one placeholder, so callers bind the same single value whichever
	 * form is chosen.
	 */
	public static String getKeywordQuery(String columnName, boolean useAlgorithm) {
		String keyword = columnName;

		if (useAlgorithm) return "LEVENSHTEIN_DISTANCE(" + keyword + ",?) = 'TRUE'";
		else              return keyword + "=?";
	}

	/**
	 * Uses the same length rule as getKeywordQuery, but also returns false when the text before
	 * the listed word has no letter, and a null text gives false.
	 */
	public static boolean mustLevenshtein(String txt) {
		String kw = Utils.convToUpperEnglishChars(txt, true);
		int length = 0;
		if (kw != null) {
			length = kw.length();
			String[] list = new String[] {"MUCAVIR", "CADDE", "SOKAK", "BULVAR", "CIKMAZ"};
			for (int i = 0; i < list.length; i++) {
				int pos = kw.indexOf(list[i]);
				if (pos > 0) {
					length = pos;
					// For "12 SOKAK" the prefix "12 " holds no A to Z letter, so the result is
					// false; "KARANFIL SOKAK" gives position 9 and returns true.
					if (!Pattern.compile("[A-Z]+").matcher(kw.substring(0, pos)).find()) return false;
					break;
				}
			}
		}

		if (length >= 6) return true;

		return false;
	}

	/* getter functions */
	public static String getAppVersion() {return appVersion;}
}
