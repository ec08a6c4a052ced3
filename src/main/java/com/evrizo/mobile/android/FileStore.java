/*
 * The app's own files (shared vCards, attachments picked for a chat) in one folder of the cache
 * directory, which the app's FileProvider exposes; the cache purge empties it.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * A singleton over one folder, cacheDir/files; every write goes through newFile, so names are
 * relative to that folder, and a second write under the same name overwrites the first.
 */
public class FileStore {
    private static FileStore instance;
    private final Context context;
    private final File directory;

    private FileStore(Context context) {
        this.context = context.getApplicationContext();
        this.directory = new File(this.context.getCacheDir(), "files");
    }

    /**
     * Only the first call uses the context; later calls return the existing store, whatever
     * context they pass.
     */
    public static synchronized FileStore getInstance(Context context) {
        if (instance == null) {
            instance = new FileStore(context);
        }
        return instance;
    }

    private File newFile(String name) {
        // Creates the folder if it is missing, since the cache directory can be emptied between
        // calls; when the folder already exists the result is simply ignored.
        directory.mkdirs();
        return new File(directory, name);
    }

    public File writeFile(String name, String content) throws FileNotFoundException {
        File file = newFile(name);
        // Writes the text as UTF-8.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            writer.write(content);
        }
        return file;
    }

    public File writeFile(String name, byte[] content) throws IOException {
        File file = newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    public File copyFromUri(String name, Uri uri) throws IOException {
        File file = newFile(name);
        // try-with-resources skips a null resource, so a null stream from the resolver reaches the
        // check below instead of failing on close.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(uri));
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until read returns -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    public boolean delete(String path) {
        // Returns false for a null path, a missing file, or a folder that still holds files.
        return path != null && new File(path).delete();
    }

    /** Deletes a file or a folder with all it holds; returns how many files and folders went. */
    public int deleteRecursive(File file) {
        int count = 0;
        // listFiles gives null for a plain file or a folder that can't be listed, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                count += deleteRecursive(child);
            }
        }
        // Children go first because File.delete fails on a non-empty folder; only successful
        // deletions count, so a folder holding two files gives 3.
        return file.delete() ? count + 1 : count;
    }

    /** Empties the store; returns how many files and folders were deleted. */
    public int purge() {
        int count = 0;
        // The folder itself stays; a missing folder lists as null and gives a count of 0.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                count += deleteRecursive(child);
            }
        }
        return count;
    }
}
