package com.ellenia.medicinexpress.utility;

import android.content.Context;

import java.io.File;

/**
 * Housekeeping for the document files the app keeps in its cache directories: the copies made
 * for uploads (FilesUtils) and the re-encoded prescription images (PrescriptionHelper).
 */
public class PDFTools {

    private PDFTools() {
    }

    /**
     * Deletes the files lying directly in the internal and the external cache directory, so a
     * logged-out user's documents do not stay on the device. Sub-directories, which belong to
     * libraries that manage their own caches, are left alone. Returns how many files were deleted.
     */
    public static int clearCachedFiles(Context context) {
        return deleteFilesIn(context.getCacheDir()) + deleteFilesIn(context.getExternalCacheDir());
    }

    private static int deleteFilesIn(File dir) {
        int deleted = 0;
        if (dir == null) {
            return deleted;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return deleted;
        }
        for (File file : files) {
            if (file.isFile() && file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }
}
