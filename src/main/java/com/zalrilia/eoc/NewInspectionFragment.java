/*
 * Drives a form for recording one field inspection: shift, team, children vaccinated, vaccine
 * vials used, optional supervisor details and a site photo, which are saved locally with the
 * current location and creator. onCreateView wires the widgets, fills the shift and supervisor
 * spinners from the local database, and registers listeners that copy each input into a matching
 * String field only when it is picked or loses focus. The camera flow runs
 * dispatchTakePictureIntent, then onActivityResult, then ImageCompressionAsyncTask, which fills
 * ImageUri and ImageBase64. The submit button runs clearFocus, validate and submit in that order,
 * and a successful save replaces this fragment with indicator_fragment.
 */
package com.zalrilia.eoc;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalrilia.eoc.Database.Center;
import com.zalrilia.eoc.Database.SaveInspections;
import com.zalrilia.eoc.Database.Supervisors;
import com.zalrilia.eoc.Database.Teams;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Form values are held in fields rather than read from the widgets at submit time, so each field
 * must be kept in step with its widget by the listeners set up in onCreateView.
 */
public class NewInspectionFragment extends Fragment {

    /**
     * Spinners whose position 0 is a placeholder prompt; real entries start at position 1.
     */
    Spinner SupervisorName,teamembers,Shift;
    ImageView ImagePreview;
    Button submitButton, back;
    ImageButton AttachImage;
    EditText childrenvaccinated, vaccinevials, Supervisorvisited,teamNumber;
    FragmentManager fragmentManager;
    /**
     * Copies of the form inputs; null means the input is empty or still on its placeholder, and
     * validate rejects a submit while a required one is null.
     */
    String SupervisorNameValue = null, teamembersValue = null,
            childrenvaccinatedValue = null, vaccinevialsValue = null,
            SupervisorvisitedValue = null, ShiftValue = null,ImageBase64=null,createdBy=null,role=null,teamNumberValue=null;
    List<MultipartBody.Part> parts=new ArrayList<MultipartBody.Part>();
    private final static int CAMERA_REQUEST= 1000;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the camera's reply.
     */
    private static final int REQUEST_TAKE_CAMERA_PHOTO = 1;
    /**
     * Selects the image naming, folder and suffix in createMediaFile; any other value gives a
     * video file.
     */
    private static final int TYPE_IMAGE = 1;
    public static final String TIME_SERVER = "time-a.nist.gov";
    File photoFile=null;
    Uri capturedUri=null;
    /**
     * Absolute path of the file the camera was told to write into, set by createMediaFile and read
     * back in onActivityResult.
     */
    String mCurrentPhotoPath;
    /**
     * Uri of the compressed photo, used by loadPhoto for the full-size view.
     */
    private Uri ImageUri;
    TextView centerName;
    LinearLayout sitesuplayout,teamlayout;
    /**
     * Database rows behind the spinners; list index i maps to spinner position i+1 because of the
     * placeholder entry.
     */
    List<Center> CenterList;
    List<Supervisors> supList;
    List<Teams> teamList;

    public NewInspectionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and keeps references to each widget so the listeners and helper
        // methods below can use them.
        View rootView= inflater.inflate(R.layout.new_inspection_fragment, container, false);
        SupervisorName=rootView.findViewById(R.id.SupervisorName);
        teamembers=rootView.findViewById(R.id.teamembers);
        childrenvaccinated=rootView.findViewById(R.id.childrenvaccinated);
        vaccinevials=rootView.findViewById(R.id.vaccinevials);
        Supervisorvisited=rootView.findViewById(R.id.Supervisorvisited);
        submitButton=rootView.findViewById(R.id.submitButton);
        Shift=rootView.findViewById(R.id.Shift);
        ImagePreview=rootView.findViewById(R.id.ImagePreview);
        AttachImage=rootView.findViewById(R.id.AttachImage);
        centerName=rootView.findViewById(R.id.centerName);
        teamNumber=rootView.findViewById(R.id.teamNumber);
        back=rootView.findViewById(R.id.back);
        sitesuplayout=rootView.findViewById(R.id.sitesuplayout);
        teamlayout=rootView.findViewById(R.id.teamlayout);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Inspection Form");
        fragmentManager = getFragmentManager();

        // The logged-in role decides the form's shape: a PTP-Supervisor neither sees nor is asked
        // for the site supervisor and visit count, and their supervisor spinner is never filled.
        role=new shared_pref(getContext()).GetLoggedInRole();
        if(role.equals("PTP-Supervisor")){
           Supervisorvisited.setVisibility(View.GONE);
           sitesuplayout.setVisibility(View.GONE);
        }else{
            getSupervisor();
            Supervisorvisited.setVisibility(View.VISIBLE);
            sitesuplayout.setVisibility(View.VISIBLE);
        }


        // The id stored as the creator of every record saved from this form.
        createdBy =new shared_pref(MainActivity.activity).GetserverID();
        getShifts();

        // Shows the name of the current post; its id (PostID) selects shifts and teams and is
        // saved on the record.
        centerName.setText(app_state.getInstance().PostName);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields copy their values only on focus loss, so clearing focus first
                // pushes any text still being typed into its field before validate reads it.
                clearFocus();
                    // Disabled before validation to block double submits; it is enabled again when
                    // validation fails or after submit finishes either way.
                    submitButton.setEnabled(false);
                if(validate()){
                    submit();
                }else{
                    submitButton.setEnabled(true);
                }
            }
        });
        AttachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
        ImagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto();
            }
        });

        // Each text field's value is taken when focus leaves it; an empty field sets the value
        // back to null so a cleared entry fails validation.
        teamNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    if(teamNumber.isEnabled()){
                        if (teamNumber.length()!=0){
                            teamNumberValue =teamNumber.getText().toString();
                        }else{
                            teamNumberValue =null;
                        }
                    }
                }
            }
        });
        childrenvaccinated.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    if(childrenvaccinated.isEnabled()){
                        if (childrenvaccinated.length()!=0){
                            childrenvaccinatedValue =childrenvaccinated.getText().toString();
                        }else{
                            childrenvaccinatedValue =null;
                        }
                    }
                }
            }
        });
        vaccinevials.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    if(vaccinevials.isEnabled()){
                        if (vaccinevials.length()!=0){
                            vaccinevialsValue =vaccinevials.getText().toString();
                        }else{
                            vaccinevialsValue =null;
                        }
                    }
                }
            }
        });
        Supervisorvisited.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus)
                {
                    if(Supervisorvisited.isEnabled()){
                        if (Supervisorvisited.length()!=0){
                            SupervisorvisitedValue =Supervisorvisited.getText().toString();
                        }else{
                            SupervisorvisitedValue =null;
                        }
                    }
                }
            }
        });
        // Choosing a real shift reloads the teams for that shift; going back to the placeholder
        // clears the shift, returns the team spinner to its prompt and hides the team section.
        Shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (Shift.getSelectedItemPosition() != 0) {
                    ShiftValue= Shift.getSelectedItem().toString();
                    getTeams();
                } else {
                    ShiftValue= null;
                    teamembers.setSelection(0);
                    teamlayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        SupervisorName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (SupervisorName.getSelectedItemPosition() != 0) {
                    // Stores the supervisor's server id, not the shown name; for example position
                    // 2 maps to supList.get(1).
                    SupervisorNameValue= supList.get(i-1).getServer_id();
                } else {
                    SupervisorNameValue= null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        teamembers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (teamembers.getSelectedItemPosition() != 0) {
                    // Stores the team's server id, taken from teamList at position i-1 to skip the
                    // placeholder row.
                    teamembersValue= teamList.get(i-1).getServer_id();
                } else {
                    teamembersValue= null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving because going back discards everything entered; the dialog
                // cannot be cancelled, so one of its buttons must be tapped.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
                builder.setTitle("Go Back?");
                String dialogMessage = "All data of current form will be lost!";
                builder.setMessage(dialogMessage).setCancelable(false)
                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Swapping in MainFragment drops this fragment and its unsaved
                                // field values.
                                fragmentManager.beginTransaction().replace(R.id.container, new MainFragment()).commit();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        return rootView;
    }

    /**
     * Builds a SaveInspections row from the validated fields and app_state, saves it, and then
     * moves on or reports failure; it relies on validate having passed, which guarantees the
     * numeric strings and location are not null.
     */
    void submit(){
        final ProgressDialog dialog =new ProgressDialog(getActivity());
        dialog.setMessage("Saving Record, Please Wait...");
        dialog.show();
        // The record id is one more than the number of inspections already stored: with 4 saved
        // rows the new record gets 5, which is also kept in app_state.MasterID.
        app_state.getInstance().MasterID=SaveInspections.getAllins().size()+1;
        SaveInspections ins=new SaveInspections();
        ins.setShift(ShiftValue);
        ins.setfKCenterId(app_state.getInstance().PostID);
        ins.setSiteSupervisor(SupervisorNameValue);
        ins.setTeamMembers(teamembersValue);
        // Both counts are stored as integers parsed from the text kept by the focus listeners.
        ins.setChildrenVaccinated(Integer.parseInt(childrenvaccinatedValue));
        ins.setVaccineUsed(Integer.parseInt(vaccinevialsValue));
        // The visit count and team number are optional here; the visit count is null for a
        // PTP-Supervisor, whose form hides it.
        if(SupervisorvisitedValue!=null){
            ins.setSupervisorVisitCount(Integer.parseInt(SupervisorvisitedValue));
        }
        if(teamNumberValue!=null){ins.setTeam_No(teamNumberValue);}
        // Location is read from app_state at save time; validate has already refused the submit if
        // it was null.
        ins.setLatitude(app_state.getInstance().location.getLatitude());
        ins.setLongitude(app_state.getInstance().location.getLongitude());
        // The Base64 text of the compressed photo is stored as the picture value itself, not a
        // file path.
        ins.setPicPath(ImageBase64);
        ins.setCreatedBy(createdBy);
        // New records start with the sync flag "0" and the creation date held in app_state.
        ins.setSync("0");
        ins.setServerid(app_state.getInstance().MasterID);
        ins.setCreationDate(app_state.getInstance().date);
            // save() returns -1 on failure; in both cases the progress dialog is dismissed and the
            // submit button enabled again.
            if(ins.save()!=-1){
                dialog.dismiss();
                submitButton.setEnabled(true);
                movetoNext();
            }
            else{
                dialog.dismiss();
                submitButton.setEnabled(true);
                new AlertDialog.Builder(MainActivity.activity).setTitle("Failed to save data").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                }).show();
            }

    }

    /**
     * Confirms the save and replaces the form with indicator_fragment in the shared container.
     */
    void movetoNext(){
        Toast.makeText(getContext(), "Record Saved Successfully!", Toast.LENGTH_LONG).show();
        fragmentManager.beginTransaction().replace(R.id.container, new indicator_fragment()).commit();
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network it returns false.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnectedOrConnecting();
    }

    /**
     * Checks every required value and shows one toast for each missing item rather than stopping
     * at the first, so several messages can appear on one tap.
     */
    public boolean validate() {
            boolean valid = true;
            if (ShiftValue == null){
                Toast.makeText(getContext(), "Please select shift", Toast.LENGTH_LONG).show();
                valid=false;
            }
            if (teamembersValue == null){
                Toast.makeText(getContext(), "Please enter name of team members", Toast.LENGTH_LONG).show();
                valid=false;
            }
            if (childrenvaccinatedValue == null){
                Toast.makeText(getContext(), "Please enter no. children vaccinated at the time of visit", Toast.LENGTH_LONG).show();
                valid=false;
            }
            if (vaccinevialsValue == null){
                Toast.makeText(getContext(), "Please enter no. of vaccine vials used at the time of visit", Toast.LENGTH_LONG).show();
                valid=false;
            }
            // Supervisor name and visit count are required only for roles other than
            // PTP-Supervisor, matching the fields hidden in onCreateView.
            if(!role.equals("PTP-Supervisor"))
            {
                if (SupervisorvisitedValue == null){
                    Toast.makeText(getContext(), "Please enter no. of times supervisor visited the team today", Toast.LENGTH_LONG).show();
                    valid=false;
                }
                if (SupervisorNameValue == null){
                    Toast.makeText(getContext(), "Please enter site supervisor name", Toast.LENGTH_LONG).show();
                    valid=false;
                }
            }

            // ImageBase64 stays null until a photo has been taken and encoded, and also if
            // encoding failed in getFileToByte.
            if (ImageBase64 == null){
                Toast.makeText(getContext(), "Please attach site image", Toast.LENGTH_LONG).show();
                valid=false;
            }
        // The location comes from outside this fragment and may not be ready yet, so the user is
        // asked to retry rather than saving without coordinates.
        if (app_state.getInstance().location== null){
            Toast.makeText(getContext(), "Location unavailable, please try again in couple of seconds!", Toast.LENGTH_LONG).show();
            valid=false;
        }

        return valid;
    }

    /**
     * Removing focus from the text fields fires their focus listeners, which copy the current text
     * into the value fields.
     */
    public void clearFocus() {
        SupervisorName.clearFocus();
        teamembers.clearFocus();
        childrenvaccinated.clearFocus();
        vaccinevials.clearFocus();
        Supervisorvisited.clearFocus();
        teamNumber.clearFocus();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo is taken from mCurrentPhotoPath, not from the returned Intent, because
        // EXTRA_OUTPUT made the camera write straight into that file; cancelled captures are
        // ignored.
        if (requestCode == REQUEST_TAKE_CAMERA_PHOTO && resultCode == Activity.RESULT_OK) {
            // Compresses the captured image into the public Pictures/EOC/images folder off the
            // main thread.
            new ImageCompressionAsyncTask(MainActivity.activity).execute(mCurrentPhotoPath, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EOC/images");
        }
    }

    /**
     * Runs the compression in doInBackground and updates this fragment's image fields and preview
     * in onPostExecute on the main thread.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Context mContext;
        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the source photo path and params[1] the output folder; the result is
            // the path of the compressed file.
            return SiliCompressor.with(mContext).compress(params[0], new File(params[1]));
        }
        @Override
        protected void onPostExecute(String s) {
            File imgFile = new  File(s);
            ImageUri=Uri.fromFile(imgFile);
            // Encodes the compressed file, not the original capture, so the saved record holds the
            // smaller image.
            ImageBase64=getFileToByte(imgFile.getPath());
            Bitmap myBitmap=null;
            try {
                // Decodes the compressed file through the content resolver and shows it
                // center-cropped in the preview; a read error is only logged and leaves the
                // preview unchanged.
                myBitmap = MediaStore.Images.Media.getBitmap(MainActivity.activity.getContentResolver(), ImageUri);
                Glide.with(getContext()).load(myBitmap).centerCrop().into(ImagePreview);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Shows the attached photo in a title-less dialog with a transparent background, so only the
     * image is visible.
     */
    private void loadPhoto() {
        final Dialog builder = new Dialog(getContext());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //nothing;
            }
        });
        ImageView imageView = new ImageView(getContext());
        // Before any photo is attached ImageUri is null and the dialog shows an empty image view.
        imageView.setImageURI(ImageUri);
        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.show();
    }

    /**
     * Removes an image file and then its MediaStore entry, so the gallery no longer lists it;
     * nothing happens if the file does not exist.
     */
    public void deleteImage(String file) {
        File imageFile = new File(file);
        if (imageFile.exists()) {
            if (imageFile.delete()) {
                Log.e("-->", "file Deleted :" + file);
                // The MediaStore row is looked up by its stored file path, since only the path is
                // known here.
                String[] projection = {MediaStore.Images.Media._ID};
                // Match on the file path
                String selection = MediaStore.Images.Media.DATA + " = ?";
                String[] selectionArgs = new String[]{file};
                // Query for the ID of the media matching the file path
                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver;
                contentResolver = getActivity().getContentResolver();
                Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                // The row is deleted only if the query found one; the cursor is closed either way.
                if (c.moveToFirst()) {
                    // We found the ID; remove the media entry through the content provider
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    contentResolver.delete(deleteUri, null, null);
                }
                c.close();
            } else {
                Log.e("-->", "file not Deleted :" + file);
            }
        }
    }

    /**
     * Decodes the file, re-encodes it as JPEG at quality 100 and returns the bytes as Base64 text;
     * any failure, such as a file that cannot be decoded, is caught and null is returned.
     */
    public static String getFileToByte(String filePath){
        Bitmap bmp = null;
        ByteArrayOutputStream bos = null;
        byte[] bt = null;
        String encodeString = null;
        try{
            bmp = BitmapFactory.decodeFile(filePath);
            bos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bt = bos.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, so the stored text spans several
            // lines.
            encodeString = Base64.encodeToString(bt, Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * Fills the shift spinner with the post's shifts after a "Select Shift" prompt; for example
     * two shifts give a three-entry list.
     */
    void getShifts(){
        CenterList=Center.getCenterShifts(app_state.getInstance().PostID);
        if(CenterList.size()>0){
            String[] str = new String[CenterList.size()+1];
            str[0]="Select Shift";
            for (int i=0; i<CenterList.size(); i++) {
                str[i+1]=CenterList.get(i).getShift();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.activity, android.R.layout.simple_spinner_dropdown_item,str);
            Shift.setAdapter(adapter);
        }else{
            // With no shifts no adapter is set, so ShiftValue stays null and validate blocks every
            // submit.
            Toast.makeText(MainActivity.activity, "Shifts not found", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fills the supervisor spinner with first names of the district's supervisors, behind a
     * "Select Supervisor" prompt; with none found the spinner stays empty and the site supervisor
     * check can never pass.
     */
    void getSupervisor(){
        supList=Supervisors.getSupervisor(app_state.getInstance().DistrictID);
        if(supList.size()>0){
            String[] str = new String[supList.size()+1];
            str[0]="Select Supervisor";
            for (int i=0; i<supList.size(); i++) {
                str[i+1]=supList.get(i).getFirstName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.activity, android.R.layout.simple_spinner_dropdown_item,str);
            SupervisorName.setAdapter(adapter);
        }else{
            Toast.makeText(MainActivity.activity, "Supervisors not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the team choices for the current district, post and selected shift each time a real
     * shift is picked.
     */
    void getTeams(){
        if(teamList!=null)
        {
            teamList.clear();
        }
        // Teams depend on ShiftValue, so this must run after the shift listener has set it.
        teamList=Teams.getTeamMembers(app_state.getInstance().DistrictID,app_state.getInstance().PostID,ShiftValue);
        if(teamList.size()>0){
            String[] str = new String[teamList.size()+1];
            str[0]="Select Team";
            for (int i=0; i<teamList.size(); i++) {
                str[i+1]=teamList.get(i).getTeamMembers();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.activity, android.R.layout.simple_spinner_dropdown_item,str);
            teamembers.setAdapter(adapter);
            // A new adapter lists the teams for this shift behind a "Select Team" prompt, and the
            // team section is shown only when teams exist.
            teamlayout.setVisibility(View.VISIBLE);
        }else{
            // The teams of the shift chosen before are no longer offered or kept.
            teamembersValue= null;
            teamlayout.setVisibility(View.GONE);
            Toast.makeText(MainActivity.activity, "Teams not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the camera only if an app can handle the capture intent and a target file could be
     * created; otherwise the tap does nothing visible.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(MainActivity.activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createMediaFile(TYPE_IMAGE);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.d("abc", "Error occurred while creating the file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared through the app's FileProvider authority so the camera app
                // can write into it by content Uri.
                capturedUri = FileProvider.getUriForFile(MainActivity.activity,
                        "com.zalrilia.eoc.fileprovider",
                        photoFile);
                Log.d("abc", "Log1: "+capturedUri);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        capturedUri);
                // The reply arrives in onActivityResult with REQUEST_TAKE_CAMERA_PHOTO.
                startActivityForResult(takePictureIntent, REQUEST_TAKE_CAMERA_PHOTO);
            }
        }
    }

    /**
     * Creates an empty, uniquely named file in the public Pictures folder for images or Movies
     * folder otherwise, and records its path in mCurrentPhotoPath as a side effect.
     */
    private File createMediaFile(int type) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name prefix is "JPEG_" or "VID_" plus the current date and time and an underscore.
        String imageFileName = (type == TYPE_IMAGE ? "JPEG_" : "VID_") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        // The public folder is created if missing, because createTempFile fails when its directory
        // does not exist.
        if (!storageDir.exists()){
            storageDir.mkdirs();
        }
        // createTempFile adds random characters between prefix and suffix, so two photos taken in
        // the same second still get different files.
        File mediaFile = File.createTempFile(
                imageFileName,  /* prefix */
                type == TYPE_IMAGE ? ".jpg" : ".mp4",         /* suffix */
                storageDir      /* directory */
        );

        // onActivityResult reads this path later, so it must be set before the camera is launched.
        mCurrentPhotoPath = mediaFile.getAbsolutePath();
        Log.d("abc", "mCurrentPhotoPath: "+mCurrentPhotoPath);
        return mediaFile;
    }
}
