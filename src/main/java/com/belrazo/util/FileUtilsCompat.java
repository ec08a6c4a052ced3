/*
 * Provides static pass-through wrappers around Apache Commons IO FileUtils. Each method forwards
 * its arguments unchanged and returns or throws whatever FileUtils does, so callers depend on this
 * class instead of FileUtils directly.
 */
package com.belrazo.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * FileUtilsCompat represents the utility methods to provide the compatibility for {@link FileUtils}
 */
public class FileUtilsCompat {
    public static String byteCountToDisplaySize(long size) {
        return FileUtils.byteCountToDisplaySize(size);
    }

    public static void copyFile(File srcFile, File destFile) throws IOException {
        FileUtils.copyFile(srcFile, destFile);
    }

    public static void copyFileToDirectory(File srcFile, File destDir) throws IOException {
        FileUtils.copyFileToDirectory(srcFile, destDir);
    }

    public static void copyInputStreamToFile(InputStream source, File destination) throws IOException {
        FileUtils.copyInputStreamToFile(source, destination);
    }

    public static void deleteDirectory(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }

    /**
     * Unlike forceDelete, a failed deletion is reported through the returned boolean instead of an
     * IOException.
     */
    public static boolean deleteQuietly(File file) {
        return FileUtils.deleteQuietly(file);
    }

    public static void forceDelete(File file) throws IOException {
        FileUtils.forceDelete(file);
    }

    public static void moveFile(File srcFile, File destFile) throws IOException {
        FileUtils.moveFile(srcFile, destFile);
    }

    /**
     * The encoding is a charset name string passed straight through.
     */
    public static String readFileToString(File file, String encoding) throws IOException {
        return FileUtils.readFileToString(file, encoding);
    }

    public static long sizeOf(File file) {
        return FileUtils.sizeOf(file);
    }

    public static void write(File file, CharSequence data, String encoding) throws IOException {
        FileUtils.write(file, data, encoding);
    }

    /**
     * With append true the bytes go after any existing content; false replaces the file's content.
     */
    public static void writeByteArrayToFile(File file, byte[] data, boolean append) throws IOException {
        FileUtils.writeByteArrayToFile(file, data, append);
    }

    /**
     * preserveFileDate decides whether the copy keeps the source's last-modified time; the
     * two-argument overload leaves that to the FileUtils default.
     */
    public static void copyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        FileUtils.copyFile(srcFile, destFile, preserveFileDate);
    }

    /**
     * append chooses between adding to and overwriting an existing file.
     */
    public static void write(File file, CharSequence data, String encoding, boolean append) throws IOException {
        FileUtils.write(file, data, encoding, append);
    }
}
