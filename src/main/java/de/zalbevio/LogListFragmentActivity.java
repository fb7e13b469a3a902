/*
 * Hosts the log list fragment in the activity's content area and offers a menu action that deletes
 * the log file. On a fresh start, onCreate adds the fragment. After recreation that step is
 * skipped, so the fragment manager restores the existing fragment instead of adding a second one.
 * Selecting the menu item calls LogFile.instance.deleteLog and shows a toast only when that
 * reports a deletion.
 */
package de.zalbevio;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public final class LogListFragmentActivity extends AppCompatActivity {

    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);

        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new LogListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        MenuItem item = menu.add(0, 0, 0, "Delete Log");
        // The item moves to the overflow menu when the action bar has no space.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Id 0 is the single item added in onCreateOptionsMenu. The list already on screen is not
        // reloaded after deletion.
        if(item.getItemId() == 0) {
            if(LogFile.instance.deleteLog()) {
                Toast.makeText(this, "Log file deleted", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    public static final Companion companion = new Companion(null);
}
