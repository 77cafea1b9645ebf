package com.zalteren.radar.Ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalteren.radar.R;

/** A trip without navigation: only the speedometer runs. */
public class WithoutMapActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_without_map);
    }
}
