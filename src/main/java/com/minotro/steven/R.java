package com.minotro.steven;

/**
 * Wrapper class for the resources directory in the project.
 * It declares constants that represent the resources in resources directories.
 * R 類別。AP所有資源及物件的對應集合
 * R.java 既不需要在其關目錄更改也不需要手動編輯，當專案建立時，又會被 aapt 工具自動更新。
 */
public final class R {
    public static final class array {
        public static final int mainSet=0x7f060000;    //設定選單
        public static final int mainquery=0x7f060001;
        public static final int menu=0x7f060002;
        public static final int menu_p=0x7f060003;
        public static final int stock_check_menu=0x7f060004;
        public static final int prod_operation=0x7f060005;
        public static final int prod_flow=0x7f060006;  //流程選單
    }
    public static final class attr {
        public static final int metaButtonBarButtonStyle=0x7f010001;
        public static final int metaButtonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int black_overlay=0x7f040000;
        public static final int itemBackground=0x7f040002;
        public static final int separate_line = 0x7f040001;
    }
    public static final class drawable {
        public static final int bgred=0x7f020000;
        public static final int camara=0x7f020001;      //照相圖示
        public static final int home=0x7f020002;        //Home 圖示
        public static final int ic_launcher=0x7f020003; //程式 LOGO 圖示
        public static final int icon_right=0x7f020004;
        public static final int login=0x7f020005;
        public static final int logo1=0x7f020006;
        public static final int logotop=0x7f020007;
        public static final int nophoto=0x7f020008;
        public static final int op_about = 0x7f020009;  //關於
        public static final int op_clear = 0x7f02000a;  //清除
        public static final int op_gps = 0x7f02000b;    //GPS 設定
        public static final int op_logout = 0x7f02000c; //登出
        public static final int op_upload = 0x7f02000d;
        public static final int reset = 0x7f02000e;
        public static final int save = 0x7f02000f;      //存檔按鈕
        public static final int scan = 0x7f020010;
        public static final int search = 0x7f020011;
        public static final int tab1=0x7f020012;
        public static final int tab10=0x7f020013;
        public static final int tab11=0x7f020014;
        public static final int tab2=0x7f020015;
        public static final int tab3=0x7f020016;
        public static final int tab30=0x7f020017;
        public static final int tab31=0x7f020018;
        public static final int upload=0x7f020019;
    }
    public static final class id {
        public static final int GpsMessage=0x7f090006;  //Gps 定位訊息
        public static final int LinearLayout_qb=0x7f090056;
        public static final int LinearLayout2=0x7f09000b;
        public static final int RelativeLayout1=0x7f090025;
        public static final int btnAdd=0x7f090015;
        public static final int btnAddCamera=0x7f090014;
        public static final int btnReset=0x7f090017;
        public static final int btnUpload=0x7f090016;
        public static final int btn_login=0x7f09000a;   //登入
        public static final int dummy_button=0x7f090002;
        public static final int editAccount=0x7f090008;  //登入帳號
        public static final int editBarcode=0x7f09000e;
        public static final int editMemo=0x7f090012;
        public static final int editPassword=0x7f090009;
        public static final int footer=0x7f09005f;
        public static final int fullscreen_content=0x7f090000;
        public static final int fullscreen_content_controls=0x7f090001;
        public static final int imagePhoto=0x7f090026;
        public static final int imagePhoto1=0x7f09001b;
        public static final int imagePhoto10=0x7f090024;
        public static final int imagePhoto2=0x7f09001c;
        public static final int imagePhoto3=0x7f09001d;
        public static final int imagePhoto4=0x7f09001e;
        public static final int imagePhoto5=0x7f09001f;
        public static final int imagePhoto6=0x7f090020;
        public static final int imagePhoto7=0x7f090021;
        public static final int imagePhoto8=0x7f090022;
        public static final int imagePhoto9=0x7f090023;
        public static final int imageView1=0x7f090007;
        public static final int imgView=0x7f090080;
        public static final int item_add=0x7f090082;
        public static final int item_delete=0x7f090083;
        public static final int item_detail=0x7f090085;
        public static final int item_edit=0x7f090084;
        public static final int item_help=0x7f090088;
        public static final int item_save=0x7f090086;
        public static final int item_send=0x7f090087;
        public static final int lat4=0x7f09000d;
        public static final int latitude=0x7f090005;
        public static final int list_barcode=0x7f09005e;
        public static final int list_po_barcode=0x7f090072;
        public static final int list_ps_barcode=0x7f090071;
        public static final int list_stock_barcode=0x7f090079;
        public static final int listview=0x7f09002f;
        public static final int lo_btnAdd=0x7f090038;
        public static final int lo_btnhome=0x7f090039;
        public static final int lo_ext_Barcode=0x7f090033;
        public static final int lo_ext_Memo=0x7f090036;
        public static final int lo_ext_NgQty=0x7f090035;
        public static final int lo_ext_OkQty=0x7f090034;
        public static final int lo_scan_button=0x7f090037;
        public static final int lo_txt_SendState=0x7f09003a;
        public static final int lo_txt_flower=0x7f090032;
        public static final int long4=0x7f09000c;
        public static final int longitude=0x7f090004;
        public static final int lu_btnAdd=0x7f09003e;
        public static final int lu_btnhome=0x7f09003f;
        public static final int lu_ext_Barcode=0x7f09003c;
        public static final int lu_scan_button=0x7f09003d;
        public static final int lu_txt_SendState=0x7f090040;
        public static final int lu_txt_flower=0x7f09003b;
        public static final int myWebView1=0x7f090003;
        public static final int oo_btnAdd=0x7f09004a;
        public static final int oo_btnhome=0x7f09004b;
        public static final int oo_ext_Barcode=0x7f090044;
        public static final int oo_ext_Memo=0x7f090048;
        public static final int oo_ext_OkDate=0x7f090047;
        public static final int oo_ext_OkQty=0x7f090046;
        public static final int oo_ext_cust_Id=0x7f090045;
        public static final int oo_scan_button=0x7f090049;
        public static final int oo_txt_SendState=0x7f09004c;
        public static final int oo_txt_opernation=0x7f090043;
        public static final int qb_btnQry=0x7f09005a;
        public static final int qb_btnhome=0x7f09005b;
        public static final int qb_ext_Barcode=0x7f090058;
        public static final int qb_scan_button=0x7f090059;
        public static final int qb_txt_SendState=0x7f09005c;
        public static final int qb_txt_flower=0x7f090057;
        public static final int rdg1=0x7f09000f;
        public static final int rdo1=0x7f090010;
        public static final int rdo2=0x7f090011;
        public static final int scan_button=0x7f090013;
        public static final int sco_btnAdd=0x7f09007d;
        public static final int sco_btnhome=0x7f09007e;
        public static final int sco_ext_OkQty=0x7f09007c;
        public static final int sco_txt_Prod_ID=0x7f09007b;
        public static final int sco_txt_SendState=0x7f09007f;
        public static final int sco_txt_barcode=0x7f09007a;
        public static final int so_btnAdd=0x7f090053;
        public static final int so_btnhome=0x7f090054;
        public static final int so_ext_Barcode=0x7f09004e;
        public static final int so_ext_OkQty=0x7f090050;
        public static final int so_ext_StockQty=0x7f090051;
        public static final int so_ext_cust_Id=0x7f09004f;
        public static final int so_scan_button=0x7f090052;
        public static final int so_txt_SendState=0x7f090055;
        public static final int so_txt_opernation=0x7f09004d;
        public static final int textView1=0x7f090030;
        public static final int textViewLast=0x7f090018;
        public static final int textView_Macine=0x7f090078;
        public static final int textView_Operation=0x7f090031;
        public static final int textView_UserID=0x7f090042;
        public static final int textView_barcode=0x7f09005d;
        public static final int textView_flower=0x7f090041;
        public static final int textView_process=0x7f090070;
        public static final int textphotoCount=0x7f090019;
        public static final int textphotofilename=0x7f09001a;
        public static final int txtBarcode=0x7f090027;
        public static final int txtStateNG=0x7f090029;
        public static final int txtStateOK=0x7f090028;
        public static final int txtView=0x7f090081;
        public static final int txtView_Bar_code=0x7f090060;
        public static final int txtView_Closed=0x7f09006b;
        public static final int txtView_Cust=0x7f09006e;
        public static final int txtView_Date=0x7f09006f;
        public static final int txtView_Machine_No=0x7f090063;
        public static final int txtView_Memo=0x7f09006c;
        public static final int txtView_Mold_No=0x7f090064;
        public static final int txtView_OK_Qty=0x7f090069;
        public static final int txtView_Proc_qty=0x7f090076;
        public static final int txtView_Proc_stage=0x7f090065;
        public static final int txtView_Process=0x7f090061;
        public static final int txtView_Prod_No=0x7f090062;
        public static final int txtView_Prod_stage=0x7f09006a;
        public static final int txtView_Product_ID=0x7f090066;
        public static final int txtView_Product_name=0x7f090067;
        public static final int txtView_Qty=0x7f09006d;
        public static final int txtView_id=0x7f090073;
        public static final int txtView_name=0x7f090074;
        public static final int txtView_sch_Qty=0x7f090068;
        public static final int txtView_sch_qty=0x7f090075;
        public static final int txtView_stock_qty=0x7f090077;
        public static final int txtlati=0x7f09002c;
        public static final int txtlongi=0x7f09002b;
        public static final int txtphotoname2=0x7f09002a;
        public static final int txtscandate=0x7f09002d;
        public static final int txtscantime=0x7f09002e;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_fullscreen=0x7f030001;
        public static final int backoffice_web=0x7f030002;
        public static final int datauploadauto=0x7f030003;
        public static final int gps_main=0x7f030004;
        public static final int login=0x7f030005;

        public static final int main_scan_barcode=0x7f030006;
        public static final int main_tab=0x7f030007;

        public static final int photoimgitemlist=0x7f030008;
        public static final int photoimglist=0x7f030009;

        public static final int prod_flow_select=0x7f03000a;
        public static final int prod_line_out=0x7f03000b;
        public static final int prod_line_up=0x7f03000c;
        public static final int prod_machine_select=0x7f03000d;
        public static final int prod_operation_select=0x7f03000e;
        public static final int prod_outsou_flower_select=0x7f03000f;
        public static final int prod_outsou_out=0x7f030010;
        public static final int prod_shop_out=0x7f030011;

        public static final int query_barcode=0x7f030012;
        public static final int query_barcode_list=0x7f030013;
        public static final int query_barcode_listview=0x7f030014;
        public static final int query_customer_select=0x7f030015;
        public static final int query_flow_select=0x7f030016;
        public static final int query_main_tab=0x7f030017;
        public static final int query_ours_proc_listview=0x7f030018;
        public static final int query_process_list=0x7f030019;
        public static final int query_process_listview=0x7f03001a;
        public static final int query_process_ok_list=0x7f03001b;
        public static final int query_process_ok_listview=0x7f03001c;
        public static final int query_prod_listview=0x7f03001d;
        public static final int query_prod_select=0x7f03001e;
        public static final int query_stock_barcode_list=0x7f03001f;
        public static final int query_stock_barcode_listview=0x7f030020;
        public static final int query_stock_check_ok=0x7f030021;
        public static final int setting=0x7f030022;
        public static final int setting_listview=0x7f030023;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {      //資源檔中字串名稱對照，使用 R.string. ...，透過 getString(int) 叫用
        public static final int AccountError=0x7f05004a;
        public static final int AccountSpace=0x7f05004b;
        public static final int AccountVerifi=0x7f050048;
        public static final int Account_Hint=0x7f050003;
        public static final int AddComp=0x7f05004f;
        public static final int AddComphoto=0x7f050050;
        public static final int Already_exists=0x7f050051;
        public static final int barcodeEmp=0x7f050052;
        public static final int BarcodeError=0x7f050063;
        public static final int Barcode=0x7f050034;
        public static final int BarcodeQuery=0x7f050035;
        public static final int Camera=0x7f050022;
        public static final int Confirm_Cancle=0x7f050045;
        public static final int Confirm_OK=0x7f050044;
        public static final int Delete=0x7f05003c;
        public static final int DeleteCancle=0x7f05003f;
        public static final int DeleteConfirm=0x7f05003d;
        public static final int Deletecomplete=0x7f05003e;
        public static final int Downloading=0x7f05002c;
        public static final int Download_Complete=0x7f05002e;
        public static final int DownloadConfirm=0x7f050043;
        public static final int DownloadData=0x7f05000d;
        public static final int DownloadState=0x7f050065;
        public static final int Filenotexist=0x7f050046;
        public static final int FirstScan=0x7f050056;
        public static final int Flower_Hint=0x7f05005d;
        public static final int GetBrcodeData=0x7f050067;
        public static final int GetCustomerData=0x7f050068;
        public static final int GetMaching=0x7f050060;
        public static final int GetOutsou=0x7f050061;
        public static final int GetProcessData=0x7f05006a;
        public static final int GetProcessOKData=0x7f05006b;
        public static final int GetProdData=0x7f050069;
        public static final int GetStock=0x7f050062;
        public static final int GetStockData=0x7f05006c;
        public static final int Gpsmsg1=0x7f050057;
        public static final int Gpsmsg2=0x7f050058;
        public static final int Gpsmsg3=0x7f050059;
        public static final int Gpsmsg4=0x7f05005a;
        public static final int Gpsmsg5=0x7f05005b;
        public static final int HasUpload=0x7f050032;
        public static final int Item_condition=0x7f050026;
        public static final int List=0x7f050021;
        public static final int Location=0x7f05003b;
        public static final int Logout=0x7f050020;
        public static final int NG=0x7f050025;
        public static final int NoData=0x7f050047;
        public static final int NoNetwork=0x7f050030;
        public static final int NoUpload=0x7f050031;
        public static final int OK=0x7f050024;
        public static final int Operating=0x7f05001d;
        public static final int OperationVerifi=0x7f05005f;
        public static final int Operation_Hint=0x7f05005c;
        public static final int Outsourced_Hint=0x7f05005e;
        public static final int Password_Hint=0x7f050004;
        public static final int PhotosQuery=0x7f050036;
        public static final int Photos=0x7f050033;
        public static final int Qty=0x7f050028;
        public static final int Query=0x7f05001e;
        public static final int RePress=0x7f05004c;
        public static final int RePresslogout=0x7f05004d;
        public static final int Reset=0x7f05000b;
        public static final int ScanDate=0x7f050054;
        public static final int ScanTime=0x7f050055;
        public static final int SendState=0x7f050064;
        public static final int Set=0x7f05001f;
        public static final int ShowPhotos=0x7f050023;
        public static final int Start_upload=0x7f05002f;
        public static final int Unsent=0x7f05004e;
        public static final int UploadConfirm=0x7f050042;
        public static final int UploadData=0x7f05000c;
        public static final int Upload_Complete=0x7f05002d;
        public static final int app_name=0x7f050000;
        public static final int barcodenum=0x7f050029;
        public static final int btn_gps=0x7f050039;
        public static final int btnAddCamera=0x7f050007;
        public static final int btnAdd=0x7f050008;
        public static final int btnhome=0x7f05000a;
        public static final int btnQry=0x7f050009;
        public static final int btnSendAll=0x7f050041;
        public static final int dummy_button=0x7f050001;
        public static final int dummy_content=0x7f050002;
        public static final int editBarcode_Hint=0x7f050011;
        public static final int editCustId_Hint=0x7f05001a;
        public static final int editCustId_Hint2=0x7f05001b;
        public static final int editNgMemo_Hint=0x7f050017;
        public static final int editNgQty_Hint=0x7f050016;
        public static final int editOkDate_Hint=0x7f05001c;
        public static final int editOkQty_Hint=0x7f050015;
        public static final int editOutSouMemo_Hint=0x7f050019;
        public static final int editOutSouQty_Hint=0x7f050018;
        public static final int editSoQty_Hint=0x7f050012;
        public static final int editStockQty_Hint=0x7f050014;
        public static final int editscoQty_Hint=0x7f050013;
        public static final int footer=0x7f050040;
        public static final int kb_barcode_no_Hint=0x7f050066;
        public static final int latitude_label=0x7f050038;
        public static final int login_button=0x7f050005;
        public static final int longitude_label=0x7f050037;
        public static final int memo=0x7f050027;
        public static final int my_gps=0x7f05003a;
        public static final int next=0x7f05000f;
        public static final int notverified=0x7f050049;
        public static final int ok=0x7f050010;
        public static final int photofilename=0x7f05002a;
        public static final int photofull=0x7f050053;
        public static final int prev=0x7f05000e;
        public static final int scan=0x7f050006;
        public static final int uploading=0x7f05002b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;

        public static final int FullscreenTheme=0x7f070002;
        public static final int ButtonBar=0x7f070003;
        public static final int ButtonBarButton=0x7f070004;
        public static final int FullscreenActionBarStyle=0x7f070005;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle=0;
    }
}
