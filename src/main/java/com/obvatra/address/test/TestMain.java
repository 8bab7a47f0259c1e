package com.obvatra.address.test;

import com.obvatra.address.cleaner.DataAddress;

public class TestMain {
	
	public static void main(String[] args) {
		String address = "Yamaçtepe Mah. Profesör Doktor NECMEDDIN ERBAKAN Bulvarı 67C Onikişubat Kahramanmaraş";
		// Matches N to the end of its word, then ERBAKAN, so the misspelt first name is replaced whole.
		String exp = "N\\S* ERBAKAN";
		String rep = "NECMETTIN ERBAKAN";
		address = address.replaceAll(exp, rep);
		System.out.println(address);
	}
	
	private static void getDataAndFillArray(String sql, DataAddress da, String fname, String sname) {	
		da.setAciklama(sname);
	}
	
}
