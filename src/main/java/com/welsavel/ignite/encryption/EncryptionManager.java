/*
 * Keeps an AES key in the Android keystore under a fixed alias and uses it to encrypt and decrypt
 * strings. initKeyStore must run first: it creates the key on first use, reads it back, and only
 * then sets the encryptor and decryptor fields. Until those fields are set, encrypt and decrypt
 * return null instead of throwing. The parameter spec is built once per instance and is used only
 * when a key is generated.
 */
package com.welsavel.ignite.encryption;

import android.util.Pair;

import com.welsavel.ignite.authenticator.logger.AuthLogger;
import com.welsavel.ignite.encryption.generator.AesSpecFactory;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import util001.framework.init.Messages;

public final class EncryptionManager {

    public final AlgorithmParameterSpec parameterSpec = new AesSpecFactory().createSpec();
    public Encryptor encryptor;
    public Decryptor decryptor;
    public SecretKey secretKey = null;

    public final Pair encrypt(String input) throws
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {

        // A null result means initKeyStore has not run or found no secret key under the alias.
        return encryptor != null ? Encryptor.encrypt(secretKey, input) : null;
    }

    public final String decrypt(String data, byte[] encryptionIv) throws
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException {
        // The IV must be the one produced when the data was encrypted. A fresh cipher is built on
        // each call in decrypt mode from that IV and the stored key.
        return decryptor != null ? CipherUtils.decrypt(CipherUtils.getCipher(Cipher.DECRYPT_MODE, encryptionIv, secretKey), data) : null;
    }

    public final void initKeyStore() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        AuthLogger.log(Messages.INIT_MESSAGE, new Object[]{"EncryptionManager"});
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded before any lookup, and it takes no stream or
        // password.
        keyStore.load(null);
        // A key is generated only when the alias is absent, so later runs reuse the same key and
        // data encrypted earlier can still be decrypted. The generator stores the key in the
        // keystore itself, which is why its return value is not kept and the key is read back
        // below.
        if (!keyStore.containsAlias("dtx_ignite_service_storage")) {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyGenerator.init(parameterSpec);
            keyGenerator.generateKey();
        }

        final Key key = keyStore.getKey("dtx_ignite_service_storage", null);

        // If the entry under the alias is not a secret key, the fields stay unset and both
        // operations keep returning null.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
            // init both encryptor and decryptor
            encryptor = new Encryptor();
            decryptor = new Decryptor();
        }
    }
}
