package de.zalbevio.aneq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import de.zalbevio.ui.LicenseAndPrivacyPolicyDialogFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioEqActivityTest {

    @Before
    public void createServices() throws Exception {
        AppHost.createServices();
    }

    @Test
    public void launcherStartsMainScreenWithLicenceDialog() throws Exception {
        Activity activity = AppHost.launch().get();

        assertEquals(AudioEqActivity.class, activity.getClass());
        Fragment dialog = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof LicenseAndPrivacyPolicyDialogFragment);
        assertTrue(((LicenseAndPrivacyPolicyDialogFragment) dialog).getDialog().isShowing());
    }
}
