package com.ellenia.medicinexpress.event;

import android.net.Uri;

/**
 * Class to trigger an event when a image is clicked or picked from gallery in order to process the
 * image
 */
public class ImageSelectionEvent {
    public Uri uri;
    public String imageTakenFrom;
    public String selectedImagePath;

    /**
     * Mind the argument order: the path comes last and ends up in selectedImagePath.
     */
    public ImageSelectionEvent(Uri uri, String imageTakenFrom, String path) {
        this.uri = uri;
        this.imageTakenFrom = imageTakenFrom;
        this.selectedImagePath = path;
    }
}
