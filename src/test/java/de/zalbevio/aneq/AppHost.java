package de.zalbevio.aneq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The part of Android that Robolectric leaves to its caller: a new process (Robolectric keeps the
 * app's static singletons from one test to the next), each service the manifest declares created
 * once with its binder handed to every bindService for it, and the launcher activity resolved from
 * the manifest's launcher intent and started.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the app's process: static state as a new process has it, and the manifest's services
     * created with their binding routed to them; returns them by class.
     */
    public static Map<Class<?>, Service> startProcess() throws Exception {
        PresetStore store = ReflectionHelpers.getField(PresetStore.companion, "value");
        if (store != null) {
            ((SQLiteDatabase) ReflectionHelpers.getField(store, "database")).close();
        }
        ReflectionHelpers.setField(PresetStore.companion, "value", null);
        ReflectionHelpers.setField(PresetStore.companion, "creator", PresetStoreConstructor.INSTANCE);
        ReflectionHelpers.setField(BitmapCache.companion, "value", null);
        ReflectionHelpers.setField(BitmapCache.companion, "creator", BitmapCacheCreator.INSTANCE);
        BitmapCache.companion.clear();
        ReflectionHelpers.setStaticField(AdHelper.class, "shownCount", 0);

        Application app = RuntimeEnvironment.getApplication();
        Map<Class<?>, Service> services = new HashMap<>();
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
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the manifest resolves the intent to and lets the main looper settle. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
