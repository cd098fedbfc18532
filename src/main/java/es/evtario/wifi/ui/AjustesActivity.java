/*
 * Shows the settings inside the shared drawer frame, with a switch that starts from the stored
 * autoconnect flag and writes each change straight back through PrefUtils.
 */
package es.evtario.wifi.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import es.evtario.wifi.R;
import es.evtario.wifi.base.BaseActivity;
import es.evtario.wifi.util.PrefUtils;

/**
 * Settings screen: the autoconnect switch.
 */
public class AjustesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar may be absent under some themes, hence the check before setting the
        // title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.actionbar_ajustes);
        }

        Switch autoconnect = (Switch) findViewById(R.id.switch_autoconnect);
        // Set before the listener is attached, so loading the stored state does not trigger a
        // write.
        autoconnect.setChecked(PrefUtils.isAutoconnect(this));
        autoconnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved at once; there is no save or cancel step.
                PrefUtils.setAutoconnect(AjustesActivity.this, isChecked);
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ajustes;
    }
}
