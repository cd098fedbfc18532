/*
 * Runs the app under Robolectric the way a launcher would. It resolves the package's launch
 * intent, builds and fully sets up that activity, lets pending main-looper work run, then prints
 * the class name and walks the visible view tree. A dialog open after startup is printed after the
 * screen's own views.
 */
package es.evtario.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command, not a test: starts the manifest's launcher activity as a launcher does and
 * prints what a user would see. Run it with mvn -B test -Dtest=Arranque.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives null if the manifest declares no launcher activity, and the next line then fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the whole start sequence through resume, so onCreate, onPostCreate and any
        // startup dialog have all run.
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        // Work posted during startup runs here, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + clase.getName());
        mostrar(activity.getWindow().getDecorView());
        // Only the most recent dialog is checked; an earlier one still open is not printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            mostrar(dialog.getWindow().getDecorView());
        }
    }

    /** Prints the text of each visible view under the given one, and the name of each filled one. */
    private static void mostrar(View view) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown())
            return;
        // Empty text prints nothing. A plain view with an id and a background prints its id name,
        // so an AdView after loadAd prints [adView].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        else if (!(view instanceof ViewGroup) && view.getId() > 0 && view.getBackground() != null)
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        // A TextView is not a ViewGroup, so recursion runs only through containers.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                mostrar(((ViewGroup) view).getChildAt(i));
    }
}
