/*
 * Base activity for screens that have their own toolbar. Subclasses call setContentView with a
 * layout containing R.id.toolbar, and that toolbar then acts as the action bar.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evdator.android.mbooru.R;

/**
 * Sets the layout's R.id.toolbar as the action bar, with Up shown; Up closes the screen.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must follow super.setContentView, since the toolbar is looked up in the inflated layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity rather than navigating to a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
