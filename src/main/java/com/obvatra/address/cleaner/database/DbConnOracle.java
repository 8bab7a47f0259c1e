/*
 * Hands out database connections either from a JNDI data source named by the "datasource"
 * parameter or, when that is empty, from one driver-manager connection kept in static state and
 * reused while valid. The static fields are shared by every caller: getPooledConnection refreshes
 * datasource, and closeConnection reads it to decide whether anything is closed. closeConnections
 * closes the connection first, then the result set and statement, reporting each failure through
 * Utils.showError. convToSTRUCT unwraps WebLogic Struct wrappers into oracle STRUCT values.
 */
package com.obvatra.address.cleaner.database;

import com.obvatra.address.cleaner.DesEncrypter;
import com.obvatra.address.cleaner.Utils;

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

public class DbConnOracle extends com.obvatra.address.cleaner.DbConn {

	/**
	 * Null until getPooledConnection first runs, so until then closeConnection closes nothing.
	 */
	private static String datasource = null;
	private static Connection cnn = null;
	/**
	 * Set to true once a url containing "timesten" is used, and never set back to false.
	 */
	private static boolean timesTen = false;
	
	public static Connection getPooledConnection() {
		Connection dsCnn = null;
		datasource = Utils.getParameter("datasource");
		// An absent or empty parameter selects the direct JDBC path instead of a JNDI lookup.
		if (datasource!=null && datasource.length()>0) {
			try {
				Context initial = new InitialContext();
				DataSource ds = (DataSource)initial.lookup(datasource);
		        dsCnn = ds.getConnection(); 
	            return dsCnn;
			} catch (Exception ex) {
				// On failure the method returns null, so callers must check the result.
				Utils.showError("Connection Error : " + ex.getMessage());
				ex.printStackTrace();
				return null;
			} 
		} else {
			return getPooledConnection_JDBC();
		}
		
	}

	/**
	 * Keeps one shared connection in cnn and returns it while valid; a new one is opened only when
	 * it is null or no longer valid, and an invalid one is closed first.
	 */
	public static Connection getPooledConnection_JDBC() {
		
		try {
			// isValid waits at most 10 seconds; if it or close throws, closeConnections handles it
			// and the code still goes on to open a new connection.
			if (cnn==null || !cnn.isValid(10)) {
				if (cnn!=null) cnn.close();
			} else {
				return cnn;
			}
		} catch (SQLException e1) {
			closeConnections(cnn, null, null);
		}
		
		String driver = "";
		String url = "";
		String userid = "";
		String password = "";
		
		driver =  Utils.getParameter("driver");
		url = Utils.getParameter("url");
		userid = Utils.getParameter("userid");
		password = Utils.getParameter("password");
		// This is a case-sensitive substring test, so "timesten" anywhere in the url sets the
		// flag.
		if (url!=null && url.indexOf("timesten")>=0)
			timesTen = true;
		
		try {
		    // Loading the named class lets the JDBC driver register with DriverManager before
		    // getConnection below.
		    Driver IfmxDrv = (Driver) Class.forName(driver).newInstance();
		    Properties props = new Properties();
		    // The parameter holds the encrypted form, as printed by the keygen AppMain, and is
		    // decrypted only here.
		    props.setProperty("password",DesEncrypter.decrypt(password));
		    props.setProperty("user",userid);
		    props.put("v$session.program", "INF_AddressCleaner");
			cnn = DriverManager.getConnection(url, props);
			// With auto-commit off, callers must commit or roll back their own work.
			cnn.setAutoCommit(false);
		} catch (Exception ex) {
			Utils.showError("Connection Error : " + ex.getMessage());
			ex.printStackTrace();
			// Leaving cnn null makes the next call try to connect again.
			cnn = null;
		}
        return cnn;
	}

	public static void closeConnection(Connection dsCnn) {
		// Only data-source connections are closed; the shared JDBC connection stays open for
		// reuse.
		if (datasource!=null && datasource.length()>0) {
	        try {
	            dsCnn.close();                               
	        } catch (Exception ex) {
	        	Utils.showError("Close Connection Error : " + ex.getMessage());
	        	ex.printStackTrace();
	        } 
	        return;
		} else {
			return;
		}
	}

	public static void closeConnections(Connection cnn, PreparedStatement pstmt,
			ResultSet rset) {
		// Each close has its own try, so a failure on one does not stop the others.
		closeConnection(cnn);
        try {
        	if (rset!=null) {
	            rset.close();
	            rset = null;
        	}
        } catch (Exception ex) {
        	Utils.showError("ResultSet Connection Error : " + ex.getMessage());
		    ex.printStackTrace();
        }
        try {
        	if (pstmt!=null) {
	        	pstmt.close();
	            pstmt = null;
        	}
        } catch (Exception ex) {
        	Utils.showError("PreparedStatement Connection Error : " + ex.getMessage());
		    ex.printStackTrace();
        }
    }
	
	public static boolean isTimesTen() {
		return timesTen;
	}

	public static STRUCT convToSTRUCT(Object obj) {
		if (obj==null)
			return null;
		
    	try {
    		// An object whose class name does not start with the WebLogic wrapper name is cast
    		// directly; a failed cast is caught and yields null.
    		if (!obj.getClass().getName().startsWith("weblogic.jdbc.wrapper.Struct"))
       			 return (STRUCT)obj;
    		else 
    			 return (STRUCT)((Struct)obj).getVendorObj();
	    } catch (Exception ex) {
			Utils.showError("DbConn.convToSTRUCT Error : " + ex.getMessage());
	        ex.printStackTrace();
        }
    		
		return null;
	}
	
}
