package com.jalvatro.qman.qmanbobrweatherby;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvatro.qman.qmanbobrweatherby.activities.WeatherActivity;
import com.jalvatro.qman.qmanbobrweatherby.data.ForecastDataBase;
import com.jalvatro.qman.qmanbobrweatherby.firebase.MFireBaseMessagingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import portal.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, done the way Android would: it runs the services and opens the activities that
 * the app started, and lets the main looper's clock and the background work go on.
 */
public final class Host {

    private static final Map<Class<?>, Service> services = new HashMap<>();
    public static final String DEVICE_ID = "5a3c9e01b7d24f68";
    /** The portal stand-in's data folder; tests write what it serves there. */
    public static final Path PORTAL_DATA;

    static {
        // The start example points the app at its own server; tests get one with a fresh folder.
        try {
            PORTAL_DATA = Files.createTempDirectory("portal");
            if (System.getProperty("portal.url") == null) {
                int port = PortalServer.start(PORTAL_DATA, 0).getAddress().getPort();
                System.setProperty("portal.url", "http://localhost:" + port);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Makes the portal stand-in answer the path with the content. */
    public static void serve(String path, byte[] content) throws IOException {
        Path file = PORTAL_DATA.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    public static void serve(String path, String content) throws IOException {
        serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Forgets what the last test left in the process (the database instance, running services,
     * what the portal served) and creates the manifest's providers, as Android does at process
     * start, on a device whose network is Wi-Fi and that has an ANDROID_ID (Robolectric's own
     * device has neither).
     */
    public static void reset() throws Exception {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        PackageInfo info = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        try (Stream<Path> files = Files.walk(PORTAL_DATA)) {
            files.sorted(Comparator.reverseOrder()).filter(f -> !f.equals(PORTAL_DATA)).forEach(f -> f.toFile().delete());
        }
        // A new process starts with the app's static fields at their initial values.
        ForecastDataBase dataBase = ReflectionHelpers.getStaticField(ForecastDataBase.class, "instance");
        if (dataBase != null) dataBase.close();
        ReflectionHelpers.setStaticField(ForecastDataBase.class, "instance", null);
        ReflectionHelpers.setStaticField(WeatherActivity.class, "back_pressed", 0L);
        ReflectionHelpers.setStaticField(MFireBaseMessagingService.class, "count", 0);
        Constants.WakeLocker.wakelock = null;
        services.clear();
    }

    /** Advances the main looper's clock by the given milliseconds, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets background threads and the main looper run until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /** The last broadcast the app sent with the action, or null. */
    public static Intent sentBroadcast(String action) {
        Intent last = null;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) last = sent;
        }
        return last;
    }

    /** Runs the work on a thread of its own, as Room wants for its queries, and returns its result. */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    /** Starts each service that the app asked for, reusing one that still runs. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = services.get(type);
                if (service == null || shadowOf(service).isStoppedBySelf()) {
                    service = Robolectric.buildService(type, intent).create().get();
                    services.put(type, service);
                }
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the activity that the app started last, as Android would, and shows it. */
    public static <T extends Activity> ActivityController<T> openStartedActivity(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getName() + ", but " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Answers the activity's last permission request as the system's dialog would, granting or
     * denying every permission it asked for.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(app()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
    }

    /** Launches the app from its launcher intent, as the home screen would. */
    public static ActivityController<? extends Activity> launch(Intent extras) throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) launch.putExtras(extras);
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup();
    }

    /** The texts that the view tree shows, one line each. */
    public static String visibleTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
