/*
 * Runs TestMain.main with standard output captured and compares the whole trimmed output to one
 * expected address line, so any extra printed text fails the test.
 */
package com.obvatra.address.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TestMainTest {

    @Test
    void misspeltFirstNameIsReplacedWhole() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            TestMain.main(new String[0]);
        } finally {
            // Restored in finally, so standard output is back even when main throws.
            System.setOut(out);
        }
        assertEquals("Yamaçtepe Mah. Profesör Doktor NECMETTIN ERBAKAN Bulvarı 67C Onikişubat Kahramanmaraş",
                buffer.toString().trim());
    }
}
