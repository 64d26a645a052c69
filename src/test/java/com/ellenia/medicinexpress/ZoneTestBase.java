package com.ellenia.medicinexpress;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.pmhlc.zigy.R;

/** Steps of the care and cure zone jobs as a user takes them. */
public abstract class ZoneTestBase extends AppTestBase {

    /**
     * Lets the clock run with the screen drawn at every frame, as a display does (Robolectric lays
     * out but draws nothing by itself), so that drawers slide.
     */
    static void frames(Activity a, long millis) {
        View root = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            root.draw(canvas);
        }
    }

    /** Taps the item of a recycler view that shows the text. */
    static void tapItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    /** Types into a search box and presses the keyboard's search key. */
    static void search(Activity a, int box, String text) {
        EditText field = (EditText) a.findViewById(box);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    static RecyclerView grid(Activity a) {
        return (RecyclerView) a.findViewById(R.id.care_zone_product_grid_view);
    }

    /** Waits for the product list's answer (its loaders go). */
    static void waitList(Activity a) {
        idleFor(700);
        until(() -> grid(a) != null && a.findViewById(R.id.pbLoader).getVisibility() != View.VISIBLE
                && a.findViewById(R.id.pbMore).getVisibility() != View.VISIBLE);
        idleFor(100);
    }

    /** The product details page on screen. */
    static View page(Activity a) {
        RecyclerView pager = (RecyclerView) a.findViewById(R.id.rvProducts);
        if (pager == null) return null;
        int position = ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
        return pager.getLayoutManager().findViewByPosition(position);
    }

    static void waitPage(Activity a) {
        idleFor(500);
        until(() -> page(a) != null && page(a).findViewById(R.id.svMain).getVisibility() == View.VISIBLE);
        idleFor(100);
    }

    /** Opens the product of the list that shows this name. */
    static void openProduct(Activity a, String name) {
        tapItem(grid(a), name);
        waitPage(a);
    }

    /** Opens the right-hand menu of a side-menu screen and taps its item. */
    static void menu(Activity a, String item) {
        a.findViewById(R.id.sidemenu_menu_button).performClick();
        frames(a, 500);
        clickRow((AbsListView) a.findViewById(R.id.right_drawer), item);
    }
}
