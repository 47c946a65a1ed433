/*
 * Robolectric tests that walk the screens from the launcher entry: the main menu and its first-run
 * popup, the difficulty and week pickers, the days screen and the statistics it feeds, the ad-free
 * store link and the help menu item. baslat starts the launcher activity declared for the package;
 * tikla clicks a view, resolves the intent it started against the manifest and builds the activity
 * it names, so a screen missing from the manifest or a wrong target fails the test. The choices
 * made on the pickers travel through static fields of antrenmandevam and antrenmanliste, which the
 * tests read and, in haftaSecilir, set directly.
 */
package com.obmeren.sinavasistani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens as a user walks through them: each button's intent is resolved and started as Android would. */
@RunWith(RobolectricTestRunner.class)
public class EkranlarTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("pushup_xml", Activity.MODE_PRIVATE);

    /** Android's start: the launcher intent of the package. */
    static devam baslat(Application app) {
        // Reads the launcher entry from the manifest, so this checks that devam is the declared
        // entry point.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(devam.class.getName(), launcher.getComponent().getClassName());
        // The launcher intent is handed to the activity, as Android would hand it.
        return Robolectric.buildActivity(devam.class, launcher).setup().get();
    }

    /** Clicks the view and starts the activity that its intent resolves to. */
    @SuppressWarnings("unchecked")
    static Activity tikla(Activity from, int id) throws Exception {
        // With checking on, starting an intent that no activity resolves throws, so a click aimed
        // at an undeclared screen fails here.
        shadowOf((Application) from.getApplication()).checkActivities(true);
        from.findViewById(id).performClick();
        // Null if the click started nothing, and the next line would then throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComponentName hedef = intent.resolveActivity(from.getPackageManager());
        // The class is loaded by the resolved component's name, and the started intent is passed
        // on so its extras reach the new screen.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(hedef.getClassName()), intent).setup().get();
    }

    static String yazi(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anaMenuAcilir() {
        devam a = baslat(app);
        // Each of the four main buttons must be visible.
        for (int id : new int[] {R.id.devamet, R.id.istatistik_button, R.id.alarmkur, R.id.reklamsiz}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_help));
    }

    @Test
    public void acilisPopupu() {
        devam a = baslat(app);
        // The popup shows on a fresh store.
        assertTrue(a.popup_acilis_dialog.isShowing());
        // Each click flips "acilis_goster": false, then true, then false after the third, so the
        // last launch shows no popup.
        a.popupCheckBox.performClick();
        assertFalse(prefs.getBoolean("acilis_goster", true));
        a.popupCheckBox.performClick();
        assertTrue(prefs.getBoolean("acilis_goster", false));
        a.popupCheckBox.performClick();
        a.popupButton.performClick();
        assertFalse(a.popup_acilis_dialog.isShowing());
        assertFalse(baslat(app).popup_acilis_dialog.isShowing());
    }

    @Test
    public void zorlukSecilir() throws Exception {
        int[] butonlar = {R.id.kolay, R.id.orta, R.id.zor};
        // Starts from the launcher each round, so each choice is made on a fresh path.
        for (int i = 0; i < 3; i++) {
            Activity secici = tikla(baslat(app), R.id.devamet);
            assertTrue(secici instanceof antrenmandevam);
            assertTrue(tikla(secici, butonlar[i]) instanceof antrenmanliste);
            // zorluk is 1 for kolay, 2 for orta and 3 for zor.
            assertEquals(i + 1, antrenmandevam.zorluk);
        }
    }

    @Test
    public void haftaSecilir() throws Exception {
        int[] butonlar = {R.id.hafta1, R.id.hafta2, R.id.hafta3, R.id.hafta4, R.id.hafta5, R.id.hafta6};
        for (int i = 0; i < 6; i++) {
            Activity liste = Robolectric.buildActivity(antrenmanliste.class).setup().get();
            // The days screen picks its program row by difficulty, so zorluk is set before each
            // week is opened.
            antrenmandevam.zorluk = 1;
            assertTrue(tikla(liste, butonlar[i]) instanceof gunler);
            assertEquals(i + 1, antrenmanliste.hafta);
        }
    }

    @Test
    public void gunlerVeIstatistik() throws Exception {
        Activity istatistik = tikla(baslat(app), R.id.istatistik_button);
        // Both counters start at 0 in a fresh store.
        assertEquals(app.getString(R.string.antrenman_sayisi, 0), yazi(istatistik, R.id.antrenman_sayisi));
        assertEquals(app.getString(R.string.toplam_sinav, 0), yazi(istatistik, R.id.toplam_sinav));

        // Main menu, then zor (3), then week 2, which is program row ((2 - 1) * 3 + 2) * 3 = 15
        // for the first day.
        Activity gunler = tikla(tikla(tikla(baslat(app), R.id.devamet), R.id.zor), R.id.hafta2);
        assertEquals("2. Hafta, Zor", yazi(gunler, R.id.bilgi));
        // The totals are 14 + 16 + 12 + 12 + 18 = 72 and 16 + 19 + 14 + 14 + 21 = 84.
        assertEquals("1. gün: 14 16 12 12 18 (toplam 72)", yazi(gunler, R.id.gun1));
        assertEquals("3. gün: 16 19 14 14 21 (toplam 84)", yazi(gunler, R.id.gun3));
        gunler.findViewById(R.id.gun1_bitti).performClick();
        gunler.findViewById(R.id.gun3_bitti).performClick();
        assertEquals(2, prefs.getInt("antrenman_sayisi", 0));
        // Two recorded days, and 72 + 84 = 156 push-ups.
        assertEquals(156, prefs.getInt("toplam_sinav", 0));

        // A new statistics screen must show the counters the two clicks raised.
        istatistik = tikla(baslat(app), R.id.istatistik_button);
        assertEquals(app.getString(R.string.antrenman_sayisi, 2), yazi(istatistik, R.id.antrenman_sayisi));
        assertEquals(app.getString(R.string.toplam_sinav, 156), yazi(istatistik, R.id.toplam_sinav));
    }

    @Test
    public void reklamsizSurum() {
        devam a = baslat(app);
        a.reklamsiz.performClick();
        // With checking still off, any intent counts as started, so the first click records the
        // store URI.
        assertEquals(Uri.parse("market://details?id=com.obmeren.sinavasistaninoads"), shadowOf(a).getNextStartedActivity().getData());

        // No store app: only a browser handles the web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.obmeren.sinavasistaninoads"));
        // A browser entry registered for the web page, so that intent alone resolves.
        ResolveInfo tarayici = new ResolveInfo();
        tarayici.activityInfo = new ActivityInfo();
        tarayici.activityInfo.packageName = "tarayici";
        tarayici.activityInfo.name = "tarayici.Tarayici";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, tarayici);
        // With checking on, the store intent no longer resolves, and the test expects the screen
        // to fall back to the web page.
        shadowOf(app).checkActivities(true);
        a.reklamsiz.performClick();
        assertEquals(web.getData(), shadowOf(a).getNextStartedActivity().getData());
        // Only the web intent was started, so no second one follows.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void yardimAcilir() {
        devam a = baslat(app);
        shadowOf(app).checkActivities(true);
        // Clicks the options menu's help item; the intent it starts must resolve to yardim.
        shadowOf(a).clickMenuItem(R.id.action_help);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(yardim.class.getName(), intent.resolveActivity(app.getPackageManager()).getClassName());
        yardim y = Robolectric.buildActivity(yardim.class, intent).setup().get();
        // The content frame's first child is the layout root, and its first child must carry the
        // help text.
        ViewGroup kaydirma = (ViewGroup) ((ViewGroup) y.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.yardim_metni), ((TextView) kaydirma.getChildAt(0)).getText().toString());
    }
}
