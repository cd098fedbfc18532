/*
 * Makes sure Wi-Fi is on when this screen opens. onCreate reads the Wi-Fi state and turns Wi-Fi on
 * itself when the autoconnect preference is set. If Wi-Fi is still off after that, a dialog asks
 * the user. Declining, or an enable request that the system refuses, ends in finish().
 */
package es.evtario.wifi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import es.evtario.wifi.R;
import es.evtario.wifi.base.BaseActivity;
import es.evtario.wifi.util.PrefUtils;

public class NewsActivity extends BaseActivity {

    public static final String TAG = "NewsActivity";

    private WifiManager wifi;
    /**
     * True when Wi-Fi is enabled or still enabling; both states count as on.
     */
    private boolean estado;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.actionbar_inicio);
        }

        wifi = (WifiManager) getBaseContext().getSystemService(WIFI_SERVICE);


        estado = wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING;

        // Wi-Fi is switched on without asking only when the autoconnect preference is set.
        if (PrefUtils.isAutoconnect(this) && !estado) {
            wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
        }
        // Re-read after the enable request, so the dialog appears only if the state is still
        // neither enabled nor enabling.
        estado = wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLING;

        if (!estado)
            showConectarWifi();

        startAds();

    }


    /**
     * OK asks the system to enable Wi-Fi and falls back to showError when setWifiEnabled returns
     * false; Cancel closes the activity.
     */
    private void showConectarWifi() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.conectarwifi_dialog_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // User clicked OK button
                        if (!wifi.setWifiEnabled(true))
                            showError();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // User cancelled the dialog
                        finish();
                    }
                });

        // Create the AlertDialog object and show it
        builder.create().show();
    }

    /**
     * Its only button closes the activity as well as the dialog.
     */
    private void showError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nowifi_dialog_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                        // User clicked OK button
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news;
    }

}
