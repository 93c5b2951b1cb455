/*
 * Signs a user in with Parse. The login button checks the two fields locally, then calls
 * ParseUser.logInInBackground. On success the activity finishes, so the screen that opened it
 * returns; on failure the server's message is shown in a dialog and the screen stays open. A
 * second button opens SignUpActivity, and the toolbar's up arrow just finishes.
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

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * The sign-in screen: logs a user in with username (mobile) and password and finishes, so the
 * screen that sent the user here is shown again. New users go on to SignUpActivity.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Both fields are read on every login click; the username is trimmed there but the password is
     * not, so spaces typed in a password count.
     */
    protected EditText mUsername;
    protected EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mUsername = findViewById(R.id.usernameField);
        mPassword = findViewById(R.id.passwordField);

        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mUsername.getText().toString().trim();
                String password = mPassword.getText().toString();
                // The checks run in order, so only the first empty field gets the required-field
                // error, and the server is called only when both fields are filled.
                if (username.length() == 0) {
                    mUsername.setError(getString(R.string.error_required_field));
                } else if (password.length() == 0) {
                    mPassword.setError(getString(R.string.error_required_field));
                } else {
                    ParseUser.logInInBackground(username, password, new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            // A null exception means the login succeeded and Parse now holds this
                            // user as the current user, which the calling screen can read once it
                            // resumes.
                            if (e == null) {
                                finish();
                            } else {
                                // The server's message is shown as it comes, for example "Invalid
                                // username/password." for a wrong password, and the activity stays
                                // open for another try.
                                new AlertDialog.Builder(ProfileActivity.this)
                                        .setTitle(R.string.login_error_title)
                                        .setMessage(e.getMessage())
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show();
                            }
                        }
                    });
                }
            }
        });

        Button signUpButton = findViewById(R.id.signUpText);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, SignUpActivity.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back: the screen closes without signing anyone in.
        finish();
        return true;
    }
}
