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
 * A layer that slides in over the screen from one edge (stickTo: left, top, right or bottom; bottom
 * by default) and back. It is laid out where it stands when opened and moved by translation.
 * <p>
 * Closed, it keeps offsetDistance of its depth in sight (0 hides it); a layer with a
 * previewOffsetDistance above that has a preview step between closed and opened. A tap on a closed
 * layer shows the preview (or opens it when there is none), a tap on the preview opens it, and a
 * drag along its axis moves it, ending on the nearest step or the next one in a fling's way.
 * <p>
 * Every change of step calls the {@link OnInteractListener}: onOpen, onShowPreview or onClose as
 * the move starts and onOpened, onPreviewShowed or onClosed when it ends. A move that another one
 * cuts short does not report its end. Touches that start on the view given to
 * setIgnoreTouchEventsOnThisView are left to that view.
 */
public class SlidingLayer extends FrameLayout {
    public static final int STICK_TO_LEFT = 0;
    public static final int STICK_TO_TOP = 1;
    public static final int STICK_TO_RIGHT = 2;
    public static final int STICK_TO_BOTTOM = 3;

    private static final int STATE_CLOSED = 0;
    private static final int STATE_PREVIEW = 1;
    private static final int STATE_OPENED = 2;

    private static final int ANIMATION_DURATION = 300;

    private final int mStickTo;
    private final int mOffsetDistance;
    private final int mPreviewOffsetDistance;

    private int mState = STATE_CLOSED;
    /** How much of the layer's depth is in sight, in pixels. */
    private float mVisible;
    private ValueAnimator mAnimator;

    private OnInteractListener mOnInteractListener;
    private LayerTransformer mLayerTransformer;
    private View mIgnoredView;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;
    private boolean mIgnoreGesture;
    private final int[] mLocation = new int[2];

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
        mStickTo = a.getInt(R.styleable.SlidingLayer_stickTo, STICK_TO_BOTTOM);
        mOffsetDistance = a.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetDistance, 0);
        mPreviewOffsetDistance = a.getDimensionPixelOffset(R.styleable.SlidingLayer_previewOffsetDistance, 0);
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

    private boolean hasPreview() {
        return mPreviewOffsetDistance > mOffsetDistance;
    }

    private boolean isHorizontal() {
        return mStickTo == STICK_TO_LEFT || mStickTo == STICK_TO_RIGHT;
    }

    /** The layer's depth along the axis it slides on. */
    private int getLayerSize() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    private float visibleFor(int state) {
        int size = getLayerSize();
        switch (state) {
            case STATE_OPENED:
                return size;
            case STATE_PREVIEW:
                return Math.min(mPreviewOffsetDistance, size);
            default:
                return Math.min(mOffsetDistance, size);
        }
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
        if (!smooth || getLayerSize() == 0 || mVisible == target) {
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
        else if (state == STATE_PREVIEW)
            mOnInteractListener.onShowPreview();
        else
            mOnInteractListener.onClose();
    }

    private void notifyEnd(int state) {
        if (mOnInteractListener == null)
            return;
        if (state == STATE_OPENED)
            mOnInteractListener.onOpened();
        else if (state == STATE_PREVIEW)
            mOnInteractListener.onPreviewShowed();
        else
            mOnInteractListener.onClosed();
    }

    /**
     * Moves the layer so that visible pixels of it are in sight, and applies the transformer.
     */
    private void setVisible(float visible) {
        int size = getLayerSize();
        float closed = visibleFor(STATE_CLOSED);
        mVisible = Math.max(closed, Math.min(size, visible));
        float hidden = size - mVisible;
        switch (mStickTo) {
            case STICK_TO_LEFT:
                setTranslationX(-hidden);
                break;
            case STICK_TO_TOP:
                setTranslationY(-hidden);
                break;
            case STICK_TO_RIGHT:
                setTranslationX(hidden);
                break;
            default:
                setTranslationY(hidden);
                break;
        }
        if (mLayerTransformer != null) {
            float layerProgress = size > closed ? (mVisible - closed) / (size - closed) : 1f;
            float previewProgress = 0f;
            if (hasPreview()) {
                float preview = visibleFor(STATE_PREVIEW);
                previewProgress = preview > closed ? Math.min(1f, (mVisible - closed) / (preview - closed)) : 1f;
            }
            mLayerTransformer.transform(this, previewProgress, layerProgress);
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
     * Takes over a drag along the layer's axis from its children; taps stay with them.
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
                if (!mDragging && isAxisDrag(ev))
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
                if (!mDragging && isAxisDrag(ev))
                    startDragging(ev);
                if (mDragging) {
                    setVisible(mVisible + openingDelta(ev.getRawX() - mLastX, ev.getRawY() - mLastY));
                    mLastX = ev.getRawX();
                    mLastY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mIgnoreGesture) {
                    trackVelocity(ev);
                    if (mDragging)
                        settle(true);
                    else if (mState == STATE_CLOSED)
                        switchLayer(hasPreview() ? STATE_PREVIEW : STATE_OPENED, true);
                    else if (mState == STATE_PREVIEW)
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

    /** A move's length in the opening direction. */
    private float openingDelta(float dx, float dy) {
        switch (mStickTo) {
            case STICK_TO_LEFT:
                return dx;
            case STICK_TO_TOP:
                return dy;
            case STICK_TO_RIGHT:
                return -dx;
            default:
                return -dy;
        }
    }

    /**
     * Screen coordinates, because the layer's own coordinates move with it while it is dragged.
     */
    private void startTracking(MotionEvent ev) {
        mDownX = mLastX = ev.getRawX();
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

    private boolean isAxisDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getRawX() - mDownX);
        float dy = Math.abs(ev.getRawY() - mDownY);
        return isHorizontal() ? dx > mTouchSlop && dx > dy : dy > mTouchSlop && dy > dx;
    }

    private void startDragging(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getRawX();
        mLastY = ev.getRawY();
        stopAnimation();
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Ends a drag on the nearest step, or after a fling on the next step in the fling's way.
     */
    private void settle(boolean released) {
        float velocity = 0;
        if (released && mVelocityTracker != null) {
            mVelocityTracker.computeCurrentVelocity(1000);
            velocity = openingDelta(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
        }
        int[] states = hasPreview()
                ? new int[]{STATE_CLOSED, STATE_PREVIEW, STATE_OPENED}
                : new int[]{STATE_CLOSED, STATE_OPENED};
        int target = STATE_CLOSED;
        if (velocity > mMinFlingVelocity) {
            target = STATE_OPENED;
            for (int state : states) {
                if (visibleFor(state) > mVisible) {
                    target = state;
                    break;
                }
            }
        } else if (velocity < -mMinFlingVelocity) {
            for (int state : states) {
                if (visibleFor(state) < mVisible)
                    target = state;
            }
        } else {
            float nearest = Float.MAX_VALUE;
            for (int state : states) {
                float distance = Math.abs(visibleFor(state) - mVisible);
                if (distance < nearest) {
                    nearest = distance;
                    target = state;
                }
            }
        }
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
     * the others when it has ended.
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
