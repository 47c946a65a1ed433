/*
 * Shows the static help layout; it keeps no state and handles nothing.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen.
 */
public class yardim extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yardim);
    }
}
