/*
 * Checks the photo list screen against rows saved straight into the barcode table. The list shows
 * only the signed-in user's unsent rows, latest scan date first, with a thumbnail where a photo
 * exists. Deleting from a row's context menu removes the row, but the photo goes only once no
 * other row names it. A second test checks that the menu's upload item opens the upload screen.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {

    /**
     * Child views exist only after populateItems, so row is a position among the laid-out rows.
     */
    private static String barcodeOf(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtBarcode)).getText().toString();
    }

    @Test
    public void listShowsTheUsersUnsentRowsNewestFirstAndDeletesAPhotoWithItsLastRow() throws Exception {
        Uti uti = Screens.signIn("op1", "pw1");
        File shared = new File(uti._PhotoRoot + "/op1", "shared.jpg");
        Photos.writeJpeg(shared);
        // Four rows: two unsent rows of op1 sharing one photo, an op1 row already marked Y, and a
        // row of op2. Only the first two belong in the list.
        Screens.saveRow("op1", "B0001", "OK", "2026-12-01", "08:00:00", "shared.jpg", "");
        Screens.saveRow("op1", "B0002", "NG", "2026-12-02", "09:00:00", "shared.jpg", "");
        Screens.saveRow("op1", "B0003", "OK", "2026-12-03", "09:00:00", "", "Y");
        Screens.saveRow("op2", "B0004", "OK", "2026-12-04", "09:00:00", "", "");

        PhotoImgList_Activity screen = Robolectric.buildActivity(PhotoImgList_Activity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        // B0002 was scanned a day after B0001, so it comes first.
        assertEquals("B0002", barcodeOf(list, 0));
        assertEquals("NG", ((TextView) list.getChildAt(0).findViewById(R.id.txtStateNG)).getText().toString());
        assertEquals("B0001", barcodeOf(list, 1));
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.imagePhoto)).getDrawable());

        // Item 0 of a row's context menu is delete, which asks for confirmation first.
        Screens.contextMenu(list.getChildAt(0), 0);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue("another row still names the photo", shared.exists());
        // Laid out again so that the children reflect the list after the delete.
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());

        Screens.contextMenu(list.getChildAt(0), 0);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // The last row naming the file is gone, so the file goes with it.
        assertFalse(shared.exists());
        // Only the rows the list never showed are left in the table.
        assertEquals(List.of(List.of("B0003"), List.of("B0004")),
                Screens.barcodeRows("SELECT Barcode FROM barcode ORDER BY Barcode"));
    }

    @Test
    public void uploadItemOpensTheUpload() {
        Screens.signIn("op1", "pw1");
        Screens.saveRow("op1", "B0001", "OK", "2026-12-01", "08:00:00", "", "");
        PhotoImgList_Activity screen = Robolectric.buildActivity(PhotoImgList_Activity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        // Item 1 is the upload item; waitForStart allows for a start that is not immediate.
        Screens.contextMenu(row, 1);
        Screens.waitForStart(DataUploadAuto.class);
    }
}
