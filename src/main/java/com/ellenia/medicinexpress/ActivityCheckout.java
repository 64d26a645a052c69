/*
 * Runs a three-step checkout screen. On creation it builds the layout and menu, binds the step
 * buttons, registers on the event bus and shows the user-info fragment. Each CheckoutStepEvent
 * whose step is not payment advances a step counter. It then restyles the buttons so only the
 * current step's button is enabled and black, and the others are disabled and white. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.ellenia.medicinexpress;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;

import butterknife.Bind;

import com.ellenia.medicinexpress.activity.AbstractToolbarActivity;
import com.ellenia.medicinexpress.event.CheckoutStepEvent;
import com.ellenia.medicinexpress.fragment.FragmentCheckoutUserInfo;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class ActivityCheckout extends AbstractToolbarActivity {
    private static final int CHECKOUT_STEP_USER_INFO = 0;
    private static final int CHECKOUT_STEP_SUMMARY = 1;
    private static final int CHECKOUT_STEP_PAYMENT = 2;

    @Bind(R.id.ibStep1)
    Button ibStep1;
    @Bind(R.id.ibStep2)
    Button ibStep2;
    @Bind(R.id.ibStep3)
    Button ibStep3;

    /**
     * Nothing shown resets this counter, so each accepted event moves it forward by exactly one.
     */
    private int mCurrCheckoutStep = CHECKOUT_STEP_USER_INFO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupView(R.layout.activity_checkout_new, R.menu.menu_checkout);
        // Registration comes after setupView, so the bound buttons already exist when the first
        // event is delivered.
        BusProvider.getInstance().register(this);

        Util.setFragment(this, FragmentCheckoutUserInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity whose buttons
        // are gone.
        BusProvider.getInstance().unregister(this);
    }

    private void moveToNextStep() {
        // The counter is incremented before the checks. From 0 the first call gives 1, enabling
        // ibStep2. A call after 2 gives 3, which matches no constant, so all three buttons end up
        // disabled and white.
        mCurrCheckoutStep++;

        if (mCurrCheckoutStep == CHECKOUT_STEP_USER_INFO) {
            ibStep1.setEnabled(true);
            ibStep1.setTextColor(Color.BLACK);
        } else {
            ibStep1.setEnabled(false);
            ibStep1.setTextColor(Color.WHITE);
        }

        if (mCurrCheckoutStep == CHECKOUT_STEP_SUMMARY) {
            ibStep2.setEnabled(true);
            ibStep2.setTextColor(Color.BLACK);
        } else {
            ibStep2.setEnabled(false);
            ibStep2.setTextColor(Color.WHITE);
        }

        if (mCurrCheckoutStep == CHECKOUT_STEP_PAYMENT) {
            ibStep3.setEnabled(true);
            ibStep3.setTextColor(Color.BLACK);
        } else {
            ibStep3.setEnabled(false);
            ibStep3.setTextColor(Color.WHITE);
        }
    }

    @Subscribe
    public void onCheckoutStepEvent(CheckoutStepEvent checkoutStepEvent) {
        // The check looks at the event's own step, not mCurrCheckoutStep, so a payment-step event
        // leaves the buttons unchanged.
        if(checkoutStepEvent.checkoutStep != CHECKOUT_STEP_PAYMENT) {
            moveToNextStep();
        }
    }
}
