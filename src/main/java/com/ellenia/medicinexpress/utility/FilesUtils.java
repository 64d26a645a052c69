package com.ellenia.medicinexpress.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * Turns a picked or captured document Uri into a file part for a multipart upload.
 */
public class FilesUtils {

    /**
     * Name prefix of the copies made in the cache directory; PDFTools.clearCachedFiles removes
     * them.
     */
    public static final String CACHED_UPLOAD_PREFIX = "upload_";

    static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private FilesUtils() {
    }

    /**
     * Returns null for a null Uri (an edit that keeps the document's file). A file: Uri (or one
     * without a scheme) is used in place; a content: Uri is copied to a file in the cache
     * directory first. The part carries the Uri's MIME type, taken from the content resolver or,
     * failing that, from the file extension. Returns null when the content cannot be read.
     */
    public static TypedFile getTypedFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String mimeType = getMimeType(context, uri);
        File file;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            try {
                file = copyToCache(context, uri, mimeType);
            } catch (IOException e) {
                L.e("FilesUtils could not copy " + uri + ": " + e);
                return null;
            }
        } else {
            file = new File(uri.getPath());
        }
        return new TypedFile(mimeType, file);
    }

    static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        }
        if (TextUtils.isEmpty(mimeType)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        return TextUtils.isEmpty(mimeType) ? DEFAULT_MIME_TYPE : mimeType;
    }

    private static File copyToCache(Context context, Uri uri, String mimeType) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String suffix = TextUtils.isEmpty(extension) ? null : "." + extension;
        File file = File.createTempFile(CACHED_UPLOAD_PREFIX, suffix, context.getCacheDir());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            file.delete();
            throw new IOException("no content for " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
