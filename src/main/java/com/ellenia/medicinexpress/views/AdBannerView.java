/*
 * Shows a row of banner images in a ViewPager that advances by itself every four seconds, with a
 * dot indicator beneath. A java.util.Timer fires RemindTask on its own thread, and RemindTask
 * posts to a Handler created when the view is constructed, so pages change on that thread. The
 * pager's page-change listener then redraws the dots through setCurrentItem. The page index,
 * totalPage and the bannerClick pause flag are shared by the timer posts, the tap listener and the
 * scroll listener. The timer is cancelled on detach and recreated on reattach.
 */
package com.ellenia.medicinexpress.views;

import android.annotation.TargetApi;
import android.app.Fragment;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ellenia.medicinexpress.model.Banner;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements DotScrollbar's listener so that a tapped dot moves the pager to that page.
 */
public class AdBannerView extends RelativeLayout implements
		DotScrollbar.DotScrollbarListener {
	/**
	 * Index the next timer tick will show. It wraps to 0 once it reaches totalPage.
	 */
	private int page = 0;
	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private ArrayList<Banner> bannerArr;
	private Context contextObj;
	/**
	 * Number of banners, set by setBannerAdapter. It stays 0 until then.
	 */
	private int totalPage;
	private RelativeLayout bannerLayout;
	/**
	 * Pager height in pixels. The same value is copied to bannerLayout when the first image loads.
	 */
	private int calculatedHeight;
	private Handler handler;
	private AdBannerListener listener;
	/**
	 * Pause flag for auto-advance. A tap sets it to true and any scroll resets it. The timer's
	 * posted runnable reads it.
	 */
	private Boolean bannerClick = false;
	private Timer timer;

	public interface AdBannerListener {
		void onAdBannerClicked(int position, Banner banner);
	}

	public AdBannerView(Context context) {
		super(context);
		contextObj = context;
		initialise();
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contextObj = context;
		initialise();
	}

	public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contextObj = context;
		initialise();
	}

	/**
	 * The fragment must implement AdBannerListener, or this cast throws ClassCastException.
	 */
	public void setFragmentListener(Fragment fragment) {
		listener = (AdBannerListener) fragment;
	}

	private void initialise() {
		LayoutInflater.from(contextObj).inflate(R.layout.layout_ad_banner, this);
		bannerLayout = (RelativeLayout) findViewById(R.id.ad_banner_layout);
		viewPager = (ViewPager) findViewById(R.id.ad_banner_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.ad_banner_dots_layout);
		// Bound to the constructing thread's looper. RemindTask posts through it because the Timer
		// runs on a separate thread, and the pager must not be changed from there.
		handler = new Handler();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Any scroll clears the pause that a banner tap set, so swiping resumes auto-advance.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				bannerClick = false;
			}
		});

		// bannerClick is still false here, so the timer always starts at construction.
		// onAttachedToWindow then finds it non-null and does not start a second one. The first
		// tick fires at once, then every 4000 ms.
		if (!bannerClick) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RemindTask(bannerClick), 0, 4000); // 4secs
		}

		int screenWidth = Util.getScreenWidth(contextObj);

		// Example: a 1080-pixel-wide screen gives 1080 / 3.07 = 351.79, truncated to 351 pixels.
		calculatedHeight = (int) (screenWidth / 3.07);
		viewPager.getLayoutParams().height = calculatedHeight;
		viewPager.getLayoutParams().width = screenWidth;
	}

	public void setBannerAdapter(ArrayList<Banner> bannerArray) {
		// The list is kept by reference, and the adapter and dot bar read bannerArr each time they
		// need it. It must therefore be set before the adapter is installed below.
		bannerArr = bannerArray;
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(contextObj);
		viewPager.setAdapter(myPagerAdapter);

		totalPage = bannerArray.size();
		setCurrentItem(0);
	}

	@Override
	public void onDotClicked(int selected) {
		this.setCurrentItem(selected);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts auto-advance when the view is attached again after onDetachedFromWindow
		// cancelled the timer and cleared it.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RemindTask(bannerClick), 0, 4000); // 4secs
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Drops runnables the timer has already posted, so none of them moves the pager after
		// detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Reached from the dot bar, from setBannerAdapter and from onPageSelected. Each call throws
	 * away the whole dot row and rebuilds it around the selected index.
	 */
	private void setCurrentItem(int selected) {
		viewPager.setCurrentItem(selected);

		dotLayout.removeAllViews();

		DotScrollbar dotScrollbar = new DotScrollbar(contextObj, this);
		dotScrollbar.createDotScrollBar(dotLayout, selected, bannerArr.size(),
				getResources().getColor(R.color.lightest_grey),
				getResources().getColor(R.color.light_pink));
	}

	private class MyPagerAdapter extends PagerAdapter {
        /**
         * Kept per adapter instance, so the banner layout height is set only on the first image
         * that loads successfully.
         */
        boolean isHeightSet = false;
		Context mContext;
		LayoutInflater mLayoutInflater;

		public MyPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return bannerArr.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = mLayoutInflater.inflate(R.layout.page_ad_banner,
					container, false);

			// The pager passes a position from 0 to getCount() - 1, which is always an index into
			// bannerArr.
			final Banner banner = bannerArr.get(position);
			ImageView imageView = (ImageView) itemView
					.findViewById(R.id.ad_banner_image_view);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			try {
				Glide.with(mContext)
						.load(banner.image)
						.placeholder(R.drawable.default_icon)
						.error(R.drawable.image_error_ico)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.listener(new RequestListener<String, GlideDrawable>() {
							@Override
							public boolean onException(Exception e,
                                                       String model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
								// Returning false lets Glide show the error drawable itself.
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                if (!isHeightSet) {
                                    bannerLayout.getLayoutParams().height = calculatedHeight;
                                    isHeightSet = true;
                                }
								return false;
							}
						}).into(imageView);


				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setFragmentListener must have been called first, since listener is used
						// here without a null check.
						listener.onAdBannerClicked(position, banner);
						// A tap toggles bannerClick, which pauses auto-advance. The pager's
						// listener clears it again on any scroll.
						bannerClick = !bannerClick;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The root of the page_ad_banner layout must be a RelativeLayout for this cast to
			// succeed.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * The task body runs on the Timer's thread, so all it does is post to the handler.
	 */
	class RemindTask extends TimerTask {
		public RemindTask(Boolean bnrClick) {
			// Writes the enclosing view's bannerClick, not a field of the task. Both creators pass
			// bannerClick itself, so the flag keeps its value.
			bannerClick = bnrClick;
		}

		@Override
		public void run() {
			handler.post(new Runnable() {

				@Override
				@TargetApi(Build.VERSION_CODES.LOLLIPOP)
				public void run() {
					// setCurrentItem(page++) shows page, then advances; past the last page it starts
					// again at 0, so with 3 banners the sequence is 0,1,2,0,1,2. While bannerClick
					// is true, page does not move.
					if (page >= totalPage) {
						// Before setBannerAdapter runs, totalPage is 0, so every tick comes here.
						page = 0;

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
