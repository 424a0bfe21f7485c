/*
 * Checks whether a staff member is at a store before clock-in, by beacon, GPS or photo, and hands
 * the result to PinActivity. onCreate reads an optional latLng extra and calls getTimeclockMethod,
 * whose server response sets the four mode flags. In beacon mode with Bluetooth on, it binds the
 * AltBeacon service; the connect callback then fetches the store beacon list and starts ranging.
 * Otherwise it goes straight to the GPS or photo check. A range match, a GPS store hit or a
 * captured photo builds the extras and starts PinActivity, while timers reveal fallback buttons if
 * nothing is found.
 */
package com.belvinor.pinshiftstaff.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.model.Beacon;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetectionActivity extends BaseActivity implements BeaconConsumer, RangeNotifier {

    ProgressBar progressBar;
    TextView tvDetecting;
    TextView tvStore;
    TextView tvTakePhoto;
    Button btnTryGps;
    Button btnTryPhoto;
    Button btnDismiss;
    Button btnCheckAnyway;

    /**
     * Shared by the two startup timers and by the 3 s delays before takePhoto; every runnable it
     * posts runs on the UI thread.
     */
    Handler handler;

    /**
     * Device position from the caller's "latLng" extra. It may stay null, in which case
     * checkGpsLocation goes straight to notFound, and it is forwarded to PinActivity as it stands.
     */
    LatLng latLng;
    /**
     * Store beacons from the server. getStoreBeacons replaces the contents, and startMonitoring
     * and stopMonitoring range one Region per entry.
     */
    ArrayList<Beacon> beacons = new ArrayList<>();
    /**
     * The first matched store beacon. Once it is set, didRangeBeaconsInRegion returns at once.
     */
    Beacon beaconDetected;
    Store store;
    /**
     * Base64 text of the JPEG built in onActivityResult.
     */
    String strPhoto;
    /**
     * Which check found the store, "beacon" or "gps". onActivityResult falls back to "photo" when
     * it is still null or empty.
     */
    String strMethod;

    /**
     * The mode flags are set from the timeclock/method response; they choose the first check and
     * which fallback buttons may appear. They start as false so the unboxing in each if-test never
     * meets null.
     */
    Boolean isBeacon = false;
    Boolean isGps = false;
    Boolean isPhoto = false;
    Boolean isAnyway = false;

    /**
     * Set true by the 5 s timer. Until then, ranging callbacks without a match do not reveal any
     * fallback buttons.
     */
    Boolean isBeaconTimeout = false;

    /**
     * Created only when beacon mode is on and Bluetooth is enabled, so every lifecycle use checks
     * it for null first.
     */
    private BeaconManager mBeaconManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detection);

        progressBar = findViewById(R.id.progress_bar_activity_detection);
        tvDetecting = findViewById(R.id.tv_activity_detection_detecting);
        tvStore = findViewById(R.id.tv_activity_detection_store);
        tvTakePhoto = findViewById(R.id.tv_activity_detection_photo_taking);
        btnTryGps = findViewById(R.id.btn_activity_detection_try_gps);
        btnTryGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGpsLocation();
            }
        });
        btnTryPhoto = findViewById(R.id.btn_activity_detection_try_photo);
        btnTryPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        btnDismiss = findViewById(R.id.btn_activity_detection_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Check anyway starts PinActivity with no method, store, photo or location extras.
        btnCheckAnyway = findViewById(R.id.btn_activity_detection_check_anyway);
        btnCheckAnyway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 检查Intent
        Intent intent = this.getIntent();
        // Only the latLng extra is read; a missing intent, missing extras or a missing key all
        // leave latLng null.
        if (intent!=null) {
            if (intent.getExtras()!=null) {
                if (intent.getExtras().containsKey("latLng")) {
                    // Stored as a Parcelable LatLng, which is forwarded to PinActivity the same
                    // way.
                    latLng = intent.getExtras().getParcelable("latLng");
                }
            }
        }

        // 获取重要参数
        getTimeclockMethod();

        // 定时器
        handler = new Handler();
        // Runs once, at 10 s; the 5 s runnable below fires first and sets isBeaconTimeout. It
        // shows Dismiss plus the fallbacks the flags allow. It skips this if the buttons are
        // already visible, or if the status text shows a GPS lookup in progress, a failed lookup
        // or a detected store, because those states set their own controls. The same rule is
        // repeated at the end of didRangeBeaconsInRegion.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBeaconTimeout) {
                    if (btnDismiss.getVisibility()!=View.VISIBLE) {
                        if (!tvDetecting.getText().equals(getResources().getString(R.string.getting_gps_location))
                                && !tvDetecting.getText().equals(getResources().getString(R.string.unable_to_locate_store_nearby))
                                && !tvDetecting.getText().equals(getResources().getString(R.string.store_detected))
                        ) {
                            btnDismiss.setVisibility(View.VISIBLE);
                            if (isGps) {
                                btnTryGps.setVisibility(View.VISIBLE);
                            }
                            if (isPhoto) {
                                btnTryPhoto.setVisibility(View.VISIBLE);
                            }
                            if (isAnyway) {
                                btnCheckAnyway.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }, 10000);
        // After this, the next ranging callback without a match may reveal the fallbacks before
        // the 10 s timer does.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isBeaconTimeout = true;
            }
        }, 5000);
    }

    /**
     * Saves the flags, store, photo and method. latLng is split into two doubles and saved only
     * when set, so restore rebuilds it only when both keys are present.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("isBeacon", isBeacon);
        savedInstanceState.putBoolean("isGps", isGps);
        savedInstanceState.putBoolean("isPhoto", isPhoto);
        savedInstanceState.putBoolean("isAnyway", isAnyway);

        savedInstanceState.putBoolean("isBeaconTimeout", isBeaconTimeout);

        savedInstanceState.putSerializable("store", store);
        if (latLng!=null) {
            savedInstanceState.putDouble("lat", latLng.latitude);
            savedInstanceState.putDouble("lng", latLng.longitude);
        }
        savedInstanceState.putString("strPhoto", strPhoto);
        savedInstanceState.putString("strMethod", strMethod);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("isBeacon")) { isBeacon = savedInstanceState.getBoolean("isBeacon"); }
        if (savedInstanceState.containsKey("isGps")) { isGps = savedInstanceState.getBoolean("isGps"); }
        if (savedInstanceState.containsKey("isPhoto")) { isPhoto = savedInstanceState.getBoolean("isPhoto"); }
        if (savedInstanceState.containsKey("isAnyway")) { isAnyway = savedInstanceState.getBoolean("isAnyway"); }

        if (savedInstanceState.containsKey("isBeaconTimeout")) { isBeaconTimeout = savedInstanceState.getBoolean("isBeaconTimeout"); }

        if (savedInstanceState.containsKey("store")) { store = (Store) savedInstanceState.getSerializable("store"); }
        if (savedInstanceState.containsKey("lat") && savedInstanceState.containsKey("lng")) {
            double lat = savedInstanceState.getDouble("lat");
            double lng = savedInstanceState.getDouble("lng");
            latLng = new LatLng(lat, lng);
        }
        if (savedInstanceState.containsKey("strPhoto")) { strPhoto = savedInstanceState.getString("strPhoto"); }
        if (savedInstanceState.containsKey("strMethod")) { strMethod = savedInstanceState.getString("strMethod"); }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ranging stops while the activity is paused and restarts in onResume. The null check
        // covers modes where the manager was never created.
        if (mBeaconManager!=null) { stopMonitoring(); }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the beacon service that getTimeclockMethod bound.
        if (mBeaconManager!=null) { mBeaconManager.unbind(this); }
    }

    @Override
    protected void onResume() {
        // The manager is created only in the method-response callback, so a resume that comes
        // before that response skips this. After that, ranging restarts only in beacon mode.
        super.onResume();
        if (mBeaconManager!=null) {
            if (isBeacon) { startMonitoring(); }
        }
    }

    /**
     * GETs timeclock/method with the auth header and sets the four flags from integer fields. When
     * choosing the first check, beacon wins over GPS and GPS over photo; isAnyway only decides
     * whether Check anyway appears. A status other than ok changes nothing and starts no check. A
     * missing field makes getInt throw, which shows a toast before any check starts, so the flags
     * read before it keep their new values.
     */
    private void getTimeclockMethod() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                VolleyController.getCompanyBaseUrl(getApplicationContext()) + "timeclock/method", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),"Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {

                            if (response.has("status") && !response.isNull("status")
                                    && response.getString("status").equalsIgnoreCase("ok")
                            ) {
                                // For example, is_checkin_beacon 1 and is_checkin_gps 0 give
                                // isBeacon true and isGps false; any value other than 1 counts as
                                // off.
                                isBeacon = (response.getInt("is_checkin_beacon")==1)? true : false;
                                isGps = (response.getInt("is_checkin_gps")==1)? true : false;
                                isPhoto = (response.getInt("is_checkin_photo")==1)? true : false;
                                isAnyway = (response.getInt("is_checkin_anyway")==1)? true : false;

                                if (isBeacon) {
                                    // 检查蓝牙
                                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                    // With no adapter, or with Bluetooth off, only the status text
                                    // changes and no other check starts here. Further options then
                                    // depend on the 10 s timer showing the buttons.
                                    if (bluetoothAdapter==null) {
                                        // Device doesn't support Bluetooth
                                        tvDetecting.setText(R.string.bluetooth_not_enabled);
                                    } else if (!bluetoothAdapter.isEnabled()) {
                                        // Bluetooth is not enabled :)
                                        tvDetecting.setText(R.string.bluetooth_not_enabled);
                                    } else {
                                        // Bluetooth OK
                                        mBeaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
                                        // The parser is added before bind so that ranging can read
                                        // beacon frames once the service connects.
                                        mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
                                        // bind is asynchronous. onBeaconServiceConnect continues
                                        // the flow when the service is ready, and onDestroy
                                        // releases it.
                                        mBeaconManager.bind(DetectionActivity.this);
                                    }
                                } else if (isGps) {
                                    // 只检查GPS
                                    checkGpsLocation();
                                } else if (isPhoto) {
                                    // 如果只能拍照
                                    takePhoto();
                                }
                                return;
                            }
                        } catch (Exception e) {
                            // A thrown exception, such as a missing integer field, ends here with
                            // a short toast and no check started.
                            Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request here sends the auth headers from VolleyController.
                return VolleyController.getAuthHeader(getApplicationContext());
            }
        };

        //Adding request to the queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Each attempt times out after 10000 ms, with Volley's default retry count and backoff
        // multiplier; the other two requests use the same policy.
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Starts ranging one Region per store beacon, then registers this activity as the range
     * notifier. A failure for one region is printed and the remaining regions still start. With an
     * empty list nothing is ranged, but the notifier is still added.
     */
    private void startMonitoring() {
        if (beacons.size()>0) {
            for (Beacon beacon: beacons) {
                try {
                    mBeaconManager.startRangingBeaconsInRegion(beacon.getRegion());
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        mBeaconManager.addRangeNotifier(this);
    }

    /**
     * Mirrors startMonitoring. Removing every notifier stops further didRangeBeaconsInRegion calls
     * until startMonitoring runs again.
     */
    private void stopMonitoring() {
        if (beacons.size()>0) {
            for (Beacon beacon: beacons) {
                try {
                    mBeaconManager.stopRangingBeaconsInRegion(beacon.getRegion());
                } catch (Exception e) { e.printStackTrace(); }
            }
        }
        mBeaconManager.removeAllRangeNotifiers();
    }

    /**
     * The library calls this after bind. Ranging needs the store beacon list, so it actually
     * begins only inside the getStoreBeacons response.
     */
    @Override
    public void onBeaconServiceConnect() {
        // 取得信标列表
        getStoreBeacons();
    }

    /**
     * GETs the beacons list, rebuilds the beacons field with one Beacon per JSON object, then
     * calls startMonitoring. An ok response with an empty array still starts monitoring with no
     * regions. A non-ok status or a missing list leaves ranging off with no message. A failing
     * item shows a toast and leaves the list partly filled, with ranging not started.
     */
    private void getStoreBeacons() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                VolleyController.getCompanyBaseUrl(getApplicationContext()) + "beacons", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),"Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {

                            if (response.has("status") && !response.isNull("status")
                                    && response.getString("status").equalsIgnoreCase("ok")
                                    && response.has("beacons") && !response.isNull("beacons")
                            ) {
                                // Cleared first so a repeated service connection does not
                                // duplicate entries.
                                beacons.clear();
                                JSONArray array = response.getJSONArray("beacons");
                                if (array.length()>0) {
                                    for (int i=0; i<array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        Beacon beacon = new Beacon(jsonObject);
                                        beacons.add(beacon);
                                    }
                                }
                                startMonitoring();
                                return;
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),"Error: " + e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error: " + error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(getApplicationContext());
            }
        };

        //Adding request to the queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * The beacon library calls this for each ranging cycle. The parameter named beacons hides the
     * field, so this.beacons is the store list. A seen beacon matches a store beacon when the
     * string forms of UUID, major and minor are equal, ignoring case. On a match, photo mode shows
     * the store and schedules takePhoto after 3 s; otherwise PinActivity starts at once.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<org.altbeacon.beacon.Beacon> beacons, Region region) {
        // Stops callbacks that were already queued before stopMonitoring removed the notifier.
        if (this.beaconDetected!=null) {
            return;
        }
        if (beacons.size()>0) {
            for (org.altbeacon.beacon.Beacon beacon: beacons) {

                if (this.beacons.size()>0) {
                    for (Beacon b: this.beacons) {
                        if (b.getUuid().toString().equalsIgnoreCase(beacon.getId1().toString())
                                && b.getMajor().toString().equalsIgnoreCase(beacon.getId2().toString())
                                && b.getMinor().toString().equalsIgnoreCase(beacon.getId3().toString())
                        ) {
                            // 匹配到信标
                            beaconDetected = b;
                            // The first match ends this call (see the return below), so a
                            // second store beacon in range is not handled too.
                            stopMonitoring();

                            // Store and method are kept in fields so that onActivityResult can
                            // pass them on after the photo.
                            store = beaconDetected.getStore();

                            strMethod = "beacon";

                            // Photo mode treats the beacon only as a first step. The
                            // store_detected text also keeps both timer checks from revealing the
                            // fallback buttons.
                            if (isPhoto) {
                                // 拍照验证模式
                                tvDetecting.setText(R.string.store_detected);
                                tvStore.setText(beaconDetected.getStore().getName(this));
                                tvStore.setVisibility(View.VISIBLE);
                                tvTakePhoto.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        takePhoto();
                                    }
                                }, 3000);
                            } else {
                                // 直接打卡
                                Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                                // method, beacon and store go in as Serializable extras, and
                                // latLng as a Parcelable.
                                Bundle extras = new Bundle();
                                extras.putSerializable("method", strMethod);
                                extras.putSerializable("beacon", beaconDetected);
                                extras.putSerializable("store", beaconDetected.getStore());
                                intent.putExtra("latLng", latLng);
                                intent.putExtras(extras);
                                startActivity(intent);
                                // finish removes this screen, so Back from PinActivity does not
                                // return to detection.
                                finish();
                            }
                            return;
                        }
                    }
                }
            }
        }
        // Reached when this cycle found no match. It applies the same reveal rule as the 10 s
        // timer, so after 5 s the first empty ranging callback shows the fallbacks without
        // waiting.
        if (isBeaconTimeout && beaconDetected==null) {
            if (btnDismiss.getVisibility()!=View.VISIBLE) {
                if (!tvDetecting.getText().equals(getResources().getString(R.string.getting_gps_location))
                        && !tvDetecting.getText().equals(getResources().getString(R.string.unable_to_locate_store_nearby))
                        && !tvDetecting.getText().equals(getResources().getString(R.string.store_detected))
                        ) {
                    btnDismiss.setVisibility(View.VISIBLE);
                    if (isGps) {
                        btnTryGps.setVisibility(View.VISIBLE);
                    }
                    if (isPhoto) {
                        btnTryPhoto.setVisibility(View.VISIBLE);
                    }
                    if (isAnyway) {
                        btnCheckAnyway.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * POSTs the latitude and longitude to timeclock/check_store_nearby_gps. Without a latLng it
     * calls notFound at once and sends nothing. An ok response with a store sets store and method
     * "gps" and then continues like a beacon match. Any other status, a missing store, a parse
     * failure or a network error ends in notFound.
     */
    private void checkGpsLocation() {
        if (latLng == null) { notFound(); return; }

        // Hiding Try GPS and showing getting_gps_location block repeat taps and keep both timer
        // checks from re-showing buttons during the request.
        btnTryGps.setVisibility(View.INVISIBLE);
        tvDetecting.setText(R.string.getting_gps_location);

        Map<String, String> params = new HashMap<String, String>();
        // Both values travel as JSON strings, not numbers; for example 22.3193 is sent as
        // "22.3193".
        params.put("lat", Double.toString(latLng.latitude));
        params.put("lng", Double.toString(latLng.longitude));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                VolleyController.getCompanyBaseUrl(getApplicationContext()) + "timeclock/check_store_nearby_gps",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),"Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {

                            if (response.has("status") && !response.isNull("status")
                                    && response.getString("status").equalsIgnoreCase("ok")
                                    && response.has("store") && !response.isNull("store")
                            ) {
                                JSONObject object = response.getJSONObject("store");
                                // Overwrites any store set earlier, because this path runs after
                                // beacon detection has failed.
                                store = new Store(object);
                                strMethod = "gps";

                                if (isPhoto) {
                                    // 拍照验证模式
                                    tvDetecting.setText(R.string.store_detected);
                                    tvStore.setText(store.getName(getApplicationContext()));
                                    tvStore.setVisibility(View.VISIBLE);
                                    tvTakePhoto.setVisibility(View.VISIBLE);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            takePhoto();
                                        }
                                    }, 3000);
                                } else {
                                    // 直接打卡
                                    Intent intent = new Intent(getApplicationContext(), PinActivity.class);
                                    // Unlike the beacon path, no beacon extra is added here.
                                    Bundle extras = new Bundle();
                                    extras.putSerializable("method", strMethod);
                                    extras.putSerializable("store", store);
                                    intent.putExtras(extras);
                                    intent.putExtra("latLng", latLng);
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                // An ok status without a store is treated the same as a failure.
                                notFound();
                            }
                        } catch (Exception e) {
                            notFound();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                notFound();
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(getApplicationContext());
            }
        };

        //Adding request to the queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Opens the system camera for a thumbnail result with request code 1888. On API 23 and later
     * without camera permission, it first asks with request code 100, and
     * onRequestPermissionsResult opens the camera if permission is granted.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);
            }
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, 1888);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String permissions[], int[] result) {
        super.onRequestPermissionsResult(code, permissions, result);
        if (code == 100) { //Camera Code
            // An empty result array counts as denied; the activity then stays on this screen with
            // only a toast.
            if (result.length > 0 && result[0] == PackageManager.PERMISSION_GRANTED) {
                //Camera permission granted
                Toast.makeText(this,"camera permission granted",Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1888);
            } else {
                //Camera permission denied
                Toast.makeText(this,"camera permission denied",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1888 && resultCode == RESULT_OK) {
            // The camera intent supplies no output URI, so the image arrives as a small Bitmap
            // under the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG quality 30 out of 100 keeps the Base64 string small, since it travels as an
            // intent extra.
            photo.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            byte[] byteArrayImage = baos.toByteArray();

            strPhoto = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

            Intent intent = new Intent(getApplicationContext(), PinActivity.class);
            Bundle extras = new Bundle();
            // In photo-only flows no method has been set yet; a beacon or GPS match made earlier
            // keeps its own method.
            if (strMethod==null || strMethod.isEmpty()) { strMethod = "photo"; }
            extras.putSerializable("method", strMethod);
            if (beaconDetected!=null) { extras.putSerializable("beacon", beaconDetected); }
            if (store!=null) { extras.putSerializable("store", store); }
            intent.putExtra("latLng", latLng);
            intent.putExtra("strPhoto", strPhoto);
            intent.putExtras(extras);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Final state for a failed location check. It hides Try GPS and the spinner and sets
     * unable_to_locate_store_nearby, which both timer checks treat as already handled. It then
     * shows Dismiss, plus Check anyway when isAnyway is set; Try photo is not shown here.
     */
    private void notFound() {
        btnTryGps.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        tvDetecting.setText(R.string.unable_to_locate_store_nearby);
        btnDismiss.setVisibility(View.VISIBLE);
        if (isAnyway) {
            btnCheckAnyway.setVisibility(View.VISIBLE);
        }
    }
}
