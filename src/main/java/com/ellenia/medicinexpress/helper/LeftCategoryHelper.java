/*
 * Builds the left-hand category panel inside a caller-supplied LinearLayout and reports category
 * picks through LeftCategoryOnClickListener. The category list comes from the SingletonData cache
 * or, when that is empty, from ModelCategory.getCategoryData through categoryCallback, which also
 * fills the cache. Either path builds one root row per top-level category with
 * setRootCategoryLayout, then clicks the first row. onClick handles both the retry button and the
 * root rows: a root with children fills the expandable list, and a leaf reports its id and label.
 * allCategoryList and categoryRootLayouts share positions, and the image arrays are indexed by
 * those positions too.
 */
package com.ellenia.medicinexpress.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellenia.medicinexpress.adapter.ExpandableAdapter;
import com.ellenia.medicinexpress.model.CategoryList;
import com.ellenia.medicinexpress.model.ModelCategory;
import com.ellenia.medicinexpress.model.SingletonData;
import com.ellenia.medicinexpress.model.SortCategory;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeftCategoryHelper implements View.OnClickListener {
    private ArrayList<CategoryList> allCategoryList = null;
    private View progressBarLayout;
    private LinearLayout rootCategoryLayout;
    private ExpandableListView expandableListView;
    private ExpandableAdapter exAdpt;
    private Button btnRetry;
    private LinearLayout layout_fail;
    private static boolean firstItemExpandFlag = false;
    /**
     * On success, sorts the downloaded categories, caches them, swaps the progress view for the
     * list, and selects the first category; on failure, hides progress and shows the retry layout.
     */
    private Callback<ModelCategory.CategoryModel> categoryCallback = new Callback<ModelCategory.CategoryModel>() {
        @Override
        public void success(ModelCategory.CategoryModel categoryModel, Response response) {
           // View updates are skipped when the host Activity is already finishing; non-Activity
           // contexts always take this path.
           if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                categoryObj = categoryModel;
                SortCategory sortCategory = new SortCategory();
                allCategoryList = sortCategory.sort(categoryObj.categoriesArr);
                // Caching here lets later instances go straight to the constructor's else branch
                // without a network call.
                SingletonData.getInstance().setAllCategoryList(allCategoryList);

                progressBarLayout.setVisibility(View.GONE);
               layout_fail.setVisibility(View.GONE);
               rootCategoryLayout.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.VISIBLE);

               // Must run before performClick, because it creates categoryRootLayouts;
               // performClick then goes through onClick to select index 0.
               setRootCategoryLayout();
               if (allCategoryList != null && allCategoryList.size() > 0) {
                   categoryRootLayouts[0].performClick();
               }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            progressBarLayout.setVisibility(View.GONE);
            layout_fail.setVisibility(View.VISIBLE);
        }
    };
    private ModelCategory.CategoryModel categoryObj;
    private LeftCategoryOnClickListener leftCategoryClicked;
    private LinearLayout categoryLayout;
    private Context context;
    /**
     * -1 means no group has been expanded yet, so there is nothing to collapse.
     */
    private int lastExpandedPosition = -1;
    /**
     * Built by setRootCategoryLayout with one row per category in allCategoryList order; null
     * until then.
     */
    private LinearLayout[] categoryRootLayouts;
    //Left Category Image
    private int[] unSelectedImage = new int[] {R.drawable.headtotoe_ico, R.drawable.woman_ico, R.drawable.babycare_ico
            , R.drawable.senior_ico, R.drawable.ayurveda_ico, R.drawable.homeo_ico};
    private int[] selectedImage = new int[] {R.drawable.headtotoe_selected_ico, R.drawable.womanc_selected_ico, R.drawable.babycare_selected_ico
            , R.drawable.seniorc_selected_ico, R.drawable.ayurveda_selected_ico, R.drawable.homeo_selected_ico};

    /**
     * Replaces everything in categoryLayout with the inflated panel, then either starts a fetch or
     * builds the rows at once from the cache.
     */
    public LeftCategoryHelper(LinearLayout categoryLayout, Context context, LeftCategoryOnClickListener leftCategoryClicked) {
        this.categoryLayout = categoryLayout;
        this.context = context;
        this.leftCategoryClicked = leftCategoryClicked;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_shop_category, null);
        progressBarLayout = v.findViewById(R.id.left_category_progress_bar_layout);
        rootCategoryLayout = (LinearLayout) v.findViewById(R.id.dialog_shop_category_first_level_layout);
        expandableListView = (ExpandableListView) v.findViewById(R.id.category_expandable_list);
        layout_fail = (LinearLayout) v.findViewById(R.id.layout_fail);
        btnRetry = (Button) v.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        categoryLayout.removeAllViews();
        categoryLayout.addView(v);

        if (SingletonData.getInstance().getAllCategoryList() == null) {
            ModelCategory.getCategoryData(categoryCallback);
        } else {
            allCategoryList = SingletonData.getInstance().getAllCategoryList();
            progressBarLayout.setVisibility(View.GONE);
            layout_fail.setVisibility(View.GONE);
            rootCategoryLayout.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.VISIBLE);

            setRootCategoryLayout();
            // The cached list is non-null on this branch, so only its size is checked.
            if (allCategoryList.size() > 0) {
                categoryRootLayouts[0].performClick();
            }
        }
    }

    /**
     * Views are matched by identity: the retry button triggers a refetch, and any other view is
     * searched for among the root rows.
     */
    @Override
    public void onClick(View v) {
        if (v != btnRetry) {
            // A view that matches no root row falls through and does nothing.
            for (int i=0; i<allCategoryList.size(); i++) {
                if (v == categoryRootLayouts[i]) {
                    changeCategoryBackground(i);
                    CategoryList categoryList = allCategoryList.get(i);
                    if (categoryList != null) {
                        if (categoryList.getChildList() != null) {
                            // A category with children gets a fresh adapter and listeners; one
                            // with a null or empty child list is treated as a leaf and reported at
                            // once, with its id turned into a string by concatenation.
                            if (categoryList.getChildList().size() > 0) {
                                exAdpt = new ExpandableAdapter(categoryList.getChildList(), context);
                                expandableListView.setAdapter(exAdpt);
                                expandableListView.setGroupIndicator(null);
                                addExpandableListClickListener();
                            } else {
                                leftCategoryClicked.categoryClicked("" + categoryList.getCategoryId(), categoryList.getLabel());
                            }
                        } else {
                            leftCategoryClicked.categoryClicked("" + categoryList.getCategoryId(), categoryList.getLabel());
                        }
                    }
                    // Stops after the first match, since each row appears only once.
                    return;
                }
            }
        }
        else
        {
            // Without a network connection only a toast is shown, and the failure layout stays
            // visible for another try.
            if (Util.isNetworkAvailable(context)) {
                layout_fail.setVisibility(View.GONE);
                progressBarLayout.setVisibility(View.VISIBLE);
                ModelCategory.getCategoryData(categoryCallback);
            } else {
                Toast.makeText(context, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface LeftCategoryOnClickListener {
        void categoryClicked(String categoryId, String categoryName);
    }

    /**
     * Highlights the row at index and resets all the others, relying on each row having its
     * ImageView as child 0 and its ZigyTextView as child 1.
     */
    private void changeCategoryBackground(int index) {
        for (int i=0; i<allCategoryList.size(); i++) {
            if (i == index) {
                categoryRootLayouts[i].setBackgroundColor(Color.parseColor("#F16585"));
                ZigyTextView tv = (ZigyTextView) categoryRootLayouts[i].getChildAt(1);
                tv.setTextColor(Color.parseColor("#ffffff"));
                ImageView image = (ImageView) categoryRootLayouts[i].getChildAt(0);
                image.setImageDrawable(ContextCompat.getDrawable(context, selectedImage[i]));
            } else {
                categoryRootLayouts[i].setBackgroundColor(Color.parseColor("#F5F5F5"));
                ZigyTextView tv = (ZigyTextView) categoryRootLayouts[i].getChildAt(1);
                tv.setTextColor(Color.parseColor("#A4A4A4"));
                ImageView image = (ImageView) categoryRootLayouts[i].getChildAt(0);
                image.setImageDrawable(ContextCompat.getDrawable(context, unSelectedImage[i]));
            }
        }
    }

    private CategoryList getSingleCategory(String categoryName) {
        CategoryList category;
        for (int i=0; i<allCategoryList.size(); i++) {
            category = allCategoryList.get(i);
            if (categoryName.equalsIgnoreCase(category.getLabel())) {
                return category;
            }
        }
        return null;
    }

    /**
     * Called each time a new adapter is set; each setter replaces the listener installed on the
     * previous call.
     */
    private void addExpandableListClickListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only childless groups are reported; returning false keeps the default expand and
                // collapse behaviour.
                if (exAdpt.getChildrenCount(groupPosition) <= 0) {
                    String categoryId = v.getTag(R.string.category_id).toString();
                    String categoryName = v.getTag(R.string.category_name).toString();
                    leftCategoryClicked.categoryClicked(categoryId, categoryName);
                }
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The id and name come from tags stored on the row view under the R.string keys.
                String categoryId = v.getTag(R.string.category_id).toString();
                String categoryName = v.getTag(R.string.category_name).toString();
                leftCategoryClicked.categoryClicked(categoryId, categoryName);
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding 2 and then 4 collapses 2 and leaves
                // lastExpandedPosition at 4.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /**
     * Rows get zero height and an equal share of the parent's weight sum, so together they fill
     * its height.
     */
    private void setRootCategoryLayout() {
        categoryRootLayouts = new LinearLayout[allCategoryList.size()];
        CategoryList categoryList;
        // For example, a weight sum of 6 with 3 categories gives each row a weight of 2.0; an
        // empty list gives a non-finite weight, but then the loop adds no rows.
        float weight = rootCategoryLayout.getWeightSum() / allCategoryList.size();
        for (int i=0; i<allCategoryList.size(); i++) {
            categoryList = allCategoryList.get(i);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemBox = inflater.inflate(R.layout.layout_left_category_root, null);
            categoryRootLayouts[i] = (LinearLayout) itemBox.findViewById(R.id.category_root_child_layout);
            categoryRootLayouts[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight));
            // The click listener goes on the inner layout rather than on itemBox, and onClick
            // matches that same inner view.
            categoryRootLayouts[i].setOnClickListener(this);
            ZigyTextView childText = (ZigyTextView) itemBox.findViewById(R.id.category_root_child_textview);
            String tempString = categoryList.getLabel();
            tempString = getUpperCharWords(tempString);
            childText.setText(tempString);
            rootCategoryLayout.addView(itemBox);
        }

    }

    /**
     * Lowercases the label and capitalizes the first letter of each space-separated word: "BABY
     * CARE" becomes "Baby Care", and "a  b" keeps its double space as "A  B".
     */
    private String getUpperCharWords(String source) {
        String s = source.toLowerCase();
        StringBuilder res = new StringBuilder();
        String[] strArr = s.split(" ");
        for (String str : strArr) {
            char[] stringArray = str.trim().toCharArray();
            // Repeated or leading spaces yield empty words
            if (stringArray.length > 0) {
                stringArray[0] = Character.toUpperCase(stringArray[0]);
            }
            str = new String(stringArray);

            res.append(str).append(" ");
        }
        String tempString = res.toString().trim();
        // Hyphens are not word breaks, so "HEAD-TO-TOE" comes out as "Head-to-toe" and is mapped
        // to "Head to Toe" here.
        if (tempString.equalsIgnoreCase("Head-to-toe")) {
            tempString = "Head to Toe";
        }
        return tempString;
    }
}
