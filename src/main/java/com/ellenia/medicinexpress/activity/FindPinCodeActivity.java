/*
 * Walks the user through choosing a delivery pincode in three dependent steps (city, then
 * locality, then pincode), each filled from a network call and shown only once its data arrives.
 * Item-click listeners chain the steps, and each choice clears every step below it. Cities are
 * cached in preferences as JSON, and once they load an IP lookup may preselect the matching city.
 * onContinue saves the chosen pincode and its location to preferences, posts a PincodeEvent and
 * routes to cure, care, cart or back according to the launching intent's extras.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.api.GetCitiesOrLocalities;
import com.ellenia.medicinexpress.api.GetPincodes;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.model.IpInfo;
import com.ellenia.medicinexpress.model.Pincode;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigySpinner2;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FindPinCodeActivity extends Activity {
    private static final String TAG = FindPinCodeActivity.class.getSimpleName();

    @Bind(R.id.spinnerCities)
    ZigySpinner2 spinnerCities;
    @Bind(R.id.spinnerPincodes)
    ZigySpinner2 spinnerPincodes;
    @Bind(R.id.etLocality)
    AutoCompleteTextView etLocality;
    @Bind(R.id.btnContinue)
    Button btnContinue;

    @Bind(R.id.ivLogo)
    View ivLogo;
    @Bind(R.id.pbLoader)
    View pbLoader;

    /**
     * Left null when the intent lacks the extra, and onContinue treats null differently from
     * false. onCreate reads proceedToCart only when proceedToCure is absent, so at most one of the
     * two is non-null.
     */
    private Boolean proceedToCure;
    private Boolean proceedToCart;


    /**
     * Each adapter is created on the first usable load and refilled in place afterwards, so its
     * view keeps the same adapter across reloads.
     */
    ArrayAdapter<String> citiesAdapter;
    ArrayAdapter<String> localitiesAdapter;
    ArrayAdapter<String> pincodesAdapter;
    /**
     * Kept in the same order as the pincode adapter's labels, so spinner position i is
     * pincodes.get(i).
     */
    private List<Pincode> pincodes;
    /**
     * Null until a pincode is clicked or a single-pincode result selects it. It is cleared
     * whenever the city or locality changes.
     */
    private Pincode selectedPincode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pincode);
        ButterKnife.bind(this);

        spinnerCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCitySelected();
            }
        });

        etLocality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLocalitySelected();
            }
        });

        spinnerPincodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btnContinue.setVisibility(View.VISIBLE);
                // The click position indexes pincodes directly because the labels were built from
                // that list in the same order.
                selectedPincode = pincodes.get(position);
            }
        });

        // When both extras are present, proceedToCure wins.
        if (getIntent().hasExtra("proceedToCure")) {
            proceedToCure = getIntent().getBooleanExtra("proceedToCure", false);
        } else if (getIntent().hasExtra("proceedToCart")) {
            proceedToCart = getIntent().getBooleanExtra("proceedToCart", false);
        }

        initialState();
    }

    /**
     * Hides every step and shows the loader until cities arrive. The continue button is INVISIBLE
     * rather than GONE, so it keeps its place in the layout.
     */
    private void initialState() {
        setLoaderVisibilty(true);

        spinnerCities.setVisibility(View.GONE);
        etLocality.setVisibility(View.GONE);
        spinnerPincodes.setVisibility(View.GONE);
        btnContinue.setVisibility(View.INVISIBLE);

        loadCities();
    }

    /**
     * Resets the locality and pincode state before fetching localities for the city now shown in
     * the spinner, so a locality or pincode from the previous city cannot be continued with.
     */
    private void onCitySelected() {
        etLocality.setText("");
        etLocality.setVisibility(View.GONE);
        if (localitiesAdapter != null) {
            localitiesAdapter.clear();
            localitiesAdapter.notifyDataSetChanged();
        }
        clearPincodesSpinner();
        btnContinue.setVisibility(View.INVISIBLE);

        setLoaderVisibilty(true);
        loadLocalities(spinnerCities.getText().toString());
    }

    /**
     * Pincodes are requested with the city text and the trimmed locality text. The keyboard is
     * hidden because the locality field is typed into.
     */
    private void onLocalitySelected() {
        clearPincodesSpinner();
        btnContinue.setVisibility(View.INVISIBLE);

        setLoaderVisibilty(true);
        loadPincodes(spinnerCities.getText().toString(), etLocality.getText().toString().trim());
        Util.hideSoftKeyboard(this);
    }


    /**
     * Clearing selectedPincode here is what makes onContinue ask for a pincode again until a new
     * one is picked.
     */
    private void clearPincodesSpinner() {
        selectedPincode = null;
        spinnerPincodes.setVisibility(View.GONE);
        spinnerPincodes.setText("");
        if (pincodesAdapter != null) {
            pincodesAdapter.clear();
            pincodesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A failed city, locality or pincode request hides the loader and says so.
     */
    private void onLoadFailed() {
        setLoaderVisibilty(false);
        Toast.makeText(this, "Network error, please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * The logo and progress bar swap places: true shows the loader and hides the logo, and false
     * does the reverse.
     */
    private void setLoaderVisibilty(boolean visible) {
        ivLogo.setVisibility((visible) ? View.GONE : View.VISIBLE);
        pbLoader.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty city list leaves the spinner hidden, but the loader is still hidden and the
     * IP lookup still starts.
     */
    public void onCitiesLoaded(List<String> cities, String message) {
        if (cities != null && !cities.isEmpty()) {
            if (citiesAdapter == null) {
                citiesAdapter = new ArrayAdapter<>(this, R.layout.zigy_spinner_item, R.id.label, cities);
                spinnerCities.setAdapter(citiesAdapter);
            } else {
                citiesAdapter.clear();
                citiesAdapter.addAll(cities);
            }
            citiesAdapter.notifyDataSetChanged();
            spinnerCities.setVisibility(View.VISIBLE);
        }

        setLoaderVisibilty(false);

        // The IP lookup runs after every city load, cached or fetched. Its callback may preselect
        // a city and start the locality step.
        ApiManager.getIpInfoApiInterface().getIPInfo(ipInfoCallback);
    }

    /**
     * Unlike cities, an empty but non-null list still shows the locality field. Focus moves there
     * so typing can start.
     */
    public void onLocalitiesLoaded(List<String> localities, String message) {
        if (localities != null) {
            if (localitiesAdapter == null) {
                localitiesAdapter = new ArrayAdapter<>(this, R.layout.zigy_spinner_item, R.id.label, localities);
                etLocality.setAdapter(localitiesAdapter);
            } else {
                localitiesAdapter.clear();
                localitiesAdapter.addAll(localities);
            }
            localitiesAdapter.notifyDataSetChanged();
            etLocality.setVisibility(View.VISIBLE);
            etLocality.requestFocus();
        }
        setLoaderVisibilty(false);
    }

    @Subscribe
    public void onPincodesLoaded(List<Pincode> pincodes, String message) {
        setLoaderVisibilty(false);

        // A null list leaves the pincode step hidden. Otherwise the full list is kept for the
        // click listener, and each pincode's value string becomes a spinner label.
        if (pincodes != null) {
            List<String> pincodeLabels = new ArrayList<>();
            this.pincodes = pincodes;

            for (Pincode p : pincodes)
                pincodeLabels.add(p.value);

            if (pincodesAdapter == null) {
                pincodesAdapter = new ArrayAdapter<>(this, R.layout.zigy_spinner_item, R.id.label, pincodeLabels);
                spinnerPincodes.setAdapter(pincodesAdapter);
            } else {
                pincodesAdapter.clear();
                pincodesAdapter.addAll(pincodeLabels);
            }
            pincodesAdapter.notifyDataSetChanged();
            spinnerPincodes.setVisibility(View.VISIBLE);
            // The button appears as soon as choices exist, even before one is picked; onContinue
            // then asks for a selection.
            btnContinue.setVisibility(View.VISIBLE);


            // A single pincode is selected outright and shown as text, and the dropdown drawable
            // is hidden since there is nothing to choose. For example, a locality with one pincode
            // lets the user press Continue straight away.
            if (pincodes.size() == 1) {
                selectedPincode = pincodes.get(0);
                spinnerPincodes.setText(pincodes.get(0).value);
                spinnerPincodes.hideDrawable();
            } else {
                spinnerPincodes.showDrawable();
            }

        }


        setLoaderVisibilty(false);
    }

    @OnClick(R.id.btnContinue)
    public void onContinue() {
        if (selectedPincode == null) {
            Toast.makeText(this, "Please select a pincode", Toast.LENGTH_SHORT).show();
        } else if (selectedPincode.feId == null || (selectedPincode.feId.trim()).equals("0")) {
            Toast.makeText(this, "Sorry, Coming Soon to your city", Toast.LENGTH_SHORT).show();
            finish();
        } else {

            try {
                // Both branches compute hasFeIdChanged by comparing the stored fe_id with the
                // selected one. It decides whether the cart is reopened and is carried in the
                // PincodeEvent.
                boolean hasFeIdChanged = true;

                String existingPinCode = Pref.getStr("pref_pincode", "");
                String existingFeId = Pref.getStr("fe_id", "").trim();
                String existingBranchId = Pref.getStr("branch_id", "").trim();


                // Location preferences are rewritten only when the pincode differs, ignoring case,
                // from the stored one. Example: if the stored pincode matches but the stored fe_id
                // is 12 and the selected one is 15, only fe_id and branch_id change, and
                // hasFeIdChanged is true.
                if (!existingPinCode.equalsIgnoreCase(selectedPincode.value.trim())) {
                    hasFeIdChanged = !existingFeId.equals(selectedPincode.feId.trim());

                    L.e("find pincode not same, hasFeIdChanged="+hasFeIdChanged);

                    // The other stored preferences are emptied only when the fe_id also differs,
                    // so a new pincode served by the same fe_id keeps them.
                    if (!existingFeId.equalsIgnoreCase(selectedPincode.feId.trim()))
                        Util.emptyPrefrencesOnChangingPincode();

                    // A field the server left null falls back: city and locality to the on-screen
                    // text, state to empty, and type to pincodeType.
                    Pref.setStr("pref_city", (selectedPincode.city != null) ? selectedPincode.city.trim() : spinnerCities.getText().toString().trim());
                    Pref.setStr("pref_state", (selectedPincode.state != null) ? selectedPincode.state.trim() : "");
                    Pref.setStr("pref_pincode", selectedPincode.value);
                    Pref.setStr("pref_locality", (selectedPincode.locality != null) ? selectedPincode.locality.trim() : etLocality.getText().toString());
                    Pref.setStr("pref_pincode_type", (selectedPincode.type != null) ? selectedPincode.type : selectedPincode.pincodeType);
                }
                else {
                    hasFeIdChanged = !existingFeId.equals(selectedPincode.feId.trim());
                    L.e("find pincode is same, hasFeIdChanged=" + hasFeIdChanged);

                }

                // fe_id and branch_id are written on every successful continue, whether or not the
                // pincode changed.
                Pref.setStr("fe_id", selectedPincode.feId.trim());
                Pref.setStr("branch_id", (selectedPincode.branchId != null) ? selectedPincode.branchId.trim() : "");

                BusProvider.getInstance().post(new PincodeEvent(false, false, hasFeIdChanged, false));
                Toast.makeText(this, "Pincode is Updated", Toast.LENGTH_SHORT).show();

                // A cure extra picks cure or care. A true cart extra reopens the cart only when
                // the fe_id changed. Any other case just closes the screen.
                if (proceedToCure != null) {
                    if (proceedToCure)
                        Util.navigateToCure(this);
                    else
                        Util.navigateToCare(this);
                } else if (proceedToCart != null && proceedToCart && hasFeIdChanged) {
                    Intent in = new Intent(this, CartActivity.class);
                    // NO_HISTORY keeps the relaunched cart out of the back stack once the user
                    // leaves it.
                    in.setFlags(in.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    in.putExtra("id_directly_launched ", true);
                    startActivity(in);
                    finish();
                } else {
                    finish();
                }
            } catch (Exception e) {
                // Any exception while saving or routing ends in an info dialog, and the activity
                // is not finished.
                e.printStackTrace();
                Util.showInfoDialog(this, "Sorry", "Coming Soon in your city", null);
            }
        }
    }

    /**
     * Cities come from preferences when cached; otherwise they are fetched with an empty city and
     * locality. Only a "200" status is cached, so a non-200 reply is shown once and fetched again
     * on the next visit.
     */
    private void loadCities() {
        final Gson gson = new Gson();

        String prefCitiesStr = Pref.getStr("cities", null);
        if (prefCitiesStr == null) {
            GetCitiesOrLocalities.execute("", "", new Callback<GetCitiesOrLocalities.Response>() {
                @Override
                public void success(GetCitiesOrLocalities.Response citiesResponse, Response response) {
                    if (citiesResponse.status.equalsIgnoreCase("200"))
                        Pref.setStr("cities", gson.toJson(citiesResponse));

                    onCitiesLoaded(citiesResponse.data, citiesResponse.message);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failure hides the loader and shows a message; the city spinner stays
                    // hidden.
                    error.printStackTrace();
                    onLoadFailed();
                }
            });
        } else {
            // The cache holds the whole response object as JSON, so it is parsed back into the
            // same type and its data used.
            GetCitiesOrLocalities.Response citiesResponse = gson.fromJson(prefCitiesStr, GetCitiesOrLocalities.Response.class);
            onCitiesLoaded(citiesResponse.data, null);
        }
    }

    private void loadLocalities(String city) {
        // The cities endpoint called with a city name returns that city's localities.
        GetCitiesOrLocalities.execute(city, "", new Callback<GetCitiesOrLocalities.Response>() {
            @Override
            public void success(GetCitiesOrLocalities.Response citiesResponse, Response response) {
                onLocalitiesLoaded(citiesResponse.data, citiesResponse.message);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                onLoadFailed();
            }
        });
    }

    private void loadPincodes(String city, String locality) {
        GetPincodes.execute(city, locality, new Callback<GetPincodes.Response>() {
            @Override
            public void success(GetPincodes.Response pincodesResponse, Response response) {
                onPincodesLoaded(pincodesResponse.pincodes, pincodesResponse.message);
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                onLoadFailed();
            }
        });
    }

    /**
     * Compares the looked-up city, ignoring case, with each loaded city. On the first match it
     * sets the spinner text and runs onCitySelected as if the user had picked that city. On
     * failure nothing happens, and the user picks a city by hand.
     */
    private Callback<IpInfo> ipInfoCallback = new Callback<IpInfo>() {
        @Override
        public void success(IpInfo ipInfo, Response response) {
            if (ipInfo != null && ipInfo.city != null) {
                try {
                    for (int i = 0; i < citiesAdapter.getCount(); i++) {
                        if (citiesAdapter.getItem(i).equalsIgnoreCase(ipInfo.city)) {
                            spinnerCities.setText(citiesAdapter.getItem(i));
                            FindPinCodeActivity.this.onCitySelected();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };


}
