/*
 * Shows a live chart of Wi-Fi signal strength for up to five networks while the user has scanning
 * switched on. The start/stop button flips proceso and starts a Handler loop that calls escanear
 * about once a second. escanear re-registers the EscanerG receiver and requests a scan, and dibuja
 * turns the current _wifis list into chart points, keeping ten per network. salido is the shared
 * gate: the stop button and onStop set it, and a start (or onStart while proceso is on) clears it,
 * so the loop keeps ticking but scans only while salido is false.
 */
package es.evtario.wifi.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.google.android.gms.ads.AdView;

import es.evtario.wifi.EscanerG;
import es.evtario.wifi.R;
import es.evtario.wifi.base.BaseActivity;
import es.evtario.wifi.model.RedWifi;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Plots the signal level of up to five Wi-Fi networks over time.
 */
public class GraficoActivity extends BaseActivity {

    /**
     * Cap on points kept per series, and also the fixed right end of the x axis, so the implicit x
     * values 0 to 9 fill the axis.
     */
    private static final int HISTORY_SIZE = 10;
    /**
     * These two values bound the dBm window that calculateSignalLevel stretches over 0 to 99;
     * readings outside the window are clamped.
     */
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;
    public WifiManager wifi;
    /**
     * Networks from the last scan, which dibuja reads by position; it must be set before dibuja
     * runs, since a null list throws at size().
     */
    public ArrayList<RedWifi> _wifis;
    Handler repetidor;
    private XYPlot superXYPlot;
    private SimpleXYSeries serieXYWifi1 = null;
    private SimpleXYSeries serieXYWifi2 = null;
    private SimpleXYSeries serieXYWifi3 = null;
    private SimpleXYSeries serieXYWifi4 = null;
    private SimpleXYSeries serieXYWifi5 = null;
    private BroadcastReceiver _scanReceiver;
    private IntentFilter _IntentFilter;
    /**
     * True while no scan may be started: set at creation, by the stop button and by onStop; the
     * repeating task checks it on each tick.
     */
    private boolean salido = false;
    /**
     * True while the user has scanning switched on; only the button flips it, and onStart reads
     * it.
     */
    private boolean proceso = false;

    private AdView adView;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.actionbar_graficos);
        }


        // The listener uses superXYPlot and repetidor, which are assigned further down; clicks are
        // handled only after onCreate returns, so both are set by then.
        final Button btnGrafico = (Button) findViewById(R.id.boton_grafico);
        if (btnGrafico != null) {
            btnGrafico.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    proceso = !proceso;
                    if (proceso) {
                        btnGrafico.setText(R.string.stop);
                        salido = false;
                        escanear();
                        superXYPlot.setVisibility(View.VISIBLE);
                        // Runs once now, then reposts itself every 1000 ms until a new start or
                        // onDestroy removes it. Stopping only sets salido, so later runs are idle
                        // rather than removed.
                        repetidor.removeCallbacksAndMessages(null);
                        repetidor.post(new Runnable() {

                            public void run() {

                                if (!salido)
                                    escanear();
                                repetidor.postDelayed(this, 1000);
                            }
                        });
                    } else {
                        btnGrafico.setText(R.string.start);
                        salido = true;
                        // unregisterReceiver throws IllegalArgumentException when the receiver is
                        // not registered, for example after onStop already removed it, so that
                        // failure is swallowed.
                        try {
                            unregisterReceiver(_scanReceiver);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
        superXYPlot = (XYPlot) findViewById(R.id.superPlot);

        // Setup plot
        superXYPlot.setRangeBoundaries(0, 100, BoundaryMode.FIXED);
        // Fixed bounds: y runs 0 to 100 to hold calculateSignalLevel's 0 to 99 output in steps of
        // 10, and x runs 0 to HISTORY_SIZE to match the trimmed series length.
        superXYPlot.setDomainBoundaries(0, HISTORY_SIZE, BoundaryMode.FIXED);
        superXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
        superXYPlot.setDomainValueFormat(new DecimalFormat("0"));
        superXYPlot.setRangeValueFormat(new DecimalFormat("0"));
        superXYPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 10);
        superXYPlot.setTitle("Escaner");
        superXYPlot.setDomainLabel("Segundos");
        superXYPlot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
        superXYPlot.getDomainLabelWidget().getLabelPaint().setTextSize(16);
        superXYPlot.getDomainLabelWidget().pack();

        superXYPlot.setRangeLabel("% Senal WIFI");
        superXYPlot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
        superXYPlot.getRangeLabelWidget().getLabelPaint().setTextSize(16);
        superXYPlot.getRangeLabelWidget().pack();

        superXYPlot.setBackgroundPaint(null);
        superXYPlot.getGraphWidget().setBackgroundPaint(null);
        superXYPlot.getGraphWidget().setGridBackgroundPaint(null);
        superXYPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
        superXYPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
        superXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(14);
        superXYPlot.getGraphWidget().getRangeLabelPaint().setTextSize(14);
        superXYPlot.getGraphWidget().setMarginTop(12);
        superXYPlot.getGraphWidget().setMarginRight(42); //Para que se vean los ejes
        superXYPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
        superXYPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
        superXYPlot.getBorderPaint().setColor(Color.WHITE);

        superXYPlot.getLegendWidget().setTableModel(new DynamicTableModel(2, 2)); // 2 x 2
        // make the legend a bit bigger than default:
        superXYPlot.getLegendWidget().setSize(new SizeMetrics(50, SizeLayoutType.ABSOLUTE, 300, SizeLayoutType.ABSOLUTE));
        // Semi-transparent black fill (alpha 130 of 255) drawn behind the legend.
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(130);
        superXYPlot.getLegendWidget().setBackgroundPaint(p);
        superXYPlot.getLegendWidget().setPadding(10, 1, 1, 1);
        superXYPlot.getLegendWidget().position(20, XLayoutStyle.ABSOLUTE_FROM_RIGHT, 35, YLayoutStyle.ABSOLUTE_FROM_BOTTOM, AnchorPosition.RIGHT_BOTTOM);


        // The filter limits the receiver to scan-complete broadcasts, and a single EscanerG
        // instance is kept so that escanear and the stop paths register and unregister the same
        // object.
        wifi = (WifiManager) getBaseContext().getSystemService(WIFI_SERVICE);
        _IntentFilter = new IntentFilter();
        _IntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        _scanReceiver = new EscanerG(this);

        // Scanning stays off until the button is pressed; the no-argument Handler binds to the
        // main thread's looper here, so posted runs execute on the UI thread.
        salido = true;
        repetidor = new Handler();

        startAds();

    }

    /**
     * Entry i of _wifis feeds series i+1 for i from 0 to 4, and any later entries are ignored.
     * Each series takes its title from the SSID first seen at its position. After that it adds a
     * point only while the SSID at that position still matches, ignoring case, so a reordered list
     * leaves mismatched series without a point that round. synchronized keeps overlapping calls
     * from interleaving their appends.
     */
    public synchronized void dibuja() {
        // An empty list changes nothing and also skips the redraw.
        if (_wifis.size() == 0)
            return;

        int leidos = 0;
        for (RedWifi wi : _wifis) {

            switch (leidos) {
                case 0:

                    // Each series is created lazily and added to the plot once, with its own line
                    // colour per slot; it then stays on the plot for the life of the activity.
                    if (serieXYWifi1 == null) {
                        serieXYWifi1 = new SimpleXYSeries(wi.getSsid());
                        serieXYWifi1.useImplicitXVals();
                        serieXYWifi1.setTitle(wi.getSsid());
                        superXYPlot.addSeries(serieXYWifi1, new LineAndPointFormatter(Color.rgb(255, 0, 0), Color.BLACK, null, null));
                    }
                    if (serieXYWifi1.getTitle().compareToIgnoreCase(wi.getSsid()) == 0)
                        serieXYWifi1.addLast(null, calculateSignalLevel(wi.getLevel()));

                    // Drops the oldest point once the eleventh arrives, so size goes from 11 back
                    // to 10.
                    if (serieXYWifi1.size() > HISTORY_SIZE) {
                        serieXYWifi1.removeFirst();
                    }


                    break;
                case 1:
                    if (serieXYWifi2 == null) {
                        serieXYWifi2 = new SimpleXYSeries(wi.getSsid());
                        serieXYWifi2.useImplicitXVals();
                        serieXYWifi2.setTitle(wi.getSsid());
                        superXYPlot.addSeries(serieXYWifi2, new LineAndPointFormatter(Color.rgb(0, 255, 0), Color.BLACK, null, null));
                    }
                    if (serieXYWifi2.getTitle().compareToIgnoreCase(wi.getSsid()) == 0)
                        serieXYWifi2.addLast(null, calculateSignalLevel(wi.getLevel()));
                    if (serieXYWifi2.size() > HISTORY_SIZE) {
                        serieXYWifi2.removeFirst();
                    }
                    break;
                case 2:
                    if (serieXYWifi3 == null) {
                        serieXYWifi3 = new SimpleXYSeries(wi.getSsid());
                        serieXYWifi3.useImplicitXVals();
                        serieXYWifi3.setTitle(wi.getSsid());
                        superXYPlot.addSeries(serieXYWifi3, new LineAndPointFormatter(Color.rgb(0, 0, 255), Color.BLACK, null, null));
                    }
                    if (serieXYWifi3.getTitle().compareToIgnoreCase(wi.getSsid()) == 0)
                        serieXYWifi3.addLast(null, calculateSignalLevel(wi.getLevel()));
                    if (serieXYWifi3.size() > HISTORY_SIZE) {
                        serieXYWifi3.removeFirst();
                    }
                    break;

                case 3:
                    if (serieXYWifi4 == null) {
                        serieXYWifi4 = new SimpleXYSeries(wi.getSsid());
                        serieXYWifi4.useImplicitXVals();
                        serieXYWifi4.setTitle(wi.getSsid());
                        superXYPlot.addSeries(serieXYWifi4, new LineAndPointFormatter(Color.rgb(109, 109, 109), Color.BLACK, null, null));
                    }
                    if (serieXYWifi4.getTitle().compareToIgnoreCase(wi.getSsid()) == 0)
                        serieXYWifi4.addLast(null, calculateSignalLevel(wi.getLevel()));

                    if (serieXYWifi4.size() > HISTORY_SIZE) {
                        serieXYWifi4.removeFirst();
                    }


                    break;
                case 4:
                    if (serieXYWifi5 == null) {
                        serieXYWifi5 = new SimpleXYSeries(wi.getSsid());
                        serieXYWifi5.useImplicitXVals();
                        serieXYWifi5.setTitle(wi.getSsid());
                        superXYPlot.addSeries(serieXYWifi5, new LineAndPointFormatter(Color.rgb(195, 195, 0), Color.BLACK, null, null));
                    }
                    if (serieXYWifi5.getTitle().compareToIgnoreCase(wi.getSsid()) == 0)
                        serieXYWifi5.addLast(null, calculateSignalLevel(wi.getLevel()));
                    if (serieXYWifi5.size() > HISTORY_SIZE) {
                        serieXYWifi5.removeFirst();
                    }


                    break;


            }
            // Counts positions, not matches, so a network whose SSID no longer matches still moves
            // the next one to the following slot.
            leidos++;
        }
        // One redraw after every slot has been updated.
        superXYPlot.redraw();
    }


    /**
     * Registers the receiver afresh on each call, then asks for a scan. The results arrive through
     * EscanerG, once per scan.
     */
    public void escanear() {
        // register BroadcastReceiver and trigger scan
        // A receiver registered twice gets each broadcast twice, so the earlier one goes first.
        try {
            unregisterReceiver(_scanReceiver);
        } catch (Exception e) {
        }

        registerReceiver(_scanReceiver, _IntentFilter);


        // startScan only requests a scan, and results come later as a broadcast, so the receiver
        // must be registered before this call.
        wifi.startScan();


    }

    @Override
    protected void onStart() {
        // Clears the stop flag, while the user has scanning started, so the running loop scans
        // again once the activity is visible.
        salido = !proceso;
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Leaves the loop idle while the screen is hidden and drops the receiver; onStart restores
        // salido from proceso.
        salido = true;
        try {
            unregisterReceiver(_scanReceiver);
        } catch (Exception e) {
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The repeating task would otherwise keep reposting itself after the screen is gone.
        repetidor.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The rate item is inflated only while the navigation drawer is closed; mDrawerLayout
        // comes from BaseActivity and may be null.
        boolean drawerOpen = mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
        if (!drawerOpen) {
            getMenuInflater().inflate(R.menu.menu_rate, menu);
            return super.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_rate) {

            // Opens the app's store page through the market: scheme; any other item falls through
            // to BaseActivity.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=es.evtario.wifi"));
            startActivity(i);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Calculates signal level
     *
     * @param rssi Wi-Fi signal strength
     * @return signal level [0; 99]
     */
    public static int calculateSignalLevel(int rssi) {
        // Clamps, then scales linearly, mapping the 45 dB window onto 99 steps of about 0.4545 dB
        // each. Example: -78 gives 22 / (45/99) ≈ 48.4, which the cast truncates to 48. Anything
        // at -100 or below gives 0, and -55 or above gives 99.
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return 99;
        } else {
            int inputRange = (MAX_RSSI - MIN_RSSI);
            int outputRange = (99 - 0);
            return (int) ((rssi - MIN_RSSI) / ((float) inputRange / outputRange));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_grafico;
    }
}
