/*
 * A banner carousel that pages through images loaded from URLs, draws a dot indicator for them,
 * and advances a page every four seconds. A Timer ticks on its own thread and posts each step
 * through a Handler, so the pager is moved on the thread that built the view. Tapping a banner
 * reports its index to the listener and flips a shared pause flag that stops auto-advance until
 * the next scroll. Attaching to and detaching from the window start and stop the timer.
 * setBannerAdapter gives the pager its pages and the page count the timer wraps on.
 */
package com.ellenia.medicinexpress.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ProductBannerView extends RelativeLayout implements DotScrollbar.DotScrollbarListener {
    ViewPager viewPager;
    LinearLayout dotLayout;
    ArrayList<String> imageUrlArr;
    Context contextObj;
    ProBannerListener listener;
    /**
     * The next page the timer will show; it wraps to 0 once it reaches totalPage.
     */
    private int page = 0;
    private int totalPage;
    private Handler handler;
    /**
     * Shared by the tap handler, the scroll listener and the timer task; true pauses auto-advance.
     */
    private Boolean bannerClick = false;
    private Timer timer;

    public ProductBannerView(Context context) {
        super(context);
        contextObj = context;
        initialise();
    }

    public ProductBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextObj = context;
        initialise();
    }

    public ProductBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contextObj = context;
        initialise();
    }

    public void setProBannerListener(ProBannerListener listener) {
        this.listener = listener;
    }

    public void initialise() {
        LayoutInflater.from(contextObj).inflate(R.layout.layout_product_banner, this);
        viewPager = (ViewPager) findViewById(R.id.pro_banner_viewpager);
        dotLayout = (LinearLayout) findViewById(R.id.pro_banner_dots_layout);
        // Created here, so posts run on the looper of the thread that runs the constructor.
        handler = new Handler();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Any scroll clears the pause that a banner tap set, so swiping resumes auto-advance.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                bannerClick = false;
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, swiped or automatic, rebuilds the dots to mark the new page.
                setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Ticks start at once and repeat every 4000 ms. onAttachedToWindow starts a timer only
        // when none is running, so the first attach doesn't add a second one.
        if (!bannerClick) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RemindTask(bannerClick), 0, 4000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RemindTask(bannerClick), 0, 4000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timer and removing queued posts stops ticks from moving the pager after
        // the view leaves the window. A later attach starts a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // Sets the banner images from a list of image urls
    public void setBannerAdapter(ArrayList<String> imageUrlArray) {
        // A null list is treated as no banners, which gives zero pages and zero dots.
        if (null == imageUrlArray) {
            imageUrlArray = new ArrayList<String>();
        }
        imageUrlArr = imageUrlArray;
        viewPager.setAdapter(new MyPagerAdapter(contextObj));
        // totalPage sets the wrap point for auto-advance; the page counter itself is not reset
        // here.
        totalPage = imageUrlArray.size();
        setCurrentItem(0);
    }

    @Override
    public void onDotClicked(int position) {

        setCurrentItem(position);
    }

    /**
     * Dots are rebuilt from scratch on every call. The layout is emptied and a new scrollbar is
     * drawn with the selected dot in light_pink and the rest in lightest_grey, with this view
     * passed in as the tap listener.
     */
    public void setCurrentItem(int selected) {
        viewPager.setCurrentItem(selected);
        dotLayout.removeAllViews();
        DotScrollbar dotScrollbar = new DotScrollbar(contextObj, this);
        if (imageUrlArr != null && !imageUrlArr.isEmpty()) {
            dotScrollbar.createDotScrollBar(dotLayout, selected, imageUrlArr.size(), getResources().getColor(
                    R.color.lightest_grey), getResources().getColor(
                    R.color.light_pink));
        } else {
            dotScrollbar.createDotScrollBar(dotLayout, selected, 0, getResources().getColor(
                    R.color.lightest_grey), getResources().getColor(
                    R.color.light_pink));
        }
    }

    public interface ProBannerListener {
        public void onProBannerClicked(int position);
    }

    private class MyPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;


        public MyPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // Reports zero pages until a list has been set.
            return (imageUrlArr != null ? imageUrlArr.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Copied to a final local so the click handler reports this page's index.
            final int count = position;

            View itemView = mLayoutInflater.inflate(R.layout.page_ad_banner,
                    container, false);

            String url = imageUrlArr.get(position);
            ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.ad_banner_image_view);
            // If starting the load throws, the default icon is set directly. A failed download
            // instead falls back to Glide's error drawable.
            try {
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.image_error_ico)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.default_icon);
            }

            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProBannerClicked(count);
                        // The pause flips only when a listener is set: a first tap pauses
                        // auto-advance, a second resumes it, and any scroll also resumes it.
                        bannerClick = !bannerClick;
                    }
                }
            });

            container.addView(itemView);

            return itemView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's root is cast to RelativeLayout, so the banner page layout must have a
            // RelativeLayout root.
            container.removeView((RelativeLayout) object);
        }

    }

    class RemindTask extends TimerTask {
        /**
         * Creating a task writes its argument into the shared pause flag.
         */
        public RemindTask(Boolean bnrClick) {
            bannerClick = bnrClick;
        }

        public void run() {
            // The timer thread never touches the pager itself; it posts each step to the handler.
            handler.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    // page counts 0..totalPage-1 and then wraps: with totalPage 3 the ticks show
                    // 0, 1, 2, 0, 1, 2.
                    if (page >= totalPage) {
                        page = 0;
                        // The post-increment shows the current page and then moves the counter on.
                        // While paused, the counter stays where it is and only the over-scroll
                        // mode is set.
                        if (!bannerClick) {
                            viewPager.setCurrentItem(page++);
                        } else {
                            viewPager.setOverScrollMode(OVER_SCROLL_ALWAYS);
                        }
                    } else {
                        if (!bannerClick) {
                            viewPager.setCurrentItem(page++);
                        } else {
                            viewPager.setOverScrollMode(OVER_SCROLL_ALWAYS);
                        }


                    }
                }
            });
        }
    }
}
