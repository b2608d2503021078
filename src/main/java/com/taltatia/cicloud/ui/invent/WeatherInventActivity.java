/*
 * Shows the activity_weather_invent layout and nothing more; onCreate only calls the superclass
 * and sets that content view.
 */
package com.taltatia.cicloud.ui.invent;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltatia.cicloud.R;

public class WeatherInventActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_invent);
    }
}
