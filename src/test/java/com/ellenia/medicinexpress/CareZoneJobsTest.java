/*
 * Exercises the shop as a user would. Each screen test starts from care() or searchFromHome(),
 * which open the shop through the home carousel for one pincode and wait until its main scroll
 * view shows. The test then taps views and checks texts, the cart badge and the cart kept in
 * PrefHelper. The product-page helpers all read through page(care), so openProduct must have run
 * before them. Two tests also call the server through post, one to change stock outside the app
 * and one to read the wish list as stored there. One test checks the category sorter without any
 * screen.
 */
package com.ellenia.medicinexpress;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.activity.WishListActivity;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.CategoryList;
import com.ellenia.medicinexpress.model.ModelCategory;
import com.ellenia.medicinexpress.model.SortCategory;
import com.ellenia.medicinexpress.utility.Pref;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pmhlc.zigy.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shop (care zone) from the home carousel, as a user goes through it. */
public class CareZoneJobsTest extends ZoneTestBase {

    /**
     * Opens the shop for pincode 560001 through the carousel's care position and blocks until
     * svMain is visible, so callers start on a loaded shop home.
     */
    private static CareZoneActivity care() {
        CareZoneActivity care = launch(CareZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CARE, "560001"));
        until(() -> care.findViewById(R.id.svMain).getVisibility() == View.VISIBLE);
        return care;
    }

    /**
     * Types into the shop home's own search box and waits for the result list, which the product
     * helpers below read.
     */
    private static CareZoneActivity searchFromHome(String text) {
        CareZoneActivity care = care();
        search(care, R.id.care_zone_home_edittext, text);
        waitList(care);
        return care;
    }

    /**
     * Texts of every row in the result grid, including rows that are not products, such as the
     * count row checked as "2 products" below.
     */
    private static List<String> products(CareZoneActivity care) {
        return texts(grid(care));
    }

    private static String heading(CareZoneActivity care) {
        return ((TextView) care.findViewById(R.id.care_zone_product_heading)).getText().toString();
    }

    /**
     * Yields the count only while its circle is visible and an empty string otherwise, so a hidden
     * badge never equals "1".
     */
    private static String badge(CareZoneActivity care) {
        View circle = care.findViewById(R.id.action_bar_total_order_layout);
        return circle.getVisibility() == View.VISIBLE ? ((TextView) care.findViewById(R.id.action_bar_cart_total_order)).getText().toString() : "";
    }

    /**
     * Waits for either outcome, the product page redrawn (svMain) or the failure layout, so a test
     * can assert on success or on the error text alike.
     */
    private static void addToCart(CareZoneActivity care) {
        page(care).findViewById(R.id.btnAddToCart).performClick();
        until(() -> page(care).findViewById(R.id.svMain).getVisibility() == View.VISIBLE
                || page(care).findViewById(R.id.layout_fail).getVisibility() == View.VISIBLE);
        idle();
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing it with that
     * of wishlist_selected_ic tells whether the selected icon shows, without comparing bitmaps.
     */
    private static boolean wished(CareZoneActivity care) {
        ImageView icon = (ImageView) page(care).findViewById(R.id.wishlist_toggle);
        return icon.getDrawable().getConstantState() == care.getResources().getDrawable(R.drawable.wishlist_selected_ic).getConstantState();
    }

    /** Taps the wish-list icon and waits until the answer redraws the page (the tap itself flips the icon at once). */
    private static void tapWish(CareZoneActivity care, boolean wished) {
        ImageView icon = (ImageView) page(care).findViewById(R.id.wishlist_toggle);
        icon.performClick();
        // The drawable right after the click is the locally flipped one; waiting until another
        // drawable object is installed means the answer has redrawn the icon, and only then is the
        // state asserted.
        Drawable flipped = icon.getDrawable();
        until(() -> ((ImageView) page(care).findViewById(R.id.wishlist_toggle)).getDrawable() != flipped);
        assertEquals(wished, wished(care));
    }

    /** Back from a product's page to the list, and the product opened again. */
    private static void reopen(CareZoneActivity care, String product) {
        care.onBackPressed();
        // Letting the list settle before openProduct looks for the product's row again.
        idle();
        openProduct(care, product);
    }

    private static Spinner units(CareZoneActivity care) {
        return (Spinner) page(care).findViewById(R.id.unit_spinner);
    }

    /** The shop home's banner, deals and recommended rows; a banner opens its deep link (the deals), and back from it returns to the shop home. */
    @Test
    public void shopHomeShowsBannerDealsAndRecommended() {
        // The shop home's deal and recommended rows must hold the seeded products before the
        // banner is tried.
        CareZoneActivity care = care();
        assertTrue(texts(care.findViewById(R.id.rvDealProducts)).containsAll(Arrays.asList("Neem Purifying Face Wash 100 ml", "Light Moisturising Cream 100 ml")));
        assertTrue(texts(care.findViewById(R.id.rvRecommendedProducts)).contains("Daily Moisturising Lotion 250 ml"));
        ViewPager banner = (ViewPager) care.findViewById(R.id.ad_banner_viewpager);
        assertEquals(3, banner.getAdapter().getCount());

        // The pager's children are not looked up by page index, so after jumping to page 0 without
        // animation the loop taps the image of the child whose left edge equals the scroll
        // position, the page on screen.
        banner.setCurrentItem(0, false);
        idle();
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).findViewById(R.id.ad_banner_image_view).performClick();
            }
        }
        // The banner's link starts a second shop activity; follow returns it and waitList waits
        // for its product list.
        CareZoneActivity deals = follow(CareZoneActivity.class);
        waitList(deals);
        assertEquals("ZIGY DEALS OF THE DAY", heading(deals));
        assertTrue(products(deals).contains("Women's Daily Multivitamin, 60 tablets"));

        // Back from the deals: the shop home shows and stays, the link is not followed again.
        deals.onBackPressed();
        // A full second gives a repeated follow of the link time to happen; the heading view being
        // absent and svMain shown prove the activity is back on its home layout.
        idleFor(1000);
        assertNull(deals.findViewById(R.id.care_zone_product_heading));
        assertTrue(shown(deals, R.id.svMain));
    }

    /** The drawer's tree puts each root's subcategories in display order, also when the list's last one is another root's. */
    @Test
    public void everyRootsSubcategoriesComeInDisplayOrder() {
        // Gson reads the model's field names as they stand, catrgoryId included. Hair Care (order
        // 2) comes before Skin Care (order 1), and the last entry, Nutrition, belongs to Women
        // Care, another root.
        ArrayList<ModelCategory.Categories> flat = new Gson().fromJson("[{catrgoryId:1,label:shop,level:1},"
                + "{catrgoryId:10,label:'Head To Toe',level:2,parentId:1,display_order:1},{catrgoryId:20,label:'Women Care',level:2,parentId:1,display_order:2},"
                + "{catrgoryId:12,label:'Hair Care',level:3,parentId:10,display_order:2},{catrgoryId:11,label:'Skin Care',level:3,parentId:10,display_order:1},"
                + "{catrgoryId:21,label:Nutrition,level:3,parentId:20,display_order:1}]", new TypeToken<ArrayList<ModelCategory.Categories>>() {}.getType());
        // Element 0 of the sorted tree is Head To Toe, whose children must come back as Skin Care
        // then Hair Care, reversing the input order.
        List<CategoryList> headToToe = new SortCategory().sort(flat).get(0).getChildList();
        assertEquals("Skin Care", headToToe.get(0).getLabel());
        assertEquals("Hair Care", headToToe.get(1).getLabel());
    }

    /** The left category drawer, a category's products, sorted by price and filtered by brand. */
    @Test
    public void categoryFromDrawerSortedAndFiltered() {
        CareZoneActivity care = care();
        // frames lets the drawer's slide run before it is read, and until waits for the
        // subcategory rows to appear.
        care.findViewById(R.id.care_zone_home_menu_image).performClick();
        frames(care, 500);
        View drawer = care.findViewById(R.id.care_zone_left_drawer_layout);
        until(() -> texts(drawer).contains("Skin Care"));
        assertTrue(texts(drawer).containsAll(Arrays.asList("Head To Toe", "Women Care", "Baby Care", "Senior Care", "Ayurveda", "Homeopathy", "Skin Care", "Hair Care")));
        AbsListView groups = (AbsListView) drawer.findViewById(R.id.category_expandable_list);
        // Clicking the Skin Care group expands it, so its child Face Wash becomes a row that can
        // be clicked.
        clickRow(groups, "Skin Care");
        clickRow(groups, "Face Wash");
        waitList(care);
        assertEquals("Face Wash", heading(care));
        List<String> shown = products(care);
        // The grid's count row proves exactly two matches, and a sunscreen from a sibling category
        // must not appear.
        assertTrue(shown.contains("2 products"));
        assertFalse("another category's product", shown.contains("Sunscreen SPF 50, 50 g"));

        care.findViewById(R.id.care_zone_product_sort).performClick();
        frames(care, 500);
        clickRow((AbsListView) care.findViewById(R.id.sort_drawer), "Price: Low to High");
        waitList(care);
        shown = products(care);
        // With price ascending, the aloe wash must come before the neem wash.
        assertTrue(shown.indexOf("Aloe Vera Gentle Face Wash 150 ml") < shown.indexOf("Neem Purifying Face Wash 100 ml"));

        care.findViewById(R.id.care_zone_product_filter).performClick();
        frames(care, 500);
        // Ticking the brand and applying leaves one product, the neem wash, which the product page
        // test also shows under Herbava.
        clickRow((AbsListView) care.findViewById(R.id.product_filter_child_list), "Herbava");
        care.findViewById(R.id.product_filter_apply_button).performClick();
        waitList(care);
        shown = products(care);
        assertTrue(shown.contains("1 product"));
        assertTrue(shown.contains("Neem Purifying Face Wash 100 ml"));
    }

    /** A search shows 20 products a page and loads the next page on scrolling; a search with no match says so. */
    @Test
    public void searchPagesOnScrollAndTellsWhenNothingMatches() {
        CareZoneActivity care = searchFromHome("e");
        RecyclerView grid = grid(care);
        assertEquals("e", heading(care));
        // 21 items: one page of 20 products plus the count row the grid also holds.
        assertEquals(21, grid.getAdapter().getItemCount());
        // Scrolling to the last position asks for the next page; the count growing past 21 proves
        // a second page was appended.
        grid.scrollToPosition(20);
        idleFor(500);
        until(() -> grid.getAdapter().getItemCount() > 21);

        // A query with no match replaces the grid with the failure layout and its message.
        search(care, R.id.care_zone_product_edittext, "zzqx");
        waitList(care);
        assertEquals("No Products Found", ((TextView) care.findViewById(R.id.tvError)).getText().toString());
        assertEquals(View.VISIBLE, care.findViewById(R.id.layout_fail).getVisibility());
    }

    /** A product's details, the quantity and its total, add to cart (the badge counts it); fewer units stay on offer, after each add. */
    @Test
    public void productAddedToCartWithChosenQuantity() {
        CareZoneActivity care = searchFromHome("face wash");
        openProduct(care, "Neem Purifying Face Wash 100 ml");
        // A list price of ₹150 and an offer of ₹135 give a saving of 150 − 135 = 15, which is 15 /
        // 150 = 10%.
        assertTrue(texts(page(care)).containsAll(Arrays.asList("Herbava", "₹150", "₹135", "SAVE ₹15 (10%)")));
        assertEquals(10, units(care).getCount());
        // Spinner index 1 means 2 units, so the total is 2 × 135 = 270.00.
        units(care).setSelection(1);
        idle();
        assertTrue(texts(page(care)).contains("270.00"));

        addToCart(care);
        assertEquals("1", badge(care));
        assertEquals(View.VISIBLE, page(care).findViewById(R.id.checkoutLayout).getVisibility());
        // The line read back from PrefHelper carries the neem wash's sku and quantity 2.
        Cart.CartItem line = PrefHelper.getCart().careProducts.get(0);
        assertEquals("CARE-FW-NEEM", line.productSku);
        assertEquals(2, line.qty);
        // With 2 units in the cart, the spinner offers 10 − 2 = 8 choices.
        assertEquals("8 more may be added", 8, units(care).getCount());

        reopen(care, "Neem Purifying Face Wash 100 ml");
        // Index 2 adds 3 units, so the line becomes 2 + 3 = 5, and the spinner offers 10 − 5 = 5
        // choices.
        units(care).setSelection(2);
        addToCart(care);
        assertEquals(5, PrefHelper.getCart().careProducts.get(0).qty);
        assertEquals("5 more may be added", 5, units(care).getCount());
    }

    /** A variant's own price and total (a variant without an offer counts its list price), added by its sku. */
    @Test
    public void variantChosenAndAddedToCart() {
        CareZoneActivity care = searchFromHome("diapers");
        openProduct(care, "Baby Diapers, 42 pieces");
        RecyclerView variants = (RecyclerView) page(care).findViewById(R.id.variant_list);
        assertEquals(Arrays.asList("Small", "Medium", "Large"), texts(variants));
        // The first variant shows a ₹649 list price and a ₹599 offer.
        assertTrue(texts(page(care)).containsAll(Arrays.asList("₹649", "₹599")));

        // Large has no offer, so its list price of 749 is the unit price, and 2 units total
        // 1498.00; the failure message prints every text shown.
        tapItem(variants, "Large");
        units(care).setSelection(1);
        idle();
        List<String> shown = texts(page(care));
        assertTrue(shown.contains("749"));
        assertTrue(shown.toString(), shown.contains("1498.00"));
        addToCart(care);
        // The cart line holds the Large variant's own sku, and the badge still counts one line.
        Cart.CartItem line = PrefHelper.getCart().careProducts.get(0);
        assertEquals("CARE-BB-DIAPER-L", line.productSku);
        assertEquals(2, line.qty);
        assertEquals("1", badge(care));
    }

    /** No more units than the product's maximum; once the cart holds them (here after two adds), adding is refused. */
    @Test
    public void maximumQuantityCannotBeExceeded() {
        CareZoneActivity care = searchFromHome("blood pressure");
        openProduct(care, "Automatic Blood Pressure Monitor");
        assertEquals("8 in stock", 8, units(care).getCount());
        // 3 units now and 5 later (index 4) make 3 + 5 = 8, exactly the maximum, after which the
        // error layout shows.
        units(care).setSelection(2);
        addToCart(care);
        reopen(care, "Automatic Blood Pressure Monitor");
        units(care).setSelection(4);
        addToCart(care);
        assertEquals(8, PrefHelper.getCart().careProducts.get(0).qty);
        assertEquals(View.VISIBLE, page(care).findViewById(R.id.error_layout).getVisibility());

        // Reopened with the cart at its maximum, the page shows the error layout at once, and
        // tapping add only raises the toast.
        reopen(care, "Automatic Blood Pressure Monitor");
        assertEquals(View.VISIBLE, page(care).findViewById(R.id.error_layout).getVisibility());
        page(care).findViewById(R.id.btnAddToCart).performClick();
        assertEquals("Maximum quantity has already reached", latestToast());
    }

    /** When the server answers "402" (an item in the cart could no longer be sold) the local cart is emptied. */
    @Test
    public void cartModifiedElsewhereEmptiesTheCart() {
        CareZoneActivity care = searchFromHome("glucometer");
        openProduct(care, "Glucometer Kit with 25 strips");
        addToCart(care);
        assertEquals("1", badge(care));

        // Another shopper buys every glucometer left.
        String[] other = signUp("Kiran");
        // A second account logs in through the API, puts 9 of the glucometer sku in its own quote
        // and places a cash-on-delivery order, all outside the app.
        String token = token(other[0], other[1]);
        String quote = post("/medexapi/v2_cart/addcartitem", "{\"token\":\"" + token + "\",\"pincode\":\"560001\",\"deliveryMode\":0,"
                + "\"products\":[{\"sku\":\"CARE-SR-GLUCO\",\"qty\":\"9\"}]}").get("quoteId").getAsString();
        String order = post("/medexapi/v2_cart/placeorder", "{\"token\":\"" + token + "\",\"quoteId\":\"" + quote + "\",\"paymentMethod\":\"cashondelivery\","
                + "\"customer\":{\"firstName\":\"Kiran\",\"lastName\":\"Tester\",\"email\":\"" + other[0] + "\",\"phone\":\"9000000000\"},"
                + "\"deliveryAddress\":{\"pincode\":\"560001\"}}").get("orderId").getAsString();
        // The finally cancels that order even when an assertion fails, so the other account's
        // order does not outlast the test.
        try {
            reopen(care, "Glucometer Kit with 25 strips");
            assertEquals("none left", View.VISIBLE, page(care).findViewById(R.id.error_layout).getVisibility());
            care.onBackPressed();
            search(care, R.id.care_zone_product_edittext, "toothpaste");
            waitList(care);
            openProduct(care, "Clove Herbal Toothpaste 150 g");
            // Adding a different product sends the stale cart to the server; its refusal empties
            // the local cart and clears the stored quote id, as the last two asserts check.
            addToCart(care);
            assertEquals("Cart has been modified", ((TextView) page(care).findViewById(R.id.tvError)).getText().toString());
            assertTrue(PrefHelper.isCartEmpty());
            assertNull(Pref.getStr("pref_quote_id", null));
        } finally {
            post("/medexapi/v2_pharmacy/cancelorder", "{\"token\":\"" + token + "\",\"order_id\":\"" + order + "\"}");
        }
    }

    /**
     * The wish-list icon of a product asks a guest to log in and then adds it; the wish list
     * shows it and opens it; removed from the details and from the list.
     */
    @Test
    public void wishListAddedThroughLoginListedAndRemoved() {
        String[] account = signUp("Mira");
        CareZoneActivity care = searchFromHome("shampoo");
        openProduct(care, "Anti-Dandruff Shampoo 200 ml");
        // A look at the product before, and back.
        RecyclerView pager = (RecyclerView) care.findViewById(R.id.rvProducts);
        // Flinging one way then back moves to the neighbouring product and returns, with waitPage
        // settling each move, so the icon is tapped on a page reached by swiping.
        pager.fling(-8000, 0);
        waitPage(care);
        pager.fling(8000, 0);
        waitPage(care);
        assertTrue(texts(page(care)).contains("Anti-Dandruff Shampoo 200 ml"));

        // As a guest the icon opens the login dialog; once the account is submitted, the icon
        // turns selected and the server's list holds the sku.
        page(care).findViewById(R.id.wishlist_toggle).performClick();
        submit(follow(LoginDialogActivity.class), account[0], account[1]);
        until(() -> wished(care));
        assertTrue(serverWishes().contains("CARE-SH-ANTID"));
        // Each tapWish flips the state, and the server's list is checked after each flip.
        tapWish(care, false);
        assertFalse(serverWishes().contains("CARE-SH-ANTID"));
        tapWish(care, true);
        assertTrue(serverWishes().contains("CARE-SH-ANTID"));

        menu(care, "Wish list");
        WishListActivity wishes = follow(WishListActivity.class);
        assertTrue(texts(wishList(wishes)).contains("Anti-Dandruff Shampoo 200 ml"));
        // Tapping the row opens the product page, and back returns to the list.
        tapItem(wishList(wishes), "Anti-Dandruff Shampoo 200 ml");
        waitPage(wishes);
        assertTrue(texts(page(wishes)).contains("Anti-Dandruff Shampoo 200 ml"));
        wishes.onBackPressed();
        idle();

        // Deleting the only row leaves the empty-list message.
        wishList(wishes).getChildAt(0).findViewById(R.id.delete_img).performClick();
        until(() -> wishes.findViewById(R.id.layout_fail).getVisibility() == View.VISIBLE);
        assertEquals("There are no items in your list.", ((TextView) wishes.findViewById(R.id.tvError)).getText().toString());
    }

    /** The wish list screen's products, once loaded. */
    private static RecyclerView wishList(WishListActivity wishes) {
        // Waits until the grid has laid out at least one row, then looks the view up again after
        // idle.
        until(() -> ((RecyclerView) wishes.findViewById(R.id.wishlist_product_grid_view)).getChildCount() > 0);
        idle();
        return (RecyclerView) wishes.findViewById(R.id.wishlist_product_grid_view);
    }

    /** The signed-in customer's wish list as the server holds it. */
    private static String serverWishes() {
        // Sends the stored user id and token and asks for page 1 of 20; the whole JSON answer
        // becomes one string, so callers test for a sku by substring.
        return post("/medexapi/v2_customer/getWishlist", "{\"customer_id\":\"" + Pref.getStr("pref_user_id", "")
                + "\",\"token\":\"" + Pref.getStr("pref_token", "") + "\",\"page_size\":\"20\",\"page_number\":\"1\"}").toString();
    }
}
