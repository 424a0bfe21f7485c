/*
 * Drives a clock in from start to end. detect() grants camera and location, opens the Timeclock
 * tab, reports a GPS fix and taps clock in to reach DetectionActivity. From there each test
 * follows the detection outcome into PinActivity and CheckedActivity through nextAfter, then
 * checks the record the server kept, read through getClockIns. Beacon ranging results are fed by
 * calling didRangeBeaconsInRegion directly, and the camera is answered with a small bitmap through
 * the shadow activity. The cases are GPS at a store, GPS far away with check anyway and a wrong
 * PIN, beacons with a photo, and Bluetooth off falling back to a photo.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.belvinor.pinshiftstaff.activity.CheckedActivity;
import com.belvinor.pinshiftstaff.activity.DetectionActivity;
import com.belvinor.pinshiftstaff.activity.PinActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Clock in from the Timeclock tab: store detection, PIN and confirmation. */
public class ClockInTest extends AppTestBase {

    private DetectionActivity detect(double lat, double lng) {
        // Camera permission is granted up front so the photo paths can ask for a picture without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TabbarActivity tabs = timeclockTab();
        reportLocation(lat, lng);
        tabs.findViewById(R.id.btn_fragment_timeclock_clockin).performClick();
        return (DetectionActivity) next();
    }

    private Activity nextAfter(Activity activity) {
        // Each screen finishes when it starts the next one, so waiting for the finish ensures the
        // start intent is queued before next() reads it.
        waitFor(activity::isFinishing);
        return next();
    }

    private Activity pin(Activity pinActivity, String pin) {
        ((EditText) pinActivity.findViewById(R.id.et_activity_pin_pin)).setText(pin);
        pinActivity.findViewById(R.id.btn_activity_pin_submit).performClick();
        // Returns the same activity so calls can nest, as in nextAfter(pin(a, "1234")), which
        // waits for the PIN screen to finish.
        return pinActivity;
    }

    private JSONObject lastClockIn() {
        List<JSONObject> clockIns = server.getClockIns();
        // The last entry is the newest clock in; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return clockIns.get(clockIns.size() - 1);
    }

    private void visible(Activity activity, int... ids) {
        for (int id : ids) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    /** Waits for the camera to be asked for and answers it with a picture. */
    private void answerCamera(Activity detection) {
        ShadowActivity shadow = shadowOf(detection);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // An ACTION_IMAGE_CAPTURE result with no output URI carries a thumbnail Bitmap under
        // "data", which is what this intent imitates.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // receiveResult delivers the result to the activity's onActivityResult for the request
        // that started the capture.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void gpsAtStoreClocksInThroughPinAndConfirms() throws Exception {
        // This position is matched to Causeway Bay by the sample data, as the store text checked
        // below shows.
        Activity pinActivity = nextAfter(detect(22.2802, 114.1838));
        assertTrue(pinActivity instanceof PinActivity);
        Activity checked = nextAfter(pin(pinActivity, "1234"));
        assertTrue(checked instanceof CheckedActivity);
        assertEquals("Causeway Bay", text(checked, R.id.tv_activity_checked_store));
        assertTrue(text(checked, R.id.tv_activity_checked_datetime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("gps", lastClockIn().getString("method"));
        assertEquals("22.2802", lastClockIn().getString("lat"));

        // Three seconds after showing, the confirmation screen closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(checked.isFinishing());
    }

    @Test
    public void gpsFarFromStoresOffersCheckAnywayAndRefusesWrongPin() throws Exception {
        // A position near no store in the sample data, so detection reports that it can't locate
        // one.
        DetectionActivity detection = detect(22.4, 114.0);
        String unable = app.getString(R.string.unable_to_locate_store_nearby);
        waitFor(() -> text(detection, R.id.tv_activity_detection_detecting).equals(unable));
        visible(detection, R.id.btn_activity_detection_dismiss, R.id.btn_activity_detection_check_anyway);
        detection.findViewById(R.id.btn_activity_detection_check_anyway).performClick();

        Activity pinActivity = nextAfter(detection);
        pin(pinActivity, "9999");
        // A wrong PIN is answered with a toast: the PIN screen stays open and the server keeps no
        // clock in.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(pinActivity.isFinishing());
        assertTrue(server.getClockIns().isEmpty());

        assertTrue(nextAfter(pin(pinActivity, "1234")) instanceof CheckedActivity);
        // Check anyway clocks in without a store, so store_id is sent as null.
        assertTrue(lastClockIn().isNull("store_id"));
    }

    @Test
    public void rangedBeaconOfAStoreClocksInThereWithPhoto() throws Exception {
        server.setMethods(true, false, true, false);
        // Bluetooth LE support and an enabled adapter let detection range beacons instead of
        // showing the Bluetooth-off message.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DetectionActivity detection = detect(22.3193, 114.1694);
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(app);
        // Waits until ranging has begun on all three regions, so results fed below reach a running
        // detection.
        waitFor(() -> beaconManager.getRangedRegions().size() == 3);
        Region region = beaconManager.getRangedRegions().iterator().next();

        // No store beacon in range after the timeout: the fallback buttons show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // A beacon with minor 9 matches no store, so the fallback buttons shown after the timeout
        // stay up.
        detection.didRangeBeaconsInRegion(Collections.singletonList(beacon("9")), region);
        visible(detection, R.id.btn_activity_detection_dismiss, R.id.btn_activity_detection_try_photo);

        // Two store beacons in range: the first one found gives the store.
        detection.didRangeBeaconsInRegion(Arrays.asList(beacon("2"), beacon("1")), region);
        // The beacon listed first (minor 2) gives the store, even though minor 1 is in the same
        // result.
        assertEquals("Mong Kok", text(detection, R.id.tv_activity_detection_store));
        // Three seconds after a store is found, detection asks the camera for a photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answerCamera(detection);

        Activity checked = nextAfter(pin(nextAfter(detection), "1234"));
        assertEquals("Mong Kok", text(checked, R.id.tv_activity_checked_store));
        assertEquals("beacon", lastClockIn().getString("method"));
        assertEquals("2", lastClockIn().getString("beacon_id"));
        assertTrue(lastClockIn().getBoolean("photo"));
        // Destroying the detection screen must unbind it from the shared BeaconManager.
        controllers.get(detection).pause().stop().destroy();
        assertFalse(beaconManager.isBound(detection));
    }

    private static Beacon beacon(String minor) {
        // Every test beacon shares id1 and id2, so only the minor in id3 tells the stores apart
        // here.
        return new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3(minor)
                .setRssi(-60).setTxPower(-59).build();
    }

    @Test
    public void bluetoothOffShowsItsMessageThenFallbacksAndTryPhotoTakesPhoto() throws Exception {
        server.setMethods(true, true, true, true);
        // All methods are allowed but Bluetooth is off, so detection first shows the Bluetooth
        // message.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DetectionActivity detection = detect(22.4, 114.0);
        String off = app.getString(R.string.bluetooth_not_enabled);
        waitFor(() -> text(detection, R.id.tv_activity_detection_detecting).equals(off));
        // The dismiss button stays hidden while the message shows.
        assertEquals(View.INVISIBLE, detection.findViewById(R.id.btn_activity_detection_dismiss).getVisibility());

        // After ten seconds all four fallback buttons show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        visible(detection, R.id.btn_activity_detection_dismiss, R.id.btn_activity_detection_try_gps,
                R.id.btn_activity_detection_try_photo, R.id.btn_activity_detection_check_anyway);

        detection.findViewById(R.id.btn_activity_detection_try_photo).performClick();
        answerCamera(detection);
        Activity pinActivity = nextAfter(detection);
        assertEquals("photo", pinActivity.getIntent().getStringExtra("method"));
        assertNull(pinActivity.getIntent().getSerializableExtra("store"));
        // A photo clock in carries method "photo", no store and a non-empty encoded picture in
        // strPhoto.
        assertTrue(pinActivity.getIntent().getStringExtra("strPhoto").length() > 0);
    }
}
