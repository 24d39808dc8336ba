/*
 * Builds the parameters for generating a 256-bit AES keystore key under one alias, limited to
 * encryption and decryption in GCM mode with no padding, which matches CipherUtils'
 * transformation.
 */
package com.welsavel.ignite.encryption.generator;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.spec.AlgorithmParameterSpec;

/**
 * The spec of the storage's AES key in the Android keystore.
 */
public final class AesSpecFactory {

    /**
     * The keystore entry's name; the key is found again by this alias, so changing it loses the
     * key to data already stored.
     */
    public static final String ALIAS = "dtx_ignite_service_storage";

    public AlgorithmParameterSpec createSpec() {
        return new KeyGenParameterSpec.Builder(ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build();
    }
}
