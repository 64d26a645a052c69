package com.ellenia.medicinexpress.views.carousel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Horizontal carousel of the adapter's item views. The selected item sits in the centre at full
 * size and in front; the others stand beside it, smaller and behind. With three or more items the
 * row wraps round, so with three items one stands on each side of the selected one.
 * <p>
 * A tap on an item selects it (it slides to the centre) and reports its position to the item
 * click listener. A horizontal drag turns the carousel and it settles on the nearest item, or on
 * the next one after a fling.
 */
public class Carousel extends CarouselBaseAdapter<CarouselAdapter<?>> {
    /** Largest item width as a part of the carousel's width. */
    private static final float ITEM_WIDTH_RATIO = 0.5f;
    /** Distance between neighbouring item centres, as a part of an item's width. */
    private static final float SPACING_RATIO = 0.75f;
    /** Scale of the items beside the selected one. */
    private static final float SIDE_SCALE = 0.7f;
    private static final int ANIMATION_DURATION = 300;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildItems();
        }

        @Override
        public void onInvalidated() {
            buildItems();
        }
    };

    private final OnClickListener mItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = indexOfChild(view);
            if (position >= 0 && mAdapter != null) {
                setSelection(position, true);
                performItemClick(view, position, mAdapter.getItemId(position));
            }
        }
    };

    private int mSelection;
    /**
     * The item shown in the centre; between two items while turning. In a wrapping row it stays in
     * 0..count.
     */
    private float mPosition;
    private ValueAnimator mAnimator;
    /** Child indexes from the back to the front. */
    private Integer[] mDrawingOrder = new Integer[0];

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;

    public Carousel(Context context) {
        this(context, null);
    }

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Replaces the item views with the new adapter's and selects its first item.
     */
    @Override
    public void setAdapter(CarouselAdapter<?> adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mDataSetObserver);
        mSelection = 0;
        mPosition = 0;
        removeAllViews();
        buildItems();
    }

    /**
     * Moves the item at position to the centre, sliding when animate is true. The item click
     * listener is not called. A position outside the adapter is ignored.
     */
    public void setSelection(int position, boolean animate) {
        int count = getItemCount();
        if (position < 0 || position >= count)
            return;
        mSelection = position;
        stopAnimation();
        float target = position;
        if (isWrapping()) {
            // The shorter way round.
            target = mPosition + wrapOffset(position - mPosition, count);
        }
        if (animate && getWidth() > 0)
            animateTo(target);
        else
            setPosition(target);
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private boolean isWrapping() {
        return getChildCount() >= 3;
    }

    /**
     * Brings the item views in line with the adapter. Existing views are handed back to the
     * adapter for reuse, position by position.
     */
    private void buildItems() {
        int count = getItemCount();
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++)
            old.add(getChildAt(i));
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View item = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            item.setOnClickListener(mItemClickListener);
            LayoutParams params = item.getLayoutParams();
            if (params == null)
                params = generateDefaultLayoutParams();
            addView(item, params);
        }
        if (mSelection >= count)
            mSelection = Math.max(0, count - 1);
        stopAnimation();
        setPosition(mSelection);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, (int) (contentWidth * ITEM_WIDTH_RATIO)), MeasureSpec.AT_MOST);
        int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.AT_MOST);

        int maxWidth = 0, maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Wrapped in width, the carousel is wide enough for the selected item and half of each
        // neighbour.
        int wantedWidth = (int) (maxWidth / ITEM_WIDTH_RATIO) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * Every item is laid out in the centre; its place in the row comes from its translation.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centreX = getPaddingLeft() + (r - l - getPaddingLeft() - getPaddingRight()) / 2;
        int centreY = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(centreX - width / 2, centreY - height / 2, centreX - width / 2 + width, centreY - height / 2 + height);
        }
        applyPositions();
    }

    /**
     * Signed distance of a step in a wrapping row, the shorter way round: in -count/2..count/2.
     */
    private static float wrapOffset(float offset, int count) {
        float d = ((offset % count) + count) % count;
        if (d > count / 2f)
            d -= count;
        return d;
    }

    private void setPosition(float position) {
        int count = getChildCount();
        if (isWrapping())
            position = ((position % count) + count) % count;
        else
            position = Math.max(0, Math.min(Math.max(0, count - 1), position));
        mPosition = position;
        applyPositions();
    }

    /**
     * Places, scales and orders the items for the current position. Items more than one place
     * from the centre fade out by one and a half places and then hide, so a wrapping item does not
     * jump across in sight and a hidden one takes no taps.
     */
    private void applyPositions() {
        final int count = getChildCount();
        final float[] offsets = new float[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float d = isWrapping() ? wrapOffset(i - mPosition, count) : i - mPosition;
            offsets[i] = Math.abs(d);
            float spacing = child.getMeasuredWidth() * SPACING_RATIO;
            float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, Math.abs(d));
            float alpha = Math.max(0f, Math.min(1f, (1.5f - Math.abs(d)) * 2f));
            child.setTranslationX(d * spacing);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(alpha);
            child.setVisibility(alpha > 0f ? VISIBLE : INVISIBLE);
        }
        Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++)
            order[i] = i;
        // Farthest first, so the centre item is drawn last, in front, and gets touches first.
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(offsets[b], offsets[a]);
            }
        });
        mDrawingOrder = order;
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (mDrawingOrder.length != childCount)
            return i;
        return mDrawingOrder[i];
    }

    private void animateTo(float target) {
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Takes over a horizontal drag from the items; taps stay with them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mDragging && isHorizontalDrag(ev))
                    startDragging(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!mDragging && isHorizontalDrag(ev))
                    startDragging(ev);
                if (mDragging) {
                    float spacing = getChildAt(0).getMeasuredWidth() * SPACING_RATIO;
                    if (spacing > 0)
                        setPosition(mPosition - (ev.getX() - mLastX) / spacing);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (mDragging)
                    settle(ev.getActionMasked() == MotionEvent.ACTION_UP);
                stopTracking();
                return true;
        }
        return true;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.clear();
        mVelocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker != null)
            mVelocityTracker.addMovement(ev);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    private void startDragging(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        stopAnimation();
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Ends a drag on the nearest item, or after a fling on the next item in the fling's way.
     */
    private void settle(boolean released) {
        float velocity = 0;
        if (released && mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = mVelocityTracker.getXVelocity();
        }
        int target;
        if (Math.abs(velocity) > mMinFlingVelocity)
            // A fling to the left brings the item on the right to the centre.
            target = velocity < 0 ? (int) Math.floor(mPosition) + 1 : (int) Math.ceil(mPosition) - 1;
        else
            target = Math.round(mPosition);
        int count = getChildCount();
        if (isWrapping())
            target = ((target % count) + count) % count;
        else
            target = Math.max(0, Math.min(count - 1, target));
        setSelection(target, true);
    }

    private void stopTracking() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
