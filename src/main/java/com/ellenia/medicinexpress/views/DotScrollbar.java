/*
 * Builds a row of page-indicator dots into a given LinearLayout, one view per page, drawing the
 * selected page differently and reporting dot taps by index to a listener. Two styles are offered:
 * coloured bullet text or drawable images.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

class DotScrollbar {
    private Context contextObj;
    private DotScrollbarListener listener;
    /**
     * A single 10dp-square params object is shared by every image dot this instance creates.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dipToPixels(10), Util.dipToPixels(10));

    public DotScrollbar(Context context) {
        contextObj = context;
    }

    /**
     * The layout passed in must implement DotScrollbarListener, since it is cast to that type to
     * receive taps. The one-argument constructor leaves the listener null, so taps then do
     * nothing.
     */
    public DotScrollbar(Context context, RelativeLayout rl) {
        contextObj = context;
        listener = (DotScrollbarListener) rl;
    }


    /**
     * Appends dots without removing old ones, so callers must empty the holder first. A
     * selectedPage outside 0..count-1 highlights no dot, and a count of 0 adds nothing.
     */
    public void createDotScrollBar(LinearLayout main_holder, int selectedPage, int count, int dotColor, int dotSelectedColor) {
        for (int i = 0; i < count; i++) {
            // Create a new bullet TextView
            TextView dot = new TextView(contextObj);
            // The tag carries the page index that is reported on tap.
            dot.setTag(i);
            dot.setText(Html.fromHtml("&#8226;"));
            dot.setTextSize(28);

            if (i == selectedPage) {
                dot.setTextColor(dotSelectedColor);
            } else {
                dot.setTextColor(dotColor);
            }

            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDotClicked((Integer) dot.getTag());
                    }
                }
            });

            main_holder.addView(dot);
        }

        main_holder.invalidate();
    }

    /**
     * Works like the bullet version but uses drawables and 3dp side margins. Because the params
     * object is shared, every dot gets the same size and spacing.
     */
    public void createDotScrollBarAlternative(LinearLayout main_holder, int selectedPage, int count) {
        layoutParams.setMargins(Util.dipToPixels(3), 0, Util.dipToPixels(3), 0);

        for (int i = 0; i < count; i++) {
            // Create a new ImageView
            ImageView dot = new ImageView(contextObj);
            dot.setTag(i);
            dot.setLayoutParams(layoutParams);

            if (i == selectedPage) {
                dot.setImageDrawable(contextObj.getResources().getDrawable(R.drawable.promo_pager_selected));
            } else {
                dot.setImageDrawable(contextObj.getResources().getDrawable(R.drawable.promo_pager_non_selected));
            }

            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDotClicked((Integer) dot.getTag());
                    }
                }
            });

            main_holder.addView(dot);
        }

        main_holder.invalidate();
    }

    public interface DotScrollbarListener {
        void onDotClicked(int position);
    }
}
