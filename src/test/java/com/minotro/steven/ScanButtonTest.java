/*
 * Checks the scan buttons against a scanner app registered with Robolectric's package manager.
 * Pressing each button must start the SCAN intent for a result, and feeding a result back must
 * fill that screen's barcode field. A second test checks that a cancelled scan keeps the barcode
 * saved before it, so the photo taken next is stored on that barcode's row.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanButtonTest {

    /** Installs a scanner app that answers ZXing's scan intent. */
    private static void installScanner() {
        // Implicit intents passed to startActivity resolve only to filters that carry
        // CATEGORY_DEFAULT, so the filter needs it for the SCAN intent to match this activity.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android",
                "com.google.zxing.client.android.CaptureActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(scanner, filter);
    }

    @Test
    public void everyScanButtonAsksTheScannerAndFillsItsBarcodeField() throws Exception {
        Screens.signIn("op1", "pw1");
        installScanner();
        // Each row holds a screen class, its scan button id and the field the result must land in;
        // the two query screens share ids.
        Object[][] screens = {
            {Main_Scan_Barcode_Activity.class, R.id.scan_button, R.id.editBarcode},
            {Prod_Line_Up_Activity.class, R.id.lu_scan_button, R.id.lu_ext_Barcode},
            {Prod_Line_Out_Activity.class, R.id.lo_scan_button, R.id.lo_ext_Barcode},
            {Prod_Outsou_Out_Activity.class, R.id.oo_scan_button, R.id.oo_ext_Barcode},
            {Prod_Shop_Out_Activity.class, R.id.so_scan_button, R.id.so_ext_Barcode},
            {Query_Barcode_Activity.class, R.id.qb_scan_button, R.id.qb_ext_Barcode},
            {Query_Stock_Check_Activity.class, R.id.qb_scan_button, R.id.qb_ext_Barcode},
        };
        for (Object[] s : screens) {
            // Each screen is built fresh, so the result below goes back to the screen that asked
            // for it.
            Activity screen = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
            screen.findViewById((Integer) s[1]).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals("com.google.zxing.client.android.SCAN", asked.intent.getAction());

            // The reply carries the scanned text and its format under the extras the scanner's
            // protocol uses.
            Intent scanned = new Intent().putExtra("SCAN_RESULT", "B0004").putExtra("SCAN_RESULT_FORMAT", "CODE_128");
            // The intent that was started is passed back so the result is matched to that pending
            // request.
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, scanned);
            // The class name is the failure message, so a failure names the screen that did not
            // fill its field.
            assertEquals(s[0].toString(), "B0004", ((EditText) screen.findViewById((Integer) s[2])).getText().toString());
        }
    }

    @Test
    public void cancelledScanKeepsTheBarcodeThatTheNextPhotoIsSavedTo() throws Exception {
        Screens.signIn("op1", "pw1");
        installScanner();
        ActivityController<Main_Scan_Barcode_Activity> controller =
                Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup();
        // B0006 is saved first, which makes it the barcode a later photo belongs to.
        Main_Scan_Barcode_Activity scan = controller.get();
        ((EditText) scan.findViewById(R.id.editBarcode)).setText("B0006");
        scan.findViewById(R.id.btnAdd).performClick();

        scan.findViewById(R.id.scan_button).performClick();
        // A cancel comes back with no data intent at all.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("No scan data received!", ShadowToast.getTextOfLatestToast());

        // Pausing and stopping the screen while the camera runs, then restarting it, is the path
        // on which the barcode must still be kept.
        scan.findViewById(R.id.btnAddCamera).performClick();
        controller.pause().stop();
        File photo = Photos.takePhoto();
        controller.restart().resume();
        // Exactly one row may carry a photo, and it must be B0006's, holding the name of the file
        // taken.
        assertEquals(List.of(List.of("B0006", photo.getName())),
                Screens.barcodeRows("SELECT Barcode, PhotoFile FROM barcode WHERE PhotoFile <> ''"));
    }
}
