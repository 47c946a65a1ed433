/*
 * Shows the two counters that the days screen increments, the number of recorded workouts and the
 * summed push-ups, each in its formatted string, with 0 before any workout is recorded.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Statistics: the workouts recorded on the days screen and their push-ups.
 */
public class istatistik extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.istatistik);
        SharedPreferences sharedPref = getSharedPreferences("pushup_xml", Activity.MODE_PRIVATE);
        ((TextView) findViewById(R.id.antrenman_sayisi)).setText(getString(R.string.antrenman_sayisi, sharedPref.getInt("antrenman_sayisi", 0)));
        ((TextView) findViewById(R.id.toplam_sinav)).setText(getString(R.string.toplam_sinav, sharedPref.getInt("toplam_sinav", 0)));
    }
}
