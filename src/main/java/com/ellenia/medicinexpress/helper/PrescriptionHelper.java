package com.ellenia.medicinexpress.helper;

import com.ellenia.medicinexpress.Zigy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for prescription images that are prepared for upload.
 */
public class PrescriptionHelper {

    private PrescriptionHelper() {
    }

    /**
     * Creates a new, empty JPEG file named after the current time in the app's cache directory
     * (PDFTools.clearCachedFiles removes it at logout). Throws when the file cannot be created.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return File.createTempFile(imageFileName, ".jpg", Zigy.getContext().getCacheDir());
    }
}
