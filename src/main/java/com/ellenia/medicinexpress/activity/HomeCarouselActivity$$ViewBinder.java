/*
 * Binds the carousel view: bind looks up the required view by R.id.carousel in the source and
 * casts it into the activity's carousel field, and unbind clears that field.
 */
package com.ellenia.medicinexpress.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellenia.medicinexpress.views.carousel.Carousel;
import com.pmhlc.zigy.R;

public class HomeCarouselActivity$$ViewBinder<T extends HomeCarouselActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.carousel, "field 'carousel'");
        target.carousel = finder.castView(view, R.id.carousel, "field 'carousel'");
    }

    @Override
    public void unbind(T target) {
        target.carousel = null;
    }
}
