package de.zalbevio.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows DialogFragments under the "dialog" tag.
 *
 * The {@link #show(FragmentActivity, DialogFragment)} API removes a fragment already shown under that tag
 * before showing the given {@link DialogFragment}.
 */
public final class DialogShower {
    
    /**
     * Stateless shared instance.
     */
    public static final DialogShower INSTANCE = new DialogShower();
    
    private DialogShower() {
    }
    
    public final void show(FragmentActivity fragmentactivity, DialogFragment dlg) {
        final FragmentManager fm = fragmentactivity.getSupportFragmentManager();
        show(fm, dlg);
    }
    
    /**
     * The old dialog's removal and the new show share one transaction, so at most one dialog sits
     * under the "dialog" tag. dlg.show commits it.
     */
    public final void show(FragmentManager fm, DialogFragment dlg) {
        final FragmentTransaction ft;
        ft = fm.beginTransaction();
        final Fragment oldFragment = fm.findFragmentByTag("dialog");
        if (oldFragment != null) {
            ft.remove(oldFragment);
        }
        dlg.show(ft, "dialog");
    }
}
