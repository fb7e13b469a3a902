package de.zalbevio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A DialogFragment which asks the user to confirm an action.
 *
 * Is configured by passing in a Bundle to setArguments with various keys.
 * See {@link #onCreateDialog(android.os.Bundle)} for details.
 */
public final class ConfirmDialogFragment extends DialogFragment {
    
    public interface Listener {
        void onConfirm(int action);
        void onCancel(int action);
    }
    
    /**
     * No members beyond the constructors.
     */
    public static final class Companion {
        private Companion() {
        }
        
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
    
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * The code passed back to the listener: the "action" argument if present, else the target
     * request code.
     */
    private int action;
    
    /**
     * check if target or parent supports Listener interface
     * and deliver action
     */
    private void sendResult() {
        // A target fragment takes precedence. If it is not a Listener, it gets onActivityResult
        // with action as the request code and RESULT_OK. The activity is asked only when there is
        // no target.
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof ConfirmDialogFragment.Listener) {
                final ConfirmDialogFragment.Listener l;
                l = (ConfirmDialogFragment.Listener) fragment;
                l.onConfirm(action);
            } else {
                fragment.onActivityResult(action, Activity.RESULT_OK, null);
            }
            return;
        }
        
        FragmentActivity activity = getActivity();
        if (activity instanceof ConfirmDialogFragment.Listener) {
            final ConfirmDialogFragment.Listener l;
            l = (ConfirmDialogFragment.Listener) activity;
            l.onConfirm(action);
        }
    }
    
    // no further customization of the dialog
    private void customizeBuilder(Bundle args, AlertDialog.Builder builder) {
    }
    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
        
        final Bundle args = getArguments();
        // Arguments are required; without them dialog creation fails.
        if (args == null) throw new NullPointerException();
        
        action = args.containsKey("action") ? args.getInt("action") : getTargetRequestCode();
        // Both buttons are visible by default, and a missing caption falls back to the platform OK
        // or Cancel text.
        boolean positiveButtonVisible = (args.containsKey("bt.pos.visible")) ? args.getBoolean("bt.pos.visible") : true;
        String positiveButtonCaption = args.getString("bt.pos.txt");
        
        if (positiveButtonCaption == null) {
            positiveButtonCaption = getString(android.R.string.ok);
        }
        
        // title
        if (args.getString("title") != null) {
            dlg.setTitle(args.getString("title"));
        }
        
        // msg
        if (args.getString("msg") != null) {
            dlg.setMessage(args.getString("msg"));
        }
        
        // button +
        if (positiveButtonVisible) {
            dlg.setPositiveButton(positiveButtonCaption, (dialog, which) -> sendResult());
        }
        
        // button -
        boolean negativeButtonVisible = (args.containsKey("bt.neg.visible")) ? args.getBoolean("bt.neg.visible") : true;
        String negativeButtonCaption = args.getString("bt.neg.txt");
        if (negativeButtonCaption == null) {
            negativeButtonCaption = getString(android.R.string.cancel);
        }
        
        if (negativeButtonVisible) {
            dlg.setNegativeButton(negativeButtonCaption, (dialog, which) -> {
                // check if target or parent supports Listener interface
                // and deliver action
                Object fragment = getTargetFragment();
                // Unlike confirm, a target that is not a Listener falls back to the activity, and
                // cancel never goes through onActivityResult.
                if (fragment == null || !(fragment instanceof ConfirmDialogFragment.Listener)) {
                    Activity activity = getActivity();
                    if (!(activity instanceof ConfirmDialogFragment.Listener)) return;
                    
                    fragment = activity;
                }
                ConfirmDialogFragment.Listener l = (ConfirmDialogFragment.Listener) fragment;
                l.onCancel(action);
            });
        }
        
        customizeBuilder(args, dlg);
        
        AlertDialog dialog = dlg.create();
        // Cancelable by default. Set on the fragment, which applies its flag to the dialog after
        // this returns. Dismissing by back or an outside touch does not call Listener.onCancel here.
        setCancelable(args.getBoolean("cancelable", true));
        return dialog;
    }
}
