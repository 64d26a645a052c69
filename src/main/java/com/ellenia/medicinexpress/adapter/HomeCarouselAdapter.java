/*
 * Plugs HomeCarouselItem.Data entries into the CarouselAdapter base and returns a new
 * HomeCarouselItem whenever the base asks for a carousel item view through getCarouselItem.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;

import com.ellenia.medicinexpress.model.HomeCarouselItem;
import com.ellenia.medicinexpress.views.carousel.CarouselAdapter;
import com.ellenia.medicinexpress.views.carousel.CarouselItem;

import java.util.List;

public final class HomeCarouselAdapter extends CarouselAdapter<HomeCarouselItem.Data> {

    public HomeCarouselAdapter(Context context, List<HomeCarouselItem.Data> data) {
        super(context, data);
    }

    @Override
    public CarouselItem<HomeCarouselItem.Data> getCarouselItem(Context context) {
        return new HomeCarouselItem(context);
    }
}
