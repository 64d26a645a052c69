package com.ellenia.medicinexpress.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * A file part that reports upload progress: while the body is written, the listener hears the
 * running total of bytes written so far after each chunk.
 */
public class CountingTypedFile extends TypedFile {

    private static final int BUFFER_SIZE = 4096;

    private final ProgressListener listener;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = new FileInputStream(file());
        long total = 0;
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                if (listener != null) {
                    listener.transferred(total);
                }
            }
        } finally {
            in.close();
        }
    }

    public interface ProgressListener {
        /**
         * @param bytes bytes written so far, counted from the start of the file
         */
        void transferred(long bytes);
    }
}
