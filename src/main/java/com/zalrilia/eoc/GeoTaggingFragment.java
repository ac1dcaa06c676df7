/*
 * Shows a survey form for one settlement, covering the HRMP type, the settlement name, household
 * and child counts, and a province and district picked from auto-complete lists. It saves the
 * answers with the device location as a GeoTaggingForm record, then returns to MainFragment. Each
 * text field copies its text into a String field only when it loses focus, so the submit handler
 * clears focus on every field before validate() reads those copies. A province that matches stores
 * its code and loads that province's districts into the district field. submit() reads the
 * location, date and MasterID from the app_state singleton.
 */
package com.zalrilia.eoc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrilia.eoc.Database.GeoTaggingForm;
import com.zalrilia.eoc.Database.ProvinceDistrict;
import com.zalrilia.eoc.Database.SaveInspections;
import com.zalrilia.eoc.utils.AutoFillAdapter;

import java.util.List;

public class GeoTaggingFragment extends Fragment {

    /**
     * These views are bound in onCreateView and read by the listeners, validate() and
     * clearFocus().
     */
    EditText SettlementName, NoofHouseholds, TotalPopulation, vacPreviousSIA, unvacPreviousSIA, forEI, No5children;
    Spinner TypeofHRMP;
    Button submitButton, back;
    FragmentManager fragmentManager;
    AutoCompleteTextView DistrictAuto, DivisionAuto;

    LinearLayout DivisionLay, DistrictLay;
    /**
     * These hold the copied form answers. A null value means the field was empty when it last lost
     * focus, or has not lost focus yet, and validate() treats null as a missing answer.
     */
    String SettlementNameValue = null, NoofHouseholdsValue = null, TotalPopulationValue = null, vacPreviousSIAValue = null, unvacPreviousSIAValue = null,
            forEIValue = null, ImageBase64 = null, createdBy = null, role = null, TypeofHRMPValue = null, No5childrenValue = null;

    /**
     * ProvinceList is loaded once in initializeProvinces(). DistrictsList is reassigned by
     * initializeDistricts() each time a typed province name matches.
     */
    List<ProvinceDistrict> ProvinceList, DistrictsList;
    AutoFillAdapter adapter = null;
    /**
     * Both arrays start empty and are rebuilt with one entry per list item, using "UNDEFINED"
     * where an item has no name.
     */
    String[] provinceNames = new String[0], districtNames = new String[0];
    /**
     * These hold the PKCODE of the matched province and district, not the names shown in the
     * fields, and null means nothing is chosen.
     */
    String ProvinceValue = null, DistrictValue = null;

    /**
     * Inflates the form, binds the views, fills the HRMP spinner and the province list, reads the
     * creator id, and wires every listener before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.geo_tagging_fragment, container,false);


//        Initialize Views
        SettlementName = view.findViewById(R.id.SettlementName);
        NoofHouseholds = view.findViewById(R.id.NoofHouseholds);
        TotalPopulation = view.findViewById(R.id.TotalPopulation);
        vacPreviousSIA = view.findViewById(R.id.vacPreviousSIA);
        unvacPreviousSIA = view.findViewById(R.id.unvacPreviousSIA);
        submitButton = view.findViewById(R.id.submitButton);
        forEI = view.findViewById(R.id.forEI);
        back = view.findViewById(R.id.back);
        DivisionLay = view.findViewById(R.id.DivisionLay);
        DistrictLay = view.findViewById(R.id.DistrictLay);
        TypeofHRMP = view.findViewById(R.id.TypeofHRMP);
        DistrictAuto = view.findViewById(R.id.DistrictAuto);
        DivisionAuto = view.findViewById(R.id.DivisionAuto);
        No5children = view.findViewById(R.id.No5children);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Inspection Form");


        fragmentManager = getFragmentManager();

        shared_pref sharedPref = new shared_pref(getContext());
        role = sharedPref.GetLoggedInRole();


        // Entry 0 is a prompt, not a real type; the selection listener maps it to null, so a form
        // left on it fails validation.
        String[] values = {"Select type of HRMP", "Nomads", "Brick Kilns workers",
                "Economic Migrants", "Seasonal Migrants", "Agriculture Migrant Labor",
                "IDPs", "Afghan Refugees", "Guests from HR Areas", "Non Local Pashtoons"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, values);

        TypeofHRMP.setAdapter(dataAdapter);

            // The province adapter and the visibility of the province section are set here, before
            // any focus listener can run.
            initializeProvinces();


        // createdBy is read once per view creation and written onto every record this form saves.
        shared_pref pref = new shared_pref(MainActivity.activity);
        createdBy = pref.GetserverID();


        // The submit flow is: flush the focused field, block repeat taps, validate, then save.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus fires the blur listener of the field still being typed in;
                // without it, that field's latest text would not reach its String copy before
                // validate() runs.
                clearFocus();

                // The button stays disabled while saving and is re-enabled on a failed validation
                // or after save() returns either way, so one tap makes at most one record.
                submitButton.setEnabled(false);


                if (validate()){
                    submit();
                }else{
                    submitButton.setEnabled(true);
                }


            }
        });

        // Copies the text on blur only. For example, typing "12" and then moving to another field
        // stores "12", and erasing the text and leaving again stores null. While the field is
        // disabled, its last copied value is kept unchanged.
        SettlementName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (SettlementName.isEnabled()){
                        if (SettlementName.length() != 0) {
                            SettlementNameValue = SettlementName.getText().toString();
                        }else {
                            SettlementNameValue = null;
                        }
                    }
                }
            }
        });
        // Uses the same copy-on-blur rule as the settlement name. The other count fields below
        // follow this rule too, each with its own String copy.
        No5children.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (No5children.isEnabled()){
                        if (No5children.length() != 0) {
                            No5childrenValue = No5children.getText().toString();
                        }else {
                            No5childrenValue = null;
                        }
                    }
                }
            }
        });
        NoofHouseholds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (NoofHouseholds.isEnabled()){
                        if (NoofHouseholds.length() != 0) {
                            NoofHouseholdsValue = NoofHouseholds.getText().toString();
                        }else {
                            NoofHouseholdsValue = null;
                        }
                    }
                }
            }
        });
        TotalPopulation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (TotalPopulation.isEnabled()){
                        if (TotalPopulation.length() != 0) {
                            TotalPopulationValue = TotalPopulation.getText().toString();
                        }else {
                            TotalPopulationValue = null;
                        }
                    }
                }
            }
        });
        vacPreviousSIA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (vacPreviousSIA.isEnabled()){
                        if (vacPreviousSIA.length() != 0) {
                            vacPreviousSIAValue = vacPreviousSIA.getText().toString();
                        }else {
                            vacPreviousSIAValue = null;
                        }
                    }
                }
            }
        });
        unvacPreviousSIA.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (unvacPreviousSIA.isEnabled()){
                        if (unvacPreviousSIA.length() != 0) {
                            unvacPreviousSIAValue = unvacPreviousSIA.getText().toString();
                        }else {
                            unvacPreviousSIAValue = null;
                        }
                    }
                }
            }
        });
        forEI.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                }else{
                    if (forEI.isEnabled()){
                        if (forEI.length() != 0) {
                            forEIValue = forEI.getText().toString();
                        }else {
                            forEIValue = null;
                        }
                    }
                }
            }
        });

        // The back button asks for confirmation first, because leaving discards every unsaved
        // answer and nothing is written.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
                builder.setTitle("Go Back?");
                builder.setMessage("All data of current form will be lost!").setCancelable(false)
                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The replace is committed without addToBackStack, so the
                                // abandoned form cannot be reached again with the system back
                                // button.
                                fragmentManager
                                        .beginTransaction()
                                        .replace(R.id.container, new MainFragment())
                                        .commit();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Focus opens the full suggestion list at once. Losing focus resolves the typed text
        // against ProvinceList by exact name.
        DivisionAuto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    DivisionAuto.showDropDown();
                }else{

                    String typedName = DivisionAuto.getText().toString();

                    // An erased province is no longer chosen.
                    if (typedName.equals("")){
                        ProvinceValue = null;
                    }else{
                        String name = null;
                        for (int i = 0; i < ProvinceList.size(); i++){
                            name = ProvinceList.get(i).getName();

                            // A match stores the province code and loads that province's
                            // districts. The district list therefore always follows the last
                            // matched province, and a district chosen for another province is
                            // dropped.
                            if (typedName.equals(name)){
                                // TextUtils.equals copes with a null ProvinceValue. Matching the
                                // same province again keeps the chosen district, while a different
                                // province code clears it. For example, with ProvinceValue "P1",
                                // matching P1 again keeps the district, but matching "P2" empties
                                // the district field.
                                if (!TextUtils.equals(ProvinceValue, ProvinceList.get(i).getPKCODE())){
                                    DistrictValue = null;
                                    DistrictAuto.setText("");
                                }
                                ProvinceValue = ProvinceList.get(i).getPKCODE();
                                // Clearing focus here happens inside the blur callback itself, and
                                // the break then ends the search at the first matching name.
                                DivisionAuto.clearFocus();
                                initializeDistricts();
                                break;
                            }
                        }

                        // After a break, name equals the typed text. With no match, name holds the
                        // last list entry's name, or null if the list is empty. So any text that
                        // is not an exact, case-sensitive province name clears the province, the
                        // district and the district section.
                        if (!typedName.equals(name)){
                            // Hiding DistrictLay along with clearing both codes means a district
                            // can never stay chosen without a valid province.
                            DivisionAuto.setText("");
                            DivisionAuto.clearFocus();
                            DistrictLay.setVisibility(View.GONE);
                            ProvinceValue = null;
                            DistrictValue = null;

                            DistrictAuto.setText("");
                            DistrictAuto.clearFocus();


                        }
                    }
                }
            }
        });

        // Resolves the district the same way the province is resolved, except that a match only
        // stores the PKCODE and loads nothing further.
        DistrictAuto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    DistrictAuto.showDropDown();
                }else{

                    String typedName = DistrictAuto.getText().toString();

                    // An erased district is no longer chosen.
                    if (typedName.equals("")){
                        DistrictValue = null;
                    }else{
                        String name = null;
                        for (int i = 0; i < DistrictsList.size(); i++){
                            name = DistrictsList.get(i).getName();

                            if (typedName.equals(name)){
                                DistrictValue = DistrictsList.get(i).getPKCODE();
                                DistrictAuto.clearFocus();
                                break;
                            }
                        }

                        // With no match, name holds the last district's name, so any text that is
                        // not an exact, case-sensitive district name is wiped and DistrictValue is
                        // cleared.
                        if (!typedName.equals(name)){
                            DistrictValue = null;
                            DistrictAuto.setText("");
                            DistrictAuto.clearFocus();
                        }
                    }
                }
            }
        });

        TypeofHRMP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real pick stores the label text itself, not its position; for example,
                // position 1 stores "Nomads", while position 0 stores null.
                if (TypeofHRMP.getSelectedItemPosition() != 0){
                    TypeofHRMPValue = TypeofHRMP.getSelectedItem().toString();
                }else{
                    TypeofHRMPValue = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        return view;
    }


    /**
     * Saves on the calling thread. The progress dialog is shown and then dismissed within the same
     * call, on both the success and the failure path.
     */
    void submit(){
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Saving Record, Please Wait...");
        dialog.show();


        // The new id is one more than the current SaveInspections.getAllins() count; for example,
        // 4 existing entries give MasterID 5. It is also kept in app_state after this call.
        app_state.getInstance().MasterID = SaveInspections.getAllins().size()+1;


        GeoTaggingForm geoTaggingForm = new GeoTaggingForm();

        // Every value comes from the String copies and codes that validate() has just checked to
        // be non-null.
        geoTaggingForm.setHRMPType(TypeofHRMPValue);
        geoTaggingForm.setSatelMentName(SettlementNameValue);
        geoTaggingForm.setNoOfHousholds(NoofHouseholdsValue);
        geoTaggingForm.setTotalpapoltion(TotalPopulationValue);
        geoTaggingForm.setLessThen5Children(No5childrenValue);
        geoTaggingForm.setLessThen5Children_Vacinated(vacPreviousSIAValue);
        geoTaggingForm.setLessThen5Children_NotVacinated(unvacPreviousSIAValue);
        geoTaggingForm.setLessThen2ChildrenFoundZero(forEIValue);
        // Only the district code is stored as the area of origin; the province code is not set on
        // the record.
        geoTaggingForm.setAreaofOrign(DistrictValue);
        // validate() has already rejected a null location before submit() runs from the click
        // handler, so these reads rely on that order.
        geoTaggingForm.setLatitude(app_state.getInstance().location.getLatitude());
        geoTaggingForm.setLongitude(app_state.getInstance().location.getLongitude());
        geoTaggingForm.setCreatedBy(createdBy);
        geoTaggingForm.setServerID(app_state.getInstance().MasterID);
        // The sync flag is set as the string "0" on every new record.
        geoTaggingForm.setSync("0");
        geoTaggingForm.setCreationDate(app_state.getInstance().date);



        // A save() result of -1 counts as failure and shows a dialog while keeping the form and
        // its answers; any other result moves on.
        if (geoTaggingForm.save() != -1) {
            dialog.dismiss();
            submitButton.setEnabled(true);

            movetoNext();
        } else {
            dialog.dismiss();
            submitButton.setEnabled(true);

            new AlertDialog.Builder(MainActivity.activity)
                    .setTitle("Failed to save data")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Called only after a successful save. It confirms with a toast and replaces the form with a
     * new MainFragment, again without a back-stack entry.
     */
    void movetoNext(){

        Toast.makeText(getContext(), "Record Saved Successfully!", Toast.LENGTH_LONG).show();

        fragmentManager
                .beginTransaction()
                .replace(R.id.container, new MainFragment())
                .commit();
    }


    /**
     * Checks every required value without stopping at the first failure, so several missing
     * answers queue several toasts in this order. It returns false if any check failed.
     */
    public boolean validate() {
        boolean valid = true;

        // Checks presence only; the counts are kept as the raw text the user typed.
        if (TypeofHRMPValue == null) {
            Toast.makeText(getContext(), "Please enter HRMP type", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (SettlementNameValue == null) {
            Toast.makeText(getContext(), "Please enter settlement name", Toast.LENGTH_LONG).show();
            valid = false;
        }


        if (NoofHouseholdsValue == null) {
            Toast.makeText(getContext(), "Please enter No of House holds", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (TotalPopulationValue == null) {
            Toast.makeText(getContext(), "Please enter total population", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (No5childrenValue == null) {
            Toast.makeText(getContext(), "Please enter no. of <5 Children", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (vacPreviousSIAValue == null) {
            Toast.makeText(getContext(), "Please enter no. of <5 Children Vaccinated in Previous SIA", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (unvacPreviousSIAValue == null) {
            Toast.makeText(getContext(), "Please enter no. of <5 Children un-vaccinated in Previous SIA", Toast.LENGTH_LONG).show();
            valid = false;
        }


        if (forEIValue == null) {
            Toast.makeText(getContext(), "Please enter no. of <2 years children found zero dose for EI", Toast.LENGTH_LONG).show();
            valid = false;
        }



        // ProvinceValue is null whenever the province list is empty, so in that case every
        // submission fails here.
        if (ProvinceValue == null) {
            Toast.makeText(getContext(), "Please enter province", Toast.LENGTH_LONG).show();
            valid = false;
        }

        if (DistrictValue == null) {
            Toast.makeText(getContext(), "Please enter district", Toast.LENGTH_LONG).show();
            valid = false;
        }

        // The location comes from app_state, and it can still be null shortly after the form
        // opens.
        if (app_state.getInstance().location == null) {
            Toast.makeText(getContext(), "Location unavailable, please try again in couple of seconds!", Toast.LENGTH_LONG).show();
            valid = false;
        }


        return valid;

    }

    /**
     * clearFocus() on the focused view triggers that view's blur listener, which updates its
     * String copy or province and district codes.
     */
    public void clearFocus(){
        SettlementName.clearFocus();
        No5children.clearFocus();
        NoofHouseholds.clearFocus();
        TotalPopulation.clearFocus();
        vacPreviousSIA.clearFocus();
        unvacPreviousSIA.clearFocus();
        forEI.clearFocus();
        DivisionAuto.clearFocus();
        DistrictAuto.clearFocus();
    }
    //    Initialize province list data
    private void initializeProvinces() {

        // The code assumes getAllProvince() returns a list, possibly an empty one.
        ProvinceList = ProvinceDistrict.getAllProvince();

        // An empty list hides the province section and leaves ProvinceValue null.
        if (ProvinceList.size()>0){
            provinceNames = new String[ProvinceList.size()];

            for (int i = 0; i < ProvinceList.size(); i++){
                if (ProvinceList.get(i).getName() != null){
                    provinceNames[i] = ProvinceList.get(i).getName();
                }else{
                    provinceNames[i] = "UNDEFINED";
                }
            }

            // This same adapter field is later replaced by the district adapter in
            // initializeDistricts().
            adapter = new
                    AutoFillAdapter(getContext(), ProvinceList);
            // The adapter receives the ProvinceDistrict objects themselves, not the provinceNames
            // array.
            DivisionAuto.setAdapter(adapter);

            DivisionLay.setVisibility(View.VISIBLE);
        }else{
            DivisionLay.setVisibility(View.GONE);
            ProvinceValue = null;
        }
    }
    //    Initialize district list data for the selected province
    private void initializeDistricts() {

        // The district lookup is keyed by the current ProvinceValue, which the province listener
        // sets just before calling this method.
        DistrictsList = ProvinceDistrict.getAllProvinceDistricts(ProvinceValue);

        // When a province has no districts, the district section is hidden and DistrictValue is
        // cleared, so validate() reports a missing district.
        if (DistrictsList.size()>0){
            districtNames = new String[DistrictsList.size()];

            for (int i = 0; i < DistrictsList.size(); i++){
                if (DistrictsList.get(i).getName() != null){
                    districtNames[i] = DistrictsList.get(i).getName();
                }else{
                    districtNames[i] = "UNDEFINED";
                }
            }

            adapter = new
                    AutoFillAdapter(getContext(), DistrictsList);
            // A new adapter is set on each province match, so the district suggestions only ever
            // list the last matched province's districts.
            DistrictAuto.setAdapter(adapter);

            // The district section becomes visible only once a province with districts has been
            // matched.
            DistrictLay.setVisibility(View.VISIBLE);
        }else{
            DistrictLay.setVisibility(View.GONE);
            DistrictValue = null;
        }
    }


}
