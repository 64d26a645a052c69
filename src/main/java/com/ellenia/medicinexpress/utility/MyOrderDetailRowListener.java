package com.ellenia.medicinexpress.utility;

/**
 * Callbacks that an order-detail row fires, each with the adapter position: delete for three row
 * kinds, plus edit.
 */
public interface MyOrderDetailRowListener {
    void myOrderDetailCureZoneRowDeleteClicked(final int mAdapterPosition);
    void myOrderDetailCareZoneRowDeleteClicked(final int mAdapterPosition);
    void myOrderDetailRejectedRowDeleteClicked(final int mAdapterPosition);
    void myOrderDetailRowEditClicked(final int mAdapterPosition);
}
