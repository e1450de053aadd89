/*
 * Starts home with the "tab1" extra set to 2 and checks that this tab is current. It then checks
 * each of the five tab specs: its label, the activity its intent names, and that an activity built
 * from that intent shows some text. Last, each of the four menu items is clicked and must start
 * its screen.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheTabAskedForAndItsMenuOpensTheOtherScreens() {
        // Set before any screen is built, so each tab screen below runs with a user id in Uti.
        Screens.uti()._UserID = "op1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_Tab_Activity.class).putExtra("tab1", 2);
        Main_Tab_Activity home = Robolectric.buildActivity(Main_Tab_Activity.class, intent).setup().get();
        ShadowTabHost tabHost = shadowOf(home.getTabHost());
        // 2 is the third tab added, the operations tab.
        assertEquals(2, home.getTabHost().getCurrentTab());

        // Robolectric's TabHost keeps the tabs' specs; each tab's screen opens from its intent.
        Class<?>[] tabs = {Main_Scan_Barcode_Activity.class, PhotoImgList_Activity.class,
                Prod_Operation_Select_Activity.class, Query_Activity.class, Setting_Activity.class};
        int[] labels = {R.string.scan, R.string.List, R.string.Operating, R.string.Query, R.string.Set};
        for (int i = 0; i < tabs.length; i++) {
            // Tags follow the "tab" + n pattern used when the tabs were added, with n from 1 to 5.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(tabHost.getSpecByTag("tab" + (i + 1)));
            assertEquals(home.getString(labels[i]), spec.getIndicatorLabel());
            Intent content = spec.getContentAsIntent();
            assertEquals(tabs[i].getName(), content.getComponent().getClassName());
            // Built from the tab's own intent, so the screen starts as the tab host would start
            // it.
            Activity tab = Robolectric.buildActivity(tabs[i].asSubclass(Activity.class), content).setup().get();
            assertTrue(Screens.text(tab).length() > 0);
        }

        int[] items = {R.id.item_send, R.id.item_delete, R.id.item_save, R.id.item_detail};
        Class<?>[] opened = {DataUploadAuto.class, Clear_all_data.class, Prod_Machine_Download.class,
                BackOffice_Web_Activity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns what onOptionsItemSelected returned, which is true for each
            // handled item.
            assertTrue(shadowOf(home).clickMenuItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // click just made.
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
