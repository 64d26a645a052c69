package com.ellenia.medicinexpress.views.carousel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item view of a {@link Carousel}: a frame that inflates the given layout into itself and
 * hands the inflated root to extractView once. update then fills it from one data item, and is
 * called again whenever the adapter rebinds the item.
 * <p>
 * extractView runs inside this constructor, before the subclass's own field initializers: a
 * subclass must keep the fields it assigns there free of initializers.
 */
public abstract class CarouselItem<T> extends FrameLayout {

    public CarouselItem(Context context, int layoutResId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, this, false);
        addView(view);
        extractView(view);
    }

    /**
     * Looks up the child views of the inflated layout.
     */
    public abstract void extractView(View view);

    /**
     * Shows data in the views found by extractView.
     */
    public abstract void update(T data);
}
