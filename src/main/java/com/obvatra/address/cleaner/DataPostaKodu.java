/*
 * Reads postal-code rows from ADDR_POSTAKODU and ADDR_MAHALLE and resolves them to records,
 * provinces or districts. The static finders each take their own pooled connection, run one
 * parameterised query and close the connection, statement and result set in finally.
 * getYolKapiNoMahalle maps its single matching row into an object through getInstance. The other
 * two finders pass the found id to DataIl or DataIlce. On any SQL failure they report through
 * Utils.showError and return null.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DataPostaKodu
{


	private long   id              = 0;
	private String dosyaAdi        = null;
	private String adres           = null;
	private String postaKodu       = null;
	private String ilAdi           = null;
	private String ilceAdi         = null;
	private String mahalleAdi      = null;
	private String semtAdi         = null;
	private String yolAdi          = null;
	/**
	 * Odd-side door bounds. In getYolKapiNoMahalle, a row with both odd bounds 0 matches every odd
	 * number; the even bounds below work the same way for even numbers.
	 */
	private int    tekBaslangic    = 0;
	private int    tekBitis        = 0;
	private int    ciftBaslangic   = 0;
	private int    ciftBitis       = 0;
	private String aciklama        = null;
	private int    type            = 0;


	
	/**
	 * Copies one result-set row, replacing null text columns other than DOSYA_ADI and ADRES with
	 * "". On a read error it logs and still returns the object, filled only up to the failing
	 * column.
	 */
	private static DataPostaKodu getInstance( ResultSet rset )
	{
		DataPostaKodu dpk = new DataPostaKodu();
		try {
			dpk.id = rset.getLong("ID");
			dpk.dosyaAdi = rset.getString("DOSYA_ADI");
			dpk.adres = rset.getString("ADRES");
			dpk.postaKodu = rset.getString("POSTA_KODU");
			if ( dpk.postaKodu==null ) dpk.postaKodu = "";
			dpk.ilAdi = rset.getString("IL");
			if ( dpk.ilAdi==null ) dpk.ilAdi = "";
			dpk.ilceAdi = rset.getString("ILCE");
			if ( dpk.ilceAdi==null ) dpk.ilceAdi = "";
			dpk.mahalleAdi = rset.getString("MAHALLE");
			if ( dpk.mahalleAdi==null ) dpk.mahalleAdi = "";
			dpk.semtAdi = rset.getString("SEMT");
			if ( dpk.semtAdi==null ) dpk.semtAdi = "";
			dpk.yolAdi = rset.getString("YOL");
			if ( dpk.yolAdi==null ) dpk.yolAdi = "";
			dpk.tekBaslangic = rset.getInt("TEK_BASLANGIC");
			dpk.tekBitis = rset.getInt("TEK_BITIS");
			dpk.ciftBaslangic = rset.getInt("CIFT_BASLANGIC");
			dpk.ciftBitis = rset.getInt("CIFT_BITIS");
			dpk.aciklama = rset.getString("ACIKLAMA");
			if ( dpk.aciklama==null ) dpk.aciklama = "";
			dpk.type = rset.getInt("TYPE");

		} catch ( Exception ex ) {
			Utils.showError("DataPostaKodu.getInstance : " + ex.getMessage());
			ex.printStackTrace();
		}

		return dpk;
	}



	/**
	 * Finds the unique TYPE 20 row for a province, road and door number, picking the odd or even
	 * bound pair by the number's parity; ilceId takes no part in the query.
	 */
	public static DataPostaKodu getYolKapiNoMahalle( long ilId, long ilceId, String yolAdi, String kapiNo )
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;

		// Both guards return before a pooled connection is taken, so nothing needs closing.
		if ( yolAdi==null || yolAdi.length()<=0 ) return null;
		if ( kapiNo==null || kapiNo.length()<=0 ) return null;

		Connection cnn = DbConn.getPooledConnection();

		DataPostaKodu dpk = null;

		int kno = 0;
		try {
			// "15/2" is cut to "15", which parses to 15, so the odd query runs. A leading slash
			// (pos 0) is not cut, so "/3" fails to parse. Any unparseable number becomes 0, which
			// counts as even.
			int pos = kapiNo.indexOf("/");
			if ( pos > 0 ) {
				kapiNo = kapiNo.substring(0, pos);
			}
			kno = Integer.parseInt(kapiNo);
		} catch ( Exception ex ) {
			kno = 0;
		}
		boolean tekSayi = (kno & 1) != 0;

		try {
			if ( tekSayi ) {
				// Tek sayı :
				sql = "SELECT * FROM ADDR_POSTAKODU WHERE TYPE=20 AND IL_ID=? AND YOL_KEYWORD=? AND ((TEK_BASLANGIC=0 AND TEK_BITIS=0) OR (TEK_BASLANGIC <= ? AND TEK_BITIS >= ?))";
			} else {
				// Çift sayı:
				sql = "SELECT * FROM ADDR_POSTAKODU WHERE TYPE=20 AND IL_ID=? AND YOL_KEYWORD=? AND ((CIFT_BASLANGIC=0 AND CIFT_BITIS=0) OR (CIFT_BASLANGIC <= ? AND CIFT_BITIS >= ?))";
			}

			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setLong(1, ilId);
			// The road name is converted by Utils.convToUpperEnglishChars before it is compared
			// with YOL_KEYWORD, so the stored keywords must be in that same form.
			pstmt.setString(2, Utils.convToUpperEnglishChars(yolAdi, true));
			pstmt.setInt(3, kno);
			pstmt.setInt(4, kno);

			rset = pstmt.executeQuery();
			// A second row makes the whole lookup fail, so only an unambiguous match is returned;
			// no rows leaves dpk null.
			while( rset.next() ) {
				if ( dpk != null ) {
					Utils.showText("ERR: Multiple results for YOL & KAPI NO !");
					return null;
				}
				dpk = getInstance(rset);
			}

		} catch ( Exception ex ) {
			Utils.showError("DataPostaKodu.getYolKapiNoMahalle : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			// This runs on the early returns too, so the connection goes back even when several
			// rows are found.
			DbConn.closeConnections(cnn, pstmt, rset);
		}

		return dpk;
	}


	/**
	 * Resolves a neighbourhood postal code to its district; the code must point to exactly one
	 * ILCE_ID.
	 */
	public static DataIlce getIlIlceFromMahallePostakodu( String postaKodu )
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;

		Connection cnn = DbConn.getPooledConnection();

		long ilceId = 0;
		try {

			sql = "SELECT DISTINCT ILCE_ID FROM ADDR_MAHALLE WHERE POSTA_KODU=?";

			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setString(1, postaKodu);

			rset = pstmt.executeQuery();
			while( rset.next() ) {
				// ilceId doubles as the "already seen" marker, so a second distinct id returns
				// null after the message.
				if ( ilceId != 0 ) {
					Utils.showText("ERR: Multiple results for Mahalle POSTA_KODU (" + postaKodu + ") !");
					return null;
				}
				ilceId = rset.getLong(1);
			}

			// No rows, or a non-positive id, gives null without calling DataIlce.
			if ( ilceId <= 0 ) return null;

			DataIlce di = DataIlce.getInstance(ilceId);

			return di;

		} catch ( Exception ex ) {
			Utils.showError("DataPostaKodu.getIlIlceFromMahallePostakodu : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}

	}

	
	/**
	 * Unlike the district lookup, several distinct IL_IDs are not an error here: the first
	 * returned row wins.
	 */
	public static DataIl getIlFromPostakodu( String postaKodu )
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;

		Connection cnn = DbConn.getPooledConnection();

		long ilId = 0;
		try {

			sql = "SELECT DISTINCT IL_ID FROM ADDR_POSTAKODU WHERE POSTA_KODU=?";

			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setString(1, postaKodu);

			rset = pstmt.executeQuery();
			if ( rset.next() ) {
				ilId = rset.getLong(1);
			} else {
				// İlk 2 karakteri 10^9 ile çarp:
				try {
					// With no row, the first two characters give the id: "34000" yields 34 times
					// AppMain.idMultiplierValue. A code shorter than two characters or with
					// non-digits throws here, the throw is ignored, and ilId stays 0.
					ilId = Long.parseLong(postaKodu.substring(0, 2))*AppMain.idMultiplierValue;
				} catch ( Exception ex ) {
				}
			}

			// This also catches the failed fallback, so null comes back instead of a DataIl for id
			// 0.
			if ( ilId <= 0 ) return null;

			DataIl di = DataIl.getInstance(ilId);

			return di;

		} catch ( Exception ex ) {
			Utils.showError("DataPostaKodu.getIlFromPostakodu : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}

	}



	public void setId( long id )
	{
		this.id = id;
	}

	public long getId()
	{
		return this.id;
	}


	public void setDosyaAdi( String dosyaAdi )
	{
		this.dosyaAdi = dosyaAdi;
	}

	public String getDosyaAdi()
	{
		return this.dosyaAdi;
	}


	public void setAdres( String adres )
	{
		this.adres = adres;
	}

	public String getAdres()
	{
		return this.adres;
	}


	public void setPostaKodu( String postaKodu )
	{
		this.postaKodu = postaKodu;
	}

	public String getPostaKodu()
	{
		return this.postaKodu;
	}


	public void setIlAdi( String ilAdi )
	{
		this.ilAdi = ilAdi;
	}

	public String getIlAdi()
	{
		return this.ilAdi;
	}


	public void setIlceAdi( String ilceAdi )
	{
		this.ilceAdi = ilceAdi;
	}

	public String getIlceAdi()
	{
		return this.ilceAdi;
	}


	public void setMahalleAdi( String mahalleAdi )
	{
		this.mahalleAdi = mahalleAdi;
	}

	public String getMahalleAdi()
	{
		return this.mahalleAdi;
	}


	public void setSemtAdi( String semtAdi )
	{
		this.semtAdi = semtAdi;
	}

	public String getSemtAdi()
	{
		return this.semtAdi;
	}


	public void setYolAdi( String yolAdi )
	{
		this.yolAdi = yolAdi;
	}

	public String getYolAdi()
	{
		return this.yolAdi;
	}


	public void setTekBaslangic( int tekBaslangic )
	{
		this.tekBaslangic = tekBaslangic;
	}

	public int getTekBaslangic()
	{
		return this.tekBaslangic;
	}


	public void setTekBitis( int tekBitis )
	{
		this.tekBitis = tekBitis;
	}

	public int getTekBitis()
	{
		return this.tekBitis;
	}


	public void setCiftBaslangic( int ciftBaslangic )
	{
		this.ciftBaslangic = ciftBaslangic;
	}

	public int getCiftBaslangic()
	{
		return this.ciftBaslangic;
	}


	public void setCiftBitis( int ciftBitis )
	{
		this.ciftBitis = ciftBitis;
	}

	public int getCiftBitis()
	{
		return this.ciftBitis;
	}


	public void setAciklama( String aciklama )
	{
		this.aciklama = aciklama;
	}

	public String getAciklama()
	{
		return this.aciklama;
	}


	/**
	 * getYolKapiNoMahalle only matches rows whose TYPE is 20; getInstance fills this from that
	 * column.
	 */
	public void setType( int type )
	{
		this.type = type;
	}

	public int getType()
	{
		return this.type;
	}



}
