/*
 * Checks the main screen built from stored District and Center rows. It covers a monitor's
 * district-then-center choice and when proceed may leave the screen, a supervisor's fixed
 * district, and the HRMP role's route to geo-tagging. It also covers the drawer's logout
 * confirmation and a location fix being copied into app_state.
 */
package com.zalrilia.eoc;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    @Before
    public void storeReferenceData() {
        store(District.class, DISTRICTS);
        store(Center.class, CENTERS);
    }

    @Test
    public void aMonitorPicksDistrictAndCenterBeforeTheInspection() {
        startMain("PTP-Monitor");
        Spinner districts = screen.findViewById(R.id.district);
        // Position 0 is a prompt, and the districts follow in stored order, so Lakeside is at 2.
        assertEquals("Select District", districts.getAdapter().getItem(0));
        assertEquals("Lakeside", districts.getAdapter().getItem(2));
        // The center list stays hidden until a district is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.centerLayout).getVisibility());

        select(R.id.district, 1);
        Spinner centers = screen.findViewById(R.id.post);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.centerLayout).getVisibility());
        // The prompt plus two entries: the two C1 rows for Morning and Evening appear as one
        // center.
        assertEquals(3, centers.getAdapter().getCount());
        screen.findViewById(R.id.proceed).performClick();
        assertEquals("Please select center", ShadowToast.getTextOfLatestToast());
        // Without a center, proceed only shows a toast and the main fragment stays.
        assertTrue(shownFragment() instanceof MainFragment);

        select(R.id.post, 2);
        // Picking a center updates app_state right away: position 2 is C2, East Post.
        assertEquals("0601 C2 East Post", app_state.getInstance().DistrictID + " "
                + app_state.getInstance().PostID + " " + app_state.getInstance().PostName);
        // Going back to the prompt clears the choice, so proceed stays on the screen.
        select(R.id.post, 0);
        screen.findViewById(R.id.proceed).performClick();
        assertTrue(shownFragment() instanceof MainFragment);

        select(R.id.post, 2);
        // Changing the district hides the centers and drops the center picked before, so proceed
        // stays on the screen.
        select(R.id.district, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.centerLayout).getVisibility());
        screen.findViewById(R.id.proceed).performClick();
        assertTrue(shownFragment() instanceof MainFragment);

        select(R.id.district, 1);
        select(R.id.post, 2);
        screen.findViewById(R.id.proceed).performClick();
        // A district and a center together open the inspection form.
        assertTrue(shownFragment() instanceof NewInspectionFragment);
    }

    @Test
    public void aSupervisorSeesTheCentersOfTheirDistrictAndHrmpGoesToGeoTagging() {
        startMain("PTP-Supervisor");
        // A supervisor does not pick a district; DistrictID comes from the 0601 saved by signIn.
        assertEquals(View.GONE, screen.findViewById(R.id.districtLayout).getVisibility());
        assertEquals("Central Clinic", ((Spinner) screen.findViewById(R.id.post)).getAdapter().getItem(1));
        assertEquals("0601", app_state.getInstance().DistrictID);

        // A second startMain in the same test replaces the screen; the HRMP role proceeds without
        // any choice.
        startMain("HRMP-Monitor");
        screen.findViewById(R.id.proceed).performClick();
        assertTrue(shownFragment() instanceof GeoTaggingFragment);
    }

    @Test
    public void theDrawersLogoutConfirmsThenOpensTheLoginScreen() {
        startMain("PTP-Monitor");
        ListView menu = screen.findViewById(R.id.menuList);
        assertEquals("Logout", menu.getAdapter().getItem(1));
        shadowOf(menu).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Logout?", dialogTitle());
        // Nothing starts until the dialog is confirmed.
        assertNull(shadowOf(app).peekNextStartedActivity());

        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(login_activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Confirming also clears the saved credentials.
        assertFalse(new shared_pref(app).CheckLoggedIn());
    }

    @Test
    public void aLocationFixReachesAppState() {
        startMain("PTP-Monitor");
        // A fixed time lets the expected date be formatted from the same milliseconds in the
        // default time zone.
        fixLocation(31.5, 74.3, 1760000000000L);

        assertEquals(31.5, app_state.getInstance().location.getLatitude(), 0);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(1760000000000L)),
                app_state.getInstance().date);
    }
}
