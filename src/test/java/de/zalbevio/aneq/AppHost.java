package de.zalbevio.aneq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The part of Android that Robolectric leaves to its caller: each service the manifest declares is
 * created once and its binder is handed to every bindService for it, and the launcher activity is
 * resolved from the manifest's launcher intent and started.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Creates the manifest's services and routes their binding to them; returns them by class. */
    public static java.util.Map<Class<?>, Service> createServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.Map<Class<?>, Service> services = new java.util.HashMap<>();
        ServiceInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared) {
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
            services.put(type, service);
        }
        return services;
    }

    /** Starts the launcher activity with the launcher intent and lets the main looper settle. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
