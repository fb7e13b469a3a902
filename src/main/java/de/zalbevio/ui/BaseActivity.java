/*
 * Activity base that optionally sets a layout in onCreate, turns on the ActionBar title and up
 * button, and finishes itself when that button is pressed.
 */
package de.zalbevio.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base Activity which initializes the ActionBar and closes itself on the home button.
 */
public class BaseActivity extends AppCompatActivity {
    
    private final int layoutResId;
    
    
    public BaseActivity() {
        this(0, 1, null);
    }
    
    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }
    
    /**
     * Bit 1 of mask replaces the given id with -1, which onCreate reads as "set no content view".
     * The no-argument constructor passes mask 1, so it gets -1.
     */
    public BaseActivity(int layoutResId, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? -1 : layoutResId);
    }
    
    public void close() {
        finish();
    }
    
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutResId != -1) {
            setContentView(layoutResId);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; every other item returns false without calling the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                close();
                return true;
        }
        return false;
    }
}
