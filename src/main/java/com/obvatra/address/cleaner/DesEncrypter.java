package com.obvatra.address.cleaner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Turns the database password into the printable key stored as the "password" parameter, and
 * back. DES with the program's own fixed key; the key is Base64 text.
 */
public class DesEncrypter {
    private static final byte[] KEY_BYTES = "AdrClean".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static SecretKey key = null;

    public static void initialize() {
        try {
            key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY_BYTES));
        } catch (Exception ex) {
            Utils.showError("DesEncrypter.initialize : " + ex.getMessage());
        }
    }

    public static String encrypt(String plain) {
        if (key == null) initialize();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            Utils.showError("DesEncrypter.encrypt : " + ex.getMessage());
            return null;
        }
    }

    /**
     * The plain text of a key that encrypt gave; null when the key is not one.
     */
    public static String decrypt(String encrypted) {
        if (key == null) initialize();
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Utils.showError("DesEncrypter.decrypt : " + ex.getMessage());
            return null;
        }
    }
}
