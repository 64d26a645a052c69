package com.ellenia.medicinexpress.views.slidinglayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.pmhlc.zigy.R;

/**
 * A layer that slides up over the screen from the bottom edge and back. It is laid out where it
 * stands when opened and moved by translation.
 * <p>
 * Closed, it keeps offsetDistance of its height in sight (0 hides it). A tap on a closed layer
 * opens it, and a vertical drag moves it, ending opened or closed, whichever is nearer or in a
 * fling's way.
 * <p>
 * Every change of step calls the {@link OnInteractListener}: onOpen or onClose as the move starts
 * and onOpened or onClosed when it ends. A move that another one cuts short does not report its
 * end. Touches that start on the view given to setIgnoreTouchEventsOnThisView are left to that
 * view.
 */
public class SlidingLayer extends FrameLayout {
    private static final int STATE_CLOSED = 0;
    private static final int STATE_OPENED = 1;

    private static final int ANIMATION_DURATION = 300;

    private final int mOffsetDistance;

    private int mState = STATE_CLOSED;
    /** How much of the layer's height is in sight, in pixels. */
    private float mVisible;
    private ValueAnimator mAnimator;

    private OnInteractListener mOnInteractListener;
    private LayerTransformer mLayerTransformer;
    private View mIgnoredView;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private boolean mIgnoreGesture;
    private final int[] mLocation = new int[2];

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        mOffsetDistance = a.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetDistance, 0);
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnInteractListener(OnInteractListener listener) {
        mOnInteractListener = listener;
    }

    /**
     * The transformer is applied at once and then after every step of a move.
     */
    public void setLayerTransformer(LayerTransformer layerTransformer) {
        mLayerTransformer = layerTransformer;
        setVisible(mVisible);
    }

    /**
     * Touches that start on view (a descendant or any view over the layer) neither drag nor tap
     * the layer, so e.g. a list inside it can scroll.
     */
    public void setIgnoreTouchEventsOnThisView(View view) {
        mIgnoredView = view;
    }

    public void openLayer(boolean smooth) {
        switchLayer(STATE_OPENED, smooth);
    }

    /**
     * Closing a layer that is already closed and still does nothing.
     */
    public void closeLayer(boolean smooth) {
        switchLayer(STATE_CLOSED, smooth);
    }

    private float visibleFor(int state) {
        return state == STATE_OPENED ? getHeight() : Math.min(mOffsetDistance, getHeight());
    }

    /**
     * Starts the move to state, telling the listener when the step changes. A move in progress is
     * cut short.
     */
    private void switchLayer(final int state, boolean smooth) {
        final boolean changed = state != mState;
        mState = state;
        stopAnimation();
        if (changed)
            notifyStart(state);
        float target = visibleFor(state);
        if (!smooth || getHeight() == 0 || mVisible == target) {
            setVisible(target);
            if (changed)
                notifyEnd(state);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mVisible, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisible((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Forgotten once done, so a later end() or cancel() cannot report it again.
                if (mAnimator == animation)
                    mAnimator = null;
                if (!cancelled && changed)
                    notifyEnd(state);
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void notifyStart(int state) {
        if (mOnInteractListener == null)
            return;
        if (state == STATE_OPENED)
            mOnInteractListener.onOpen();
        else
            mOnInteractListener.onClose();
    }

    private void notifyEnd(int state) {
        if (mOnInteractListener == null)
            return;
        if (state == STATE_OPENED)
            mOnInteractListener.onOpened();
        else
            mOnInteractListener.onClosed();
    }

    /**
     * Moves the layer so that visible pixels of it are in sight, and applies the transformer.
     */
    private void setVisible(float visible) {
        int size = getHeight();
        float closed = visibleFor(STATE_CLOSED);
        mVisible = Math.max(closed, Math.min(size, visible));
        setTranslationY(size - mVisible);
        if (mLayerTransformer != null) {
            float layerProgress = size > closed ? (mVisible - closed) / (size - closed) : 1f;
            // The layer has no preview step.
            mLayerTransformer.transform(this, 0f, layerProgress);
        }
    }

    /**
     * A new size puts the layer at its step's place; a move in progress jumps to its end first.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mAnimator != null)
            mAnimator.end();
        setVisible(visibleFor(mState));
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        if (mIgnoredView == null || !mIgnoredView.isShown())
            return false;
        mIgnoredView.getLocationOnScreen(mLocation);
        float x = ev.getRawX(), y = ev.getRawY();
        return x >= mLocation[0] && x < mLocation[0] + mIgnoredView.getWidth()
                && y >= mLocation[1] && y < mLocation[1] + mIgnoredView.getHeight();
    }

    /**
     * Takes over a vertical drag from its children; taps stay with them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIgnoreGesture = isInIgnoredView(ev);
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIgnoreGesture)
                    return false;
                trackVelocity(ev);
                if (!mDragging && isVerticalDrag(ev))
                    startDragging(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                break;
        }
        return mDragging;
    }

    /**
     * Touches on the layer that no child takes are kept from the views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIgnoreGesture = isInIgnoredView(ev);
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIgnoreGesture)
                    break;
                trackVelocity(ev);
                if (!mDragging && isVerticalDrag(ev))
                    startDragging(ev);
                if (mDragging) {
                    // Up opens.
                    setVisible(mVisible - (ev.getRawY() - mLastY));
                    mLastY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mIgnoreGesture) {
                    trackVelocity(ev);
                    if (mDragging)
                        settle(true);
                    else if (mState == STATE_CLOSED)
                        switchLayer(STATE_OPENED, true);
                }
                stopTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                    settle(false);
                stopTracking();
                break;
        }
        return true;
    }

    /**
     * Screen coordinates, because the layer's own coordinates move with it while it is dragged.
     */
    private void startTracking(MotionEvent ev) {
        mDownX = ev.getRawX();
        mDownY = mLastY = ev.getRawY();
        mDragging = false;
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.clear();
        trackVelocity(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker != null) {
            // In screen coordinates too, so the layer's own move does not cancel out the speed.
            MotionEvent screenEvent = MotionEvent.obtain(ev);
            screenEvent.setLocation(ev.getRawX(), ev.getRawY());
            mVelocityTracker.addMovement(screenEvent);
            screenEvent.recycle();
        }
    }

    private boolean isVerticalDrag(MotionEvent ev) {
        float dy = Math.abs(ev.getRawY() - mDownY);
        return dy > mTouchSlop && dy > Math.abs(ev.getRawX() - mDownX);
    }

    private void startDragging(MotionEvent ev) {
        mDragging = true;
        mLastY = ev.getRawY();
        stopAnimation();
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Ends a drag opened or closed, whichever is nearer, or after a fling the way it went.
     */
    private void settle(boolean released) {
        // Upward speed: up opens.
        float velocity = 0;
        if (released && mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = -mVelocityTracker.getYVelocity();
        }
        int target;
        if (velocity > mMinFlingVelocity)
            target = STATE_OPENED;
        else if (velocity < -mMinFlingVelocity)
            target = STATE_CLOSED;
        else
            target = visibleFor(STATE_OPENED) - mVisible < mVisible - visibleFor(STATE_CLOSED) ? STATE_OPENED : STATE_CLOSED;
        switchLayer(target, true);
    }

    private void stopTracking() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Each step of the layer: the on... methods without a past tense are called as a move starts,
     * the others when it has ended. The layer has no preview step, so it calls neither
     * onShowPreview nor onPreviewShowed.
     */
    public interface OnInteractListener {
        void onOpen();

        void onShowPreview();

        void onClose();

        void onOpened();

        void onPreviewShowed();

        void onClosed();
    }
}
