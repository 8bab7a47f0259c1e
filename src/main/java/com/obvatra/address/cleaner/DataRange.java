/*
 * Models one ADDR_RANGE row, a road segment whose left and right sides carry door-number ranges
 * and whose GEOLOC column holds the line geometry. Static finders return the ranges that contain a
 * number, or the range with the nearest endpoint of the same parity. The instance methods sort the
 * sides by parity, then interpolate a coordinate along the polyline that getOrdinates reloads from
 * the database on each call. Every database method takes its own pooled connection and closes it
 * in finally; errors are logged and give null.
 */
package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

public class DataRange
{
	
	private long id = 0;
	private long yolId = 0;
	private long yolUavt = 0;
	/**
	 * Scheme texts are only read into the object and shown by toString.
	 */
	private String leftScheme = null;
	private int leftFrom = 0;
	private int leftTo = 0;
	private String rightScheme = null;
	private int rightFrom = 0;
	private int rightTo = 0;
	
	
	/**
	 * Unlike the postal-code mapper, this returns null on any failed read except YOL_UAVT, which
	 * has its own catch so result sets without that column still map.
	 */
	public static DataRange getInstance( ResultSet rset )
	{
		DataRange dr = new DataRange();
		try {
			dr.id = rset.getLong("ID");
			dr.yolId = rset.getLong("YOL_ID");
			try {
				dr.yolUavt = rset.getLong("YOL_UAVT");
			} catch ( Exception ex ) {
			}
			dr.leftScheme = rset.getString("SCHEMELEFT");
			dr.leftFrom = rset.getInt("FROMLEFT");
			dr.leftTo = rset.getInt("TOLEFT");
			dr.rightScheme = rset.getString("SCHEMERIGHT");
			dr.rightFrom = rset.getInt("FROMRIGHT");
			dr.rightTo = rset.getInt("TORIGHT");
			return dr;
		} catch ( Exception ex ) {
			Utils.showError("DataRange.getInstance : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
	}
	
	
	public static DataRange[] getRelatedRanges( long yolId, int kapiNo )
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		
		Connection cnn = DbConn.getPooledConnection();
		
		ArrayList array = new ArrayList();

		try {
			// Matches a number strictly inside either side's ends, in either direction, so the
			// ends themselves do not match. With FROMLEFT 2 and TOLEFT 20, door 10 matches and
			// door 2 does not. The yolId and the number fill the nine placeholders in order.
			sql = "SELECT * FROM ADDR_RANGE WHERE YOL_ID=? AND ((FROMLEFT < ? AND TOLEFT > ?) OR (TOLEFT < ? AND FROMLEFT > ?) OR (FROMRIGHT < ? AND TORIGHT > ?) OR (TORIGHT < ? AND FROMRIGHT > ?))";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			int colno = 1;
			pstmt.setLong(colno++, yolId);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setInt(colno++, kapiNo);
			
			rset = pstmt.executeQuery();
			while( rset.next() ) {
				DataRange dr = getInstance(rset);
				array.add(dr);
			}
		} catch ( Exception ex ) {
			Utils.showError("DataRange.getRelatedRanges : " + ex.getMessage());
			ex.printStackTrace();
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
		
		// Both no rows and a failed query come back as null, not an empty array.
		if ( array.size() <= 0 ) return null;
		
		DataRange[] drs = new DataRange[array.size()];
		for ( int i=0; i<drs.length; i++ ) {
			drs[i] = (DataRange)array.get(i);
		}
		
		return drs;
	}
	
	
	public static DataRange getNearestOutRange( long yolId, int kapiNo )
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		
		Connection cnn = DbConn.getPooledConnection();
		
		int chkValue = 0;
		// chkValue is the wanted remainder of MOD(...,2): 1 for odd numbers, 0 for even ones.
		if ( (kapiNo & 1 ) != 0 ) {
			chkValue = 1;
		}
		
		long rangeId = 0;
		int minValue = 999999;
		try {
			// Each UNION ALL branch lists one endpoint column together with its distance to the
			// number, keeping only endpoints of the same parity. That puts up to four candidates
			// per range in one result.
			sql = "SELECT ID,ABS(? - FROMLEFT) FROM ADDR_RANGE WHERE YOL_ID=? AND (MOD(FROMLEFT,2) = ?)";
			sql = sql + " UNION ALL";
			sql = sql + " SELECT ID,ABS(? - TOLEFT) FROM ADDR_RANGE WHERE YOL_ID=? AND (MOD(TOLEFT,2) = ?)";
			sql = sql + " UNION ALL";
			sql = sql + " SELECT ID,ABS(? - FROMRIGHT) FROM ADDR_RANGE WHERE YOL_ID=? AND (MOD(FROMRIGHT,2) = ?)";
			sql = sql + " UNION ALL";
			sql = sql + " SELECT ID,ABS(? - TORIGHT) FROM ADDR_RANGE WHERE YOL_ID=? AND (MOD(TORIGHT,2) = ?)";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			int colno = 1;
			pstmt.setInt(colno++, kapiNo);
			pstmt.setLong(colno++, yolId);
			pstmt.setInt(colno++, chkValue);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setLong(colno++, yolId);
			pstmt.setInt(colno++, chkValue);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setLong(colno++, yolId);
			pstmt.setInt(colno++, chkValue);
			pstmt.setInt(colno++, kapiNo);
			pstmt.setLong(colno++, yolId);
			pstmt.setInt(colno++, chkValue);
			
			rset = pstmt.executeQuery();
			while( rset.next() ) {
				long id = rset.getLong(1);
				int value = rset.getInt(2);
				// Strict < keeps the first row on ties, and distances of 999999 or more never win.
				// Door 15 against endpoints 1, 9 and 21 gives 14, 6 and 6, so the range of the 9
				// is chosen.
				if ( value < minValue ) {
					minValue = value;
					rangeId = id;
				}
			}
			// Only the statement and the result set are closed; the connection stays open for the
			// second query and is closed in finally.
			DbConn.closeConnections(null, pstmt, rset);
		
			if ( rangeId <= 0 ) return null;

			// The first query returned only ids and distances, so the full row is loaded again
			// here for getInstance.
			sql = "SELECT * FROM ADDR_RANGE WHERE ID=?";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setLong(1, rangeId);
			
			rset = pstmt.executeQuery();
			if ( !rset.next() ) return null;
			
			DataRange dr = getInstance(rset);
			return dr;
			
		} catch ( Exception ex ) {
			Utils.showError("DataRange.getNearestOutRange : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
	}
	
	
	

	
	/**
	 * Returns the coordinate of a door number on the side of matching parity. Returns null when
	 * that side is empty (both ends 0) or the number lies outside its two ends, whichever way the
	 * side counts.
	 */
	public double[] getCoordinateFromRange( int kapiNo, int inx, int cnt )
	{
		int evenFrom = 0;
		int evenTo = 0;
		int oddFrom = 0;
		int oddTo = 0;
		
		// Left is the even side only when both of its ends are even; otherwise left is taken as
		// odd and right as even. Left 1-19 with right 2-20 puts left on the odd side.
		if ( (leftFrom & 1 ) == 0 && (leftTo & 1 ) == 0 ) {
			evenFrom = leftFrom;
			evenTo   = leftTo;
			oddFrom  = rightFrom;
			oddTo    = rightTo;
		} else {
			oddFrom  = leftFrom;
			oddTo    = leftTo;
			evenFrom = rightFrom;
			evenTo   = rightTo;
		}
		
		int typ = 0;
		int rangeFrom = 0;
		int rangeTo = 0;
		if ( (kapiNo & 1 ) == 0 ) {
			// Çift sayı
			if ( evenFrom==0 && evenTo==0 ) {
				return null;
			}
			// Comparing against min and max lets a side that counts down, for example 20 to 2,
			// accept numbers inside it.
			if ( kapiNo < Math.min(evenFrom, evenTo) || kapiNo > Math.max(evenFrom, evenTo) ) {
				return null;
			}
			
			typ = 1;
			rangeFrom = evenFrom;
			rangeTo = evenTo;
			
		} else {
			// Tek sayı
			if ( oddFrom==0 && oddTo==0 ) {
				return null;
			}
			if ( kapiNo < Math.min(oddFrom, oddTo) || kapiNo > Math.max(oddFrom, oddTo) ) {
				return null;
			}
			
			typ = 2;
			rangeFrom = oddFrom;
			rangeTo = oddTo;
		}
		
		// A negative end makes the method use the opposite-parity side's ends instead, but only
		// when inx equals cnt; otherwise it gives null.
		if ( rangeFrom < 0 || rangeTo < 0 ) {
			if ( inx != cnt ) {
				return null;
			}
			
			if ( typ <= 0 || typ > 2 ) {
				return null;
			}
			
			if ( typ==1 ) {
				// Kapı no çift rakamlı olduğu için, yolun karşısındaki TEK sayılı aralık kullanılır
				rangeFrom = oddFrom;
				rangeTo = oddTo;
			} else {
				// Kapı no tek rakamlı olduğu için, yolun karşısındaki ÇIFT sayılı aralık kullanılır
				rangeFrom = evenFrom;
				rangeTo = evenTo;
			}
		}
		

		// The geometry is read from the database here on each call, not held in the object.
		double[] oarray = getOrdinates();
		double[] coors = getCoordinateFromRange(oarray, rangeFrom, rangeTo, kapiNo);
		
		return coors;
	}
	
	
	/**
	 * oarray is a flat x,y list, so 6 values mean 3 vertices and 2 segments. Segment lengths come
	 * from Utils.calcDistance, and the result lies at the matching fraction of the total length.
	 */
	private static double[] getCoordinateFromRange( double[] oarray, int rangeStart, int rangeEnd, int no )
	{
		if ( oarray == null ) return null;

		int vcount = (oarray.length/2)-1;
		double[] vlength = new double[vcount];
		
		// Yol uzunluğu:
		double totLength = 0;
		for ( int i=0; i<vcount; i++ ) {
			vlength[i] = Utils.calcDistance(oarray[i*2],oarray[(i*2)+1], oarray[(i+1)*2],oarray[((i+1)*2)+1]);
			totLength += vlength[i];
		}
		
		// İstasyon yüzdesi (yolun %'si kaçıncı metresinde (yani konumunda) olacak?)
		double percent = 0.5;
		if ( rangeEnd != rangeStart ) {
			// For range 2-20 and number 10, percent = 8/18 ≈ 0.444. Equal ends keep the midpoint,
			// 0.5.
			percent = (double)(no - rangeStart)/(double)(rangeEnd - rangeStart);
		}
		
		// Yol uzunluğunun % 'si:
		double resLength = totLength*percent;
		// Eğer rangeStart > rangeEnd ise (yol boyunca ilerledikçe kapı numaraları küçülüyorsa ), hedef uzunluk totLength - resLength :
		if ( rangeStart > rangeEnd ) {
			// For range 20-2 and number 14, percent = (14-20)/(2-20) ≈ 0.333, and this turns it
			// into 0.667 of the length.
			resLength = totLength - resLength;
		}
		
		// resLength uzunluklu yay hangi vertex'te biter?
		int inx = -1;
		// Subtracting segment lengths until the remainder reaches zero finds the segment holding
		// the point, and adding the last length back leaves the offset inside it. A remainder
		// beyond the total length leaves inx at -1; a negative one stops in segment 0 with a
		// negative offset.
		for ( int i=0; i<vcount; i++ ) {
			resLength = resLength - vlength[i];
			if ( resLength <= 0 ) {
				resLength += vlength[i];
				inx = i;
				break;
			}
		}
		if ( inx < 0 ) return null;
		
		// Sorunun cevabı, (inx) nolu vertex'in koordinatları ile (inx+1) nolu vertex'in arasında yer alır.
		// resLength aradaki kalan uzunluktur ve (inx) nolu vertex'e eklenir.
		
		double x1 = oarray[inx*2];
		double y1 = oarray[(inx*2)+1];
		double x2 = oarray[(inx+1)*2];
		double y2 = oarray[((inx+1)*2)+1];
		
		
		double m = 0;
		double c = 0;
		
		double offs = 0;
		double xx = 0;
		double yy = 0;
		
		// A nearly vertical segment (x change under 0.000001) cannot give a slope, so the offset
		// is applied along y only.
		if ( Math.abs( x2 - x1 ) < 0.000001 ) {
			
			if ( vlength[inx] > 0 ) {
				offs = resLength * (Math.abs(y2 - y1) / vlength[inx]);
			}
			xx = x1;
			if ( y1 > y2 ) {
				offs = -offs;
			}
			yy = y1 + offs;

		} else {

			if ( vlength[inx] > 0 ) {
				// Only the x share of the distance, resLength times |dx| over the segment length,
				// moves x; y then follows from the line equation y = m*x + c.
				offs = resLength * (Math.abs(x2 - x1) / vlength[inx]);
			}
			
			m = (y2 - y1)/(x2 - x1);
			c = y1 - m * x1;

			if ( x1 > x2 ) {
				offs = -offs;
			}
			xx = x1 + offs;
			yy = m * xx + c;
		}
		

		// resLength uzunluklu (inx) vertex'i ile (inx+1) vertex'i arasında bir koordinat:
		double[] coors = new double[2];
		coors[0] = xx;
		coors[1] = yy;

		return coors;		

	}
	
	


	/**
	 * Places a number lying outside its side's range by snapping it to the nearer end of that
	 * side. Odd side 1-19 with door 25 compares 24 against 6 and uses 19, which gives percent 1,
	 * the segment end.
	 */
	public double[] getCoordinateFromOutRange( int kapiNo )
	{
		int evenFrom = 0;
		int evenTo = 0;
		int oddFrom = 0;
		int oddTo = 0;
		
		if ( (leftFrom & 1) == 0 && (leftTo & 1) == 0 ) {
			evenFrom = leftFrom;
			evenTo   = leftTo;
			oddFrom = rightFrom;
			oddTo   = rightTo;
		} else {
			oddFrom = leftFrom;
			oddTo   = leftTo;
			evenFrom = rightFrom;
			evenTo   = rightTo;
		}
		
		int rangeFrom = 0;
		int rangeTo = 0;
		if ( (kapiNo & 1) == 0 ) {
			rangeFrom = evenFrom;
			rangeTo = evenTo;
		} else {
			rangeFrom = oddFrom;
			rangeTo = oddTo;
		}
		
		// Ties go to rangeTo. Unlike the in-range method, this does not check whether the side is
		// empty.
		if ( Math.abs(kapiNo - rangeFrom) < Math.abs(kapiNo - rangeTo) ) {
			// rangeFrom'a daha yakın:
			kapiNo = rangeFrom;
		} else {
			kapiNo = rangeTo;
		}
		
		
		double[] oarray = getOrdinates();
		double[] coors = getCoordinateFromRange(oarray, rangeFrom, rangeTo, kapiNo);
		
		return coors;
	}
	

	
	/**
	 * Loads GEOLOC for this id, converts it with DbConn.convToSTRUCT and reads it through
	 * JGeometry as a flat x1,y1,x2,y2... array. A missing row or any error gives null.
	 */
	public double[] getOrdinates()
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;

		Connection cnn = DbConn.getPooledConnection();
		
		try {

			sql = "SELECT GEOLOC FROM ADDR_RANGE WHERE ID=?";
			pstmt = cnn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setLong(1, id);
			
			rset = pstmt.executeQuery();
			if ( !rset.next() ) return null;
			
			STRUCT obj = DbConn.convToSTRUCT(rset.getObject(1));
			
			JGeometry geo = JGeometry.load(obj);
			double[] oarray = geo.getOrdinatesArray();
			
			return oarray;
			
		} catch ( Exception ex ) {
			Utils.showError("DataRange.getOrdinates : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		} finally {
			DbConn.closeConnections(cnn, pstmt, rset);
		}
	}
	
	
	
	@Override
	public String toString()
	{
		return "RANGE ID: " + id + ", YOLID: " + yolId + ", LEFT: (" + leftScheme + ") " + leftFrom + "-" + leftTo  + ", RIGHT: (" + rightScheme + ") " + rightFrom + "-" + rightTo;
	}

	
	public void setId( long id )
	{
		this.id = id;
	}
	
	public long getId()
	{
		return this.id;
	}
	
	

	public void setYolId( long yolId )
	{
		this.yolId = yolId;
	}
	
	public long getYolId()
	{
		return this.yolId;
	}

	

	/**
	 * Stays 0 when the result set had no YOL_UAVT column, because getInstance ignores that failed
	 * read.
	 */
	public void setYolUavt( long yolUavt )
	{
		this.yolUavt = yolUavt;
	}
	
	public long getYolUavt()
	{
		return this.yolUavt;
	}
	
	
	
	public void setLeftScheme( String leftScheme )
	{
		this.leftScheme = leftScheme;
	}
	
	public String getLeftScheme()
	{
		return this.leftScheme;
	}	
	
	
	
	/**
	 * The parity of the left ends decides which side the coordinate methods treat as even, so
	 * changing them can swap the sides.
	 */
	public void setLeftFrom( int leftFrom )
	{
		this.leftFrom = leftFrom;
	}
	
	public int getLeftFrom()
	{
		return this.leftFrom;
	}
	
	
	
	public void setLeftTo( int leftTo )
	{
		this.leftTo = leftTo;
	}
	
	public int getLeftTo()
	{
		return this.leftTo;
	}
	
	
	
	public void setRightScheme( String rightScheme )
	{
		this.rightScheme = rightScheme;
	}
	
	public String getRightScheme()
	{
		return this.rightScheme;
	}	
	
	
	
	public void setRightFrom( int rightFrom )
	{
		this.rightFrom = rightFrom;
	}
	
	public int getRightFrom()
	{
		return this.rightFrom;
	}
	
	
	
	public void setRightTo( int rightTo )
	{
		this.rightTo = rightTo;
	}
	
	public int getRightTo()
	{
		return this.rightTo;
	}
	
	
	
	
}
