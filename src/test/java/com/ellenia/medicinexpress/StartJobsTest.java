package com.ellenia.medicinexpress;

import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.PromoScreensActivity;
import com.ellenia.medicinexpress.activity.SplashActivity;

import org.junit.Test;

/** A1, A2: the launcher's first and later runs. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void firstRunShowsPromoThenHome() {
        launch(SplashActivity.class);
        idleFor(600);
        follow(PromoScreensActivity.class);
        idleFor(10000);
        follow(HomeCarouselActivity.class);
    }
}
