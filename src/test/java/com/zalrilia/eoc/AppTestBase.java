package com.zalrilia.eoc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.Model;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrilia.eoc.Database.DatabaseContentProvider;
import com.zalrilia.eoc.utils.http_client;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host part a device plays (the database provider created at start, granted permissions) and a
 * server on 127.0.0.1 that answers each path from the answers map and records every request.
 */
public abstract class AppTestBase {
    static final String VERSION = "{\"Name\":\"1.1.6\",\"Province\":1,\"District\":1,\"Center\":1,\"Supervisor\":1,\"Teams\":1,\"Indicators\":1}";
    static final String DISTRICTS = "[{\"Id\":\"0601\",\"Name\":\"Northvale\"},{\"Id\":\"0602\",\"Name\":\"Lakeside\"}]";
    static final String CENTERS = "[{\"Id\":\"C1\",\"Name\":\"Central Clinic\",\"FK_GeoLvl\":\"0601\",\"shift\":\"Morning\"},"
            + "{\"Id\":\"C1\",\"Name\":\"Central Clinic\",\"FK_GeoLvl\":\"0601\",\"shift\":\"Evening\"},"
            + "{\"Id\":\"C2\",\"Name\":\"East Post\",\"FK_GeoLvl\":\"0601\",\"shift\":\"Morning\"}]";
    static final String SUPERVISORS = "[{\"Id\":\"S1\",\"FirstName\":\"Amina\",\"DistrictId\":\"0601\"},{\"Id\":\"S3\",\"FirstName\":\"Sana\",\"DistrictId\":\"0602\"}]";
    static final String TEAMS = "[{\"Id\":\"T1\",\"DistrictId\":\"0601\",\"CenterId\":\"C1\",\"Shift\":\"Morning\",\"TeamMembers\":\"Ali, Hina\"},"
            + "{\"Id\":\"T2\",\"DistrictId\":\"0601\",\"CenterId\":\"C1\",\"Shift\":\"Evening\",\"TeamMembers\":\"Omar, Zara\"}]";
    static final String CHECKLIST = "[{\"qid\":\"1\",\"question\":\"Vaccine carrier in shade?\",\"header\":\"Cold chain\",\"type\":\"radio\",\"inputtype\":\"text\"},"
            + "{\"qid\":\"2\",\"question\":\"Children missed\",\"header\":\"Team practice\",\"type\":\"text\",\"inputtype\":\"number\"}]";
    static final String PROVINCES = "[{\"PKCODE\":\"1\",\"NAME\":\"Upland\",\"LVL\":\"Province\"},{\"PKCODE\":\"101\",\"NAME\":\"Hillcrest\",\"LVL\":\"District\"},"
            + "{\"PKCODE\":\"2\",\"NAME\":\"Coastal\",\"LVL\":\"Province\"},{\"PKCODE\":\"201\",\"NAME\":\"Harborview\",\"LVL\":\"District\"}]";

    Application app;
    MainActivity screen;
    MockWebServer server;
    final Map<String, MockResponse> answers = new HashMap<>();
    final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepareDevice(app);

        answers.put("/generate_204", new MockResponse().setResponseCode(204));
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("eoc.base_url", server.url("/").toString());
        System.setProperty("merlin.endpoint", server.url("/generate_204").toString());
        // The app builds its Retrofit client once; each test has a server of its own.
        Field client = http_client.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * What a device does before the app runs, here and in the start command: it creates the app's
     * providers at process start, keeps the public Pictures folder under external storage, and the
     * user taps Allow on each permission the app asks for.
     */
    static void prepareDevice(Application app) {
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.zalrilia.eoc");
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    void answer(String path, String json) {
        answers.put(path, new MockResponse().setBody(json));
    }

    void serveReferenceData() {
        answer("/api/Common/GetAppVersion", VERSION);
        answer("/api/Common/Locations/06/d", DISTRICTS);
        answer("/api/PTP/GetCenters", CENTERS);
        answer("/api/PTP/GetSupervisor", SUPERVISORS);
        answer("/api/PTP/GetTeams", TEAMS);
        answer("/api/PTP/GetMonetringChackList", CHECKLIST);
        answer("/GetProviance", PROVINCES);
    }

    /** Stores rows as the sync would, from the same JSON the server sends. */
    static <T extends Model> void store(Class<T> type, String json) {
        List<T> rows = new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        for (T row : rows) {
            row.save();
        }
    }

    void signIn(String role) {
        new shared_pref(app).SaveCredentials("token1", "monitor", "secret", "U1", role, "0601", "Northvale");
    }

    /** Signs in with that role and opens the main screen. */
    void startMain(String role) {
        signIn(role);
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void select(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Types into a field as a user does: focus it, type, and the next field takes the focus. */
    void type(int field, String text) {
        EditText input = screen.findViewById(field);
        input.requestFocus();
        input.setText(text);
        idle();
    }

    Object shownFragment() {
        idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void fixLocation(double latitude, double longitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
    }

    /**
     * Taps the form's camera button and plays the camera app: it writes a JPEG to the Uri it was
     * given and returns OK. Returns that Uri.
     */
    static Uri playCamera(Activity screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        screen.findViewById(R.id.AttachImage).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(70, 130, 180));
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        return output;
    }

    /** The title of the dialog on screen. */
    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog on screen. */
    static void tapDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Lets the main looper and the app's network threads run until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the app", done.getAsBoolean());
    }
}
