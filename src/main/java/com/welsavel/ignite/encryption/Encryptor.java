/*
 * Encrypts a string with a key under CipherUtils' transformation and returns the IV and the
 * ciphertext, each as unwrapped Base64, for storage. CipherUtils.getCipher and decrypt reverse it
 * when given that IV.
 */
package com.welsavel.ignite.encryption;

import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class Encryptor {

    /**
     * Encrypts input under a fresh IV that the cipher picks; returns the Base64 IV first and the
     * Base64 ciphertext second.
     */
    public static Pair<String, String> encrypt(SecretKey key, String input) throws
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException {
        final Cipher cipher = Cipher.getInstance(CipherUtils.TRANSFORMATION);
        // No IV is given, so the provider picks a random one. It must be read back with getIV
        // afterwards, since decryption needs the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        final ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // Closing the stream calls doFinal, which appends the GCM authentication tag. The bytes in
        // encrypted are complete only after the try block ends.
        try (OutputStream out = new CipherOutputStream(encrypted, cipher)) {
            out.write(input.getBytes(StandardCharsets.UTF_8));
        }
        return new Pair<>(Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP),
                Base64.encodeToString(encrypted.toByteArray(), Base64.NO_WRAP));
    }
}
