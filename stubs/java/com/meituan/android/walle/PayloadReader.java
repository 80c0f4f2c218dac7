/*
 * Stand-in for com.meituan.android.walle.PayloadReader (Walle channel reader, not served by Maven Central):
 * reads one ID-value pair out of the APK Signing Block of an APK file.
 */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PayloadReader {

    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private PayloadReader() {
    }

    /** The value stored under id in the APK Signing Block, or null when the file has none. */
    public static byte[] get(File apkFile, int id) {
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long cdOffset = centralDirectoryOffset(raf);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != SIG_MAGIC_LO || footer.getLong(16) != SIG_MAGIC_HI
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            long start = cdOffset - blockSize - 8;
            ByteBuffer pairs = read(raf, start + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int pairId = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (pairId == id) {
                    return value;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long centralDirectoryOffset(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        if (length < 22) {
            return -1;
        }
        int scan = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(raf, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_MAGIC) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] data = new byte[size];
        raf.seek(offset);
        raf.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
