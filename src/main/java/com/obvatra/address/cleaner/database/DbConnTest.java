/*
 * Prints what getPooledConnection returns from the same-package DbConn, which needs no import.
 */
package com.obvatra.address.cleaner.database;

public class DbConnTest {
	public static void main(String[] args) {
		System.out.println(DbConn.getPooledConnection());
	}
}
