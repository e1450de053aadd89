/*
 * Checks the scan screen's save button. Blank input is refused with a toast. Saved barcodes go to
 * the barcode table with the chosen state, the memo and the user, and are listed newest first in
 * the history. A repeated barcode is refused. A scan made in the afternoon keeps its afternoon
 * hour.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Types the barcode and presses save, as a user does.
     */
    private static void add(Main_Scan_Barcode_Activity scan, String barcode) {
        ((EditText) scan.findViewById(R.id.editBarcode)).setText(barcode);
        scan.findViewById(R.id.btnAdd).performClick();
    }

    @Test
    public void savedBarcodesGoToTheTableAndTopOfTheHistoryOnce() {
        Screens.signIn("op1", "pw1");
        Main_Scan_Barcode_Activity scan = Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup().get();
        TextView history = scan.findViewById(R.id.textViewLast);

        // Two spaces count as empty; the row count of 2 checked later shows nothing was saved.
        add(scan, "  ");
        assertEquals(scan.getString(R.string.barcodeEmp), ShadowToast.getTextOfLatestToast());

        ((RadioButton) scan.findViewById(R.id.rdo2)).setChecked(true);
        ((EditText) scan.findViewById(R.id.editMemo)).setText("scratched");
        // The memo stays typed across both saves, so both rows carry it, while the state follows
        // the checked radio button.
        add(scan, "B0001");
        ((RadioButton) scan.findViewById(R.id.rdo1)).setChecked(true);
        add(scan, "B0002");
        assertTrue(history.getText().toString().startsWith("B0002\nB0001"));

        List<List<String>> rows = Screens.barcodeRows(
                "SELECT Barcode, State, Memo, UserID, Uploaded FROM barcode ORDER BY _id");
        assertEquals(List.of(List.of("B0001", "NG", "scratched", "op1", ""),
                List.of("B0002", "OK", "scratched", "op1", "")), rows);

        // Saving B0001 again shows the already-exists toast, adds no row and still clears the
        // field.
        add(scan, "B0001");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(scan.getString(R.string.Already_exists)));
        assertEquals(2, Screens.barcodeRows("SELECT * FROM barcode").size());
        assertEquals("", ((EditText) scan.findViewById(R.id.editBarcode)).getText().toString());
    }

    @Test
    public void anAfternoonScanKeepsItsAfternoonHour() {
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone where the local hour is 15 now. At 09:00 UTC the offset is 6, giving 15:00.
        // At 20:00 UTC it is floorMod(-5, 24) = 19, which is over 12 and becomes -5, again 15:00.
        int offset = Math.floorMod(15 - LocalTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
        try {
            Screens.signIn("op1", "pw1");
            add(Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup().get(), "B0007");
            String time = Screens.barcodeRows("SELECT ScanTime FROM barcode").get(0).get(0);
            // The first two characters of ScanTime are read as the hour, so an hour written on a
            // 12-hour clock would fail here.
            assertTrue(time, Integer.parseInt(time.substring(0, 2)) >= 15);
        } finally {
            // The default zone is shared by everything later in the same JVM, so it is restored
            // even when the test fails.
            TimeZone.setDefault(zone);
        }
    }
}
