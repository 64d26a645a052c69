/*
 * Adapts a list of CategoryList nodes to a two-level ExpandableListView. Every count, item and id
 * lookup goes through getGroup, so the list passed in is read live rather than copied. Children
 * come from each group's child list, which CategoryList keeps non-null, so a leaf group counts 0
 * children. Row views are recycled, so each bind resets the text, arrow and tags instead of
 * relying on what was inflated.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellenia.medicinexpress.model.CategoryList;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

/**
 * Shows the sub-categories of one shop category: each group is a category of the list, its
 * children are that category's own child list. Every row view carries its category's id (as
 * text) and label as tags R.string.category_id and R.string.category_name, which the click
 * listeners read. A group with children shows an arrow that points up while it is expanded.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, so changes the owner makes to this list are seen by the next call of each
     * method.
     */
    private final ArrayList<CategoryList> categories;
    private final LayoutInflater inflater;

    public ExpandableAdapter(ArrayList<CategoryList> categories, Context context) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only one level below each group is shown; a child's own child list is never counted or
        // drawn.
        return getGroup(groupPosition).getChildList().size();
    }

    @Override
    public CategoryList getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public CategoryList getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are both plain category ids, so a group and a child with the same
        // category id report the same id.
        return getGroup(groupPosition).getCategoryId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getCategoryId();
    }

    /**
     * Ids are category ids, which the server keeps stable.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already has its views, so inflation happens only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_category_group, parent, false);
        }
        CategoryList category = getGroup(groupPosition);
        TextView name = (TextView) convertView.findViewById(R.id.category_group_name);
        name.setText(category.getLabel());

        ImageView indicator = (ImageView) convertView.findViewById(R.id.category_group_indicator);
        if (category.getChildList().isEmpty()) {
            // INVISIBLE keeps the arrow's space, so leaf labels line up with those of expandable
            // groups.
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            // A recycled row may still show the other arrow, so the image is set on every bind.
            indicator.setImageResource(isExpanded ? R.drawable.up_arrow_ico : R.drawable.down_arrow_ico);
        }
        setTags(convertView, category);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_category_child, parent, false);
        }
        CategoryList category = getChild(groupPosition, childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.category_child_name);
        name.setText(category.getLabel());
        setTags(convertView, category);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The id is stored as text, so a category id of 42 is read back by the listeners as "42", not
     * as a number.
     */
    private static void setTags(View row, CategoryList category) {
        row.setTag(R.string.category_id, String.valueOf(category.getCategoryId()));
        row.setTag(R.string.category_name, category.getLabel());
    }
}
