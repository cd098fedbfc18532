/*
 * Drives the graph screen under Robolectric, with scan results set on the shadow WifiManager and
 * the main looper advanced by fixed durations in place of real time. The tests check that starting
 * plots one series per network with one point per scan, that stop, restart, leaving and closing
 * leave at most one scan loop, that the rate item opens the store listing, and that
 * calculateSignalLevel clamps. They read the screen's repetidor and calculateSignalLevel directly,
 * so both must stay visible to the package.
 */
package es.evtario.wifi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import es.evtario.wifi.R;

@RunWith(RobolectricTestRunner.class)
public class GraficoActivityTest {

    /**
     * Names the results red0, red1 and so on in argument order; the asserts expect the series in
     * that order under those titles.
     */
    private static List<ScanResult> redes(int... niveles) {
        List<ScanResult> redes = new ArrayList<ScanResult>();
        for (int i = 0; i < niveles.length; i++) {
            ScanResult red = new ScanResult();
            red.SSID = "red" + i;
            red.level = niveles[i];
            redes.add(red);
        }
        return redes;
    }

    @Test
    public void startPlotsEachNetworkAndStopEndsScanning() {
        GraficoActivity activity = Robolectric.setupActivity(GraficoActivity.class);
        // Taken from the activity's base context so the results set here are the ones the screen
        // reads.
        WifiManager wifi = (WifiManager) activity.getBaseContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(redes(-64, -91, -40));
        Button boton = (Button) activity.findViewById(R.id.boton_grafico);
        XYPlot plot = (XYPlot) activity.findViewById(R.id.superPlot);

        boton.performClick();
        // Twelve seconds at one scan a second is more than ten scans, yet each series is expected
        // to hold exactly ten points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(activity.getString(R.string.stop), boton.getText().toString());
        assertEquals(View.VISIBLE, plot.getVisibility());
        // The values fit a linear scale from -100 to -55 dBm onto 0 to 99, truncated: (-64 + 100)
        // * 99 / 45 = 79.2 gives 79, -91 gives 19.8 and so 19, and -40 is past -55 and so gives
        // 99.
        int[] senal = {79, 19, 99};
        List<XYSeries> series = new ArrayList<XYSeries>(plot.getSeriesSet());
        assertEquals(3, series.size());
        for (int i = 0; i < 3; i++) {
            XYSeries serie = series.get(i);
            assertEquals("red" + i, serie.getTitle());
            assertEquals(10, serie.size());
            assertEquals(senal[i], serie.getY(9).intValue());
        }
        // One more scan adds one point, however long scanning has run.
        shadowOf(wifi).setScanResults(redes(-100, -91, -40));
        // The window slides left by one: red0's earlier 79 moves to index 8 and the new -100 lands
        // at index 9 as 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(79, series.get(0).getY(8).intValue());
        assertEquals(0, series.get(0).getY(9).intValue());

        boton.performClick();
        // New results after stopping must not reach the plot: five seconds on, the last point is
        // still the 0 from before.
        shadowOf(wifi).setScanResults(redes(-64, -64, -64));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.start), boton.getText().toString());
        assertEquals(0, series.get(0).getY(9).intValue());
    }

    @Test
    public void restartReturnAndCloseLeaveOneLoopAtMost() {
        ActivityController<GraficoActivity> pantalla = Robolectric.buildActivity(GraficoActivity.class).setup();
        GraficoActivity activity = pantalla.get();
        WifiManager wifi = (WifiManager) activity.getBaseContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(redes(-64));
        Button boton = (Button) activity.findViewById(R.id.boton_grafico);

        // Start, stop and start again: still one scan a second.
        boton.performClick();
        boton.performClick();
        boton.performClick();
        // Five scans in five seconds means one loop; a second loop left from the first start would
        // give ten.
        assertEquals(5, escaneos(5));

        // Stopped, then away and back: no scans while the button shows start.
        boton.performClick();
        // A pause and resume while stopped must not restart scanning on its own.
        pantalla.pause().stop().start().resume();
        assertEquals(0, escaneos(5));

        // Closed while scanning: nothing is left to run.
        boton.performClick();
        pantalla.pause().stop().destroy();
        // No message with code 0 may still be queued on repetidor once the screen is destroyed.
        assertFalse(activity.repetidor.hasMessages(0));
    }

    /** Counts the scans asked for over the given seconds, from what is due now. */
    private static int escaneos(int segundos) {
        // Running what is already due before clearing keeps a scan queued earlier out of the
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        // Each recorded broadcast is counted as one scan asked for.
        return app.getBroadcastIntents().size();
    }

    @Test
    public void rateOpensStoreListing() {
        GraficoActivity activity = Robolectric.setupActivity(GraficoActivity.class);
        RoboMenu menu = new RoboMenu(activity);
        // A RoboMenu lets the menu be filled and searched without a real action bar.
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_rate));

        // Goes through onOptionsItemSelected the way a tap would.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=es.evtario.wifi", intent.getDataString());
    }

    @Test
    public void signalLevelIsClampedAtBothEnds() {
        // Both ends are clamped: -100 and anything weaker give 0, and -55 and anything stronger
        // give 99.
        assertEquals(0, GraficoActivity.calculateSignalLevel(-100));
        assertEquals(0, GraficoActivity.calculateSignalLevel(-120));
        assertEquals(79, GraficoActivity.calculateSignalLevel(-64));
        assertEquals(99, GraficoActivity.calculateSignalLevel(-55));
        assertEquals(99, GraficoActivity.calculateSignalLevel(-30));
    }
}
