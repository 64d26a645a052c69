/*
 * Shows three promo pages in a ViewPager that ignores touches, moving to the next page every 3
 * seconds and then opening HomeCarouselActivity. A Handler posts runnable in onResume and removes
 * it in onPause. Each run either moves to the next page and reposts itself, or, on the last page,
 * starts the home screen and finishes. The adapter fills each page from SCREEN_IMAGES and
 * SCREEN_TEXTS by position.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class PromoScreensActivity extends FragmentActivity {
    /**
     * Must equal the length of both arrays below, since the adapter indexes them by position from
     * 0 to TOTAL_PROMO_SCREENS - 1.
     */
    private static final int TOTAL_PROMO_SCREENS = 3;
    //Array of image to be displayed.
    private static final int[] SCREEN_IMAGES = new int[]{
            R.drawable.promo_header_bottle,
            R.drawable.promo_header_time,
            R.drawable.promo_header_truck
    };
    //Array of images description to be displayed
    private static final String[] SCREEN_TEXTS = new String[]{
            "It enables wide and large inventory, so that you execute products for all your medicinal needs",
            "It enables high probability of product availability, so that you have them in your hand on time",
            "It enables best storage conditions and delivers within 24 hours in a tamper-proof special pack, so that you enjoy highest quality"
    };

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Example: after resuming on page 0, the runs at 3 s and 6 s move to pages 1 and 2.
            // The run at 9 s finds index 2 equal to 3 - 1 and leaves for HomeCarouselActivity.
            if (viewPager.getCurrentItem() == TOTAL_PROMO_SCREENS - 1) {
                startActivity(new Intent(PromoScreensActivity.this, HomeCarouselActivity.class));
                finish();
            } else {
                setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(runnable, 3000L);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_screens);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removes the pending callback, so after a resume the current page gets a full 3
        // seconds before advancing.
        handler.postDelayed(runnable, 3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public void init() {
        viewPager = (ViewPager) findViewById(R.id.viewPagePromoScreens);

        /** Touch disabled on the screen **/
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so pages change only through runnable.
                return true;
            }
        });


        PromoScreensPagerAdapter promoScreensPagerAdapter = new PromoScreensPagerAdapter(PromoScreensActivity.this);
        viewPager.setAdapter(promoScreensPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setCurrentItem(0);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    ViewPager viewPager;

    private class PromoScreensPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public PromoScreensPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return TOTAL_PROMO_SCREENS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.promotion_screen, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.ivTopHeader);
            ZigyTextView tvDesc = (ZigyTextView) itemView.findViewById(R.id.tvDesc);

            // The page view is added to the container and returned as its own key, which
            // isViewFromObject matches by identity.
            container.addView(itemView);

            imageView.setImageDrawable(getResources().getDrawable(SCREEN_IMAGES[position]));
            tvDesc.setText(SCREEN_TEXTS[position]);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast expects the root view inflated from promotion_screen to be a
            // RelativeLayout.
            container.removeView((RelativeLayout) object);
        }
    }
}
