/*
 * Builds a two-pane filter panel inside a given layout. The left list shows headings (Brand,
 * Manufacturer, Price), each only when its list has entries, and the right list shows checkable
 * entries for the chosen heading. Brand and manufacturer lists are cleaned and sorted by name.
 * Price steps are sorted numerically, and steps lying less than 100 above a kept step are dropped.
 * Taps toggle flags in per-instance temp maps; Apply copies these into static maps shared by every
 * instance and sends a ProductFilterRequest to the listener, while Clear resets all flags.
 * updateFilter reloads the lists in place.
 */
package com.ellenia.medicinexpress.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ellenia.medicinexpress.model.ModelProductList;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductFilterHelper implements View.OnClickListener {
    private Context context;
    private ListView headingList, childList;
    private ZigyTextView headingText;
    private Button applyButton, clearButton;
    private ChildCustomAdapter childAdapter;
    /**
     * Working selections keyed by the displayed value, with price steps keyed by their string;
     * taps change only these, so nothing reaches the static maps or a request until Apply.
     */
    private HashMap<String, Boolean> tempBrandFlag = new HashMap<>();
    private HashMap<String, Boolean> tempPriceFlag = new HashMap<>();
    private HashMap<String, Boolean> tempManufacturerFlag = new HashMap<>();
    /**
     * Applied selections, kept static so they outlive this helper and seed the temp maps of the
     * next instance through initFlag; Apply replaces them with copies of the temp maps.
     */
    private static HashMap<String, Boolean> brandFlag = new HashMap<>();
    private static HashMap<String, Boolean> priceFlag = new HashMap<>();
    private static HashMap<String, Boolean> manufacturerFlag = new HashMap<>();
    private ArrayList<com.ellenia.medicinexpress.model.ModelProductList.IdAndValue> brandList = new ArrayList<com.ellenia.medicinexpress.model.ModelProductList.IdAndValue>();
    private ArrayList<String> priceList = new ArrayList<String>();
    private ArrayList<com.ellenia.medicinexpress.model.ModelProductList.IdAndValue> manufacturerList = new ArrayList<com.ellenia.medicinexpress.model.ModelProductList.IdAndValue>();
    /**
     * Index into head of the heading whose entries the child list shows; both click handlers and
     * the adapter's getView dispatch on head.get of this index.
     */
    private int leftCategoryPosition = 0;
    private FilterOnClickListener filterOnClickListener;
    private ArrayAdapter<String> adapter;
    /**
     * Visible headings in Brand, Manufacturer, Price order; the strings double as the keys every
     * handler and getView compares against, so renaming one means changing every comparison.
     */
    private ArrayList<String> head = new ArrayList<String>();
    /**
     * When true, the next constructor or updateFilter empties the static maps once and sets this
     * to false; nothing here sets it back to true.
     */
    public static boolean isRefreshFlag = true;
    /**
     * Bounds of the thinned price steps, set by arrangePriceList: the first and last step, or 0
     * and the only step when there is one.
     */
    public int minPrice = 0;
    public int maxPrice = 0;

    /**
     * The three lists are built before initFlag and the headings because both read them; a null
     * filters object or a null member leaves that list empty and its heading out.
     */
    public ProductFilterHelper(LinearLayout filterLayout, Context context, ModelProductList.Filters filters, FilterOnClickListener filterOnClickListener, String filterHeading) {
        this.context = context;
        this.filterOnClickListener = filterOnClickListener;
        if (filters != null) {
            if (filters.brand != null)
                brandList = sortList(filters.brand);
            if (filters.price != null) {
                priceList = sortPriceList(filters.price);
                priceList = arrangePriceList(priceList);
            }
            if (filters.manufacturer != null)
                manufacturerList = sortList(filters.manufacturer);
        }

        // Clearing runs before initFlag so the temp maps are filled from empty statics rather than
        // from earlier applied choices.
        if (isRefreshFlag) {
            isRefreshFlag = false;
            clearStaticFlag();
        }
        initFlag();
        View v = LayoutInflater.from(context).inflate(R.layout.layout_product_filter, null);
        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.product_filter_main_layout);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        headingList = (ListView) v.findViewById(R.id.product_filter_heading_list);
        childList = (ListView) v.findViewById(R.id.product_filter_child_list);
        headingText = (ZigyTextView) v.findViewById(R.id.product_filter_left_heading);
        headingText.setText(filterHeading);
        applyButton = (Button) v.findViewById(R.id.product_filter_apply_button);
        clearButton = (Button) v.findViewById(R.id.product_filter_clear_button);
        applyButton.setOnClickListener(ProductFilterHelper.this);
        clearButton.setOnClickListener(ProductFilterHelper.this);

        // The order of these adds fixes which heading each leftCategoryPosition value refers to.
        if (brandList.size() > 0) {
            head.add("Brand");
        }
        if (manufacturerList.size() > 0) {
            head.add("Manufacturer");
        }
        if (priceList.size() > 0) {
            head.add("Price");
        }

        adapter = new ArrayAdapter<String>(context, R.layout.layout_product_filter_heading,
                R.id.product_filter_heading_textview, head);
        headingList.setAdapter(adapter);

        headingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the child adapter for the tapped heading; price uses the Context
                // constructor, which turns the steps into range labels.
                leftCategoryPosition = position;
                if (head.get(leftCategoryPosition).equalsIgnoreCase("Brand")) {
                    childAdapter = new ChildCustomAdapter(brandList);
                } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Manufacturer")) {
                    childAdapter = new ChildCustomAdapter(manufacturerList);
                } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Price")) {
                    childAdapter = new ChildCustomAdapter(context, priceList);
                }
                childList.setAdapter(childAdapter);
            }
        });
        // Simulates a tap on the first heading so the child list is filled when the panel opens;
        // skipped when every list is empty.
        if (head.size() > 0) {
            headingList.performItemClick(headingList.getAdapter().getView(0, null, null), 0,
                    headingList.getAdapter().getItemId(0));
        }

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap flips the temp flag of the entry at this position, looked up by the same
                // key initFlag stored, then redraws the list so the tick images follow.
                boolean flag;
                if (head.get(leftCategoryPosition).equalsIgnoreCase("Brand")) {
                    flag = tempBrandFlag.get(brandList.get(position).value);
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    tempBrandFlag.put(brandList.get(position).value, flag);
                } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Manufacturer")) {
                    flag = tempManufacturerFlag.get(manufacturerList.get(position).value);
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    tempManufacturerFlag.put(manufacturerList.get(position).value, flag);
                } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Price")) {
                    flag = tempPriceFlag.get(priceList.get(position));
                    if (flag) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    tempPriceFlag.put(priceList.get(position), flag);
                }
                childAdapter.notifyDataSetChanged();
            }
        });
        filterLayout.removeAllViews();
        filterLayout.addView(v);
    }

    @Override
    public void onClick(View v) {
        // The static fields now receive copies of the temp maps. getFilterRequest
        // reads the statics, so it must run after these assignments.
        if (v == applyButton) {
            brandFlag = new HashMap<>(tempBrandFlag);
            priceFlag = new HashMap<>(tempPriceFlag);
            manufacturerFlag = new HashMap<>(tempManufacturerFlag);
            ModelProductList.ProductFilterRequest filterRequest = getFilterRequest();
            // getFilterRequest leaves each array null when it collects no entry, so all three null
            // means nothing is checked and the listener is not called.
            if (filterRequest.brand == null && filterRequest.manufacturer == null && filterRequest.price == null) {
                Toast.makeText(context, "Please select any one Filter", Toast.LENGTH_SHORT).show();
            } else {
                filterOnClickListener.filterClicked(filterRequest);
            }
        } else if (v == clearButton) {
            // Emptying the statics and rerunning initFlag stores false under every listed key, and
            // its putAll then overwrites every temp flag with false, so the open list only needs a
            // redraw.
            clearStaticFlag();
            initFlag();
            if (childAdapter != null) {
                childAdapter.notifyDataSetChanged();
            }
            filterOnClickListener.filterClearCliced();
        }
    }

    /**
     * Empties only the applied maps; the temp maps are left for initFlag to overwrite.
     */
    private void clearStaticFlag() {
        brandFlag.clear();
        manufacturerFlag.clear();
        priceFlag.clear();
    }

    /**
     * Gives every listed key an applied flag while keeping ones already present, then copies all
     * applied flags into the temp maps; putAll overwrites temp values, so taps not yet applied are
     * lost whenever this runs.
     */
    private void initFlag() {
        int i;
        for (i = 0; i < brandList.size(); i++) {
            if (!brandFlag.containsKey(brandList.get(i).value)) {
                brandFlag.put(brandList.get(i).value, false);
            }
        }
        // When price flags exist, the flag stored under the step at position size-1 becomes the
        // default for new steps. Example: 2 stored flags and 3 steps read the flag of step 1; a
        // missing step gets that value while the map is smaller than the list, and later missing
        // steps get false.
        Boolean tempPriceValue = false;
        if (priceFlag.size() > 0 && priceFlag.size() - 1 < priceList.size()
                && priceFlag.get(priceList.get(priceFlag.size() - 1)) != null) {
            tempPriceValue = priceFlag.get(priceList.get((priceFlag.size() - 1)));
        }
        for (i = 0; i < priceList.size(); i++) {
            if (!priceFlag.containsKey(priceList.get(i))) {
                if (priceFlag.size() < priceList.size()) {
                    priceFlag.put(priceList.get(i), tempPriceValue);
                } else {
                    priceFlag.put(priceList.get(i), false);
                }
            }
        }
        for (i = 0; i < manufacturerList.size(); i++) {
            if (!manufacturerFlag.containsKey(manufacturerList.get(i).value)) {
                manufacturerFlag.put(manufacturerList.get(i).value, false);
            }
        }
        tempBrandFlag.putAll(brandFlag);
        tempManufacturerFlag.putAll(manufacturerFlag);
        tempPriceFlag.putAll(priceFlag);
    }

    /**
     * Reads only the static applied maps and sends ids, not display values, for brand and
     * manufacturer; any category with no checked entry stays null in the request.
     */
    private ModelProductList.ProductFilterRequest getFilterRequest() {
        ModelProductList.ProductFilterRequest filterRequest = new ModelProductList.ProductFilterRequest();
        ArrayList<String> brand = new ArrayList<String>();
        int i;
        for (i = 0; i < brandList.size(); i++) {
            if (brandFlag.get(brandList.get(i).value) != null) {
                if (brandFlag.get(brandList.get(i).value)) {
                    brand.add(brandList.get(i).id);
                }
            }
        }
        if (brand.size() > 0) {
            filterRequest.brand = brand.toArray(new String[brand.size()]);
        }
        ArrayList<String> manufacturer = new ArrayList<String>();
        for (i = 0; i < manufacturerList.size(); i++) {
            if (manufacturerFlag.get(manufacturerList.get(i).value) != null) {
                if (manufacturerFlag.get(manufacturerList.get(i).value)) {
                    manufacturer.add(manufacturerList.get(i).id);
                }
            }
        }
        if (manufacturer.size() > 0) {
            filterRequest.manufacturer = manufacturer.toArray(new String[manufacturer.size()]);
        }
        ArrayList<String> price = new ArrayList<String>();
        // Each checked step adds its lower bound and, unless it is the last step, its upper bound,
        // which is the next step. Example: steps 100, 500, 1000 with the first and last checked
        // give 100, 500, 1000.
        for (i = 0; i < priceList.size(); i++) {
            if (priceFlag.get(priceList.get(i)) != null) {
                if (priceFlag.get(priceList.get(i))) {
                    if (i == priceList.size() - 1) {
                        price.add(priceList.get(i));
                    } else {
                        price.add(priceList.get(i));
                        price.add(priceList.get(i + 1));
                    }
                }
            }
        }
        if (price.size() > 0) {
            // With one step the panel shows the range 0 to that step, so 0 is put first; step 300
            // gives {0, 300}.
            if (priceList.size() == 1) {
                price.add(0, "0");
            }
            filterRequest.price = price.toArray(new String[price.size()]);
        }
        return filterRequest;
    }

    /**
     * Lists plain strings for the child pane; getView reads head and leftCategoryPosition from the
     * enclosing helper to pick the flag map, so the adapter is rebuilt whenever the heading
     * changes.
     */
    private class ChildCustomAdapter extends BaseAdapter {
        private ArrayList<String> countryList = new ArrayList<String>();

        /**
         * Turns sorted steps into range labels: 100, 500, 1000 become Rs. 100 - Rs. 500, Rs. 500 -
         * Rs. 1000 and Rs. 1000 - Above, and a single step 300 becomes Rs. 0 - Rs. 300. Row
         * positions match priceList indexes.
         */
        public ChildCustomAdapter(Context context, ArrayList<String> countryList) {
            for (int i = 0; i < countryList.size(); i++) {
                String temp;
                if (i != countryList.size() - 1) {
                    temp = "Rs. " + countryList.get(i) + " - " + "Rs. " + countryList.get(i + 1);
                } else {
                    temp = "Rs. " + countryList.get(i) + " - " + "Above";
                }
                if (countryList.size() == 1) {
                    temp = "Rs. " + "0" + " - " + "Rs. " + countryList.get(i);
                }
                this.countryList.add(temp);
            }
        }

        /**
         * Keeps only each entry's value, which is both the row label and the key of the brand or
         * manufacturer flag map.
         */
        public ChildCustomAdapter(ArrayList<ModelProductList.IdAndValue> idAndValues) {
            for (int i = 0; i < idAndValues.size(); i++) {
                ModelProductList.IdAndValue temp = idAndValues.get(i);
                countryList.add(temp.value);
            }
        }

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public Object getItem(int position) {
            return countryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_product_filter_child, null);
                holder = new ViewHolder();
                holder.name = (CheckedTextView) convertView.findViewById(R.id.product_filter_child_textview);
                holder.checkBoxImage = (ImageView) convertView.findViewById(R.id.product_filter_child_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Brand and manufacturer flags are found by the raw value before capitalising; price
            // rows show a built label, so their flag is found through priceList at the same
            // position.
            if (head.get(leftCategoryPosition).equalsIgnoreCase("Brand")) {
                holder.name.setText(getUpperCharWords(countryList.get(position)));
                if (tempBrandFlag.get(countryList.get(position)) != null) {
                    if (tempBrandFlag.get(countryList.get(position))) {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_ico));
                    } else {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                    }
                } else {
                    holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                }
            } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Manufacturer")) {
                holder.name.setText(getUpperCharWords(countryList.get(position)));
                if (tempManufacturerFlag.get(countryList.get(position)) != null) {
                    if (tempManufacturerFlag.get(countryList.get(position))) {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_ico));
                    } else {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                    }
                } else {
                    holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                }
            } else if (head.get(leftCategoryPosition).equalsIgnoreCase("Price")) {
                holder.name.setText(countryList.get(position));
                if (tempPriceFlag.get(priceList.get(position)) != null) {
                    if (tempPriceFlag.get(priceList.get(position))) {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_ico));
                    } else {
                        holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                    }
                } else {
                    holder.checkBoxImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick_unselelcted_ico));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            CheckedTextView name;
            ImageView checkBoxImage;
        }
    }

    /**
     * Lowercases the string, then capitalises the first letter of each space-separated word and
     * joins the words with single spaces, dropping empty pieces; "BIG  red box" becomes "Big Red
     * Box".
     */
    private String getUpperCharWords(String str) {
        String res;
        str = str.toLowerCase();
        StringBuilder builder = new StringBuilder();

        try {
            String[] words = str.split(" ");

            for (String word : words) {
                char[] wordArray = word.trim().toCharArray();
                // Skip empty pieces left by repeated or leading spaces
                if (wordArray.length == 0) {
                    continue;
                }
                wordArray[0] = Character.toUpperCase(wordArray[0]);
                String newWord = new String(wordArray);
                builder.append(newWord).append(" ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        res = builder.toString();
        res = res.trim();
        return res;
    }

    /**
     * Works in place on the given list and returns that same list. Entries whose value is the text
     * false, in any case, are dropped; the index steps back after each removal so the entry
     * shifted into that slot is checked too. The rest are then ordered by value, ignoring case.
     */
    private ArrayList<ModelProductList.IdAndValue> sortList(ArrayList<ModelProductList.IdAndValue> list) {
        //Remove False String from Filter List
        int tempSize = list.size();
        for (int k = 0; k < tempSize; k++) {
            ModelProductList.IdAndValue item = list.get(k);
            if (item.value.equalsIgnoreCase("false")) {
                list.remove(k);
                tempSize--;
                k--;
            }
        }
        // Sort All categories according to alphabetical order
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                ModelProductList.IdAndValue item1 = list.get(i);
                ModelProductList.IdAndValue item2 = list.get(j);
                String firstWord = item1.value;
                String secondWord = item2.value;
                if (firstWord.compareToIgnoreCase(secondWord) > 0) {
                    // Swap through inserts and removals: inserting item j at i pushes the old item
                    // i to i+1, which is removed; the saved item then goes in at j, and the
                    // displaced item j, now at j+1, is removed.
                    ModelProductList.IdAndValue temp = list.get(i);
                    list.add(i, list.get(j));
                    list.remove(i + 1);
                    list.add(j, temp);
                    list.remove(j + 1);
                }
            }
        }
        return list;
    }

    /**
     * Sorts the numeric strings ascending in place with the same swap; an entry that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<String> sortPriceList(ArrayList<String> list) {
        // Sort price list according to ascending order

        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                int first = Integer.parseInt(list.get(i));
                int second = Integer.parseInt(list.get(j));
                if (first > second) {
                    String temp = list.get(i);
                    list.add(i, list.get(j));
                    list.remove(i + 1);
                    list.add(j, temp);
                    list.remove(j + 1);
                }
            }
        }
        return list;
    }

    /**
     * Expects the ascending list from sortPriceList. Each step is compared with every later step,
     * and a later step less than 100 above it is removed, its applied flag moving to the kept
     * step. Example: 100, 150, 400 becomes 100, 400.
     */
    private ArrayList<String> arrangePriceList(ArrayList<String> list) {
        // Drop price steps that lie less than 100 above an earlier one, moving their flags along
        int tempSize = list.size();
        for (int i = 0; i < tempSize - 1; i++) {
            try {
                for (int j = i + 1; j < tempSize; j++) {
                    int first = Integer.parseInt(list.get(i));
                    int second = Integer.parseInt(list.get(j));
                    int f = first + 100;
                    if (f > second || first >= second) {
                        // For the final pair the earlier step is removed instead and its flag
                        // moves to the later one, so the highest step survives; 100, 400, 450 ends
                        // as 100, 450.
                        if (i == tempSize - 2 && j == tempSize - 1) {
                            if (priceFlag.containsKey(list.get(i))) {
                                priceFlag.put(list.get(j), priceFlag.get(list.get(i)));
                                priceFlag.remove(list.get(i));
                            }
                            list.remove(i);
                            tempSize--;
                            i--;
                            continue;
                        } else {
                            if (priceFlag.containsKey(list.get(j))) {
                                priceFlag.put(list.get(i), priceFlag.get(list.get(j)));
                                priceFlag.remove(list.get(j));
                            }
                            list.remove(j);
                            tempSize--;
                            j--;
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                break;
            }
        }

        // For 100, 450 this gives minPrice 100 and maxPrice 450; for a single step 300 it gives 0
        // and 300.
        if (priceList.size() > 0) {
            if (priceList.size() == 1) {
                minPrice = 0;
                maxPrice = Integer.parseInt(list.get(0));
            } else {
                minPrice = Integer.parseInt(list.get(0));
                maxPrice = Integer.parseInt(list.get(list.size() - 1));
            }
        }

        return list;
    }

    /**
     * Applies a new filters object to the panel already built. A list is replaced only for a
     * non-null member, missing headings are appended and none are removed, and the heading at
     * leftCategoryPosition is tapped again so the child list is rebuilt.
     */
    public void updateFilter(ModelProductList.Filters filters) {
        if (filters != null) {
            if (filters.brand != null)
                brandList = sortList(filters.brand);
            if (filters.price != null) {
                priceList = sortPriceList(filters.price);
                priceList = arrangePriceList(priceList);
            }
            if (filters.manufacturer != null)
                manufacturerList = sortList(filters.manufacturer);
        }

        if (isRefreshFlag) {
            isRefreshFlag = false;
            clearStaticFlag();
        }
        initFlag();
        if (brandList.size() > 0 && !head.contains("Brand")) {
            head.add("Brand");
        }
        if (manufacturerList.size() > 0 && !head.contains("Manufacturer")) {
            head.add("Manufacturer");
        }
        if (priceList.size() > 0 && !head.contains("Price")) {
            head.add("Price");
        }
        adapter.notifyDataSetChanged();
        if (head.size() > 0) {
            headingList.performItemClick(headingList.getAdapter().getView(leftCategoryPosition, null, null),
                    leftCategoryPosition, headingList.getAdapter().getItemId(leftCategoryPosition));
        }

    }

    /**
     * filterClicked gets a request with at least one non-null category; filterClearCliced runs
     * after every flag has been reset to false.
     */
    public interface FilterOnClickListener {
        void filterClicked(ModelProductList.ProductFilterRequest filterRequest);

        void filterClearCliced();
    }
}
