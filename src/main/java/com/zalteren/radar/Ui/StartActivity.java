/*
 * Forwards straight to HomeActivity and finishes, so this screen never stays on the back stack.
 */
package com.zalteren.radar.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The launcher: opens HomeActivity. */
public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
