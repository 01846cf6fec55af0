package com.bytedance.ads.convert.flat.tail;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Channel data appended to the APK's end: the data, its length (2 bytes, little-endian), then MAGIC.
 */
public class ApkTail {
    public static final byte[] MAGIC = "HumeApkTail".getBytes(StandardCharsets.US_ASCII);

    public static boolean isMagic(byte[] bytes) {
        return Arrays.equals(MAGIC, bytes);
    }

    /**
     * Reads an unsigned little-endian short at the file's position.
     */
    public static int readShort(RandomAccessFile file) throws IOException {
        int low = file.read();
        int high = file.read();
        if ((low | high) < 0) {
            throw new IOException("end of file");
        }
        return (high << 8) | low;
    }
}
