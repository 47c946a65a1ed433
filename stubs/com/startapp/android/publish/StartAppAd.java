// Stand-in for the StartApp ad SDK, which no registry serves: it shows no ad and opens no connection.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public static void onBackPressed(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
