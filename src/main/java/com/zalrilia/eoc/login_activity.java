/*
 * Sign-in screen. A tap on the login button bounces the button and sends the typed name and
 * password through server_hub while a non-cancelable progress dialog shows. Each of the three
 * outcomes first dismisses that dialog. Success stores the token, the credentials and the user's
 * details in shared_pref and opens MainActivity. A refused login shows a toast, and any other
 * failure shows the server_hub message in a dialog.
 */
package com.zalrilia.eoc;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrilia.eoc.Models.login_response;
import com.zalrilia.eoc.Models.user;
import com.zalrilia.eoc.utils.server_hub;

public class login_activity extends AppCompatActivity {

    EditText userName, password;
    Button loginButton;
    ProgressDialog PD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.password);
        loginButton = findViewById(R.id.loginButton);
        // One progress dialog is reused for every attempt and shown again on each tap.
        PD = new ProgressDialog(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short bounce of the button confirms the tap.
                Animation bounce = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                bounce.setDuration(1000);
                bounce.setInterpolator(new MyBounceInterpolator(0.2, 20));
                loginButton.startAnimation(bounce);
                // The request starts right away, while the bounce is still running.
                LogIn(userName.getText().toString(), password.getText().toString());
            }
        });
    }

    void LogIn(final String name, final String pass) {
        PD.setMessage("Signing in, Please wait...");
        PD.setCancelable(false);
        PD.show();
        server_hub.getInstance().LogIn(name, pass, new server_hub.OnLoginResult() {
            @Override
            public void onLoggedIn(login_response response) {
                PD.dismiss();
                // The user field is a JSON string inside the JSON answer, so it is parsed a second
                // time here.
                user u = new Gson().fromJson(response.getUser(), user.class);
                // Saved exactly as the splash screen saves a renewed login.
                new shared_pref(getApplicationContext()).SaveCredentials(response.getAccessToken(), name, pass, u.getId(), u.getRoleName(), u.getDisId(), u.getDistrict());
                startActivity(new Intent(login_activity.this, MainActivity.class));
                // Finishing the login screen keeps the back button from returning to it.
                finish();
            }

            @Override
            public void onLoginFailed() {
                PD.dismiss();
                Toast.makeText(login_activity.this, "Incorrect user name or password", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                PD.dismiss();
                // The readable message from server_hub becomes the dialog title, for example
                // "Unable to reach the server: …" when no answer came.
                new AlertDialog.Builder(login_activity.this).setTitle(message)
                        .setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }
}
