/*
 * One page of the home screen carousel. The constructor hands the home_carousel_item layout to
 * CarouselItem. extractView then looks up the two images and three text views in the inflated
 * view, and update copies a Data's resources and texts into them. extractView must run before
 * update, or update writes through null view fields.
 */
package com.ellenia.medicinexpress.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ellenia.medicinexpress.views.ZigyTextView;
import com.ellenia.medicinexpress.views.carousel.CarouselItem;
import com.pmhlc.zigy.R;

public class HomeCarouselItem extends CarouselItem<HomeCarouselItem.Data> {

    /**
     * Content for one carousel page: a circle background resource, a logo resource, a title and
     * two description lines.
     */
    public static class Data {

        /**
         * Set from the constructor's circleResource parameter and read by update for the circle
         * image.
         */
        public int circleResourse;
        public  String desc;
        public  String desc2;
        public int imageResource;
        public String title;

        /**
         * The parameters come in the order circle, image, title, desc, desc2, which differs from
         * the field order, so callers must match this order.
         */
        public Data(int circleResource, int imageResource,String title,String desc,String desc2) {
            this.desc = desc;
            this.desc2=desc2;
            this.imageResource = imageResource;
            this.circleResourse = circleResource;
            this.title=title;
        }
    }


    private ImageView ivCircle;
    private ImageView ivLogo;
    private ZigyTextView tvDesc;
    private ZigyTextView tvDesc2;
    private ZigyTextView tvTitle;

    public HomeCarouselItem(Context context){
        super(context, R.layout.home_carousel_item);
    }

    @Override
    public void extractView(View view) {
        // The casts assume the layout's ids are bound to these view types. A different view type
        // under one of these ids throws ClassCastException.
        ivCircle = (ImageView) view.findViewById(R.id.ivCircle);
        ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
        tvDesc = (ZigyTextView) view.findViewById(R.id.tvDesc1);
        tvDesc2 = (ZigyTextView) view.findViewById(R.id.tvDesc2);
        tvTitle = (ZigyTextView) view.findViewById(R.id.tvTitle);
    }

    @Override
    public void update(Data data) {
        // Sets each view straight from data with no null check, so a null data throws.
        ivCircle.setImageResource(data.circleResourse);
        ivLogo.setImageResource(data.imageResource);
        tvDesc.setText(data.desc);
        tvDesc2.setText(data.desc2);
        tvTitle.setText(data.title);
    }
}
