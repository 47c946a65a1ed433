/*
 * Main menu screen. It initialises the StartApp ad SDK and splash, then shows a start-up dialog
 * unless the "acilis_goster" preference in "pushup_xml" is false; the dialog's checkbox writes
 * that preference at once. Four buttons each play the alpha animation and open another screen:
 * three by implicit action strings, and the ad-free one through a store link with a web fallback.
 * The ad object is told of onResume, onPause and back presses, and the options menu opens the help
 * screen.
 */
package com.obmeren.sinavasistani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class devam extends Activity {
    Button devamet, istatistikler,alarmkur,reklamsiz,popupButton;
    CheckBox popupCheckBox;
    Dialog popup_acilis_dialog;
    String dil;
    boolean acilisGoster;
    Context context = this;
  /**
   * Created in a field initializer with the activity as context, before onCreate runs; the
   * lifecycle methods below forward to it.
   */
  private StartAppAd startAppAd = new StartAppAd(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState);
        setContentView(R.layout.devam);
        SharedPreferences sharedPref = getSharedPreferences("pushup_xml", Activity.MODE_PRIVATE);
        // final so the anonymous checkbox listener can capture it.
        final SharedPreferences.Editor editor = sharedPref.edit();
        dil = sharedPref.getString("dil", null);

        devamet = (Button) findViewById(R.id.devamet);
        istatistikler = (Button) findViewById(R.id.istatistik_button);
        alarmkur = (Button) findViewById(R.id.alarmkur);
        reklamsiz = (Button) findViewById(R.id.reklamsiz);
        final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.alpha);
        popup_acilis_dialog = new Dialog(this);
        popup_acilis_dialog.setContentView(R.layout.popupacilis);
        popup_acilis_dialog.setTitle(getString(R.string.acilis_popup_baslik));
        // Touches outside the dialog don't close it; only its button or the back key does.
        popup_acilis_dialog.setCanceledOnTouchOutside(false);
        popupCheckBox = (CheckBox) popup_acilis_dialog.findViewById(R.id.popup_check_box);
        popupButton = (Button) popup_acilis_dialog.findViewById(R.id.popup_button);
        // Defaults to true, so the dialog appears on every launch until the box has been ticked
        // once and false saved.
        acilisGoster = sharedPref.getBoolean("acilis_goster",true);

        // Left and right padding of one eleventh of the display width, by integer division. A 720
        // px wide display gives 720 / 11 = 65 px on each side.
        istatistikler.setPadding(getWindowManager().getDefaultDisplay().getWidth()/11,0,getWindowManager().getDefaultDisplay().getWidth()/11,0);
        if (acilisGoster)
        {
            popup_acilis_dialog.show();
        }

        popupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Stores the inverse of the checkbox, so ticked means don't show again. commit()
                // writes synchronously before returning.
                if (isChecked)
                {
                    editor.putBoolean("acilis_goster",false);
                    editor.commit();
                }
                else
                {
                    editor.putBoolean("acilis_goster",true);
                    editor.commit();
                }
            }
        });

        popupButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {


                // Only closes the dialog, because the choice was already saved when the checkbox
                // changed.
                popup_acilis_dialog.dismiss();
            }
        });




        istatistikler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istatistikler.startAnimation(animAlpha);
                startActivity(new Intent("com.obmeren.sinavasistani.ISTATISTIK"));
            }
        });

        alarmkur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmkur.startAnimation(animAlpha);
                startActivity(new Intent("com.obmeren.sinavasistani.ALARMKUR"));
            }
        });

        devamet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devamet.startAnimation(animAlpha);
                startActivity(new Intent("com.obmeren.sinavasistani.DEVAMET"));
            }
        });

        reklamsiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reklamsiz.startAnimation(animAlpha);
                // The market: scheme opens the store app. If no app handles it,
                // ActivityNotFoundException sends the same page to a browser through the web
                // address.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obmeren.sinavasistaninoads")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obmeren.sinavasistaninoads")));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad SDK sees the back press before super.onBackPressed() finishes the activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; any other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.action_help:
                startActivity(new Intent("com.obmeren.sinavasistani.YARDIM"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
