package de.zalbevio.audiocore;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class AboutDialogFragment extends DialogFragment
{
    /**
     * Stays null when the static initializer fails to load it, so getBundleString checks it before
     * every lookup.
     */
    private static ResourceBundle bundle;


    public static final Companion companion = new Companion();

    static {
        try {
            // The base name is the fully qualified class name, so a matching properties file or
            // bundle class must exist under that name on the classpath.
            bundle = ResourceBundle.getBundle(AboutDialogFragment.class.getName());
        } catch (Exception exc) {
            AudioLogger.logError(exc);
        }
    }

        private final String getAppVersion() {
            try {
                FragmentActivity activity = this.getActivity();
                // Flag 0 requests no optional package details, because only versionName is read.
                PackageInfo pi = activity.getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException exc) {
                AudioLogger.logError(exc);
                return this.getString(UiResources.string.unknown);
            }
        }

        private final String getBundleString(String key)
        {
            String ret;
            if (bundle != null)
            {
                try
                {
                    ret = bundle.getString(key);
                } catch (MissingResourceException exc)
                {
                    // A missing key yields the key itself, so the dialog shows e.g. "Revision:
                    // revision" instead of failing.
                    ret = key;
                }

                return ret;
            }

            return this.getString(UiResources.string.unknown);
        }

        @Override
        public View onCreateView
        (
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
        ) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            View v = inflater.inflate(UiResources.layout.about, container, false);
            TextView title = (TextView) v.findViewById(UiResources.id.title);
            TextView version = (TextView) v.findViewById(UiResources.id.version);
            TextView revision = (TextView) v.findViewById(UiResources.id.revision);
            TextView buildTime = (TextView) v.findViewById(UiResources.id.build_time);
            TextView copyright = (TextView) v.findViewById(UiResources.id.copyright);
            title.setText(UiResources.string.app_name);
            // Each label is padded to ten characters ("Version : ", "Revision: ", "Build   : "),
            // so the values line up in a monospaced font.
            StringBuilder versionText = (new StringBuilder()).append("Version : ");

            versionText.append(this.getAppVersion());
            version.setText(versionText.toString());
            StringBuilder revisionText = (new StringBuilder()).append("Revision: ");
            revisionText.append(this.getBundleString("revision"));
            revision.setText(revisionText.toString());
            StringBuilder buildText = (new StringBuilder()).append("Build   : ");
            buildText.append(this.getBundleString("build"));
            buildTime.setText(buildText.toString());
            copyright.setText(UiResources.string.copyright);
            return v;
        }

        public static final class Companion
        {
            private Companion() {
            }
        }
}
