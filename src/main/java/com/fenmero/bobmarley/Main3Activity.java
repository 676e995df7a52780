package com.fenmero.bobmarley;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The second screen, opened from the player's menu: a short text about the app.
 */
public class Main3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
    }
}
