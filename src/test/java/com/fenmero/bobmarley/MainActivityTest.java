/*
 * Checks that the activity the manifest marks as launcher opens the player when its listen button
 * is tapped.
 */
package com.fenmero.bobmarley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER activity. */
    @Test
    public void launcherOpensThePlayer() throws Exception {
        // Resolved through the package manager, not by naming MainActivity, so the test follows
        // whichever activity the manifest declares as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenmero.bobmarley");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        home.findViewById(R.id.listen).performClick();
        // Robolectric records the started intent instead of launching it, so only its target class
        // is compared.
        assertEquals(Main2Activity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
