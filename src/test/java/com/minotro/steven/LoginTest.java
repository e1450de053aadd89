/*
 * Covers the two login paths. Online, a wrong password brings up an error toast and keeps the
 * screen open. The right password opens home, fills Uti, saves the password in the Account table,
 * creates the user's folders and writes the user id and password as AES-encrypted Base64 files.
 * Offline, with no active network, only an account already in the local Account table gets in. A
 * wrong password is refused on the spot; the right one opens home and finishes the login screen.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Builds a fresh login screen and fills both fields; each test presses the login button
     * itself.
     */
    private login_Activity loginScreen(String account, String password) {
        login_Activity login = Robolectric.buildActivity(login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText(account);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        return login;
    }

    @Test
    public void onlineLoginSavesTheAccountAndOpensHome() throws Exception {
        login_Activity login = loginScreen("op1", "wrong");
        login.findViewById(R.id.btn_login).performClick();
        String error = login.getString(R.string.AccountError);
        // Polled rather than asserted at once, since the online answer is not there yet when
        // performClick returns.
        Screens.waitFor("the wrong password's message", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open for another try.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.editPassword)).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitForStart(Main_Tab_Activity.class);
        Uti uti = Screens.uti();
        assertEquals("ALL", uti._Prod_Auth);
        assertEquals("op1", uti._UserID);
        // Reads the Account table straight from the database file, through the same helper class
        // the app uses.
        Cursor saved = new SQLiteDBHelper(login, "db_exampleco.db", null, 1).getReadableDatabase()
                .rawQuery("SELECT Password FROM Account WHERE UserID = ?", new String[] {"op1"});
        assertTrue(saved.moveToFirst());
        assertEquals("pw1", saved.getString(0));
        // The user's photo folder, the user's uploaded folder and the data folder must all exist
        // after login.
        for (String dir : new String[] {uti._PhotoRoot + "/op1", uti._UploadedRoot + "/op1", uti._DataRoot}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertEquals("op1", decrypt(new File(uti._DataRoot, "UserInfo.txt")));
        assertEquals("pw1", decrypt(new File(uti._DataRoot, "UserInfo2.txt")));
    }

    /**
     * Undoes the file format: the text is Base64 of AES/CBC/PKCS5Padding ciphertext made with
     * Uti's key and IV strings as UTF-8 bytes. Those must come to 16, 24 or 32 bytes for the key
     * and 16 for the IV.
     */
    private static String decrypt(File file) throws Exception {
        Uti uti = Screens.uti();
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(uti._KeyAES.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(uti._IvAES.getBytes("UTF-8")));
        byte[] text = Base64.decode(new String(Files.readAllBytes(file.toPath()), "UTF-8"), Base64.DEFAULT);
        return new String(aes.doFinal(text), "UTF-8");
    }

    @Test
    public void offlineLoginOpensHomeForASavedAccountOnly() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline, so the login must rely on saved
        // accounts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login_Activity login = loginScreen("op1", "pw1");
        // The saved account that the offline check compares against.
        new SQLiteDBHelper(app, "db_exampleco.db", null, 1).getWritableDatabase().execSQL(
                "INSERT INTO Account(UserID, Password, CreateDate, CreateTime, LastUpdate) VALUES (?, ?, ?, ?, ?)",
                new Object[] {"op1", "pw1", "2026-01-01", "08:00:00", "2026-01-01"});

        ((EditText) login.findViewById(R.id.editPassword)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Asserted straight after the click: the offline refusal shows its toast at once.
        assertEquals(app.getString(R.string.notverified), ShadowToast.getTextOfLatestToast());
        // A refused offline login starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.editPassword)).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitForStart(Main_Tab_Activity.class);
        Uti uti = Screens.uti();
        assertEquals("op1", uti._UserID);
        assertTrue(new File(uti._DataRoot, "UserInfo.txt").isFile());
        assertTrue(new File(uti._PhotoRoot, "op1").isDirectory());
        // A successful login finishes the login screen.
        assertTrue(login.isFinishing());
    }
}
