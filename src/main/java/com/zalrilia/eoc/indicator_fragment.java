/*
 * Builds the checklist at run time from the stored indicator questions. Each question gets a label
 * and either a Yes/No radio group or a text field, and a bold header is added where the header
 * changes. The submit button first checks that every question is answered. It then saves one
 * SaveIndicators row per question for the inspection in app_state.MasterID, inside a single
 * transaction, and returns to MainFragment on success.
 */
package com.zalrilia.eoc;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.zalrilia.eoc.Database.SaveIndicators;
import com.zalrilia.eoc.Database.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitoring checklist of the inspection just saved (app_state MasterID): one answer per
 * stored indicator question, shown under its header.
 */
public class indicator_fragment extends Fragment {

    LinearLayout questionList;
    Button submitButton;
    FragmentManager fragmentManager;
    List<indicator> questions;
    /**
     * Kept parallel to questions: answers.get(i) is the input for questions.get(i), and validate,
     * answerOf and submit rely on that order.
     */
    List<View> answers = new ArrayList<>();
    String createdBy = null;

    public indicator_fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.indicator_fragment, container, false);
        questionList = rootView.findViewById(R.id.questionList);
        submitButton = rootView.findViewById(R.id.submitButton);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Monitoring Checklist");
        fragmentManager = getFragmentManager();
        // The creator id saved with each answer, read from shared_pref once when the view is
        // built.
        createdBy = new shared_pref(MainActivity.activity).GetserverID();

        questions = indicator.getAllIndicators();
        String header = null;
        for (indicator question : questions) {
            // Questions of one header arrive together, so a header is shown when it changes.
            if (question.getHeader() != null && !question.getHeader().equals(header)) {
                header = question.getHeader();
                TextView headerView = new TextView(getContext());
                headerView.setText(header);
                headerView.setTypeface(null, Typeface.BOLD);
                questionList.addView(headerView);
            }
            TextView questionView = new TextView(getContext());
            questionView.setText(question.getQuestion());
            questionList.addView(questionView);

            View answer;
            if ("radio".equals(question.getType())) {
                RadioGroup group = new RadioGroup(getContext());
                group.setOrientation(RadioGroup.HORIZONTAL);
                for (String choice : new String[]{"Yes", "No"}) {
                    RadioButton button = new RadioButton(getContext());
                    // Each button needs an id, because RadioGroup tracks the checked button by its
                    // id.
                    button.setId(View.generateViewId());
                    button.setText(choice);
                    group.addView(button);
                }
                answer = group;
            } else {
                EditText text = new EditText(getContext());
                // Only an inputtype of "number" gives a numeric keyboard; any other value, null
                // included, gives text.
                text.setInputType("number".equals(question.getInputtype()) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
                answer = text;
            }
            answers.add(answer);
            questionList.addView(answer);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    submit();
                }
            }
        });
        return rootView;
    }

    /**
     * The answer given to a question's input, or null while it is unanswered.
     */
    String answerOf(View answer) {
        if (answer instanceof RadioGroup) {
            int checked = ((RadioGroup) answer).getCheckedRadioButtonId();
            // Resolves the checked id back to its button and returns that button's text, Yes or
            // No.
            return checked == View.NO_ID ? null : ((RadioButton) answer.findViewById(checked)).getText().toString();
        }
        // Spaces alone count as unanswered, and a real answer is stored trimmed, so " 12 " becomes
        // "12".
        String text = ((EditText) answer).getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    public boolean validate() {
        // Stops at the first unanswered question and names it in a toast.
        for (int i = 0; i < questions.size(); i++) {
            if (answerOf(answers.get(i)) == null) {
                Toast.makeText(getContext(), "Please answer: " + questions.get(i).getQuestion(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    void submit() {
        boolean saved = true;
        // All rows go in one transaction. If any insert fails, setTransactionSuccessful is skipped
        // and endTransaction rolls back every row, so a checklist is never stored in part.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < questions.size(); i++) {
                SaveIndicators row = new SaveIndicators();
                row.mastId = app_state.getInstance().MasterID;
                row.qid = questions.get(i).getQid();
                row.answer = answerOf(answers.get(i));
                // "0" marks the answer as not yet sent to the server.
                row.sync = "0";
                row.createdBy = createdBy;
                // The code treats a save result of -1 as a failed insert.
                saved &= row.save() != -1;
            }
            if (saved) {
                ActiveAndroid.setTransactionSuccessful();
            }
        } finally {
            ActiveAndroid.endTransaction();
        }
        if (saved) {
            Toast.makeText(getContext(), "Record Saved Successfully!", Toast.LENGTH_LONG).show();
            // On success the checklist is replaced with the home screen.
            fragmentManager.beginTransaction().replace(R.id.container, new MainFragment()).commit();
        } else {
            // On failure nothing is stored and the form stays as it is, so the user can submit
            // again.
            new AlertDialog.Builder(MainActivity.activity).setTitle("Failed to save data").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }
}
