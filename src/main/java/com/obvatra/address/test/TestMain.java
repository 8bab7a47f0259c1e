package com.obvatra.address.test;

import com.obvatra.address.cleaner.DataAddress;

public class TestMain {
	
	public static void main(String[] args) {
		String address = "Yamaçtepe Mah. Profesör Doktor NECMEDDIN ERBAKAN Bulvarı 67C Onikişubat Kahramanmaraş";
		// Matches N, one character or a run of S, then ERBAKAN; only that span is replaced.
		String exp = "N(.|S*)ERBAKAN";
		String rep = "NECMETTIN ERBAKAN";
		address = address.replaceAll(exp, rep);
		System.out.println(address);
	}
	
	private static void getDataAndFillArray(String sql, DataAddress da, String fname, String sname) {	
		da.setAciklama(sname);
	}
	
}
