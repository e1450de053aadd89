/*
 * Covers three flows: uploading unsent scan rows, clearing uploaded data, and showing the back
 * office page. Each test signs in as a user, seeds barcode rows and JPEG files, and drives the
 * activity. Where a confirmation is needed it presses the dialog's positive button and waits for
 * the activity to finish. The tests then check the local table, the files on disk and the HTML
 * that the back end returns. The back end's data outlives each test, so barcodes that must be
 * found on it get a System.nanoTime suffix to keep earlier runs' rows from matching.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadedDataTest {

    /**
     * The user and password go into the query unencoded, so callers must URL-encode them, as the
     * wrong-password check does.
     */
    private static String backOffice(String user, String password) throws Exception {
        return Factory.fetch("http://info.example/Back_Default.aspx?userid=" + user + "&password=" + password, null);
    }

    @Test
    public void uploadSendsEachUnsentRowWithItsPhotoAndMovesThePhoto() throws Exception {
        Uti uti = Screens.signIn("op1", "pw1");
        String sent = "U" + System.nanoTime();
        File photo = new File(uti._PhotoRoot + "/op1", sent + ".jpg");
        Photos.writeJpeg(photo);
        // Four rows are seeded: op1 with a photo, op1 without one, op1 with an empty barcode, and
        // an op2 row. Only the first two are expected to be sent.
        Screens.saveRow("op1", sent, "OK", "2026-12-01", "08:00:00", photo.getName(), "");
        Screens.saveRow("op1", sent + "b", "NG", "2026-12-01", "08:01:00", "", "");
        Screens.saveRow("op1", "", "NG", "2026-12-01", "08:02:00", "", "");
        Screens.saveRow("op2", sent + "c", "OK", "2026-12-01", "08:03:00", "", "");

        Main_Scan_Barcode_Activity scan = Robolectric.buildActivity(Main_Scan_Barcode_Activity.class).setup().get();
        scan.findViewById(R.id.btnUpload).performClick();
        DataUploadAuto upload = Screens.open(DataUploadAuto.class);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor("the upload", upload::isFinishing);

        // Rows are read in _id (insert) order. The empty-barcode row and op2's row must keep an
        // empty Uploaded value, while both of op1's barcoded rows become "Y".
        assertEquals(List.of(List.of(sent, "Y"), List.of(sent + "b", "Y"), List.of("", ""), List.of(sent + "c", "")),
                Screens.barcodeRows("SELECT Barcode, Uploaded FROM barcode ORDER BY _id"));
        assertFalse(photo.exists());
        File moved = new File(uti._UploadedRoot + "/op1", photo.getName());
        assertTrue(moved.isFile());
        // _Uploaded is expected to be 1 even though two rows were marked "Y"; only one of them had
        // a photo.
        assertEquals(1, uti._Uploaded);

        String page = backOffice("op1", "pw1");
        // The bytes column must equal the moved file's length, which ties the photo the server
        // received to the file now in the uploaded folder.
        assertTrue(page.contains("<td>" + sent + "</td><td>OK</td><td>2026-12-01</td><td>08:00:00</td><td>"
                + photo.getName() + "</td><td>" + moved.length() + "</td>"));
        assertTrue(page.contains("<td>" + sent + "b</td>"));

        Robolectric.buildActivity(PhotoImgList_Activity.class).setup();
        Intent home = Screens.waitForStart(Main_Tab_Activity.class);
        // The -1 default tells a missing tab1 extra apart from tab 0.
        assertEquals(0, home.getIntExtra("tab1", -1));
    }

    @Test
    public void clearDeletesTheUploadedFilesAndRowsOnly() throws Exception {
        Uti uti = Screens.signIn("op1", "pw1");
        File uploaded = new File(uti._UploadedRoot + "/op1", "old.jpg");
        Photos.writeJpeg(uploaded);
        File unsent = new File(uti._PhotoRoot + "/op1", "new.jpg");
        Photos.writeJpeg(unsent);
        // B0001 is marked uploaded and its file is in the uploaded folder. B0002 is unsent and its
        // photo is still waiting, so only B0001's row and file may disappear.
        Screens.saveRow("op1", "B0001", "OK", "2026-12-01", "08:00:00", "old.jpg", "Y");
        Screens.saveRow("op1", "B0002", "OK", "2026-12-01", "08:00:00", "new.jpg", "");

        Clear_all_data clear = Robolectric.buildActivity(Clear_all_data.class).setup().get();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor("the clearing", clear::isFinishing);

        assertFalse(uploaded.exists());
        assertTrue(unsent.exists());
        assertEquals(List.of(List.of("B0002")), Screens.barcodeRows("SELECT Barcode FROM barcode"));
    }

    @Test
    public void backOfficeShowsTheUsersUploadedRows() throws Exception {
        Screens.signIn("op2", "pw2");
        String sent = "W" + System.nanoTime();
        // Posts an upload straight to the back end with an empty photo. A reply starting with "1"
        // means it was accepted.
        assertTrue(Factory.fetch("http://app.example/app_upload.aspx", "userid=op2&barcode=" + sent
                + "&state=NG&scandate=2026-12-02&scantime=10:00:00&photofile=&photo=").startsWith("1"));

        BackOffice_Web_Activity screen = Robolectric.buildActivity(BackOffice_Web_Activity.class).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.myWebView1)).getLastLoadedUrl();
        // The screen must load the back office over https with the signed-in user's own id and
        // password.
        assertEquals("https://info.example/Back_Default.aspx?userid=op2&password=pw2", url);
        assertTrue(Factory.fetch(url, null).contains("<td>" + sent + "</td><td>NG</td>"));
        assertTrue(backOffice("op2", URLEncoder.encode("wrong", "UTF-8")).contains("Wrong user id or password"));
    }
}
