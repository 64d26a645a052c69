/*
 * Gives subclasses one setup call that sets the content layout, remembers a menu resource, binds
 * annotated views and shows the toolbar's up button. Menu creation later inflates the remembered
 * resource, so setupView must run before the options menu is built.
 */
package com.ellenia.medicinexpress.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.ButterKnife;

public abstract class AbstractToolbarActivity extends AppCompatActivity {
    private int menuResourceId;

    protected void setupView(int viewResourceId, int menuResourceId) {
        setContentView(viewResourceId);

        this.menuResourceId = menuResourceId;

        // Binding must follow setContentView so the annotated views can be found.
        ButterKnife.bind(this);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A zero id means setupView was not called or no menu was given; the menu stays empty but
        // is still shown.
        if (menuResourceId != 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(menuResourceId, menu);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setCartIcon(MenuItem itemCart) {


    }

}
