/*
 * Shows the order confirmation screen with the increment id received in the Intent and offers ways
 * onward from it. The CareZone button always leads to CareZoneActivity. The CureZone button leads
 * to CureZoneActivity unless the stored pincode type is "Shop". Tapping the centre area opens that
 * order's detail in MyOrdersActivity, but only for a logged-in user. Back is disabled, so leaving
 * goes through these actions.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class OrderConfirmedActivity extends Activity implements View.OnClickListener {
    String orderIncreamentId;
    LinearLayout centerLayout;
    ZigyTextView orderIdTv;
    Button cureZoneBtn ,careZoneBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmed);
        // The key ends in a space and must match the one the sender used; a missing extra leaves
        // the id null.
        orderIncreamentId = getIntent().getStringExtra("order_increment_id ");
        initializingViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void initializingViews() {
        centerLayout = (LinearLayout)findViewById(R.id.order_confirmed_center_layout);
        orderIdTv = (ZigyTextView)findViewById(R.id.order_confirmed_oder_id_text);
        cureZoneBtn = (Button)findViewById(R.id.order_confirmed_cure_zone_btn);
        careZoneBtn = (Button)findViewById(R.id.order_confirmed_goToCarezone_btn);
        careZoneBtn.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        orderIdTv.setText(orderIncreamentId);
        String pin = Pref.getStr("pref_pincode_type","");
        // For a "Shop" pincode type the CureZone button is hidden and gets no click listener.
        if (pin.equalsIgnoreCase("Shop"))
        {
            cureZoneBtn.setVisibility(View.GONE);
        }
        else
        {
            cureZoneBtn.setVisibility(View.VISIBLE);
            cureZoneBtn.setOnClickListener(this);
        }


    }

    @Override
    public void onClick(View view) {
        if(view == careZoneBtn)
        {
            Intent intent = new Intent(this,CareZoneActivity.class);
            // Each target activity is told it was launched directly, under the same space-ended
            // key it reads.
            intent.putExtra("id_directly_launched ", true);
            startActivity(intent);
        }
        else if(view == cureZoneBtn)
        {
            Intent intent = new Intent(this,CureZoneActivity.class);
            intent.putExtra("id_directly_launched ", true);
            startActivity(intent);
        }
        else if(view == centerLayout){
            // When no user is logged in, a tap on the centre area does nothing.
            if(LoginHelper.isUserLoggedIn()){
                Intent intent = new Intent(this,MyOrdersActivity.class);
                // This launch mode makes MyOrdersActivity open the detail for the order id from
                // preferences and the increment id shown here.
                intent.putExtra("intent_launch","launch_order_detail");
                intent.putExtra("id_directly_launched ", true);
                intent.putExtra("order_increment_id ",orderIncreamentId);
                intent.putExtra("intent_order_id",Pref.getStr("pref_order_id",""));
                startActivity(intent);
            }

        }
    }

    /**
     * Left empty so Back cannot dismiss the confirmation screen.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }
}
