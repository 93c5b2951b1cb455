package com.velvitia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked file (content: or file: Uri) for upload as a ParseFile.
 */
public class FileHelper {

    /**
     * All bytes behind the Uri, or null when it cannot be read.
     */
    public static byte[] getByteArrayFromFile(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's own name (its display name for content: Uris) made safe for Parse Server, with the
     * extension of its MIME type, else its own extension, else one fitting fileType ("video" mp4,
     * "gif" gif). An "image" always ends in jpg, the name the feed's local copy of it is looked up by.
     */
    public static String getFileName(Context context, Uri uri, String fileType) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }

        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            if (extension == null) {
                extension = name.substring(dot + 1);
            }
            name = name.substring(0, dot);
        }
        if (extension == null || fileType.equals("image")) {
            extension = fileType.equals("image") ? "jpg" : fileType.equals("video") ? "mp4" : fileType;
        }
        // Parse Server takes only letters, digits and a few signs in file names
        return name.replaceAll("[^A-Za-z0-9_]", "_") + "." + extension;
    }
}
