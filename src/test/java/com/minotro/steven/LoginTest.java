package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private login_Activity loginScreen(String account, String password) {
        login_Activity login = Robolectric.buildActivity(login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.editAccount)).setText(account);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        return login;
    }

    @Test
    public void offlineLoginOpensHomeForASavedAccountOnly() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login_Activity login = loginScreen("op1", "pw1");
        new SQLiteDBHelper(app, "db_exampleco.db", null, 1).getWritableDatabase().execSQL(
                "INSERT INTO Account(UserID, Password, CreateDate, CreateTime, LastUpdate) VALUES (?, ?, ?, ?, ?)",
                new Object[] {"op1", "pw1", "2026-01-01", "08:00:00", "2026-01-01"});

        ((EditText) login.findViewById(R.id.editPassword)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.notverified), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.editPassword)).setText("pw1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitForStart(Main_Tab_Activity.class);
        Uti uti = Screens.uti();
        assertEquals("op1", uti._UserID);
        assertTrue(new File(uti._DataRoot, "UserInfo.txt").isFile());
        assertTrue(new File(uti._PhotoRoot, "op1").isDirectory());
        assertTrue(login.isFinishing());
    }
}
