/*
 * Finds the app's launcher activity through the package manager, starts it under Robolectric,
 * prints its text and requires it to be login_Activity. If -Daccount is given, the test fills the
 * login fields and clicks the button. It then takes the Main_Tab_Activity that opens and builds
 * the current tab's content activity from the tab spec's intent, so that screen can be printed
 * too.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: opens the launcher activity the manifest names and prints its screen. With
 * -Daccount=… -Dpassword=… it then logs in as a user would and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        // setPackage limits the lookup to this app, so a launcher activity of another package
        // cannot be chosen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Null means this package declares no MAIN/LAUNCHER activity, and the test stops here
        // rather than failing on launcher.activityInfo below.
        assertNotNull("no launcher activity in the manifest", launcher);

        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the intent explicit, so the activity gets the same intent that
        // resolved it. setup() runs create, start and resume, so the views exist before their text
        // is read.
        Activity screen = Robolectric.buildActivity(type, main.setClassName(launcher.activityInfo.packageName,
                launcher.activityInfo.name)).setup().get();
        System.out.println("== " + type.getSimpleName() + " ==\n" + Screens.text(screen));
        assertEquals(login_Activity.class, screen.getClass());

        // Without -Daccount the test ends after the launcher check. The password then defaults to
        // an empty string.
        String account = System.getProperty("account");
        if (account != null) {
            ((EditText) screen.findViewById(R.id.editAccount)).setText(account);
            ((EditText) screen.findViewById(R.id.editPassword)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            Main_Tab_Activity home = Screens.open(Main_Tab_Activity.class);
            // Robolectric's TabHost keeps the tabs' specs: the tab shown opens from its intent.
            ShadowTabHost.ShadowTabSpec tab = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec());
            Intent content = tab.getContentAsIntent();
            // The tab's activity is never started by Robolectric's TabHost, so it is built here
            // from the class named in the content intent's component.
            Activity shown = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                    .asSubclass(Activity.class), content).setup().get();
            System.out.println("== " + home.getClass().getSimpleName() + ", tab " + tab.getIndicatorLabel()
                    + ": " + shown.getClass().getSimpleName() + " ==\n" + Screens.text(shown));
        }
    }
}
