/*
 * Stand-in for the app's string decryption library, which this build does not have. It decodes
 * nothing: decrypt returns its input unchanged, and the backend replacement in stubs/server sends
 * its data fields as plain JSON text.
 */
package com.velbeto.encryptlib;

public final class StringEncryptionUtil {

    private StringEncryptionUtil() {
    }

    public static String decrypt(String text) {
        return text;
    }
}
