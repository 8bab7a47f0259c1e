/*
 * Runs the key generator's main with standard output captured, and checks that the printed key
 * decrypts back to the password through DesEncrypter and that no arguments print usage.
 */
package com.obvatra.address.keygen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.obvatra.address.cleaner.DesEncrypter;

class AppMainTest {

    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            AppMain.main(args);
        } finally {
            // Restored in finally, so a failing run does not leave standard output redirected.
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    @Test
    void printedKeyDecryptsToThePassword() {
        String line = run("secret");
        assertTrue(line.startsWith("KEY: "), line);
        // substring(5) skips the "KEY: " prefix.
        assertEquals("secret", DesEncrypter.decrypt(line.substring(5)));
        assertTrue(run().startsWith("Usage:"));
    }
}
