/*
 * Encrypts one command-line password with DesEncrypter, initializing it first, and prints the
 * result, the form DbConnOracle decrypts from its "password" parameter; any other argument count
 * prints usage.
 */
package com.obvatra.address.keygen;

import com.obvatra.address.cleaner.DesEncrypter;

public class AppMain {

	public static void main(String[] args) {
		AppMain app = new AppMain();
		if (args.length!=1) {
			System.out.println("Usage: java com.obvatra.address.keygen.AppMain <password>");
			return;
		}
		app.doOperation(args[0]);
	}

	private void doOperation(String password) {
		DesEncrypter.initialize();
		String key = DesEncrypter.encrypt(password);
		System.out.println("KEY: " + key);
	}	
}
