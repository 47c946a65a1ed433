/*
 * Lets the user choose a week from 1 to 6. Each of six buttons stores its number in the static
 * hafta, fades with the shared alpha animation and opens the screen registered for the GUNLER
 * action. The six listeners differ only in the value and the button they animate.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class antrenmanliste extends Activity{
    Button hafta1,hafta2,hafta3,hafta4,hafta5,hafta6;
    /**
     * Static and public, so the selected week stays readable after this activity finishes. It is 0
     * until the first click and holds the last choice after that.
     */
    public static int hafta;
protected void onCreate(Bundle savedInstanceState){
super.onCreate(savedInstanceState);
setContentView(R.layout.antrenmanliste);
    hafta1 = (Button)findViewById(R.id.hafta1);
    hafta2 = (Button)findViewById(R.id.hafta2);
    hafta3 = (Button)findViewById(R.id.hafta3);
    hafta4 = (Button)findViewById(R.id.hafta4);
    hafta5 = (Button)findViewById(R.id.hafta5);
    hafta6 = (Button)findViewById(R.id.hafta6);
    // Loaded once and reused by all six click listeners.
    final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
    hafta1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before startActivity, so the value is already in place when the next screen is
            // created.
            hafta = 1;
            hafta1.startAnimation(animAlpha);
            // Implicit intent matched by action. If no activity declares it, startActivity throws
            // ActivityNotFoundException.
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });
    hafta2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hafta = 2;
            hafta2.startAnimation(animAlpha);
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });
    hafta3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hafta = 3;
            hafta3.startAnimation(animAlpha);
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });

    hafta4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hafta = 4;
            hafta4.startAnimation(animAlpha);
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });
    hafta5.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hafta = 5;
            hafta5.startAnimation(animAlpha);
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });
    hafta6.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hafta = 6;
            hafta6.startAnimation(animAlpha);
            startActivity(new Intent("com.obmeren.sinavasistani.GUNLER"));
        }
    });
}
}
