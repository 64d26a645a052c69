/*
 * Shows the customer's health wallet transactions and two wallet balances, all fetched from the
 * server. onAttach binds the host activity as the listener, and onCreate may forward a
 * "launch_order_detail" request to it. onCreateView binds the views, and onResume calls loadOrders
 * whenever the list has no rows. loadOrders either shows the offline failure layout or requests
 * the transactions, and its success callback fills the adapter and the balance texts. medicineList
 * is shared between that callback and the item click listener, which hands the tapped
 * transaction's fields to the host.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ellenia.medicinexpress.adapter.HealthWalletTransactionAdapter;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelHealthWalletTransactions;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthWalletTransactionsFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the most recent "check your internet connection" toast that loadOrders showed.
     */
    private Toast toast;

    /**
     * Handles a transaction response the same way as the success path in loadOrders, but leaves
     * the balance texts unchanged; it acts only while the fragment is added, because the views and
     * activity may be gone otherwise.
     */
    public Callback<ModelHealthWalletTransactions.HWTransactionResponseModel> respCallback = new Callback<ModelHealthWalletTransactions.HWTransactionResponseModel>() {
        @Override
        public void success(ModelHealthWalletTransactions.HWTransactionResponseModel hwTransactionResponseModel, Response response) {
            if (isAdded()) {
                pbLoader.setVisibility(View.GONE);
                // Only a status of "200", in any letter case, updates the screen; any other status
                // just hides the loader.
                if (hwTransactionResponseModel.status.equalsIgnoreCase("200")) {
                    medicineList = hwTransactionResponseModel.orders;
                    // A null or empty orders list, for example [], shows noOrderTv and hides the
                    // list instead of building an adapter.
                    if (medicineList == null || medicineList.size() == 0) {
                        showNoOrderMessage();
                    } else {
                        showOrderList();
                        setAdapter(medicineList);
                    }
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
        }
    };

    // Fragment Arguments
    private static final String ARG_PARAM1 = "param1";
    /**
     * customerId is passed as the first argument to onOrderClick when a row is tapped.
     */
    private String customerId, orderDate, token;

    private View view, layout_fail;
    private Button btnRetry;
    private Context mContext;
    private ListView listView;
    private ZigyTextView noOrderTv, zigyMoneyBalance, urMoneyBalance;
    /**
     * Holds the list from the latest successful response; the adapter is built from this same
     * list, so a row position indexes the matching transaction.
     */
    private List<ModelHealthWalletTransactions.Orders> medicineList;
    private ZigyIndeterminateProgressBar pbLoader;
    /**
     * Set in onAttach to the host activity, which must implement this interface.
     */
    private OnMyHealthWalletFragmentInteractionListener mListener;

    /**
     * Stores param1 under ARG_PARAM1; onCreate checks it for "launch_order_detail".
     */
    public static HealthWalletTransactionsFragment newInstance(String param1) {
        HealthWalletTransactionsFragment fragment = new HealthWalletTransactionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public HealthWalletTransactionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so mListener is already set when the request is forwarded
        // to the host.
        if (getArguments() != null) {
            String s = getArguments().getString(ARG_PARAM1);
            assert s != null;
            if (s.equalsIgnoreCase("launch_order_detail")) {
                mListener.OnMyOrdersFragmentInteraction("launch_order_detail");
            }
        }
        Util.sendGoogleAnalyticsEvent("Health Wallet Transactions");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host of the wrong type makes the cast fail, and the fragment is then rejected with
            // a message naming the activity.
            mListener = (OnMyHealthWalletFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers on the bus while the view exists; onDestroyView unregisters, keeping the two
        // calls paired.
        BusProvider.getInstance().register(this);
        view = inflater.inflate(R.layout.fragment_health_wallet_transaction, container, false);
        zigyMoneyBalance = (ZigyTextView) view.findViewById(R.id.tv_zigy_money_balance);
        urMoneyBalance = (ZigyTextView) view.findViewById(R.id.tv_ur_money_balance);
        layout_fail = view.findViewById(R.id.layout_fail);
        noOrderTv = (ZigyTextView) view.findViewById(R.id.no_order_msg);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        // btnRetry has to be found before this call, because initializeViews sets its click
        // listener.
        initializeViews(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // getCount is 0 until an adapter with rows is set, so a resume after a successful load
        // does not fetch again.
        if (listView.getCount() <= 0) {
            loadOrders();
        }
    }

    private void loadOrders() {
        // The loader is shown first, and the offline branch and both callbacks hide it again.
        pbLoader.setVisibility(View.VISIBLE);

        // When offline, no request is made: a toast and the failure layout appear, and the list is
        // hidden.
        if (!Util.isNetworkAvailable(getActivity())) {
            toast = Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT);
            toast.show();
            layout_fail.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            btnRetry.setOnClickListener(this);

        } else {


            // The failure layout from an earlier offline attempt is cleared before the request
            // starts.
            layout_fail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            ModelHealthWalletTransactions.getHealthWalletTransactions(new ResponseCallback<ModelHealthWalletTransactions.HWTransactionResponseModel>(getActivity()) {

                @Override
                public void successCall(ModelHealthWalletTransactions.HWTransactionResponseModel modelResponse, Response response) {
                    // The response can arrive after the fragment is detached, so nothing is
                    // touched unless it is still added.
                    if (isAdded()) {
                        pbLoader.setVisibility(View.GONE);
                        if (modelResponse.status.equalsIgnoreCase("200")) {
                            medicineList = modelResponse.orders;
                            if (medicineList == null || medicineList.size() == 0) {
                                showNoOrderMessage();
                            } else {
                                showOrderList();
                                setAdapter(medicineList);

                            }
                            // Both balances are formatted to two decimals in the default locale,
                            // so 150.5 becomes "150.50". This happens even when there are no
                            // orders.
                            zigyMoneyBalance.setText(String.format("%.2f", modelResponse.zigyMoneyBalance));
                            urMoneyBalance.setText(String.format("%.2f", modelResponse.UrMoneyBalance));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the failure layout replaces the list and a toast asks the user to
                    // try again.
                    if (isAdded()) {
                        pbLoader.setVisibility(View.GONE);
                        layout_fail.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Something Went Wrong, Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus to match the register call in onCreateView.
        BusProvider.getInstance().unregister(this);
    }

    private void initializeViews(View view) {

        pbLoader = (ZigyIndeterminateProgressBar) view.findViewById(R.id.pbLoader);
        this.listView = (ListView) view.findViewById(R.id.my_orders_list);
        btnRetry.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the tapped row from medicineList by position; created_at goes through
                // String.valueOf so it can be passed as a String.
                mListener.onOrderClick(customerId, medicineList.get(position).order_id, medicineList.get(position).order, medicineList.get(position).orderStatus, String.valueOf(medicineList.get(position).created_at));

            }
        });
    }

    private void showNoOrderMessage() {
        noOrderTv.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showOrderList() {
        noOrderTv.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * A null list leaves any adapter that is already set in place.
     */
    private void setAdapter(List<ModelHealthWalletTransactions.Orders> medicineList) {
        if (medicineList != null) {
            listView.setAdapter(new HealthWalletTransactionAdapter(getActivity(), medicineList));
        }
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Contract the host activity must implement: a row tap, plus a named action forwarded from
     * onCreate.
     */
    public interface OnMyHealthWalletFragmentInteractionListener {
        void onOrderClick(String customerid, String order_id, String orderNumber, String status, String creationDate);

        void OnMyOrdersFragmentInteraction(String action);
    }

}
