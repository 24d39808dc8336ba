/*
 * Writes a string as zlib-deflated UTF-8 bytes into a file, the format a Content-Encoding: deflate
 * header names.
 */
package io.repro.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

/**
 * Compresses data for upload.
 */
final class Compressor {

    /** Writes text, deflated (zlib), into destination. */
    static void deflate(String text, File destination) throws IOException {
        // Closing the deflater stream writes the remaining compressed data. An existing file at
        // destination is overwritten.
        try (OutputStream out = new DeflaterOutputStream(new FileOutputStream(destination))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
