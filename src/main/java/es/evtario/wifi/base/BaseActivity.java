/*
 * Gives every screen one frame. onCreate inflates the layout the subclass names through
 * getLayoutResource, fills the drawer list with titles and opens the matching screen on a tap, and
 * wires a toggle so the action bar's home button opens and closes the drawer. onPostCreate then
 * syncs the toggle's indicator, and menu clicks reach the toggle first. The layout must contain
 * drawer_layout and left_drawer, and adView too if the subclass calls startAds, because the
 * lookups are used without null checks.
 */
package es.evtario.wifi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import es.evtario.wifi.R;
import es.evtario.wifi.ui.AjustesActivity;
import es.evtario.wifi.ui.GraficoActivity;
import es.evtario.wifi.ui.NewsActivity;

/**
 * Base of every screen: sets the subclass's layout, the navigation drawer and the ad banner.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Screens listed in the drawer, in the order of their titles below.
     */
    private static final Class<?>[] PANTALLAS = {NewsActivity.class, GraficoActivity.class, AjustesActivity.class};
    /**
     * A tap at position 2 shows the third title and opens PANTALLAS[2], AjustesActivity, so both
     * arrays must keep the same length and order.
     */
    private static final int[] TITULOS = {R.string.actionbar_inicio, R.string.actionbar_graficos, R.string.actionbar_ajustes};

    protected DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which would otherwise find no views.
        setContentView(getLayoutResource());

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ListView lista = (ListView) findViewById(R.id.left_drawer);
        // Titles are resolved once, at creation, from the current locale's strings.
        String[] titulos = new String[TITULOS.length];
        for (int i = 0; i < TITULOS.length; i++)
            titulos[i] = getString(TITULOS[i]);
        lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titulos));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is shut on this screen before the next one starts, so it is closed if
                // the user comes back.
                mDrawerLayout.closeDrawer(lista);
                startActivity(new Intent(BaseActivity.this, PANTALLAS[position]));
            }
        });

        // The home button opens and closes the drawer; the menu is rebuilt on each change.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_abrir, R.string.drawer_cerrar) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // A theme without an action bar leaves this null; the home button is then never shown and
        // the drawer opens only by swipe.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any saved state is restored, so the indicator matches whether the drawer came
        // back open.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button; any other item falls through to the subclass's
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Loads the ad banner of the screen's layout.
     */
    protected void startAds() {
        // Needs the layout already set; a layout without R.id.adView gives a null view here and
        // the call fails.
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    protected abstract int getLayoutResource();
}
