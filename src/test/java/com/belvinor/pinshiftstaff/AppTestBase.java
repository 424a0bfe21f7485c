/*
 * Gives every Robolectric test a fresh CompanyServer, loaded from the sample data file before the
 * test and stopped after it, plus helpers that drive the app from its launcher. Activities the app
 * starts are taken from the shadow application's queue of started intents by next(), which builds
 * and resumes each one and records its controller so a test can later recreate or destroy it.
 * signIn fills the auth form with the server's base URL, staff code S01 and a password.
 * timeclockTab and reportLocation build on signIn to reach the Timeclock tab and feed it a GPS
 * fix. Network answers land only when the main looper runs, so tests wait through waitFor.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.pinshiftstaff.activity.SplashScreenActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.stub.CompanyServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs the app from its launcher against the server stand-in with its sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected CompanyServer server;
    protected Application app;
    /** The controller of each activity that next() started, to recreate or destroy it. */
    protected final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = CompanyServer.start("stubs/server/sample-data.json", 0);
        // The Robolectric application, shared by the helpers for default preferences, shadows,
        // permissions and system services.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Stops the server after every test, so each test starts from the unchanged sample data of
        // a new one.
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds of wall-clock time, idling the main looper before every check
        // so queued callbacks run first; waitFor(() -> true) therefore just drains the looper
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep lets background threads, such as the server's, move forward
                // between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Throws an AssertionError, so a condition that never holds fails the test instead of
        // hanging it.
        fail("timed out");
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has this id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Walks the tree depth first, adding a parent before its children, so views come out in layout
     * order; one list is passed down and returned, and callers pass a new empty one.
     */
    public static List<View> all(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    public static List<String> texts(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(activity.getWindow().getDecorView(), id, new ArrayList<>())) {
            // The texts keep the layout order that all() gives, so index 0 is the first match on
            // screen.
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** Creates, starts and resumes the activity that the app started last. */
    protected Activity next() {
        // getNextStartedActivity removes the intent from the queue, so every call uses up one
        // start; null means nothing was started and fails the assertion.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, built from the same
            // intent so its extras reach it.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected Activity launch() {
        // The splash is built but not tracked; where it routes is read from the intent it starts,
        // which next() then turns into an activity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return next();
    }

    /** From the launcher (onboarding seen) through sign in with the given password. */
    protected Activity signIn(String password) {
        // Marks onboarding as seen so that launch() lands on the auth screen instead of the
        // language choice.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SplashScreenActivity.PREF_USER_FIRST_TIME, true).commit();
        final Activity auth = launch();
        ((EditText) auth.findViewById(R.id.et_activity_auth_url)).setText(server.getBaseUrl());
        ((EditText) auth.findViewById(R.id.et_activity_auth_code)).setText("S01");
        ((EditText) auth.findViewById(R.id.et_activity_auth_password)).setText(password);
        // Sign in answers asynchronously, so the auth activity comes back at once and the caller
        // chooses whether to wait for success (finishing) or for a failure toast.
        auth.findViewById(R.id.btn_activity_auth_login).performClick();
        return auth;
    }

    protected TabbarActivity signIn() {
        final Activity auth = signIn("secret");
        // The auth screen finishes only after a successful sign in, after which next() picks up
        // the tabs activity it started.
        waitFor(auth::isFinishing);
        return (TabbarActivity) next();
    }

    /** Signs in with location allowed and shows the Timeclock tab, its map ready. */
    protected TabbarActivity timeclockTab() {
        // Granted before signing in, so the permission already holds when the tabs and their
        // Timeclock tab are created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TabbarActivity tabs = signIn();
        ((BottomNavigationView) tabs.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_timeclock);
        // Drains the looper so the tab switch and its pending callbacks run before the caller
        // looks at the tab.
        waitFor(() -> true);
        return tabs;
    }

    /** Reports a GPS position as the LocationManager would. */
    protected void reportLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // simulateLocation hands the fix to the listeners registered with the LocationManager; the
        // looper is then drained so their callbacks finish.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> true);
    }
}
