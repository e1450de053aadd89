/*
 * Lets tests act on screens as a user would and read back what they show. Replies from the app's
 * worker threads are awaited by waitFor, which keeps idling the main looper; waitForStart, open
 * and send build on it. text walks the visible view tree so content can be checked as
 * newline-joined strings. listed lays out a list's rows first so they appear in that text. signIn,
 * saveRow and barcodeRows reach the application object and the barcode database directly.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: drive screens as a user does and read what they show. */
final class Screens {
    private Screens() {
    }

    static Uti uti() {
        // The application Robolectric runs is cast to the app's Uti, which every helper here
        // depends on.
        return (Uti) RuntimeEnvironment.getApplication();
    }

    /** Sets the user the way the login screen does. */
    static Uti signIn(String user, String password) {
        Uti uti = uti();
        uti._UserID = user;
        uti._UserPassword = password;
        return uti;
    }

    /** Puts a row in the app's barcode table, as the scan screen saves one. */
    static void saveRow(String user, String barcode, String state, String date, String time, String photo,
            String uploaded) {
        // Each call opens its own database helper and closes it after the insert. Qty is empty and
        // memo, longitude and latitude are fixed, while the other columns take the arguments in
        // order.
        try (SQLite_Barcode db = new SQLite_Barcode(uti())) {
            db.getWritableDatabase().execSQL("INSERT INTO barcode(UserID, Barcode, State, Qty,"
                + " Memo, ScanDate, ScanTime, Longitude, Latitude, PhotoFile, Uploaded)"
                + " VALUES (?, ?, ?, '', 'memo', ?, ?, '121.5', '25.0', ?, ?)",
                    new Object[] {user, barcode, state, date, time, photo, uploaded});
        }
    }

    /** The rows a query on the app's barcode database returns, each as its columns' text. */
    static List<List<String>> barcodeRows(String sql, String... args) {
        List<List<String>> rows = new ArrayList<>();
        // Both the helper and the cursor close once all rows are read; getString gives each column
        // as text.
        try (SQLite_Barcode db = new SQLite_Barcode(uti()); Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Presses a button of the dialog on top, as a user does, and lets its handler run. */
    static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses a view and picks an item of the context menu that opens. */
    static void contextMenu(View view, int item) {
        view.performLongClick();
        // The context menu shows as an alert dialog, so its item is clicked through the latest
        // one.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list screen that shows the text, as a user does. */
    static void tap(ListActivity screen, String text) {
        ListView list = screen.getListView();
        // A ListView has no child views until it is laid out, so populateItems must come before
        // reading rows.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are matched on their txtView text only and exactly, and the first match is
            // clicked with its position as id.
            TextView row = list.getChildAt(i).findViewById(R.id.txtView);
            if (row.getText().toString().equals(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // A missing row fails with the whole screen's text, so the message shows what was listed
        // instead.
        fail("no row " + text + " in " + text(screen));
    }

    /** Taps a list's row by its position, as a user does. */
    static void tapRow(ListView list, int position) {
        shadowOf(list).populateItems();
        // Only rows laid out as children can be tapped, and the position is also passed as the row
        // id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** What the screen shows once its list has laid out its rows. */
    static String listed(Activity screen, int list) {
        shadowOf((ListView) screen.findViewById(list)).populateItems();
        return text(screen);
    }

    /** Opens a tab of a tab screen from its intent: Robolectric's TabHost keeps only the tabs' specs. */
    static Activity tab(TabActivity host, String tag) {
        // The tab's content intent names the activity class, which is built with that same intent
        // so it sees the extras the host set.
        Intent content = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        try {
            return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
                    .asSubclass(Activity.class), content).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses send and, once the reply's toast shows, returns what the state line shows. */
    static String send(Activity screen, int button, int state) {
        // Counting toasts before the click means only a toast shown after it can end the wait.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        waitFor("the reply", () -> ShadowToast.shownToastCount() > toasts);
        return ((TextView) screen.findViewById(state)).getText().toString();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after twenty seconds, checking every 20 milliseconds; the condition is tested
        // after each idle so work just posted is counted.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity and returns that intent. */
    static Intent waitForStart(Class<? extends Activity> expected) {
        // A one-slot array lets the lambda keep the intent it took. The first started intent ends
        // the wait, and the asserts then require it to be the expected activity.
        // getNextStartedActivity removes it, so a later call sees the following one.
        Intent[] started = new Intent[1];
        waitFor("start of " + expected.getSimpleName(), () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        // Building with the app's own intent hands the new screen the extras the previous screen
        // put on it.
        return Robolectric.buildActivity(type, waitForStart(type)).setup().get();
    }

    /** The texts a user sees on the screen, one line each. */
    static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden and gone views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint instead, as a user would see it; views with neither
            // add nothing.
            CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        // Children are visited in order, depth first, so lines follow the layout's order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
