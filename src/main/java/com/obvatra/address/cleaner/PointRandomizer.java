package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * Picks random coordinates on or inside an IL, ILCE, MAHALLE or YOL geometry. Ordinates are cached
 * per type and id in a Hashtable that is never cleared.
 */
public class PointRandomizer
{
	//_____class constants
	// cache will hold ordinates of IL - ILCE - MAHALLE - YOL 
	// key : typ_id -- value : ordinates array (Object[])
	public static Hashtable cache = new Hashtable(1000);

	/**
	 * randomize a point
	 * 
	 * @param id
	 * @param typ
	 * @return
	 */
	public static double[] getRandomCoor(long id,String typ)
	{
		// check cache
		String idKey = typ + "_" + id;
		// Keys look like "ILCE_34". Failed lookups are not cached, so they go to the database
		// again on the next call.
		Object oelems[] = (Object[])cache.get(idKey);
		if(oelems == null)
		{
			// not in cache -- read from Db
			oelems = getOrdinates(id,typ);
			if(oelems == null)
			{
				Utils.showText("ERR: Could not find coordinates of " + typ + ": " + id);
				return null;
			}
			
			// store in cache
			cache.put(idKey,oelems);
		}
		
		// the random point must be inside of its unit (IL - ILCE - MAHALLE) -- other types use a vertex
		if(!typ.equals("IL") && !typ.equals("ILCE") && !typ.equals("MAHALLE"))
		{
			// For YOL, and any other type, the result is one of the existing vertices picked at
			// random, not a point between them.
			double coor[] = getRandomVerticeLinearCoor(oelems);
			return coor;
		}
		else
		{
			// return a point inside of this polygon/multipolygon
			for(int i=0;i<1000;i++)
			{
				// create crossing point
				double coor[] = getRandomVerticeCrossedCoor(oelems);
				// Ordinates are x,y, so coor[1] is passed as latitude and coor[0] as longitude.
				// Every try that yields a crossing costs one database query.
				if(coor != null && isInside(id,typ,coor[1],coor[0]))
					return coor;
			}
		}
		
		// Also reached for polygons with fewer than 10 vertices, because every crossing attempt
		// for them returns null.
		return null;
	}

	/**
	 * return ordinates for JGeometry
	 * 
	 * @param id
	 * @param typ
	 * @return
	 */
	private static Object[] getOrdinates(long id,String typ)
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		
		try 
		{
			// An unknown type returns null here. The finally block still releases the connection.
			if(typ.equals("IL"))
				sql = "SELECT GEOLOC FROM IL WHERE IL_ID=?";
			else if(typ.equals("ILCE"))
				sql = "SELECT GEOLOC FROM ILCE WHERE ILCE_ID=?";
			else if(typ.equals("MAHALLE"))
				sql = "SELECT GEOLOC FROM MAHALLE WHERE MAHALLE_ID=?";
			else if(typ.equals("YOL"))
				sql = "SELECT GEOLOC FROM YOL WHERE YOL_ID=?";
			else
				return null;
			
			pstmt = cnn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setLong(1,id);
			rset = pstmt.executeQuery();
			
			if(!rset.next())
				return null;
		
			STRUCT obj = DbConn.convToSTRUCT(rset.getObject(1));
			
			// create new JGeometry object
			JGeometry geo = JGeometry.load(obj);
			// One double[] per element. The code reads these as x,y pairs, so only two-dimensional
			// geometries are indexed correctly.
			Object oelems[] = geo.getOrdinatesOfElements();
			return oelems;
		}
		catch (Exception ex) 
		{
			Utils.showError("PointRandomizer.getOrdinates Error : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
		finally
		{
			DbConn.closeConnections(cnn,pstmt,rset);
		}
	}

	/**
	 * return true if a point is inside of the geometry
	 * 
	 * @param id
	 * @param typ
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private static boolean isInside(long id,String typ,double latitude,double longitude)
	{
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		String sql = null;
		Connection cnn = DbConn.getPooledConnection();
		
		try 
		{
			if(typ.equals("IL"))
				sql = "SELECT COUNT(*) FROM IL WHERE IL_ID=? AND SDO_ANYINTERACT(GEOLOC, SDO_GEOMETRY(2001,8307, SDO_POINT_TYPE(?,?,NULL), NULL, NULL)) = 'TRUE'";
			else if(typ.equals("ILCE"))
				sql = "SELECT COUNT(*) FROM ILCE WHERE ILCE_ID=? AND SDO_ANYINTERACT(GEOLOC, SDO_GEOMETRY(2001,8307, SDO_POINT_TYPE(?,?,NULL), NULL, NULL)) = 'TRUE'";
			else if(typ.equals("MAHALLE"))
				sql = "SELECT COUNT(*) FROM MAHALLE WHERE MAHALLE_ID=? AND SDO_ANYINTERACT(GEOLOC, SDO_GEOMETRY(2001,8307, SDO_POINT_TYPE(?,?,NULL), NULL, NULL)) = 'TRUE'";
			else
				return false;
			pstmt = cnn.prepareStatement(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			pstmt.clearParameters();
			pstmt.setLong(1,id);
			// SDO_POINT_TYPE takes x then y, so longitude is bound before latitude.
			pstmt.setDouble(2,longitude);
			pstmt.setDouble(3,latitude);
			rset = pstmt.executeQuery();
		
			// COUNT(*) always returns exactly one row, so the result of next() needs no check.
			rset.next();
			int count = rset.getInt(1);
			if(count > 0)	// found
				return true;
			else			
				return false; 
		}
		catch (Exception ex) 
		{
			Utils.showError("PointRandomizer.isInside Error : " + ex.getMessage());
			ex.printStackTrace();
			return false;
		}
		finally
		{
			DbConn.closeConnections(cnn,pstmt,rset);
		}
	}

	/**
	 * get random point inside of the random vertice coordinates
	 * 
	 * @param oelems
	 * @return
	 */
	private static double[] getRandomVerticeCrossedCoor(Object oelems[])
	{
		// Picks two chords, each between vertices about half the vertex list apart, and returns
		// the point where they cross, or null when they do not cross.
		int totalLength = 0;
		for(int i=0;i<oelems.length;i++)
		{
			double oarray[] = (double[])oelems[i];
			// Counts vertices, not ordinates.
			totalLength += oarray.length/2;
		}
		
		// check total length --- if half of the total length is less than 5 then do not generate crossing lines
		int offs = totalLength / 2;
		// With offs >= 5 there are at least four distinct values in 1..offs-1, so the loop below
		// always ends. For example, 24 vertices give offs 12 and picks from 1..11.
		if(offs < 5)
			return null;

		// get 4 random coordinates
		int count = 0;
		int inxes[] = new int[4]; 
		while(count < 4)
		{
			int inx = (int)(Math.random()*offs);
			if(inx == 0)	// never return the first and last coordinates
				continue;
			
			boolean found = false;
			for(int i=0;i < count;i++)
			{
				if(inx == inxes[i])
				{
					found = true;
					break;
				}
			}
			
			if(!found)
				inxes[count++] = inx;
		}
		
		// Example with offs 12 and picks 3, 5, 7, 2: the first chord runs from vertex 3 to vertex
		// 17, and the second from vertex 13 to vertex 20.
		double coor1_1[] = getIndexedCoor(oelems,inxes[0],1,offs);
		double coor1_2[] = getIndexedCoor(oelems,inxes[1],2,offs);
		double coor2_1[] = getIndexedCoor(oelems,inxes[2],3,offs);
		double coor2_2[] = getIndexedCoor(oelems,inxes[3],4,offs);
		
		// get first line coordinates ==> y = m1x + c1
		double m1c1[] = getLineParameters(coor1_1,coor1_2);
		// A vertical segment has no y = mx + c form, so this attempt is dropped and the caller
		// tries again.
		if(m1c1 == null)
			return null;
		double m1 = m1c1[0];
		double c1 = m1c1[1];

		// get second line coordinates ==> y = m2x + c2
		double m2c2[] = getLineParameters(coor2_1,coor2_2);
		if(m2c2 == null)
			return null;
		double m2 = m2c2[0];
		double c2 = m2c2[1];
		
		// check for parallel lines --- return null if parallel
		if(Math.abs(m1 - m2) < 0.00001)
			return null;
		
		// get intersection point
		double x0 = (c2 - c1) / (m1 - m2);
		// This point lies on both lines. The range checks below keep it only if it also falls
		// within both segments.
		double y0 = m2 * x0 + c2;
		
		// check whether this point is between both pieces
		if(x0 < Math.min(coor1_1[0],coor1_2[0]) || x0 < Math.min(coor2_1[0],coor2_2[0]) ||
		   x0 > Math.max(coor1_1[0],coor1_2[0]) || x0 > Math.max(coor2_1[0],coor2_2[0]))
			return null;
		if(y0 < Math.min(coor1_1[1],coor1_2[1]) || y0 < Math.min(coor2_1[1],coor2_2[1]) ||
		   y0 > Math.max(coor1_1[1],coor1_2[1]) || y0 > Math.max(coor2_1[1],coor2_2[1]))
			return null;
		
		double coor[] = new double[2];
		coor[0] = x0;
		coor[1] = y0;
		return coor;
	}

	/**
	 * get random point over random vertice coordinates
	 * 
	 * @param oelems
	 * @return
	 */
	private static double[] getRandomVerticeLinearCoor(Object oelems[])
	{
		int totalLength = 0;
		for(int i=0;i<oelems.length;i++)
		{
			double oarray[] = (double[])oelems[i];
			totalLength += oarray.length/2;
		}
		
		double coor[] = null;
		// Uniform over all vertices of all elements. An empty ordinate array gives null.
		int inx = (int)(Math.random()*totalLength);
		for(int i=0;i<oelems.length;i++)
		{
			double oarray[] = (double[])oelems[i];
			if(inx < oarray.length/2)
			{
				coor = new double[2];
				coor[0] = oarray[inx*2];
				coor[1] = oarray[inx*2 + 1];
				break;
			}
			else
				inx -= oarray.length/2; 
		}
		
		return coor;
	}
	
	/**
	 * return indexed coordinates from oelems
	 * @param oelems
	 * @param inx
	 * @param typ
	 * @param offs
	 * @return
	 */
	private static double[] getIndexedCoor(Object oelems[],int inx,int typ,int offs)
	{
		// read first piece
		// first line --- 0 <= inx <= offs
		// second line --- offs <= inx <= 2*offs
		// third line --- offs/2 <= inx <= 3*offs/2
		// fourth line --- 3*offs/2 <= inx <= offs/2
		switch (typ)
		{
			case 1:
				break;
			case 2:
				inx += offs;
				break;
			case 3:
				inx += offs/2;
				break;
			case 4:
				// Wraps around the end of the 2*offs range. With offs 12, inx 9 becomes 3, and inx
				// 6 becomes 24 and then 0.
				if(inx > offs/2)
					inx -= offs/2;
				else
				{
					inx += offs/2 * 3;
					if(inx >= offs * 2)
						inx -= offs * 2;
				}
				break;
		}

		// Walks the elements as one flat vertex list. With elements of 5 and 8 vertices, index 7
		// is vertex 2 of the second element.
		for(int i=0;i<oelems.length;i++)
		{
			double oarray[] = (double[])oelems[i];
			if(inx < oarray.length/2)
			{
				double coor[] = new double[2];
				coor[0] = oarray[inx*2];
				coor[1] = oarray[inx*2 + 1];
				return coor;
			}
			else
				inx -= oarray.length/2; 
		}

		// Indexes built by getRandomVerticeCrossedCoor stay below 2*offs, which never exceeds the
		// vertex count, so that caller never reaches this.
		return null;
	}

	/**
	 * get line parameters from coordinates
	 * 
	 * @param coor1
	 * @param coor2
	 * @return
	 */
	private static double[] getLineParameters(double coor1[],double coor2[])
	{
		// return null if x1 == x2 -- no slope for lx
		if(Math.abs(coor2[0] - coor1[0]) < 0.00001)
			return null;
		
		// y = mx + c
		double m = (coor2[1] - coor1[1])/(coor2[0] - coor1[0]);
		// c is taken from the second point. Either point gives the same line.
		double c = coor2[1] - m * coor2[0];
		
		double mc[] = new double[2];
		mc[0] = m;
		mc[1] = c;
		return mc;
	}
}
