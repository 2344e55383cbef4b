/*
 * Activity that only shows the activity_set_zones layout and adds no behaviour of its own.
 */
package com.example.procad_mobile_40;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class set_zones extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_zones);
    }
}
