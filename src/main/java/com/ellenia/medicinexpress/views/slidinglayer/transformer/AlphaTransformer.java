/*
 * Fades a layer view: its alpha follows the larger of the preview and layer progress, times a
 * multiplier.
 */
package com.ellenia.medicinexpress.views.slidinglayer.transformer;

import android.view.View;

import com.ellenia.medicinexpress.views.slidinglayer.LayerTransformer;

public final class AlphaTransformer extends LayerTransformer {
    private static final int DEFAULT_MULTIPLIER = 1;

    private final float mMultiplier;
    public AlphaTransformer() {
        this(DEFAULT_MULTIPLIER);
    }

    /**
     * Only the public constructor calls this, so the multiplier is always 1.
     */
    private AlphaTransformer(float multiplier) {
        mMultiplier = multiplier;
    }

    @Override
    public void transform (View layerView, float previewProgress, float layerProgress) {
        float progressRatioToAnimate = Math.max(previewProgress, layerProgress);
        // Clamped to 0..1; for example, multiplier 1 with progresses 0.4 and 0.7 gives alpha 0.7.
        float alpha = Math.max(0f, Math.min(1f, mMultiplier * progressRatioToAnimate));
        layerView.setAlpha(alpha);
    }
}
