/*
 * Shows the user's auto-reorders in a list and lets each row request a skip or update on the
 * server. loadReorders checks connectivity, shows a progress dialog and fetches the orders. On a
 * reply with status 200 and message "Success.", createDisplayReorderList splits each order into
 * one row per non-empty seven-, fifteen- or thirty-day group, and setAdapter binds those rows. The
 * adapter calls back AutoReorderSkipBtnClicked, and a successful reply to that call reloads the
 * whole list. The fragment is on the bus from onCreateView to onDestroyView, so a LoginEvent or
 * the retry button also starts a reload.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ellenia.medicinexpress.adapter.AutoReorderAdapter;
import com.ellenia.medicinexpress.adapter.AutoReorderItemAdapter;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelAutoReorderList;
import com.ellenia.medicinexpress.model.ModelAutoReorderOperation;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves both as the click listener for the retry button and as the adapter's callback for row
 * actions.
 */
public class AutoReorderFragment extends Fragment implements View.OnClickListener, AutoReorderItemAdapter.AutoReorderUpdateItemListener {

    private ListView listView;
    private ZigyTextView warningMsg;
    private View layoutFailure;
    private Button btnRetry;
    private Toast toast;
    /**
     * Flattened rows, rebuilt by createDisplayReorderList on every successful load; it starts as
     * an empty list rather than null.
     */
    private ArrayList<ModelAutoReorderList.AutoReorderHeader> autoReorderDisplayList = new ArrayList<>();
    private AutoReorderAdapter autoReorderAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called only while the fragment is registered on the bus, and any LoginEvent reloads the
     * list, whatever its fields hold.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        loadReorders();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroyView, so events arrive only while
        // the views that loadReorders touches exist.
        BusProvider.getInstance().register(this);

        View view = inflater.inflate(
                R.layout.fragment_auto_reorder, container, false);
        initializeViews(view);
        // This must follow initializeViews, because loadReorders immediately uses layoutFailure
        // and listView.
        loadReorders();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    private void initializeViews(View view) {
        listView = (ListView) view.findViewById(R.id.auto_reorders_list);
        warningMsg = (ZigyTextView) view.findViewById(R.id.warning_msg);
        layoutFailure = view.findViewById(R.id.layout_fail);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
    }

    /**
     * Method that initiate loading of refills
     */
    private void loadReorders() {
        // When offline, no request is sent: the failure layout with its retry button replaces the
        // list until the user retries.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(
                    getActivity(),
                    "Please check your internet connection",
                    Toast.LENGTH_SHORT);
            toast.show();
            layoutFailure.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            layoutFailure.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Both callbacks dismiss this dialog before checking isAdded, so it closes even if the
            // fragment was detached while waiting.
            Util.showZigyProgressDialog(getActivity());
            ModelAutoReorderList
                    .getAutoReorderList(new ResponseCallback<ModelAutoReorderList.AutoReorderModel>(getActivity()) {
                        @Override
                        public void successCall(ModelAutoReorderList.AutoReorderModel refillModel, Response response) {
                            Util.dismissZigyProgressDialog();
                            // The reply arrives asynchronously, so views and getActivity are used
                            // only while the fragment is still attached.
                            if (isAdded()) {
                                ArrayList<ModelAutoReorderList.AutoReorderHeader> autoReorderList = refillModel.orders;
                                if (refillModel.status.equalsIgnoreCase("200") && refillModel.message.equalsIgnoreCase("Success.")) {
                                    // An empty or missing list only reveals the warning text; the
                                    // list view and any earlier adapter are left unchanged.
                                    if (autoReorderList == null || autoReorderList.size() == 0) {
                                        warningMsg.setVisibility(View.VISIBLE);
                                    } else {
                                        Log.e("autoReorderList", "Refill List : " + autoReorderList.size());
                                        createDisplayReorderList(autoReorderList);
                                        setAdapter(autoReorderDisplayList);
                                    }
                                } else {
                                    // Any other status or message, compared case-insensitively,
                                    // ends in this toast and no list update.
                                    Toast.makeText(getActivity(), "Product Not Found.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Util.dismissZigyProgressDialog();
                            if (isAdded()) {
                                Toast.makeText(getActivity(),
                                        "Please check your Internet Connection and Try Again",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Turns each order into up to three rows, one per non-empty period group. Example: an order
     * with 2 seven-day items, no fifteen-day items and 1 thirty-day item gives two rows, the first
     * with isSeven true and the second with both flags false.
     */
    private void createDisplayReorderList(ArrayList<ModelAutoReorderList.AutoReorderHeader> autoReorderList) {
        // A fresh list is built, so the adapter bound earlier keeps the old rows until setAdapter
        // swaps in a new adapter.
        autoReorderDisplayList = new ArrayList<>();
        for (int i = 0; i < autoReorderList.size(); i++) {
            ModelAutoReorderList.AutoReorderHeader autoReorder = autoReorderList.get(i);
            // A seven-day row copies only the seven-day items, with fifteenDays nulled and isSeven
            // set, so the adapter can tell which period it shows.
            if (autoReorder.sevenDays != null && autoReorder.sevenDays.size() > 0) {
                ModelAutoReorderList.AutoReorderHeader newAutoReorder = new ModelAutoReorderList.AutoReorderHeader();

                newAutoReorder.sevenDays = autoReorder.sevenDays;
                newAutoReorder.deliveryAddress = autoReorder.deliveryAddress;
                newAutoReorder.fifteenDays = null;
                newAutoReorder.isSeven = true;
                newAutoReorder.isFifteen = false;
                newAutoReorder.orderId = autoReorder.orderId;
                newAutoReorder.orderIncrementId = autoReorder.orderIncrementId;
                newAutoReorder.refillprescription = autoReorder.refillprescription;
                autoReorderDisplayList.add(newAutoReorder);
            }
            // A fifteen-day row mirrors the seven-day case: only fifteenDays is kept and isFifteen
            // is set.
            if (autoReorder.fifteenDays != null && autoReorder.fifteenDays.size() > 0) {
                ModelAutoReorderList.AutoReorderHeader newAutoReorder = new ModelAutoReorderList.AutoReorderHeader();

                newAutoReorder.sevenDays = null;
                newAutoReorder.deliveryAddress = autoReorder.deliveryAddress;
                newAutoReorder.fifteenDays = autoReorder.fifteenDays;
                newAutoReorder.isSeven = false;
                newAutoReorder.isFifteen = true;
                newAutoReorder.orderId = autoReorder.orderId;
                newAutoReorder.orderIncrementId = autoReorder.orderIncrementId;
                newAutoReorder.refillprescription = autoReorder.refillprescription;
                autoReorderDisplayList.add(newAutoReorder);

            }

            // Thirty-day rows have no flag of their own; they are the rows with both isSeven and
            // isFifteen false.
            if (autoReorder.thirtyDays != null && autoReorder.thirtyDays.size() > 0) {
                ModelAutoReorderList.AutoReorderHeader newAutoReorder = new ModelAutoReorderList.AutoReorderHeader();
                newAutoReorder.sevenDays = null;
                newAutoReorder.deliveryAddress = autoReorder.deliveryAddress;
                newAutoReorder.thirtyDays = autoReorder.thirtyDays;
                newAutoReorder.isSeven = false;
                newAutoReorder.isFifteen = false;
                newAutoReorder.orderId = autoReorder.orderId;
                newAutoReorder.orderIncrementId = autoReorder.orderIncrementId;
                newAutoReorder.refillprescription = autoReorder.refillprescription;
                autoReorderDisplayList.add(newAutoReorder);

            }
        }
    }

    /**
     * A new adapter is built on every load instead of refreshing the old one; the parameter
     * shadows the field of the same name.
     */
    private void setAdapter(ArrayList<ModelAutoReorderList.AutoReorderHeader> autoReorderDisplayList) {
        if (autoReorderDisplayList != null) {
            autoReorderAdapter = new AutoReorderAdapter(getActivity(), this, autoReorderDisplayList);
            listView.setAdapter(autoReorderAdapter);
            listView.setOnItemClickListener(new ReorderListClickListener());
        }

    }

    /**
     * Called by the adapter for a row action; the progress dialog shown here is dismissed by
     * updateCallback.
     */
    @Override
    public void AutoReorderSkipBtnClicked(String type, int refillId, String nextRefillDate) {
        Util.showZigyProgressDialog(getActivity());
        ModelAutoReorderOperation.getUpdateAutoReorderData(refillId, type, nextRefillDate, updateCallback);
    }

    private class ReorderListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * Shared by every update request; on success it reloads the whole list from the server instead
     * of editing rows locally.
     */
    private Callback<ModelAutoReorderOperation.UpdateAutoReorderModel> updateCallback = new Callback<ModelAutoReorderOperation.UpdateAutoReorderModel>() {
        @Override
        public void success(ModelAutoReorderOperation.UpdateAutoReorderModel updateModel, Response response) {
            Util.dismissZigyProgressDialog();
            if (isAdded()) {

                if (updateModel.status.equalsIgnoreCase("200") && updateModel.message.equalsIgnoreCase("Success.")) {
                    loadReorders();
                } else {
                    Toast.makeText(getActivity(), "Product Not Found.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Util.dismissZigyProgressDialog();
            if (isAdded()) {
                Toast.makeText(getActivity(),
                        "Please check your Internet Connection and Try Again",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {

        // A reference check is enough, since btnRetry is the only view that has this fragment as
        // its click listener.
        if (v == btnRetry) {
            loadReorders();
        }
    }

}
