package com.welsavel.ignite.encryption;

/**
 * Marks a manager as able to decrypt; decryption itself is {@link CipherUtils#decrypt}.
 */
public final class Decryptor {
}
