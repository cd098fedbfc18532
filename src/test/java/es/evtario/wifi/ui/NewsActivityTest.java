/*
 * Covers the start screen's Wi-Fi check. arrancar sets the manager's state before any lifecycle
 * call and then runs setup, dialogo asserts that the latest dialog is showing the expected
 * message, and pulsar clicks a button and idles the looper so work queued by the click has run.
 * The wifi field keeps the manager each test started with, so the asserts read the same state the
 * screen changed.
 */
package es.evtario.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import es.evtario.wifi.R;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private WifiManager wifi;

    /** Starts the start screen with Wi-Fi in the given state, as the activity's own manager sees it. */
    private NewsActivity arrancar(boolean encendido, boolean modificable) {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class);
        wifi = (WifiManager) controller.get().getBaseContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(encendido);
        // With modificable false, the tests expect turning Wi-Fi on to fail and the error dialog
        // to follow.
        shadowOf(wifi).setWifiModifiable(modificable);
        return controller.setup().get();
    }

    private AlertDialog dialogo(int mensaje, NewsActivity activity) {
        // Fails on a null or if the dialog is not the support AlertDialog, so the screen must use
        // that class.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the view that holds the dialog's message text.
        TextView texto = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(mensaje), texto.getText().toString());
        return dialog;
    }

    private void pulsar(AlertDialog dialog, int boton) {
        dialog.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiOnShowsTitleAndBannerWithoutDialog() {
        NewsActivity activity = arrancar(true, true);
        // The literal expects the default-locale title string.
        assertEquals("Inicio", activity.getSupportActionBar().getTitle().toString());
        // Only AdView.loadAd sets this background, so a non-null one shows startAds ran.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wifiOffOkTurnsWifiOn() {
        NewsActivity activity = arrancar(false, true);
        AlertDialog dialog = dialogo(R.string.conectarwifi_dialog_message, activity);
        pulsar(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(wifi.isWifiEnabled());
        assertFalse(dialog.isShowing());
        // OK closes the dialog but keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wifiThatCannotBeTurnedOnShowsErrorWhoseOkCloses() {
        NewsActivity activity = arrancar(false, false);
        pulsar(dialogo(R.string.conectarwifi_dialog_message, activity), AlertDialog.BUTTON_POSITIVE);
        AlertDialog error = dialogo(R.string.nowifi_dialog_message, activity);
        // The screen stays open while the error is up and closes only on its OK.
        assertFalse(activity.isFinishing());
        pulsar(error, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiOffCancelCloses() {
        NewsActivity activity = arrancar(false, true);
        pulsar(dialogo(R.string.conectarwifi_dialog_message, activity), AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves Wi-Fi off and closes the screen.
        assertFalse(wifi.isWifiEnabled());
        assertTrue(activity.isFinishing());
    }
}
