/*
 * Shows the five sets of each of the three days for a week and difficulty read from static fields
 * of antrenmanliste and antrenmandevam. A day's button adds one workout and that day's push-up
 * total to the two counters in "pushup_xml" that the statistics screen shows.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The three days of the chosen week and difficulty, each with its five sets. A day's button
 * records it as done in "pushup_xml".
 */
public class gunler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gunler);
        final SharedPreferences sharedPref = getSharedPreferences("pushup_xml", Activity.MODE_PRIVATE);
        int hafta = antrenmanliste.hafta;
        int zorluk = antrenmandevam.zorluk;
        // zorluk runs 1 to 3, so zorluk - 1 picks its name; any other value would throw.
        int[] zorlukAdlari = {R.string.kolay, R.string.orta, R.string.zor};
        ((TextView) findViewById(R.id.bilgi)).setText(getString(R.string.hafta_zorluk, hafta, getString(zorlukAdlari[zorluk - 1])));
        // Ordered by week, then difficulty, then day.
        String[] program = getResources().getStringArray(R.array.antrenman_programi);
        int[] gunYazilari = {R.id.gun1, R.id.gun2, R.id.gun3};
        int[] gunButonlari = {R.id.gun1_bitti, R.id.gun2_bitti, R.id.gun3_bitti};
        for (int gun = 0; gun < 3; gun++) {
            // Three days per difficulty and three difficulties per week: week 2, zorluk 3, first
            // day gives ((1 * 3) + 2) * 3 + 0 = 15.
            String setler = program[((hafta - 1) * 3 + zorluk - 1) * 3 + gun];
            int toplam = 0;
            // Sets are separated by single spaces; "14 16 12 12 18" sums to 72.
            for (String set : setler.split(" ")) {
                toplam += Integer.parseInt(set);
            }
            ((TextView) findViewById(gunYazilari[gun])).setText(getString(R.string.gun_setleri, gun + 1, setler, toplam));
            // Copied to a final local so the listener captures this day's total.
            final int gunToplami = toplam;
            findViewById(gunButonlari[gun]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press counts again, adding one workout and the day's total.
                    sharedPref.edit()
                            .putInt("antrenman_sayisi", sharedPref.getInt("antrenman_sayisi", 0) + 1)
                            .putInt("toplam_sinav", sharedPref.getInt("toplam_sinav", 0) + gunToplami)
                            .commit();
                }
            });
        }
    }
}
