/*
 * Splits file names at the last dot into base name and extension, and uses that split to find a
 * name not yet taken in a directory.
 */
package com.lanvaria.library.common.net;

import java.io.File;

public class FileNameUtils {
    public static String uniqueFileName(String directory, String fileName) {
        // directory is joined to the name with no separator, so it must end in one; for a.txt,
        // with a.txt and a_1.txt present, the loop returns a_2.txt.
        File file = new File(directory + fileName);
        String newFileName = fileName;
        for (int i = 1; file.exists(); i++) {
            newFileName = buildFileName(fileName, "_" + i);
            file = new File(directory + newFileName);
        }

        return newFileName;
    }

    public static String buildFileName(String fileName, String append) {
        String baseName = getFileBaseName(fileName);
        // Names with no dot, or only a leading dot, take the suffix at the end, so .profile
        // becomes .profile_1.
        if (baseName == null) {
            return fileName + append;
        }
        baseName += append;
        String ext = getFileExtension(fileName);
        return baseName + "." + ext;
    }

    public static String getFileExtension(String name) {
        if (name == null || "".equals(name)) {
            return null;
        }
        int index = name.lastIndexOf(".");
        if (index > 0 && (index + 1) <= name.length()) {
            return name.substring(index + 1, name.length());
        }
        return null;
    }

    public static String getFileBaseName(String fileName) {
        if (fileName == null || "".equals(fileName)) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            return fileName.substring(0, index);
        }
        return null;
    }
}
