/*
 * Builds a fresh list of RedWifi values, keeping only SSID and level, from the scan results the
 * graph screen's manager holds when the broadcast arrives, then has the screen redraw.
 */
package es.evtario.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.ArrayList;

import es.evtario.wifi.model.RedWifi;
import es.evtario.wifi.ui.GraficoActivity;

/**
 * Receives each scan's results, hands them to the graph screen in scan order and has it plot them.
 */
public class EscanerG extends BroadcastReceiver {

    private final GraficoActivity grafico;

    public EscanerG(GraficoActivity grafico) {
        this.grafico = grafico;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<RedWifi> wifis = new ArrayList<RedWifi>();
        // The results are read from grafico.wifi at receive time, so the list holds whatever the
        // manager reports now.
        for (ScanResult resultado : grafico.wifi.getScanResults()) {
            wifis.add(new RedWifi(resultado.SSID, resultado.level));
        }
        // The list is replaced whole, not appended to, so a network missing from this scan is
        // missing from the list.
        grafico._wifis = wifis;
        grafico.dibuja();
    }
}
