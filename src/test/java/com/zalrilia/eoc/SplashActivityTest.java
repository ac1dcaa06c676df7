/*
 * Drives splash_activity through a first launch, a version-checked partial download, an offline
 * start, an update offer, a failed or empty download and denied permissions, with the mock
 * server's reply set per path. startSplash builds the activity and advances the main looper past
 * its delay. launch then waits for the next activity the app starts and returns its class name,
 * and launchUntilDialog waits for a dialog instead. paths() lists the request paths in the order
 * the server got them, so tests can tell which tables were fetched.
 */
package com.zalrilia.eoc;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;

import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.zalrilia.eoc.Database.indicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    /** Starts the splash and lets its one-second delay pass. */
    static void startSplash() {
        Robolectric.buildActivity(splash_activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the splash and waits until it opens another screen; returns that screen's class name. */
    String launch() throws Exception {
        startSplash();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity also takes the intent off Robolectric's queue, so a second
        // launch() in the same test sees only the activity started after it.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    void launchUntilDialog() throws Exception {
        startSplash();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    }

    List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (RecordedRequest request : requests) {
            // Only the encoded path is kept, so query strings such as id=EOC do not appear in the
            // list.
            paths.add(request.getRequestUrl().encodedPath());
        }
        return paths;
    }

    @Test
    public void firstLaunchStoresEveryTableThenAsksForLogin() throws Exception {
        serveReferenceData();
        assertEquals(login_activity.class.getName(), launch());
        assertEquals(2, District.getAllDistrict().size());
        assertEquals(2, Center.getCenterShifts("C1").size());
        assertEquals(1, Supervisors.getSupervisor("0601").size());
        assertEquals(1, Teams.getTeamMembers("0601", "C1", "Evening").size());
        assertEquals("Children missed", indicator.getAllIndicators().get(1).getQuestion());
        assertEquals(1, ProvinceDistrict.getAllProvinceDistricts("2").size());
        // Index 1 is the version check, which follows the connectivity probe and carries the id
        // query parameter EOC.
        assertEquals("EOC", requests.get(1).getRequestUrl().queryParameter("id"));
        assertEquals("1", new shared_pref(app).GetcenterVersion());
    }

    @Test
    public void onlyAChangedTableIsDownloadedAndASavedLoginIsRenewed() throws Exception {
        serveReferenceData();
        answer("/Token", "{\"access_token\":\"fresh\",\"user\":\"{\\\"Id\\\":\\\"U1\\\",\\\"RoleName\\\":\\\"PTP-Monitor\\\",\\\"DisId\\\":\\\"0601\\\",\\\"District\\\":\\\"Northvale\\\"}\"}");
        // Stores a version name of 1.1.6 and table versions of which all but one match the
        // server's reply, so the path list below shows one table download, GetCenters.
        new shared_pref(app).SaveAppVersionData("1.1.6", "1", "1", "0", "1", "1", "1");
        // A center row that the new download has to replace; its absence afterwards shows that the
        // table is cleared, not merged.
        store(Center.class, "[{\"Id\":\"OLD\",\"Name\":\"Closed\",\"FK_GeoLvl\":\"0601\",\"shift\":\"Morning\"}]");
        signIn("PTP-Monitor");

        assertEquals(MainActivity.class.getName(), launch());
        // Connectivity probe, version check, the one changed table, and then the token renewal for
        // the saved login, in this order.
        assertEquals("[/generate_204, /api/Common/GetAppVersion, /api/PTP/GetCenters, /Token]", paths().toString());
        assertTrue(Center.getCenterShifts("OLD").isEmpty());
        // The renewed token replaces the saved one and is stored with its bearer prefix.
        assertEquals("bearer fresh", new shared_pref(app).GetToken());
        assertEquals("1", new shared_pref(app).GetcenterVersion());
    }

    @Test
    public void withoutInternetOnlyStoredDistrictsOpenTheAppAndOnlyASavedLoginTheMainScreen() throws Exception {
        // A 404 from the connectivity probe counts as no internet.
        answers.put("/generate_204", new MockResponse().setResponseCode(404));
        launchUntilDialog();
        assertEquals("No internet access, One time sync is required to run offline!", dialogTitle());
        // With nothing stored, nothing is started and the app stays on the dialog.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // Once districts are stored, the offline start goes on to login; after signIn, the same
        // offline start opens the main screen.
        store(District.class, DISTRICTS);
        assertEquals(login_activity.class.getName(), launch());
        signIn("PTP-Monitor");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void anotherVersionNameOffersTheUpdateAndNotNowSyncs() throws Exception {
        serveReferenceData();
        // Only the version name differs from VERSION, which is enough to offer the update; the
        // negative button declines it and the run goes on.
        answer("/api/Common/GetAppVersion", VERSION.replace("1.1.6", "1.2.0"));
        launchUntilDialog();
        assertEquals("Update Available!", dialogTitle());
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(login_activity.class.getName(), launch());
    }

    @Test
    public void aFailedDownloadAsksToRetryAndYesRepeatsIt() throws Exception {
        serveReferenceData();
        answers.put("/api/PTP/GetTeams", new MockResponse().setResponseCode(500));
        launchUntilDialog();
        // A failed teams download stops the sequence, so the province request that comes after it
        // is never made.
        assertFalse(paths().contains("/GetProviance"));
        answer("/api/PTP/GetTeams", TEAMS);
        // Yes repeats the download now that TEAMS is served, and the run then reaches login.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(login_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, Teams.getTeamMembers("0601", "C1", "Morning").size() + Teams.getTeamMembers("0601", "C1", "Evening").size());
    }

    @Test
    public void aTableAnsweredWithNothingShowsItsLoadErrorAndStops() throws Exception {
        serveReferenceData();
        // A body of JSON null is a successful reply with no rows; it shows the table's toast and
        // starts no other screen.
        answer("/api/PTP/GetTeams", "null");
        startSplash();
        idleUntil(() -> "Error Loading Teams".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(paths().contains("/GetProviance"));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void deniedPermissionsWarnAndOkAsksAgain() throws Exception {
        // Camera is denied at platform level, so the permission check reports it missing and the
        // splash shows its warning.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        launchUntilDialog();
        assertEquals("Warning!", dialogTitle());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        serveReferenceData();
        // OK runs the check again; with camera now granted and data served, the splash goes on to
        // login.
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(login_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
