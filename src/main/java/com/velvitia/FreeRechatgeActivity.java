package com.velvitia;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Free recharge wallet screen: hosts TopUpFragment. The main screen finishes when it opens this
 * one, so Back and Up start it again.
 */
public class FreeRechatgeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_recharge);
        Toolbar toolbar = findViewById(R.id.free_recharge_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.free_recharge_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.free_recharge_container, new TopUpFragment(), TopUpFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        openMainScreen();
        return true;
    }

    @Override
    public void onBackPressed() {
        openMainScreen();
    }

    private void openMainScreen() {
        startActivity(new Intent(this, SampleActivity.class));
        finish();
    }
}
