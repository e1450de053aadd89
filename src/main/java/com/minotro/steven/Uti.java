/*
 * Holds mutable state shared by the whole process in public fields, which every screen reads and
 * writes directly by casting getApplicationContext() to Uti. The login screen fills the user ID,
 * password and _Prod_Auth, then builds directories from the path fields. The product flow screen
 * stores the chosen flow, clears the machine fields and fills _Prod_Machine_Array from the server
 * reply. Every field starts empty or zero each time the process starts, and screens treat an empty
 * _UserID as not logged in.
 */
package com.minotro.steven;

import android.app.Application;
import android.os.Environment;

public class Uti extends Application{
    //User Information
    public String _UserID = "";
    public String _UserPassword = "";
    public String _BarcodeNum = "";
    /**
     * Fixed at ten slots that all start empty, so any writer must keep its index between 0 and 9;
     * _bcCount is kept separately and is not tied to the array length.
     */
    public String[] _bc = {"","","","","","","","","",""};			//Keep Barcode array to upload at same time
    public int _bcCount = 0;					        //To calculate total barcode
    public String _PhotoFileName = "";
    public String[] _pf = {"","","","","","","","","",""};
    public int _PhotoCount = 0;
    public int _OpenCamara = 0;
    public int _Uploaded = 0;
    public String _Item_condition = "";
    //SD Card Information
    public String _sdCard = Environment.getExternalStorageDirectory().toString();
    public String _ImpactRoot = _sdCard + "/ExampleCo";				//ImpactRoot
    public String _PhotoRoot = _ImpactRoot + "/Photo"; 				//PhotoRoot
    public String _UploadedRoot = _ImpactRoot + "/Uploaded"; 		//UploadedRoot
    public String _DataRoot = _ImpactRoot + "/Data";				//DataRoot
    /**
     * Passed as UTF-8 bytes, as the IV and key arguments of My_Crypto.EncryptAES in
     * login_Activity.Acc_Save.
     */
    public String _IvAES = "1234567890abcdef";
    public String _KeyAES = "12345678901234567890123456789012";
    public double _Longitude = 0.0;
    public double _Latitude = 0.0;
    public int _Location = 0;

    //產品資料
    public String _Prod_Flow = "";							//產品流程
    public String _Prod_Operation = "";					    //作業
    public String _Prod_Machine ="";					    //機台
    /**
     * Holds one string, not an array: the server reply after its first character, stored by
     * Get_Machine and reset to empty whenever a flow is picked.
     */
    public String _Prod_Machine_Array = "";					//機台Array
    public String _Prod_OutSou = "";						//委外單位
    public String _Prod_OutSou_Array = "";					//委外單位Array
    /**
     * Set at online login to everything in the server reply after the leading flag digit, for
     * example "ABC" from "1ABC"; an offline login leaves it unchanged.
     */
    public String _Prod_Auth = "";							//產品特權

    //庫存參數
    public String _Send_State = "";                            //出貨狀態

    //庫存資料
    public String _Prod_Stock = "";
    public String _Prod_Stock_Array = "";

    //查詢功能
    public String _Qry_Barcode_array = "";				    //查詢Barcode Array
    public String _Qry_BarcodeNum = "";					    //查詢Barcode Single Number
    public String _Qry_Customer_array = "";				    //查詢客戶 Array
    public String _Qry_Cust_ID = "";						//查詢客戶 ID
    public String _Qry_Prod_array = "";				        //查詢產品 Array
    public String _Qry_Prod_ID = "";						//查詢產品 ID
    public String _Qry_Process_array = "";				    //查詢產品流程不良 Array
    public String _Qry_Process_ID = "";					    //查詢產品流程不良 ID
    public String _Qry_Prod_Ok_array = "";				    //查詢產品良品 Array
    public String _Qry_Prod_Ok_ID = "";					    //查詢產品良品 ID
    public String _Qry_Outs_Process_array = "";			    //查詢委外流程 Array
    public String _Qry_Outs_Process_ID = "";				//查詢委外流程 ID
    public String _Qry_Outs_Customer_array = "";			//查詢委外客戶 Array
    public String _Qry_Outs_Cust_ID = "";					//查詢委外客戶 ID

    //庫存相關參數
    public String _StockBarcodeNum = "";                    //盤存的 Barcode
    public String _StockCheckOkQty = "";                    //回報良品數量


}
