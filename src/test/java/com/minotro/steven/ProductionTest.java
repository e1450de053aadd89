/*
 * Drives each production job as an operator would. The test taps the job in the operations list,
 * picks a flow, machine or location on the screens it opens, fills the form, presses send and
 * reads the status text. The outcome is checked against the lot as the server reports it through
 * Factory. Some tests first put a lot in the state they need by calling the server directly, and
 * quantities are checked relative to the OK quantity read beforehand.
 */
package com.minotro.steven;

import static com.minotro.steven.Factory.CLOSED;
import static com.minotro.steven.Factory.MACHINE;
import static com.minotro.steven.Factory.MEMO;
import static com.minotro.steven.Factory.OK;
import static com.minotro.steven.Factory.PROCESS;
import static com.minotro.steven.Factory.STAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The operations tab's jobs, driven from its list to the form's send button. */
@RunWith(RobolectricTestRunner.class)
public class ProductionTest {

    private static final String FACTORY = "http://app.factory.example/";

    /**
     * Signs in as op1, the same user id that Factory sends.
     */
    private static Prod_Operation_Select_Activity operations() {
        Screens.signIn("op1", "pw1");
        return Robolectric.buildActivity(Prod_Operation_Select_Activity.class).setup().get();
    }

    /**
     * Sets a form field's text by view id.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void putOnLineThroughFlowAndMachine() throws Exception {
        Screens.tap(operations(), "產品上線");
        Screens.tap(Screens.open(prod_flow_select_ACtivity.class), "CNC");
        // Read right after the flow is tapped, while the machine list is still loading.
        assertTrue("progress shown until the machines arrive", ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.open(Prod_Machine_Select_Activity.class), "12 CNC二號機");
        Prod_Line_Up_Activity form = Screens.open(Prod_Line_Up_Activity.class);
        // The title combines the chosen process and machine number 12.
        assertEquals("CNC產品上線(12機台)", ((TextView) form.findViewById(R.id.lu_txt_flower)).getText().toString());

        type(form, R.id.lu_ext_Barcode, "B0001");
        // Screens.send presses the button and returns the status text; a success reads the barcode
        // followed by " Send OK!".
        assertEquals("B0001 Send OK!", Screens.send(form, R.id.lu_btnAdd, R.id.lu_txt_SendState));
        List<String> lot = Factory.lot("B0001");
        // Putting a lot on line stores the process, the machine number and a new stage.
        assertEquals(List.of("CNC", "12", "生產中"), List.of(lot.get(PROCESS), lot.get(MACHINE), lot.get(STAGE)));

        type(form, R.id.lu_ext_Barcode, "B9999");
        // An unknown barcode shows the server's error text as the status.
        assertEquals("unknown lot: B9999", Screens.send(form, R.id.lu_btnAdd, R.id.lu_txt_SendState));
    }

    @Test
    public void finishAddsTheQuantitiesOnceTheLotIsOnLine() throws Exception {
        // The lot is put on line directly first, since finishing needs it in the in-production
        // stage the refusal below names.
        Factory.call(FACTORY + "prod_up_line.aspx", "process", "壓鑄", "barcode_no", "B0002", "machine_no", "01");
        // Baseline for the OK quantity: with 100 before, sending 70 makes 170, and the 3 NG pieces
        // do not count toward it.
        int ok = Integer.parseInt(Factory.lot("B0002").get(OK));
        Screens.tap(operations(), "產品完工");
        Prod_Line_Out_Activity form = Screens.open(Prod_Line_Out_Activity.class);
        type(form, R.id.lo_ext_Barcode, "B0002");
        type(form, R.id.lo_ext_OkQty, "70");
        type(form, R.id.lo_ext_NgQty, "3");
        type(form, R.id.lo_ext_Memo, "氣孔");
        assertEquals("B0002 Send OK!", Screens.send(form, R.id.lo_btnAdd, R.id.lo_txt_SendState));
        List<String> lot = Factory.lot("B0002");
        // Finishing adds to OK, sets a new stage and stores the memo.
        assertEquals(List.of("" + (ok + 70), "完工", "氣孔"), List.of(lot.get(OK), lot.get(STAGE), lot.get(MEMO)));

        // Sending again is refused because the lot's stage has moved on; the message names the
        // current stage and the required one.
        assertEquals("lot B0002 is 完工, not 生產中", Screens.send(form, R.id.lo_btnAdd, R.id.lo_txt_SendState));
    }

    @Test
    public void outsourceOutPostsOverHttpsWithTheChosenProcess() throws Exception {
        Screens.tap(operations(), "委外出廠");
        // The chosen item becomes the lot's process field.
        Screens.tap(Screens.open(Prod_Outsou_Flower_Select_Activity.class), "B - 電鍍");
        Prod_Outsou_Out_Activity form = Screens.open(Prod_Outsou_Out_Activity.class);
        type(form, R.id.oo_ext_Barcode, "B0003");
        type(form, R.id.oo_ext_cust_Id, "V00001");
        type(form, R.id.oo_ext_OkQty, "60");
        type(form, R.id.oo_ext_OkDate, "2026-12-24");
        type(form, R.id.oo_ext_Memo, "急件");
        assertEquals("B0003 Send OK!", Screens.send(form, R.id.oo_btnAdd, R.id.oo_txt_SendState));
        List<String> lot = Factory.lot("B0003");
        assertEquals(List.of("B - 電鍍", "委外", "急件"), List.of(lot.get(PROCESS), lot.get(STAGE), lot.get(MEMO)));
    }

    @Test
    public void outsourceBackAddsTheReturnedQuantities() throws Exception {
        // Sends 50 pieces of the lot out for outsourcing directly, so the return below has a lot
        // to come back.
        Factory.call("https://app.example/prod_outsou_out.aspx", "custid", "V00002", "barcode_no", "B0004",
                "okqty", "50", "outsou", "C - 熱處理", "okdate", "2026-12-20", "oomemo", "");
        // Another baseline: returning 48 adds 48 to OK, so 100 becomes 148.
        int ok = Integer.parseInt(Factory.lot("B0004").get(OK));
        Screens.tap(operations(), "委外回廠");
        // Returns from outsourcing use the same form class as finishing a lot.
        Prod_Line_Out_Activity form = Screens.open(Prod_Line_Out_Activity.class);
        type(form, R.id.lo_ext_Barcode, "B0004");
        type(form, R.id.lo_ext_OkQty, "48");
        assertEquals("B0004 Send OK!", Screens.send(form, R.id.lo_btnAdd, R.id.lo_txt_SendState));
        List<String> lot = Factory.lot("B0004");
        assertEquals(List.of("" + (ok + 48), "委外回廠"), List.of(lot.get(OK), lot.get(STAGE)));
    }

    @Test
    public void intoStockPutsTheLotAtTheChosenLocation() throws Exception {
        Screens.tap(operations(), "產品入倉");
        // The stock locations come from the same selection screen class used to pick an
        // outsourcing process.
        Screens.tap(Screens.open(Prod_Outsou_Flower_Select_Activity.class), "W2 半成品倉");
        Prod_Line_Up_Activity form = Screens.open(Prod_Line_Up_Activity.class);
        type(form, R.id.lu_ext_Barcode, "B0005");
        assertEquals("B0005 Send OK!", Screens.send(form, R.id.lu_btnAdd, R.id.lu_txt_SendState));
        // The location's stock listing must then contain a row for the lot.
        String stock = Factory.call(FACTORY + "get_stock_machine_data.aspx", "machine", "W2 ");
        assertEquals("入倉", Factory.lot("B0005").get(STAGE));
        assertTrue(stock, stock.contains("B0005|產品入倉|P003|馬達端蓋|M-03|"));
    }

    @Test
    public void shipOutTakesTheQuantityFromStock() throws Exception {
        // 30 pieces go into stock W1 first, so shipping 10 must leave 20 in the listing.
        Factory.call(FACTORY + "prod_move_stock.aspx", "stock", "W1", "barcode_no", "B0005", "okqty", "30");
        Screens.tap(operations(), "產品出貨");
        Prod_Shop_Out_Activity form = Screens.open(Prod_Shop_Out_Activity.class);
        type(form, R.id.so_ext_Barcode, "B0005");
        type(form, R.id.so_ext_cust_Id, "C01");
        type(form, R.id.so_ext_OkQty, "10");
        // A lot that is not for the given customer is refused with the server's message.
        assertEquals("lot B0005 is not for customer C01", Screens.send(form, R.id.so_btnAdd, R.id.so_txt_SendState));

        type(form, R.id.so_ext_cust_Id, "C02");
        assertEquals("B0005 Send OK!", Screens.send(form, R.id.so_btnAdd, R.id.so_txt_SendState));
        List<String> lot = Factory.lot("B0005");
        // Shipping sets the stage and leaves the CLOSED field at "N".
        assertEquals(List.of("出貨", "N"), List.of(lot.get(STAGE), lot.get(CLOSED)));
        String stock = Factory.call(FACTORY + "get_stock_machine_data.aspx", "machine", "W1 ");
        assertTrue(stock, stock.contains("B0005|產品出貨|P003|馬達端蓋|M-03|20|"));
    }
}
