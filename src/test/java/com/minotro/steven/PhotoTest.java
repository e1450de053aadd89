/*
 * Drives the scan screen's camera button through three outcomes: no barcode, a photo taken, and
 * the photo limit reached. A taken photo lands in the user's photo folder and shows as a thumbnail
 * with the count "1/10", which is also saved as the row's Qty. Deleting it from the thumbnail's
 * context menu removes the file and the row and drops the count.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Test
    public void photoOfABarcodeIsShownCountedSavedAndDeletedByLongPress() throws Exception {
        Uti uti = Screens.signIn("op1", "pw1");
        ActivityController<Main_Scan_Barcode_Activity> controller =
                Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup();
        Main_Scan_Barcode_Activity scan = controller.get();

        // With the barcode field empty, the button only shows the FirstScan toast.
        scan.findViewById(R.id.btnAddCamera).performClick();
        assertEquals(scan.getString(R.string.FirstScan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        ((EditText) scan.findViewById(R.id.editBarcode)).setText("B0003");
        scan.findViewById(R.id.btnAddCamera).performClick();
        // The scan screen is paused and stopped as it would be behind the camera, then restarted
        // and resumed once the picture exists.
        controller.pause().stop();
        File photo = Photos.takePhoto();
        assertEquals(new File(uti._PhotoRoot, "op1"), photo.getParentFile());
        controller.restart().resume();

        // Shown as photos taken over the limit; the stored row holds the same text in Qty.
        assertEquals("1/10", ((TextView) scan.findViewById(R.id.textphotoCount)).getText().toString());
        ImageView thumb = scan.findViewById(R.id.imagePhoto1);
        assertNotNull(thumb.getDrawable());
        // The thumbnail's tag holds the photo's file name.
        assertEquals(photo.getName(), thumb.getTag());
        List<List<String>> rows = Screens.barcodeRows("SELECT Barcode, PhotoFile, Qty FROM barcode");
        assertEquals(List.of(List.of("B0003", photo.getName(), "1/10")), rows);

        // Item 0 of the thumbnail's context menu deletes after confirmation.
        Screens.contextMenu(thumb, 0);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        assertEquals(0, Screens.barcodeRows("SELECT * FROM barcode").size());
        assertEquals("0/10", ((TextView) scan.findViewById(R.id.textphotoCount)).getText().toString());

        // A count of 10 reaches the limit of 10 shown in the counter, so the next press is
        // refused.
        uti._PhotoCount = 10;
        // Clears earlier starts, so the null check below sees only this press.
        shadowOf(scan).clearNextStartedActivities();
        scan.findViewById(R.id.btnAddCamera).performClick();
        assertEquals(scan.getString(R.string.photofull), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
