/*
 * Drives the geo-tagging form that an HRMP-Monitor opens, using province and district rows stored
 * from the PROVINCES fixture. One test fills every field under a simulated GPS fix and checks the
 * pending row saved for user U1. The other tests check how the province field filters and opens
 * its districts. They also check that unknown, erased or mismatched entries are cleared and
 * refused with toasts, and that no row is saved.
 */
package com.zalrilia.eoc;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.ProvinceDistrict;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeoTaggingTest extends AppTestBase {

    @Before
    public void openForm() {
        // PROVINCES holds the provinces Upland (1) and Coastal (2), each with one district:
        // Hillcrest (101) and Harborview (201). The rows are stored before the main screen starts
        // because the form lists them as soon as it is shown.
        store(ProvinceDistrict.class, PROVINCES);
        startMain("HRMP-Monitor");
        // The HRMP role proceeds straight to the geo-tagging form without choosing a district or
        // center.
        screen.findViewById(R.id.proceed).performClick();
        idle();
    }

    void submit() {
        screen.findViewById(R.id.submitButton).performClick();
        // Idling runs the work the click posts, so its toasts and saved rows exist before the
        // asserts.
        idle();
    }

    @Test
    public void aFilledFormIsSavedAsPending() {
        // The fix comes first, so the saved row takes 24.8 and 67.0 and app_state gets the date
        // that the row's creation date is compared with.
        fixLocation(24.8, 67.0, System.currentTimeMillis());
        // Position 2 of the HRMP type spinner is saved as "Brick Kilns workers", as the expected
        // string shows.
        select(R.id.TypeofHRMP, 2);
        type(R.id.DivisionAuto, "Coastal");
        type(R.id.SettlementName, "Riverbank");
        type(R.id.DistrictAuto, "Harborview");
        type(R.id.NoofHouseholds, "12");
        type(R.id.TotalPopulation, "80");
        type(R.id.No5children, "15");
        type(R.id.vacPreviousSIA, "11");
        type(R.id.unvacPreviousSIA, "4");
        type(R.id.forEI, "2");
        submit();

        List<GeoTaggingForm> saved = GeoTaggingForm.getAllGeoTaggingFormUnsync("U1");
        assertEquals(1, saved.size());
        GeoTaggingForm row = saved.get(0);
        // The fields are joined by spaces: type, settlement, 12 households, 80 people, 15 under
        // five, 11 vaccinated, 4 not vaccinated, 2 zero-dose, then 201, the PKCODE of Harborview,
        // and the fix's coordinates.
        assertEquals("Brick Kilns workers Riverbank 12 80 15 11 4 2 201 24.8 67.0", row.getHRMPType() + " "
                + row.getSatelMentName() + " " + row.getNoOfHousholds() + " " + row.getTotalpapoltion() + " "
                + row.getLessThen5Children() + " " + row.getLessThen5Children_Vacinated() + " "
                + row.getLessThen5Children_NotVacinated() + " " + row.getLessThen2ChildrenFoundZero() + " "
                + row.getAreaofOrign() + " " + row.getLatitude() + " " + row.getLongitude());
        assertEquals(app_state.getInstance().date, row.getCreationDate());
        assertEquals("Record Saved Successfully!", ShadowToast.getTextOfLatestToast());
        // After a save, the app shows the main fragment again.
        assertTrue(shownFragment() instanceof MainFragment);
    }

    @Test
    public void aProvinceOpensItsDistrictsAndUnknownTextIsRefused() throws Exception {
        final AutoCompleteTextView division = screen.findViewById(R.id.DivisionAuto);
        // Only the two Province rows are offered, not the District rows.
        assertEquals(2, division.getAdapter().getCount());
        type(R.id.DivisionAuto, "u");
        // Filtering runs off the main thread, so the test waits until only Upland, the one name
        // containing "u", is left.
        idleUntil(() -> division.getAdapter().getCount() == 1);
        assertEquals("Upland", ((ProvinceDistrict) division.getAdapter().getItem(0)).getName());
        // Filtering narrows the adapter but leaves ProvinceList with both provinces.
        assertEquals(2, ((GeoTaggingFragment) shownFragment()).ProvinceList.size());

        type(R.id.DivisionAuto, "Upland");
        // Typing into the settlement field takes the focus from the province field, and that is
        // when the province text is checked.
        type(R.id.SettlementName, "Riverbank");
        AutoCompleteTextView district = screen.findViewById(R.id.DistrictAuto);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DistrictLay).getVisibility());
        assertEquals(1, district.getAdapter().getCount());
        assertEquals("Hillcrest", ((ProvinceDistrict) district.getAdapter().getItem(0)).getName());

        // Unknown text is cleared when the focus leaves, and the district field is hidden again.
        type(R.id.DivisionAuto, "Nowhere");
        type(R.id.SettlementName, "Riverbank");
        assertEquals("", division.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.DistrictLay).getVisibility());
        submit();
        assertTrue(ShadowToast.showedToast("Please enter province"));
        assertTrue(ShadowToast.showedToast("Please enter district"));
        assertTrue(GeoTaggingForm.getAllGeoTaggingFormUnsync("U1").isEmpty());
    }

    @Test
    public void anErasedDistrictOrOneOfAnotherProvinceIsNotSaved() {
        fixLocation(24.8, 67.0, System.currentTimeMillis());
        type(R.id.DivisionAuto, "Coastal");
        type(R.id.DistrictAuto, "Harborview");
        // Erasing the district after a valid choice must count as no district.
        type(R.id.DistrictAuto, "");
        submit();
        assertTrue(ShadowToast.showedToast("Please enter district"));

        // Reset so the later showedToast check cannot pass on the first attempt's toast.
        ShadowToast.reset();
        type(R.id.DistrictAuto, "Harborview");
        // Harborview belongs to Coastal, so switching the province to Upland must clear it.
        type(R.id.DivisionAuto, "Upland");
        type(R.id.SettlementName, "Riverbank");
        assertEquals("", ((AutoCompleteTextView) screen.findViewById(R.id.DistrictAuto)).getText().toString());
        submit();
        assertTrue(ShadowToast.showedToast("Please enter district"));
        assertTrue(GeoTaggingForm.getAllGeoTaggingFormUnsync("U1").isEmpty());
    }
}
