/*
 * Checks drawer navigation between screens and that the autoconnect setting reaches the start
 * screen. elegir taps a drawer row through the list's shadow and reads the intent the activity
 * started, so the target class is asserted without that screen being built. Drawer positions 0, 1
 * and 2 are expected to start NewsActivity, GraficoActivity and AjustesActivity.
 */
package es.evtario.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import es.evtario.wifi.R;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

    /** Picks the drawer entry at the given position and returns the class of the screen it starts. */
    private String elegir(Activity activity, int posicion) {
        ListView lista = (ListView) activity.findViewById(R.id.left_drawer);
        shadowOf(lista).performItemClick(posicion);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensDrawerWhoseGraphEntryStartsGraphScreen() {
        NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The home item reaches the drawer toggle through onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The drawer slides in as it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas());
        // True as soon as any part of the drawer has slid in, not only when it is fully open.
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));

        assertEquals(GraficoActivity.class.getName(), elegir(activity, 1));
    }

    @Test
    public void graphScreenDrawerStartEntryStartsStartScreen() {
        assertEquals(NewsActivity.class.getName(), elegir(Robolectric.setupActivity(GraficoActivity.class), 0));
    }

    @Test
    public void autoconnectSetInSettingsTurnsWifiOnWithoutDialog() {
        NewsActivity inicio = Robolectric.setupActivity(NewsActivity.class);
        assertEquals(AjustesActivity.class.getName(), elegir(inicio, 2));
        // Robolectric does not launch the started intent, so the settings screen is built
        // separately.
        AjustesActivity ajustes = Robolectric.setupActivity(AjustesActivity.class);
        // The stored flag starts false, so one click turns it on, and the shared preferences keep
        // it for the next screen in this test.
        ajustes.findViewById(R.id.switch_autoconnect).performClick();

        // Built without setup so Wi-Fi can be turned off before onCreate sees it.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class);
        WifiManager wifi = (WifiManager) controller.get().getBaseContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        controller.setup();
        // With autoconnect on, the screen must turn Wi-Fi on itself and never ask.
        assertTrue(wifi.isWifiEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
