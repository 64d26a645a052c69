/*
 * Adds no behaviour to the toolbar base activity; onCreate only passes the saved state up to its
 * parent.
 */
package com.ellenia.medicinexpress.activity;

import android.os.Bundle;

public abstract class AbstractNavDrawerActivity extends AbstractToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
