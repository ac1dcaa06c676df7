/*
 * Exercises the inspection flow. The main screen's district and center choice leads to the
 * inspection form, which takes shift, team, supervisor, counts, a GPS fix and a camera photo. The
 * checklist screen that follows is built from the stored indicator rows. Reference rows are stored
 * before each test from the same fixtures the server would send. One test saves an inspection and
 * its two checklist answers; the other checks what the form refuses for a center that has only a
 * Night shift and for a supervisor who leaves out the photo.
 */
package com.zalrilia.eoc;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.District;
import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.SaveIndicators;
import com.zalrilia.eoc.Database.SaveInspections;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.zalrilia.eoc.Database.indicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InspectionTest extends AppTestBase {

    @Before
    public void storeReferenceData() {
        // These rows must exist before startMain, since the main screen fills its spinners when it
        // is set up.
        store(District.class, DISTRICTS);
        store(Center.class, CENTERS);
        store(Supervisors.class, SUPERVISORS);
        store(Teams.class, TEAMS);
        store(indicator.class, CHECKLIST);
    }

    /** Signs in, picks Northvale and Central Clinic on the main screen and proceeds to the form. */
    void openForm(String role) {
        startMain(role);
        // Only a monitor chooses a district; the other roles take 0601 from the saved credentials.
        if (role.equals("PTP-Monitor")) {
            select(R.id.district, 1);
        }
        // Position 0 is the prompt, and the two C1 shift rows appear as the single entry Central
        // Clinic at position 1.
        select(R.id.post, 1);
        screen.findViewById(R.id.proceed).performClick();
        idle();
    }

    /** Takes the site photo and waits until the form holds it. */
    void takePhoto() throws Exception {
        // The app must pass the camera a Uri from its own file provider.
        assertEquals("com.zalrilia.eoc.fileprovider", playCamera(screen).getAuthority());
        final NewInspectionFragment form = (NewInspectionFragment) shownFragment();
        // The photo is encoded after the result arrives, so the test waits until the form holds
        // the Base64 text.
        idleUntil(() -> form.ImageBase64 != null);
    }

    @Test
    public void aFilledInspectionIsSavedThenItsChecklist() throws Exception {
        openForm("PTP-Monitor");
        assertEquals("Central Clinic", ((android.widget.TextView) screen.findViewById(R.id.centerName)).getText().toString());
        assertEquals("Inspection Form", screen.getSupportActionBar().getTitle());
        fixLocation(31.5, 74.3, System.currentTimeMillis());
        // With C1 chosen, Shift position 2 is Evening, which lists T2's members at position 1.
        select(R.id.Shift, 2);
        assertEquals("Omar, Zara", ((Spinner) screen.findViewById(R.id.teamembers)).getAdapter().getItem(1));
        select(R.id.teamembers, 1);
        select(R.id.SupervisorName, 1);
        type(R.id.childrenvaccinated, "40");
        type(R.id.vaccinevials, "3");
        type(R.id.Supervisorvisited, "2");
        type(R.id.teamNumber, "7");
        takePhoto();
        screen.findViewById(R.id.submitButton).performClick();

        List<SaveInspections> saved = SaveInspections.getAllInspection("U1");
        assertEquals(1, saved.size());
        SaveInspections row = saved.get(0);
        // The row keeps team T2's id rather than the member names. It also keeps S1, the first
        // 0601 supervisor at position 1, and the center id C1.
        assertEquals("Evening T2 S1 40 3 2 7 C1 1", row.getShift() + " " + row.getTeamMembers() + " " + row.getSiteSupervisor() + " "
                + row.getChildrenVaccinated() + " " + row.getVaccineUsed() + " " + row.getSupervisorVisitCount() + " "
                + row.getTeam_No() + " " + row.getfKCenterId() + " " + row.getServerid());
        assertEquals(31.5, row.getLatitude(), 0);
        // The picture is stored as Base64 text that must decode to at least one byte.
        assertTrue(Base64.decode(row.getPicPath(), Base64.DEFAULT).length > 0);
        assertTrue(shownFragment() instanceof indicator_fragment);

        LinearLayout questions = screen.findViewById(R.id.questionList);
        // Each of the two checklist questions takes three views, with its input last, so the radio
        // group is child 2 and the number field is child 5.
        assertEquals(6, questions.getChildCount());
        screen.findViewById(R.id.submitButton).performClick();
        // With nothing answered, the toast names the first unanswered question.
        assertEquals("Please answer: Vaccine carrier in shade?", ShadowToast.getTextOfLatestToast());
        RadioGroup yesNo = (RadioGroup) questions.getChildAt(2);
        // The first radio button is saved as the answer "Yes".
        yesNo.check(yesNo.getChildAt(0).getId());
        ((EditText) questions.getChildAt(5)).setText("3");
        screen.findViewById(R.id.submitButton).performClick();

        List<SaveIndicators> answers = SaveIndicators.getAllIndicatoMaster(1);
        assertEquals(2, answers.size());
        // Answers are saved with the signed-in user U1 as creator and sync 0.
        assertEquals("1 Yes U1 0", answers.get(0).qid + " " + answers.get(0).answer + " " + answers.get(0).createdBy + " " + answers.get(0).sync);
        assertEquals("2 3", answers.get(1).qid + " " + answers.get(1).answer);
        assertEquals(2, GeoTaggingForm.getAllIndicatoMaster(1).size());
        assertEquals("Record Saved Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(shownFragment() instanceof MainFragment);
    }

    @Test
    public void aFormWithoutPhotoLocationOrTeamIsRefused() {
        // The extra C1 row adds a Night shift at position 3, for which TEAMS has no team.
        store(Center.class, "[{\"Id\":\"C1\",\"Name\":\"Central Clinic\",\"FK_GeoLvl\":\"0601\",\"shift\":\"Night\"}]");
        openForm("PTP-Monitor");
        select(R.id.Shift, 2);
        select(R.id.teamembers, 1);
        // Moving from Evening to Night hides the team list and drops the team picked before, so
        // the team toast is still expected.
        select(R.id.Shift, 3);
        assertEquals(View.GONE, screen.findViewById(R.id.teamlayout).getVisibility());
        screen.findViewById(R.id.submitButton).performClick();
        assertTrue(ShadowToast.showedToast("Please enter name of team members"));
        assertTrue(ShadowToast.showedToast("Please enter site supervisor name"));
        assertTrue(ShadowToast.showedToast("Please attach site image"));
        assertTrue(ShadowToast.showedToast("Location unavailable, please try again in couple of seconds!"));
        // A refused submit leaves the button enabled so the user can try again.
        assertTrue(screen.findViewById(R.id.submitButton).isEnabled());

        // The same test reopens the main screen as a supervisor, for whom the site-supervisor
        // field is hidden and not required.
        openForm("PTP-Supervisor");
        assertEquals(View.GONE, screen.findViewById(R.id.sitesuplayout).getVisibility());
        fixLocation(31.5, 74.3, System.currentTimeMillis());
        select(R.id.Shift, 1);
        select(R.id.teamembers, 1);
        type(R.id.childrenvaccinated, "40");
        type(R.id.vaccinevials, "3");
        ShadowToast.reset();
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("Please attach site image", ShadowToast.getTextOfLatestToast());
        // With only the photo missing, exactly one toast is shown and the checklist does not open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(shownFragment() instanceof indicator_fragment);
        // Neither attempt may leave a saved inspection.
        assertTrue(SaveInspections.getAllins().isEmpty());
    }
}
