package com.ellenia.medicinexpress.views.slidinglayer;

import android.view.View;

/**
 * Changes how a {@link SlidingLayer} looks while it moves. The layer calls transform after every
 * step of a slide or drag.
 */
public abstract class LayerTransformer {

    /**
     * @param layerView       the sliding layer itself
     * @param previewProgress 0 when closed, 1 at the preview position and beyond; always 0 for a
     *                        layer without a preview
     * @param layerProgress   0 when closed, 1 when fully opened
     */
    public abstract void transform(View layerView, float previewProgress, float layerProgress);
}
