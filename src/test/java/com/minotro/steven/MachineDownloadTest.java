/*
 * Signs in, opens the machine download screen and confirms its dialog. It then polls the local
 * machine table until the two CNC machines the server lists are saved, and checks them in _id
 * order.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MachineDownloadTest {

    /**
     * Opens and closes the helper and the cursor on every call, so each poll reads the table
     * afresh.
     */
    private static List<String> machines(String proc) {
        List<String> out = new ArrayList<>();
        try (SQLite_Machine_Data helper = new SQLite_Machine_Data(Screens.uti())) {
            SQLiteDatabase db = helper.getReadableDatabase();
            try (Cursor c = db.rawQuery("SELECT machine FROM prod_machine WHERE Proc = ? ORDER BY _id",
                    new String[] {proc})) {
                while (c.moveToNext()) {
                    out.add(c.getString(0));
                }
            }
        }
        return out;
    }

    @Test
    public void downloadSavesTheServersCncMachines() {
        Screens.signIn("op1", "pw1");
        Robolectric.buildActivity(Prod_Machine_Download.class).setup();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Polled because the download finishes after the button press returns; a size of 2 is the
        // end condition.
        Screens.waitFor("the machines", () -> machines("CNC").size() == 2);
        assertEquals(List.of("11 CNC一號機", "12 CNC二號機"), machines("CNC"));
    }
}
