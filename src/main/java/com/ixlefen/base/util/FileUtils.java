/*
 * Reads and writes whole text files as UTF-8, sums the bytes under a path, and deletes a path
 * recursively. The read and write methods pass IOExceptions to the caller and close their stream
 * in finally. The size and delete methods throw nothing and walk folders depth-first.
 */
package com.ixlefen.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads is still decoded whole.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Writes the text, making the folders on the way.
     */
    public static void saveFile(File file, String text) throws IOException {
        File parent = file.getParentFile();
        // Missing parent folders are created first; without them the FileOutputStream below would
        // fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A FileOutputStream opened this way replaces any existing content rather than appending
        // to it.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * @return the bytes of a file, or of all files in a folder
     */
    public static long countFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles returns null when a folder cannot be listed; such a folder adds 0 instead
            // of failing.
            if (children != null) {
                for (File child : children) {
                    size += countFileSize(child);
                }
            }
            return size;
        }
        // length() is 0 for a path that does not exist.
        return file.length();
    }

    public static void deleteFileOrDir(File file) {
        // For a plain file listFiles returns null, so it is deleted directly. A folder's contents
        // go first because File.delete removes only empty folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        file.delete();
    }
}
