package com.ellenia.medicinexpress.views.carousel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of a {@link Carousel}: one item per list entry, each shown by a {@link CarouselItem}
 * that a subclass makes in getCarouselItem. The list is held, not copied, so changes to it show
 * after notifyDataSetChanged.
 */
public abstract class CarouselAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mData;

    public CarouselAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Makes a new, empty item view; the adapter fills it through update.
     */
    public abstract CarouselItem<T> getCarouselItem(Context context);

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A CarouselItem passed back as convertView is reused; any other view is replaced.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        CarouselItem<T> item;
        if (convertView instanceof CarouselItem)
            item = (CarouselItem<T>) convertView;
        else
            item = getCarouselItem(mContext);
        item.update(getItem(position));
        return item;
    }
}
