/*
 * Package-private static helpers whose bodies do nothing: the connection getters and convToSTRUCT
 * return null, isTimesTen returns false, and both close methods are empty; static methods are
 * hidden, not overridden.
 */
package com.obvatra.address.cleaner.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sql.STRUCT;

// Template class
abstract class DbConn {
	public static Connection getPooledConnection() {  return null; }
	
	public static Connection getPooledConnection_JDBC() {  return null; }
	
	public static void closeConnection(Connection dsCnn) {  }

	public static void closeConnections(Connection cnn, PreparedStatement pstmt,
			ResultSet rset) { }
	
	public static boolean isTimesTen() { return false; }
	
	public static STRUCT convToSTRUCT(Object obj) { return null; }

}
