/*
 * Lists the customer's orders with the most recently updated first. onAttach binds the host as the
 * listener, and onCreate may forward "launch_order_detail" to it. loadOrders runs from onResume
 * when the list is empty, from the Retry button, and from any LoginEvent posted on the Otto bus
 * while the view exists. A successful response is sorted in place, and that same list backs both
 * the adapter and the row click listener, so a tap at a position reports that order's id,
 * increment id, status and creation time to the host.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ellenia.medicinexpress.adapter.MyOrderListAdapter;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelGetMyOrdersList;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyOrdersFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private String customerId, orderDate;
    private View view, layout_fail;
    private Button btnRetry;
    private Context mContext;
    private ListView listView;
    private Toast toast;
    private ZigyTextView noOrderTv;
    /**
     * Holds the sorted orders from the latest successful response, in the same order as the
     * adapter's rows.
     */
    private ArrayList<ModelGetMyOrdersList.MyOrderHeader> medicineList;
    private ZigyIndeterminateProgressBar pbLoader;
    private OnMyOrdersFragmentInteractionListener mListener;
    private String token;

    /**
     * Stores param1 under ARG_PARAM1, and onCreate compares it with "launch_order_detail".
     */
    public static MyOrdersFragment newInstance(String param1) {
        MyOrdersFragment fragment = new MyOrdersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MyOrdersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because onAttach has already run, mListener is set before the request is forwarded.
        if (getArguments() != null) {
            String s = getArguments().getString(ARG_PARAM1);
            assert s != null;
            if (s.equalsIgnoreCase("launch_order_detail")) {
                mListener.OnMyOrdersFragmentInteraction("launch_order_detail");
            }
        }
        Util.sendGoogleAnalyticsEvent("My Orders");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here means onLoginEvent is delivered only between onCreateView and the
        // matching unregister in onDestroyView.
        BusProvider.getInstance().register(this);
        view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        layout_fail = view.findViewById(R.id.layout_fail);
        noOrderTv = (ZigyTextView) view.findViewById(R.id.no_order_msg);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        initializeViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list with no rows, either empty or without an adapter, triggers a fetch. One that is
        // already filled is left as it is.
        if (listView.getCount() <= 0) {
            loadOrders();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener interface fails the cast and is rejected
            // with a message naming the activity.
            mListener = (OnMyOrdersFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    private void initializeViews(View view) {
        pbLoader = (ZigyIndeterminateProgressBar) view.findViewById(R.id.pbLoader);
        this.listView = (ListView) view.findViewById(R.id.my_orders_list);
        // btnRetry is bound in onCreateView before this call, so the listener can be attached
        // here.
        btnRetry.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position indexes medicineList directly, which works because the adapter was
                // built from the same sorted list.
                mListener.onOrderClick(customerId, medicineList.get(position).getOrder_id(), medicineList.get(position).getOrder_increment_id(), medicineList.get(position).getOrder_status(), medicineList.get(position).getCreated_at());

            }
        });
    }

    private void setAdapter(ArrayList<ModelGetMyOrdersList.MyOrderHeader> medicineList) {
        // A null list leaves the current adapter in place.
        if (medicineList != null) {
            listView.setAdapter(new MyOrderListAdapter(getActivity(), medicineList));
        }
    }

    /**
     * Otto calls this for each LoginEvent posted on the bus, and the orders are fetched again for
     * the logged-in session.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        loadOrders();
    }

    private void loadOrders() {
        // The loader is shown first, and the offline branch and both callbacks hide it again.
        pbLoader.setVisibility(View.VISIBLE);

        // When offline, no request is sent: a toast and the failure layout appear, and the Retry
        // button stays wired to onClick.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            layout_fail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            btnRetry.setOnClickListener(this);

        } else {

            layout_fail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Requests the orders list of type "order", and the ResponseCallback built on the
            // activity delivers it to successCall or failure.
            ModelGetMyOrdersList.getMyOrdersList("order", new ResponseCallback<ModelGetMyOrdersList.MyOrderModel>(getActivity()) {
                @Override
                public void successCall(ModelGetMyOrdersList.MyOrderModel myOrderModel, Response response) {
                    // The response may arrive after detach, so the views are updated only while
                    // the fragment is added.
                    if (isAdded()) {
                        pbLoader.setVisibility(View.GONE);
                        // Only a status of "200", in any letter case, changes the list; any other
                        // status just hides the loader.
                        if (myOrderModel.status.equalsIgnoreCase("200")) {
                            medicineList = myOrderModel.orders;
                            if (medicineList == null || medicineList.size() == 0) {
                                showNoOrderMessage();
                            } else {
                                showOrderList();
                                // newest update first
                                Collections.sort(medicineList, new Comparator<ModelGetMyOrdersList.MyOrderHeader>() {
                                    @Override
                                    public int compare(final ModelGetMyOrdersList.MyOrderHeader object1, final ModelGetMyOrdersList.MyOrderHeader object2) {
                                        return object2.getUpdated_at().compareTo(object1.getUpdated_at());
                                    }
                                });
                                Log.i("Medicine List", "Sorted : " + medicineList.toString());
                                setAdapter(medicineList);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the loader is hidden and a toast is shown, but the list
                    // visibility and the failure layout stay as they were.
                    if (isAdded()) {
                        pbLoader.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showNoOrderMessage() {
        noOrderTv.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showOrderList() {
        noOrderTv.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the Retry button triggers a reload, and any other view routed here is ignored.
        if (v == btnRetry) {
            loadOrders();
        }
    }

    /**
     * Contract the host activity must implement: a row tap with the order's details, plus a named
     * action forwarded from onCreate.
     */
    public interface OnMyOrdersFragmentInteractionListener {
        void onOrderClick(String customerid, String order_id, String orderNumber, String status, String creationDate);

        void OnMyOrdersFragmentInteraction(String action);
    }

}
