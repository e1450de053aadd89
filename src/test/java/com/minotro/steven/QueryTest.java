/*
 * Drives the query screens end to end under Robolectric. Each test first changes what the server
 * answers with Factory.call, then signs in and taps a query menu row. It then follows each screen
 * the app starts through Screens.open and checks the text that screen lists. The helpers query,
 * askBarcode, productsOfC02 and outsourcing hold the shared steps. Their order matters, because a
 * screen can only be opened after the previous one has asked for it. Assertions look for whole
 * lines ending in a newline, since Screens.text puts one after each visible text.
 */
package com.minotro.steven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The query tab's jobs, each after a production call changed what the server answers. */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    /**
     * Base address of the production pages; each Factory.call below appends a page name to it and
     * passes the rest as key/value pairs.
     */
    private static final String FACTORY = "http://app.factory.example/";

    /**
     * Every query starts signed in as op1. It then builds the query menu and taps the row whose
     * text equals item. That tap makes the app start the chosen screen, which the caller picks up
     * with Screens.open.
     */
    private static void query(String item) {
        Screens.signIn("op1", "pw1");
        Screens.tap(Robolectric.buildActivity(Query_Activity.class).setup().get(), item);
    }

    /**
     * Used by both the barcode query and the stock check screen, which share these field and
     * button ids.
     */
    private static void askBarcode(Activity screen, String barcode) {
        ((EditText) screen.findViewById(R.id.qb_ext_Barcode)).setText(barcode);
        screen.findViewById(R.id.qb_btnQry).performClick();
    }

    @Test
    public void barcodeQueryListsTheLotsThirteenFields() throws Exception {
        // Putting B0001 on the line in the CNC process on machine 11 gives it the process, machine
        // and stage lines checked below.
        Factory.call(FACTORY + "prod_up_line.aspx", "process", "CNC", "barcode_no", "B0001", "machine_no", "11");
        query("條碼查詢");
        // Each Screens.open waits for the activity the previous step started, so these calls must
        // follow the app's own order of screens.
        askBarcode(Screens.open(Query_Barcode_Activity.class), "B0001");
        String shown = Screens.listed(Screens.open(Query_Barcode_Listview_Activity.class), R.id.list_barcode);
        for (String field : new String[] {"條　　碼：B0001", "製　　程：CNC", "製造單號：WO-1001", "機　　台：11",
                "模具編號：M-01", "加工階段：產品上線", "P001", "鋁合金外殼", "排程數量：100", "生產階段：生產中",
                "排程結案：N"}) {
            // Appending a newline makes each field match a whole line, so a field such as the
            // B0001 barcode line cannot pass by matching the start of a longer value.
            assertTrue(field + " in\n" + shown, shown.contains(field + "\n"));
        }
    }

    /**
     * Shared by two tests: opens the customer query, taps the C02 row and returns the product list
     * that row leads to.
     */
    private static Query_Prod_Listview_Activity productsOfC02() {
        query("客戶查詢");
        Screens.tap(Screens.open(Query_Customer_Listview_Activity.class), "C02 永豐電子");
        return Screens.open(Query_Prod_Listview_Activity.class);
    }

    @Test
    public void customerQueryGoesFromCustomerToProductToItsBarcodes() throws Exception {
        // Moving B0004 into stock W1 gives it the stage line that is checked on the barcode list
        // below.
        Factory.call(FACTORY + "prod_move_stock.aspx", "stock", "W1", "barcode_no", "B0004", "okqty", "25");
        Query_Prod_Listview_Activity products = productsOfC02();
        String shown = Screens.listed(products, android.R.id.list);
        // Only C02's products must be listed: P003 with its scheduled quantity of 90, and never
        // P001.
        assertTrue(shown, shown.contains("P003\n馬達端蓋\n排程數量:90\n"));
        assertFalse(shown, shown.contains("P001"));

        // Row 0 is P003, so the barcode list that opens must show both of its lots, B0004 and
        // B0005.
        Screens.tapRow(products.getListView(), 0);
        String barcodes = Screens.listed(Screens.open(Query_Prod_Barcode_Listview_Activity.class), R.id.list_barcode);
        assertTrue(barcodes, barcodes.contains("條　　碼：B0004\n"));
        assertTrue(barcodes, barcodes.contains("條　　碼：B0005\n"));
        assertTrue(barcodes, barcodes.contains("加工階段：產品入倉\n"));
    }

    /** Long-presses the list's first row and gives the title of the context menu that opens. */
    private static String menuTitle(Activity screen, int list) {
        ((ListView) screen.findViewById(list)).getChildAt(0).performLongClick();
        // The long press shows the context menu as an alert dialog, so its title is read from the
        // latest one.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void processQueryShowsTheLotsInProcessAndDone() throws Exception {
        // B0003 goes up on machine 01 and comes off the line with 5 good, so it belongs in the
        // done tab. B0002 goes up on machine 02 and stays there, so it belongs in the in-process
        // tab.
        Factory.call(FACTORY + "prod_up_line.aspx", "process", "壓鑄", "barcode_no", "B0003", "machine_no", "01");
        Factory.call(FACTORY + "prod_out_line.aspx", "barcode_no", "B0003", "okqty", "5");
        Factory.call(FACTORY + "prod_up_line.aspx", "process", "壓鑄", "barcode_no", "B0002", "machine_no", "02");
        query("流程作業查詢");
        Screens.tap(Screens.open(Query_flow_select_ACtivity.class), "壓鑄");
        Query_Main_Prod_Tab_Activity tabs = Screens.open(Query_Main_Prod_Tab_Activity.class);

        // tab1 lists lots still in process and tab2 lots that are done; each tab is built on its
        // own with Screens.tab.
        Activity inProcessTab = Screens.tab(tabs, "tab1");
        String inProcess = Screens.listed(inProcessTab, R.id.list_ps_barcode);
        assertTrue(inProcess, inProcess.contains("製程：壓鑄\n"));
        assertTrue(inProcess, inProcess.contains("製造單號：WO-1002\n機台：02\nP001\n鋁合金外殼\n排程數量：80\n"));
        assertFalse(inProcess, inProcess.contains("WO-1003"));
        Activity doneTab = Screens.tab(tabs, "tab2");
        String done = Screens.listed(doneTab, R.id.list_po_barcode);
        assertTrue(done, done.contains("條碼：B0003\n機台：01\nP002\n散熱底座\n"));
        // Rows in both tabs must open a context menu titled with their barcode line.
        assertTrue(menuTitle(inProcessTab, R.id.list_ps_barcode).startsWith("條碼："));
        assertTrue(menuTitle(doneTab, R.id.list_po_barcode).startsWith("條碼："));
    }

    @Test
    public void productWithNoLotsOpensAnEmptyBarcodeList() throws Exception {
        // P004 shows a scheduled quantity of 0 and is row 1 of C02's products.
        Query_Prod_Listview_Activity products = productsOfC02();
        assertTrue(Screens.listed(products, android.R.id.list).contains("P004\n測試治具\n排程數量:0\n"));
        Screens.tapRow(products.getListView(), 1);
        Activity barcodes = Screens.open(Query_Prod_Barcode_Listview_Activity.class);
        // The screen still names the product it was opened for, but with no lots no adapter is set
        // on the list.
        assertEquals("P004", ((TextView) barcodes.findViewById(R.id.textView_barcode)).getText().toString());
        assertEquals(null, ((ListView) barcodes.findViewById(R.id.list_barcode)).getAdapter());
    }

    /**
     * Lays out the list's rows and requires none, so an empty result must show as an empty list
     * and not as a failure.
     */
    private static void assertNoRow(Activity screen, int list) {
        shadowOf((ListView) screen.findViewById(list)).populateItems();
        assertEquals(0, ((ListView) screen.findViewById(list)).getChildCount());
    }

    @Test
    public void queriesOnAChoiceWithNothingOpenAnEmptyList() throws Exception {
        // No Factory.call comes first here, so every choice below is expected to have nothing to
        // list.
        query("流程作業查詢");
        Screens.tap(Screens.open(Query_flow_select_ACtivity.class), "研磨");
        Query_Main_Prod_Tab_Activity flow = Screens.open(Query_Main_Prod_Tab_Activity.class);
        assertNoRow(Screens.tab(flow, "tab1"), R.id.list_ps_barcode);
        assertNoRow(Screens.tab(flow, "tab2"), R.id.list_po_barcode);

        query("委外查詢");
        Query_Main_Outs_Tab_Activity outsourcing = Screens.open(Query_Main_Outs_Tab_Activity.class);
        // In the outsourcing host, tab1 picks by process and tab2 by vendor; both lead to the same
        // in-and-out tab screen.
        Screens.tap((Query_Outsou_Flower_Select_Activity) Screens.tab(outsourcing, "tab1"), "D - 陽極處理");
        assertNoRow(Screens.tab(Screens.open(Query_Main_Prod_Outs_Tab_Activity.class), "tab1"), R.id.list_ps_barcode);
        Screens.tap((Query_Outsou_Customer_Select_Activity) Screens.tab(outsourcing, "tab2"), "V00003 宏達塗裝");
        assertNoRow(Screens.tab(Screens.open(Query_Main_Prod_Outs_Tab_Activity.class), "tab1"), R.id.list_ps_barcode);

        query("機台作業查詢");
        Screens.tap(Screens.open(Query_Stock_Machine_Listview_Activity.class), "W3 待驗區");
        assertNoRow(Screens.open(Query_Stock_Barcode_Listview_Activity.class), R.id.list_stock_barcode);

        query("客戶查詢");
        Screens.tap(Screens.open(Query_Customer_Listview_Activity.class), "C03 新進客戶");
        assertNoRow(Screens.open(Query_Prod_Listview_Activity.class), android.R.id.list);
    }

    /**
     * Sends B0004 and B0001 out to vendor V00001 for the same process. It then brings B0001 back
     * with 19 good and 1 bad. This leaves B0004 out and B0001 returned, and the helper ends on the
     * outsourcing query host.
     */
    private static Query_Main_Outs_Tab_Activity outsourcing() throws Exception {
        Factory.call("https://app.example/prod_outsou_out.aspx", "custid", "V00001", "barcode_no", "B0004",
                "okqty", "50", "outsou", "A - 壓鑄", "okdate", "2026-12-30", "oomemo", "");
        Factory.call("https://app.example/prod_outsou_out.aspx", "custid", "V00001", "barcode_no", "B0001",
                "okqty", "20", "outsou", "A - 壓鑄", "okdate", "2026-12-28", "oomemo", "");
        Factory.call(FACTORY + "prod_outs_in.aspx", "barcode_no", "B0001", "okqty", "19", "ngqty", "1");
        query("委外查詢");
        return Screens.open(Query_Main_Outs_Tab_Activity.class);
    }

    @Test
    public void outsourcingQueryByProcessShowsLotsOutAndBack() throws Exception {
        // Choosing by process lists every lot sent out for A.
        Activity byProcess = Screens.tab(outsourcing(), "tab1");
        Screens.tap((Query_Outsou_Flower_Select_Activity) byProcess, "A - 壓鑄");
        Query_Main_Prod_Outs_Tab_Activity tabs = Screens.open(Query_Main_Prod_Outs_Tab_Activity.class);
        Activity outTab = Screens.tab(tabs, "tab1");
        String out = Screens.listed(outTab, R.id.list_ps_barcode);
        assertTrue(out, out.contains("製造單號：WO-1004\n"));
        // The vendor line must be directly followed by the due-date line of B0004's send.
        assertTrue(out, out.contains("委外廠商：V00001\n預交日期：2026-12-30\n"));
        // Rows of the out tab open a context menu titled with their barcode line.
        assertTrue(menuTitle(outTab, R.id.list_ps_barcode).startsWith("條碼："));
        String back = Screens.listed(Screens.tab(tabs, "tab2"), R.id.list_po_barcode);
        assertTrue(back, back.contains("條碼：B0001\n"));
        // B0004 has not come back, so it must not be in the returned list.
        assertFalse(back, back.contains("B0004"));
    }

    @Test
    public void outsourcingQueryByVendorShowsItsLotsOut() throws Exception {
        Activity byVendor = Screens.tab(outsourcing(), "tab2");
        Screens.tap((Query_Outsou_Customer_Select_Activity) byVendor, "V00001 精密電鍍");
        // The progress dialog is checked before Screens.open, whose waiting runs the looper and
        // can let the lots arrive.
        assertTrue("progress shown until the lots arrive", ShadowDialog.getLatestDialog().isShowing());
        Query_Main_Prod_Outs_Tab_Activity tabs = Screens.open(Query_Main_Prod_Outs_Tab_Activity.class);
        Activity out = Screens.tab(tabs, "tab1");
        String shown = Screens.listed(out, R.id.list_ps_barcode);
        assertTrue(shown, shown.contains("委外廠商：V00001\n"));
        assertTrue(shown, shown.contains("條碼：B0004\n"));
        // B0001 has already come back, so only B0004 is listed as out for this vendor.
        assertFalse(shown, shown.contains("條碼：B0001\n"));
    }

    @Test
    public void stockLocationQueryListsTheLotsThere() throws Exception {
        // Moving B0003 into W2 with 12 good is what gives the location its one lot.
        Factory.call(FACTORY + "prod_move_stock.aspx", "stock", "W2", "barcode_no", "B0003", "okqty", "12");
        query("機台作業查詢");
        Screens.tap(Screens.open(Query_Stock_Machine_Listview_Activity.class), "W2 半成品倉");
        Activity lots = Screens.open(Query_Stock_Barcode_Listview_Activity.class);
        String shown = Screens.listed(lots, R.id.list_stock_barcode);
        assertTrue(shown, shown.contains("儲位:W2 \n"));
        // The row shows barcode, stage, product code, product name, mold and OK quantity as
        // consecutive lines in this order.
        assertTrue(shown, shown.contains("條　　碼：B0003\n加工階段：產品入倉\nP002\n散熱底座\n模具編號：M-02\nOK  數量：12\n"));
    }

    @Test
    public void stockCheckPostsTheCountedQuantity() throws Exception {
        // The server's count for B0002 is set to 64 first, so both the list and the check screen
        // start from it.
        Factory.call(FACTORY + "stock_ckeck_ok.aspx", "barcode_no", "B0002", "OK_Qty", "64");
        query("庫存查詢");
        askBarcode(Screens.open(Query_Stock_Check_Activity.class), "B0002");
        Activity listed = Screens.open(Query_Stock_Check_Barcode_Listview_Activity.class);
        ListView list = listed.findViewById(R.id.list_barcode);
        assertTrue(Screens.listed(listed, R.id.list_barcode).contains("OK  數量：64\n"));
        // Item 0 of the row's context menu opens the check screen for that lot.
        Screens.contextMenu(list.getChildAt(0), 0);

        Prod_Stock_Check_Ok_Activity check = Screens.open(Prod_Stock_Check_Ok_Activity.class);
        assertEquals("B0002", ((TextView) check.findViewById(R.id.sco_txt_barcode)).getText().toString());
        EditText counted = check.findViewById(R.id.sco_ext_OkQty);
        assertEquals("64", counted.getText().toString());
        // Changing 64 to 61 shows that the value sent comes from the field and not from the
        // preloaded count.
        counted.setText("61");
        assertEquals("B0002 Send OK!", Screens.send(check, R.id.sco_btnAdd, R.id.sco_txt_SendState));
        // The server's record of the lot must now hold the new count.
        assertEquals("61", Factory.lot("B0002").get(Factory.OK));
    }
}
