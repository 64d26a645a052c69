/*
 * Lists a product's variants as tappable chips with single selection. selectedVariant records the
 * current choice, and views collects every row view this adapter has created. selectVariant
 * updates the choice, notifies the optional listener, then repaints each collected view: pink for
 * the one clicked, grey for the rest. When position 0 is first bound and nothing is chosen, its
 * variant is selected automatically.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.medicinexpress.model.ModelProductDetail;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.List;

public class ProductVariantAdapter extends RecyclerView.Adapter<ProductVariantAdapter.ViewHolder> {

    Context mContext;

    VariantOnClickListener variantOnClickListener;
    private ArrayList<ModelProductDetail.Variant> variantArrList;
    /**
     * Both drawables are created once in the constructor and set as the background on every row.
     */
    private Drawable normalBg;
    private Drawable selectedBg;
    private ModelProductDetail.Variant selectedVariant;

    /**
     * Filled by each ViewHolder constructor and never pruned, so repainting in selectVariant
     * reaches every row created so far.
     */
    private List<View> views = new ArrayList<>();

    public ProductVariantAdapter(Context mContext, ArrayList<ModelProductDetail.Variant> variantArrList) {

        this.mContext = mContext;
        this.variantArrList = variantArrList;

        normalBg = ContextCompat.getDrawable(mContext, R.drawable.round_corner_grey);
        selectedBg = ContextCompat.getDrawable(mContext, R.drawable.round_corner_pink);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_product_variant, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.init(variantArrList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return variantArrList.size();
    }

    public List<View> getViews() {
        return views;
    }

    public void setVariantClickListener(VariantOnClickListener variantOnClickListener) {
        this.variantOnClickListener = variantOnClickListener;
    }

    public void selectVariant(ModelProductDetail.Variant variant, View view) {
        selectedVariant = variant;
        // The listener is notified before any background is repainted.
        if (variantOnClickListener != null) {
            variantOnClickListener.onVariantClick(variant);
        }

        for (View bgView: views) {
            // Matches by object identity, so the view passed in must be a row view created by this
            // adapter.
            if (bgView == view) {
                bgView.setBackground(selectedBg);
            } else {
                bgView.setBackground(normalBg);
            }
        }
    }

    public interface VariantOnClickListener {

        public void onVariantClick(ModelProductDetail.Variant variant);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ZigyTextView variantTitleTxt;
        ModelProductDetail.Variant variant;
        View view;

        public ViewHolder(View view) {

            super(view);
            this.view = view;
            itemView.setOnClickListener(this);

            // Skips a view that is already registered, so no view is repainted twice.
            if (!views.contains(view)) {
                views.add(view);
            }

            variantTitleTxt = (ZigyTextView) itemView.findViewById(R.id.txt_variant);
        }

        public void init(ModelProductDetail.Variant variant, int position) {

            this.variant = variant;

            view.setTag(position);

            variantTitleTxt.setText(variant.title);

            // The first variant is selected automatically when position 0 is bound and nothing
            // has been selected yet.
            if (position == 0 && selectedVariant == null) {
                selectVariant(variant, view);
            }
            // Recomputed on every bind by reference comparison, so a recycled view that held the
            // chosen variant turns grey when rebound to another one.
            view.setBackground(variant == selectedVariant ? selectedBg : normalBg);
        }

        @Override
        public void onClick(View view) {

            // The clicked view is this holder's item view, since the holder registered itself as
            // that view's click listener.
            selectVariant(variant, view);
        }
    }
}
