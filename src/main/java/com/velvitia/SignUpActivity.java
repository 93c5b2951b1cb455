/*
 * Creates a Parse account. On the button click the three fields are checked, then a ParseUser is
 * filled with the mobile number as username, the password, the name and a random eight-character
 * user_code, and signUpInBackground saves it. On success the main SampleActivity opens in a fresh
 * task with the new user signed in. Any failure, local or from the server, goes through showError.
 */
package com.velvitia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.UUID;

/**
 * Creates an account with a name, the mobile number as username and a password, plus the
 * user_code the wallet uses for referrals, then opens the main screen signed in.
 */
public class SignUpActivity extends AppCompatActivity {
    protected EditText mName;
    protected EditText mUsername;
    protected EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mName = findViewById(R.id.nameField);
        mUsername = findViewById(R.id.usernameField);
        mPassword = findViewById(R.id.passwordField);

        Button signupButton = findViewById(R.id.signupButton);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                String mobile = mUsername.getText().toString().trim();
                String password = mPassword.getText().toString();
                // One message covers all three fields. Name and mobile are trimmed first, so
                // blanks alone count as empty, while the password is taken as typed.
                if (name.length() == 0 || mobile.length() == 0 || password.length() == 0) {
                    showError(getString(R.string.signup_empty_fields));
                    return;
                }
                ParseUser user = new ParseUser();
                user.setUsername(mobile);
                user.setPassword(password);
                user.put("name", name);
                // The first eight characters of a random UUID are the hex digits before its first
                // dash, so the code is eight characters from 0-9 and A-F, for example 3F2A9C1B.
                user.put("user_code", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // NEW_TASK together with CLEAR_TASK drops every activity of the task,
                            // the sign-in and sign-up screens included, so back from the main
                            // screen does not return here.
                            Intent intent = new Intent(SignUpActivity.this, SampleActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            showError(e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by the empty-field check and the sign-up callback; the dialog's only button, OK, just
     * dismisses it.
     */
    private void showError(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.signup_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
