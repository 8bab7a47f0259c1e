package com.obvatra.address.cleaner;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.sql.STRUCT;

import weblogic.jdbc.wrapper.Struct;

/**
 * Hands out connections either from a JNDI DataSource, when the "datasource" parameter is set, or
 * else from one shared JDBC connection.
 */
public class DbConn
{
	//_____class variables
	private static String datasource = null;
	/**
	 * The single JDBC connection shared by every caller in JDBC mode. closeConnection never closes
	 * it.
	 */
	private static Connection cnn = null;
	/**
	 * Set to true once a url containing "timesten" is seen, and never reset after that.
	 */
	private static boolean timesTen = false;
	
	/**
	 * get a connection
	 * 
	 * @return
	 */
	public static Connection getPooledConnection()
	{
		// Re-read on every call and kept in a static field, because closeConnection uses the last
		// value read to decide whether to close.
		datasource = Utils.getParameter("datasource");
		
		if(datasource != null && datasource.length() > 0)
		{
			try
			{
				// obtain a JNDI connection
				Context initial = new InitialContext();
				DataSource ds = (DataSource)initial.lookup(datasource);
			
				// get a connection from the pool
				Connection dsCnn = ds.getConnection();
				
				return dsCnn;
			}
			catch(Exception ex)
			{
				Utils.showError("Connection Error : " + ex.getMessage());
				ex.printStackTrace();
				// A failed lookup returns null. It does not fall back to JDBC.
				return null;
			}
		}
		
		// no datasource configured -- use a direct JDBC connection
		return getPooledConnection_JDBC();
	}			

	/**
	 * get a connection
	 * 
	 * @return
	 */
	public static Connection getPooledConnection_JDBC()
	{
		try
		{
			// check for connection validity -- if not valid close it and create a new one 
			if(cnn != null && cnn.isValid(10))
				return cnn;
			if(cnn != null)
				cnn.close();
		}
		catch(SQLException e)
		{
			closeConnections(cnn,null,null);
		}
		
		// get connection info from the parameters
		String driver = Utils.getParameter("driver");
		String url = Utils.getParameter("url");
		String userid = Utils.getParameter("userid");
		String password = Utils.getParameter("password");

		// if url (connection string) contains substring "timesten" then this connection is a TimesTen connection 
		if(url != null && url.indexOf("timesten") >= 0)
			timesTen = true;
		
		try
		{
			Driver IfmxDrv = (Driver)Class.forName(driver).newInstance();
			Properties props = new Properties();
			
			// The password parameter is stored encrypted and is decrypted only here.
			props.setProperty("password",DesEncrypter.decrypt(password));
			props.setProperty("user",userid);
			// Oracle driver property that names this program in the database session view.
			props.put("v$session.program", "INF_AddressCleaner");
			
			cnn = DriverManager.getConnection(url,props);
			// Auto-commit is off, so callers must commit or roll back. An open transaction stays
			// on the shared connection from one caller to the next.
			cnn.setAutoCommit(false);
		}
		catch(Exception ex)
		{
			Utils.showError("Connection Error : " + ex.getMessage());
			ex.printStackTrace();
			cnn = null;
		}
		return cnn;
	}			
	
	/**
	 * Close a connection
	 * 
	 * @param dsCnn
	 */
	public static void closeConnection(Connection dsCnn)
	{
		// If the connection came from a DataSource return it to the DataSource (instead of closing)
		if(datasource != null && datasource.length() > 0)
		{
			try
			{
				dsCnn.close();
			}
			catch(Exception ex)
			{
				Utils.showError("Close Connection Error : " + ex.getMessage());
				ex.printStackTrace();
			}
		}
		else
		{
			// DON'T CLOSE THIS CONNECTION!!!
		}
	}
	
	/**
	 * close all connections/streams
	 * 
	 * @param cnn
	 * @param pstmt
	 * @param rset
	 */
	public static void closeConnections(Connection cnn,PreparedStatement pstmt,ResultSet rset)
	{
		// In JDBC mode this closes nothing. The shared connection stays open and only the result
		// set and statement are released.
		closeConnection(cnn);
		
		try 
		{
			if (rset != null)
			{
                rset.close();
                rset = null;
            }
		} 
		catch (Exception ex) 
		{
			Utils.showError("ResultSet Connection Error : " + ex.getMessage());
			ex.printStackTrace();
		}
		
		try 
		{
            if (pstmt != null)
            {
                pstmt.close();
                pstmt = null;
            }
        } 
		catch (Exception ex) 
		{
			Utils.showError("PreparedStatement Connection Error : " + ex.getMessage());
			ex.printStackTrace();
        }
	}
	
	/**
	 * is the connection a TimesTen connection 
	 * 
	 * @return
	 */
	public static boolean isTimesTen()
	{
		return timesTen;
	}
	
	/**
	* convert a struct object to STRUCT
	* 
	* @param obj
	* @return
	*/
	public static STRUCT convToSTRUCT(Object obj)
	{
		if(obj == null)
			return null;
		
		try
		{
			// check whether it's weblogic.jdbc.wrapper.Struct -- if yes obtain VendorObj() from it
			if(obj.getClass().getName().startsWith("weblogic.jdbc.wrapper.Struct"))
				return (STRUCT)((Struct)obj).getVendorObj();
		
			// Any other object that is not a STRUCT fails this cast and ends in the catch, which
			// returns null.
			return (STRUCT)obj;
		}
		catch(Exception ex)
		{
			Utils.showError("DbConn.convToSTRUCT Error : " + ex.getMessage());
			ex.printStackTrace();
			return null;
		}
	}	
}
