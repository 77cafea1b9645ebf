/*
 * Reads a destination and a speed limit from two fields and sends both as text extras to
 * DetailsActivity. An empty field is replaced by a placeholder sentence. Back opens
 * ExitScreenActivity instead of just closing.
 */
package com.zalteren.radar.Ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.zalteren.radar.R;

/** Takes a destination and a speed limit and opens DetailsActivity with them. */
public class HomeActivity extends AppCompatActivity {
    EditText location, speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        location = findViewById(R.id.etLocation);
        speed = findViewById(R.id.etSpeed);
        // The speedometer needs GPS fixes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This only shows the system prompt; nothing waits for the answer before the button
            // works.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        findViewById(R.id.btnDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, DetailsActivity.class)
                        .putExtra("Location", valueOf(location, "No Location Selected"))
                        .putExtra(DetailsActivity.SpeedLimit, valueOf(speed, "No Speed Selected")));
            }
        });
    }

    private static String valueOf(EditText field, String none) {
        String text = field.getText().toString();
        // Only an exactly empty string gets the placeholder; a field holding spaces is sent as
        // typed.
        return text.isEmpty() ? none : text;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitScreenActivity.class));
        // Finishing removes Home from the back stack, so leaving the exit screen does not return
        // here.
        finish();
    }
}
