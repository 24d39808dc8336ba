package com.welsavel.ignite.encryption;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The cipher of the encrypted storage: AES in GCM mode, as the keystore key is made for
 * (see {@link com.welsavel.ignite.encryption.generator.AesSpecFactory}).
 */
public final class CipherUtils {

    public static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * 128 bits is the full GCM tag. Decryption must use the same length the data was sealed with.
     */
    public static final int TAG_LENGTH_BITS = 128;

    public static Cipher getCipher(int mode, byte[] iv, SecretKey key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // iv must be the one Encryptor returned with this ciphertext; under any other IV the tag
        // check fails.
        cipher.init(mode, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        return cipher;
    }

    /**
     * Decrypts the Base64 data that {@link Encryptor#encrypt} gives; data that fails the
     * cipher's check gives an IOException.
     */
    public static String decrypt(Cipher cipher, String data) throws IOException {
        final ByteArrayOutputStream plain = new ByteArrayOutputStream();
        try (InputStream in = new CipherInputStream(
                new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)), cipher)) {
            final byte[] buffer = new byte[256];
            // GCM checks the tag only when the stream ends, so the whole input, tag included, must
            // be read through.
            for (int n; (n = in.read(buffer)) != -1; ) {
                plain.write(buffer, 0, n);
            }
        }
        // UTF-8 matches what Encryptor encodes.
        return new String(plain.toByteArray(), StandardCharsets.UTF_8);
    }
}
