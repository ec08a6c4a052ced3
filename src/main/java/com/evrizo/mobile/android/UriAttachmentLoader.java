/*
 * Turns a content URI into a local file, returning an object that holds the display name and the
 * local path. It queries the URI's display name and size and derives a local file name, and
 * streams the content through FileStore when no size is reported or the size is at most 400 MB.
 * On a missing row, an oversized file or an I/O failure, the path is set to null.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.belrazo.binder.ui.app.ApplicationDelegate;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriAttachmentLoader
{
    public static BaseDialogFragment loadAttachment(Uri uri, Context c)
    {
        BaseDialogFragment attachmentDTO = new BaseDialogFragment();
        Cursor cursor = c.getContentResolver().query(uri, null, null, null, null, null);
        File file = null;
        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                attachmentDTO.setFileName(displayName);
                String name = toLocalFileName(displayName);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                String size = null;
                // The size column is optional; a missing column leaves size null and selects the
                // streaming copy below.
                if (sizeIndex != -1)
                {
                    size = cursor.getString(sizeIndex);
                }

                try
                {
                    if (size == null)
                    {
                        file = FileStore.getInstance(c).copyFromUri(name, uri);
                    }
                    else
                    {
                        long fileSize = Long.parseLong(size);
                        // files above 400 MB are not loaded
                        if (fileSize <= (1024 * 1024 * 400))
                        {
                            file = FileStore.getInstance(c).copyFromUri(name, uri);
                        }
                    }
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Runs after the cursor is closed, so the file name set above is kept even when copying
        // failed.
        attachmentDTO.setFilePath(file != null ? file.getAbsolutePath() : null);
        return attachmentDTO;
    }

    private static String toLocalFileName(String displayName)
    {
        if (displayName == null)
        {
            return null;
        }
        // Keeps only the text after the last slash, e.g. "a/b/report.pdf" becomes "report.pdf"; a
        // name without a slash is kept whole because lastIndexOf returns -1.
        String baseName = displayName.substring(displayName.lastIndexOf('/') + 1);
        // The bare names "." and ".." become "_" and "__".
        if (baseName.equals(".") || baseName.equals(".."))
        {
            baseName = baseName.replace('.', '_');
        }
        return baseName;
    }

    private static byte[] readUriBytes(Uri uri, int fileSize)
        throws IOException
    {
        byte[] fileContent = null;
        InputStream iStream = ApplicationDelegate.getContentResolver().openInputStream(uri);
        try
        {
            fileContent = new byte[fileSize];
            if (iStream != null)
            {
                DataInputStream said = new DataInputStream(iStream);
                // readFully blocks until the whole array is filled and throws EOFException, an
                // IOException, if the stream ends first.
                said.readFully(fileContent);
            }
        }
        finally
        {
            if (iStream != null)
            {
                iStream.close();
            }
        }
        return fileContent;
    }
}
