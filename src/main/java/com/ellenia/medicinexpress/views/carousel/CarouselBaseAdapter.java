package com.ellenia.medicinexpress.views.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of adapter-backed carousel views: holds the adapter and the item click listener, much as
 * an AdapterView does, and leaves making and placing the item views to the subclass.
 */
public abstract class CarouselBaseAdapter<T extends Adapter> extends ViewGroup {
    protected T mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public CarouselBaseAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Reports a tap on the item view at position. Returns whether a listener was there to get it.
     */
    protected boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null)
            return false;
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public interface OnItemClickListener {
        /**
         * @param parent   the carousel that was tapped
         * @param view     the tapped item's view
         * @param position the tapped item's position in the adapter
         * @param id       the adapter's id for that position
         */
        void onItemClick(CarouselBaseAdapter<?> parent, View view, int position, long id);
    }
}
