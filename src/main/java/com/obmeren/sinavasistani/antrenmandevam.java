/*
 * Lets the user choose one of three difficulty levels. Each button stores 1, 2 or 3 in the static
 * zorluk, fades with the alpha animation and opens the screen registered for the ANTRENMANLISTE
 * action.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class antrenmandevam extends Activity {
    Button kolay,orta,zor;
    /**
     * Static, so the choice outlives this activity and needs no intent extra. It is 0 until a
     * button is clicked and keeps the last choice afterwards.
     */
    public static int zorluk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antrenmandevam);

        kolay = (Button)findViewById(R.id.kolay);
        orta = (Button)findViewById(R.id.orta);
        zor = (Button)findViewById(R.id.zor);
        final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        kolay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zorluk = 1;
                kolay.startAnimation(animAlpha);
                // Implicit intent resolved by action through the manifest's intent filters; zorluk
                // is stored before the next screen starts.
                startActivity(new Intent("com.obmeren.sinavasistani.ANTRENMANLISTE"));
            }
        });

        orta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zorluk = 2;
                orta.startAnimation(animAlpha);
                startActivity(new Intent("com.obmeren.sinavasistani.ANTRENMANLISTE"));

            }
        });

        zor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zorluk = 3;
                zor.startAnimation(animAlpha);
                startActivity(new Intent("com.obmeren.sinavasistani.ANTRENMANLISTE"));


            }
        });
    }
}
