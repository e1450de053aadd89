/*
 * Checks two rows of the settings list. Row 0 leads to the GPS screen, where a simulated fix must
 * be shown, marked on Uti and stored with the next scanned barcode. Row 1 logs out, deleting the
 * saved user file and starting the login screen.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Setting_Activity settings() {
        // Rows exist only after populateItems, so tap can reach them by position.
        Setting_Activity screen = Robolectric.buildActivity(Setting_Activity.class).setup().get();
        shadowOf(screen.getListView()).populateItems();
        return screen;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void gpsFixIsShownKeptAndSavedWithTheNextRow() {
        Uti uti = Screens.signIn("op1", "pw1");
        tap(settings().getListView(), 0);
        ShadowLocationManager gps = shadowOf((LocationManager) uti.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled so the simulated fix below reaches listeners on that
        // provider.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GPS_Activity screen = Screens.open(GPS_Activity.class);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(121.5654);
        fix.setLatitude(25.033);
        gps.simulateLocation(fix);
        // Waits until Uti._Location reads 1 before the screen's text is checked.
        Screens.waitFor("the fix", () -> uti._Location == 1);
        assertEquals("121.5654", ((TextView) screen.findViewById(R.id.longitude)).getText().toString());
        assertEquals("25.033", ((TextView) screen.findViewById(R.id.latitude)).getText().toString());
        assertEquals(screen.getString(R.string.Gpsmsg2), ((TextView) screen.findViewById(R.id.GpsMessage)).getText());

        // A new scan screen shows the longitude kept from the fix, and saving a barcode stores
        // both coordinates as text.
        Main_Scan_Barcode_Activity scan = Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup().get();
        assertEquals("121.5654", ((TextView) scan.findViewById(R.id.long4)).getText().toString());
        ((EditText) scan.findViewById(R.id.editBarcode)).setText("B0005");
        scan.findViewById(R.id.btnAdd).performClick();
        assertEquals(List.of(List.of("121.5654", "25.033")),
                Screens.barcodeRows("SELECT Longitude, Latitude FROM barcode"));
    }

    @Test
    public void logOutDeletesTheSavedUserAndOpensLogin() throws Exception {
        Uti uti = Screens.signIn("op1", "pw1");
        // The file is created under Uti._DataRoot first, so that its deletion can be checked.
        File saved = new File(uti._DataRoot, "UserInfo.txt");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        tap(settings().getListView(), 1);
        // waitForStart fails unless the next started activity is the login screen.
        Screens.waitForStart(login_Activity.class);
        assertFalse(saved.exists());
    }
}
