/*
 * Extracts zip archives from a path or a stream into a directory and builds archives from files
 * and directory trees. Extraction walks entries in order, checks that each resolved path stays
 * under the target before writing, and reports any failure as false. Archiving recurses through
 * directories and writes every entry STORED, so each file's size and CRC-32 are computed by
 * reading it fully before its bytes are copied.
 */
package com.lanvaria.library.common.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

/**
 * Utility functions for working with zip archives.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * 打开zip流，调用的方法要捕获异常
     */
    @SneakyThrows
    private static ZipInputStream openZipStream(String path) {
        // @SneakyThrows lets a missing file escape as an unchecked exception; unzipFile catches it
        // and returns false.
        return new ZipInputStream(new FileInputStream(path));
    }

    /**
     * 获取文件中的byte
     *
     * @param file 文件
     * @return 文件内容
     */
    @SneakyThrows
    private static byte[] readFileBytes(File file) {
        // Loads the whole file into memory; its only caller is calculateCrc32, so memory use grows
        // with the largest file zipped.
        InputStream is = new FileInputStream(file);
        ByteArrayOutputStream o = new ByteArrayOutputStream(2048);
        byte[] tmp = new byte[2048];
        while (true) {
            int len = is.read(tmp);
            if (len == -1) {
                break;
            }
            o.write(tmp, 0, len);
        }
        is.close();
        o.close();
        return o.toByteArray();
    }

    private static ZipInputStream openZipStream(InputStream inputStream) {
        return new ZipInputStream(inputStream);
    }


    /**
     * @param zipFilePath         压缩文件路径
     * @param unzipFileNamePrefix 解压缩的文件夹路径
     */
    public static boolean unzipFile(String zipFilePath, String unzipFileNamePrefix) {
        File file = new File(unzipFileNamePrefix);
        // The target directory is created even if the archive then fails to open.
        file.mkdirs();
        ZipInputStream zipInputStream;
        try {
            zipInputStream = openZipStream(zipFilePath);
            return extractEntries(zipInputStream, unzipFileNamePrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param is                  压缩文流
     * @param unzipFileNamePrefix 解压目标路径
     */
    public static boolean unzipStream(InputStream is, String unzipFileNamePrefix) {
        File file = new File(unzipFileNamePrefix);
        file.mkdirs();
        // Unlike unzipFile there is no catch here; extractEntries reports its own failures as
        // false. On success the ZipInputStream is closed, which also closes the caller's stream.
        return extractEntries(openZipStream(is), unzipFileNamePrefix);
    }


    /**
     * @param zipInputStream      zip包输入流
     * @param unzipFileNamePrefix 解压目标文件夹路径
     */
    private static boolean extractEntries(ZipInputStream zipInputStream, String unzipFileNamePrefix) {

        ZipEntry ze;
        try {
            // getNextEntry positions the stream at each entry's data, so the read loop below hits
            // -1 at the end of that entry, not of the archive.
            while ((ze = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = ze.getName();
                if (ze.isDirectory()) {
                    File file = new File(unzipFileNamePrefix + File.separator + zipEntryName);
                    // The check runs before any file is created, so an entry resolving outside the
                    // target ends the loop with false; entries extracted before it stay on disk.
                    checkEntryPath(file, unzipFileNamePrefix);
                    file.mkdirs();
                } else {
                    File file = new File(unzipFileNamePrefix + File.separator + zipEntryName);
                    checkEntryPath(file, unzipFileNamePrefix);
                    file.getParentFile().mkdirs();
                    // An existing file at that path is deleted and recreated, so extraction
                    // overwrites rather than appends.
                    file.delete();
                    file.createNewFile();
                    FileOutputStream fileoutputstream = new FileOutputStream(
                            file);
                    byte[] buffer = new byte[1024];
                    int readLen = 0;
                    while ((readLen = zipInputStream.read(buffer)) != -1) {
                        fileoutputstream.write(buffer, 0, readLen);
                        fileoutputstream.flush();
                    }
                    fileoutputstream.close();
                }
            }
            zipInputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * 检查解压条目是否位于目标文件夹内
     */
    private static void checkEntryPath(File file, String unzipFileNamePrefix) throws IOException {
        // Canonical paths resolve '..' and symlinks, so entry '../x' under target /data/out
        // becomes /data/x and fails. The separator in the prefix stops a sibling such as
        // /data/outer from passing; equality admits the target itself.
        String targetPath = new File(unzipFileNamePrefix).getCanonicalPath();
        String entryPath = file.getCanonicalPath();
        if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + file.getPath());
        }
    }

    /**
     * 判断是否是空白字符串
     *
     * @param str 字符串
     */
    private static boolean isBlank(final String str) {
        // Null, empty and all-whitespace strings count as blank.
        if (str == null) return true;
        final int len = str.length();
        for (int i = 0; i < len; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 压缩文件
     *
     * @param resFileList 待压缩的文件列表
     * @param zipFile     压缩后的目标文件
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     */
    public static boolean zipFiles(final Collection<File> resFileList, final File zipFile) {
        return zipFiles(resFileList, zipFile, null);
    }

    /**
     * 压缩文件
     *
     * @param resFileList 待压缩的文件列表
     * @param zipFile     压缩后的目标文件
     * @param comment     注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     */
    @SneakyThrows
    public static boolean zipFiles(final Collection<File> resFileList, final File zipFile,
                                   final String comment) {
        // With @SneakyThrows, I/O errors propagate as unchecked exceptions instead of returning
        // false; only null arguments or a false from addToZip give false.
        if (resFileList == null || zipFile == null) return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File resFile : resFileList) {
                // Each item goes in at the archive root; a false stops the loop, and finally still
                // finishes and closes the stream, leaving a partial archive.
                if (!addToZip(resFile, "", zos, comment)) return false;
            }
            return true;
        } finally {
            if (zos != null) {
                zos.finish();
                zos.close();
                Log.i("===========","");
            }
        }
    }

    /**
     * 将文件添加到压缩文件
     *
     * @param resFile   待压缩的文件
     * @param rootPath  根路径
     * @param zos       压缩文件流
     * @param comment   注释
     * @return {@code true}: 压缩成功<br>{@code false}: 压缩失败
     */
    @SneakyThrows
    private static boolean addToZip(final File resFile, final String rootPath,
                                    final ZipOutputStream zos, final String comment) {
        // Entry names nest by parent path: rootPath '' with file a.jpg gives a.jpg, while rootPath
        // pics gives pics + separator + a.jpg.
        String sRoot = rootPath + (isBlank(rootPath) ? "" : File.separator) + resFile.getName();
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            // A directory with no children, or whose listing fails (null), gets a trailing-slash
            // entry so it still appears; non-empty directories get no entry of their own, only
            // their contents.
            if (fileList == null || fileList.length <= 0) {
                ZipEntry entry = new ZipEntry(sRoot + "/");
                entry.setComment(comment);
                // STORED entries need size, compressed size and CRC set before putNextEntry; an
                // empty directory has all three zero.
                entry.setMethod(ZipEntry.STORED);
                entry.setCompressedSize(0);
                entry.setSize(0);
                entry.setCrc(0);
                zos.putNextEntry(entry);
                zos.closeEntry();
            } else {
                for (File file : fileList) {
                    if (!addToZip(file, sRoot, zos, comment)) return false;
                }
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(resFile));
                ZipEntry entry = new ZipEntry(sRoot);
                entry.setComment(comment);
                entry.setMethod(ZipEntry.STORED);
                // For STORED data the compressed size equals the size, and the CRC comes from a
                // separate full read, so the file is read twice; if it changes between reads,
                // ZipOutputStream rejects the entry when it closes.
                entry.setCompressedSize(resFile.length());
                entry.setSize(resFile.length());
                entry.setCrc(calculateCrc32(resFile));

                zos.putNextEntry(entry);
                byte buffer[] = new byte[BUFFER_SIZE];
                int len;
                while ((len = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                is.close();
            }
        }
        return true;
    }

    /**
     * 计算校验
     *
     * @param file 需要校验的文件
     */
    public static long calculateCrc32(File file) {
        // CRC over the complete file contents, matching the bytes addToZip then writes.
        CRC32 crc = new CRC32();

        byte[] result = readFileBytes(file);
        crc.update(result);
        return crc.getValue();
    }
}
