package com.dorrolin;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int dividercolor=0x7f040000;
    }
    public static final class drawable {
        public static final int btn_accept=0x7f020000;
        public static final int btn_back=0x7f020001;
        public static final int btn_continue=0x7f020002;
        public static final int btn_disclaimer=0x7f020003;
        public static final int btn_forward=0x7f020004;
        public static final int btn_main=0x7f020005;
        public static final int btn_more=0x7f020006;
        public static final int btn_select=0x7f020007;
        public static final int btn_sync=0x7f020008;
        public static final int checkbox=0x7f020009;
        public static final int checkbox_off_background=0x7f02000a;
        public static final int checkbox_off_background_focus_yellow=0x7f02000b;
        public static final int checkbox_on_background=0x7f02000c;
        public static final int checkbox_on_background_focus_yellow=0x7f02000d;
        public static final int disclaimer_bg=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int img_age_bg=0x7f020010;
        public static final int img_body_hdpi=0x7f020011;
        public static final int img_body_ldpi=0x7f020012;
        public static final int img_body_mdpi=0x7f020013;
        public static final int img_body_xhdpi=0x7f020014;
        public static final int img_bodypart_bg=0x7f020015;
        public static final int img_bottom=0x7f020016;
        public static final int img_download=0x7f020017;
        public static final int img_dropbox_disabled=0x7f020018;
        public static final int img_dropbox_enabled=0x7f020019;
        public static final int img_splashscreen=0x7f02001a;
        public static final int img_tittle_bg=0x7f02001b;
        public static final int img_topbanner=0x7f02001c;
    }
    public static final class id {
        public static final int ExpandableListView=0x7f060015;
        public static final int GenericText=0x7f060049;
        public static final int GroupLayout=0x7f06001b;
        public static final int LinearLayout1=0x7f06000b;
        public static final int LinearLayout2=0x7f06000a;
        public static final int LinearLayout3=0x7f06000c;
        public static final int Progress=0x7f060050;
        public static final int RelativeLayout=0x7f060016;
        public static final int RelativeLayout01=0x7f060019;
        public static final int RelativeLayout1=0x7f06002d;
        public static final int RelativeLayout2=0x7f060004;
        public static final int RelativeMain=0x7f06002b;
        public static final int Relativelayout=0x7f060008;
        public static final int Relativelayout1=0x7f060007;
        public static final int SymptomText=0x7f060039;
        public static final int WebDisclaimerText=0x7f060018;
        public static final int WebMed_Disclaimer=0x7f060051;
        public static final int WebViewDisclaimer=0x7f06000f;
        public static final int brandText=0x7f060045;
        public static final int btnAccept=0x7f060012;
        public static final int btnBack=0x7f060005;
        public static final int btnContinue=0x7f060017;
        public static final int btnForward=0x7f060026;
        public static final int btnMain=0x7f060006;
        public static final int btnSync=0x7f060009;
        public static final int btn_Disclaimer=0x7f060027;
        public static final int extrasText=0x7f06004d;
        public static final int imageView1=0x7f060001;
        public static final int imageView2=0x7f06001d;
        public static final int imageView3=0x7f06001f;
        public static final int imageviewEnlarged=0x7f060020;
        public static final int imgMedicine1=0x7f060034;
        public static final int itemCaption=0x7f060022;
        public static final int itemCheckBox=0x7f060023;
        public static final int itemId=0x7f060021;
        public static final int labelBrand=0x7f060044;
        public static final int labelExtras=0x7f06004c;
        public static final int labelGeneric=0x7f060048;
        public static final int labelSedation=0x7f060040;
        public static final int labelSymptom=0x7f060038;
        public static final int labelotheruses=0x7f06003c;
        public static final int linearLayout=0x7f060000;
        public static final int linearLayout2=0x7f060010;
        public static final int linearLayoutDisclaimerText=0x7f06000d;
        public static final int linearLayoutInfo=0x7f06000e;
        public static final int linearlayout=0x7f06002a;
        public static final int listViewAge=0x7f060003;
        public static final int lstMajorSymptoms=0x7f060029;
        public static final int lstSpecificSymptoms=0x7f06004f;
        public static final int majorSymptomlayout=0x7f060024;
        public static final int medicineImage=0x7f060032;
        public static final int medicineLayout=0x7f06002e;
        public static final int medicineName=0x7f060033;
        public static final int moreButton=0x7f060035;
        public static final int otherusesText=0x7f06003d;
        public static final int relativeLayout1=0x7f060030;
        public static final int relativeLayout2=0x7f060031;
        public static final int relativeLayout3=0x7f06003b;
        public static final int relativeLayout4=0x7f060037;
        public static final int relativeLayout5=0x7f06003f;
        public static final int relativeLayout6=0x7f060043;
        public static final int relativeLayout7=0x7f060047;
        public static final int relativeLayout8=0x7f06004b;
        public static final int scroll=0x7f06002c;
        public static final int sedationText=0x7f060041;
        public static final int seperator=0x7f060036;
        public static final int seperator1=0x7f06003a;
        public static final int seperator2=0x7f06003e;
        public static final int seperator3=0x7f060042;
        public static final int seperator4=0x7f060046;
        public static final int seperator5=0x7f06004a;
        public static final int textAge=0x7f060002;
        public static final int textDisclaimer=0x7f060013;
        public static final int tvChild=0x7f06001a;
        public static final int tvGroup=0x7f06001c;
        public static final int txtAge=0x7f06002f;
        public static final int txtData=0x7f060025;
        public static final int txtDbVersion=0x7f060028;
        public static final int txtInfo=0x7f060011;
        public static final int txtMed_DislaimerTitle=0x7f060052;
        public static final int txtMedicineName=0x7f06001e;
        public static final int txtSpecificSymptomTitle=0x7f06004e;
        public static final int txtTitle=0x7f060014;
    }
    public static final class layout {
        public static final int age_sedation=0x7f030000;
        public static final int bodyparts=0x7f030001;
        public static final int cell=0x7f030002;
        public static final int disclaimer=0x7f030003;
        public static final int disclaimer_titles=0x7f030004;
        public static final int expchild_layout=0x7f030005;
        public static final int expgroup_layout=0x7f030006;
        public static final int image_enlarge=0x7f030007;
        public static final int item=0x7f030008;
        public static final int listmajorsymptom=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int majorsymptoms=0x7f03000b;
        public static final int med_showoptions=0x7f03000c;
        public static final int medicine_block=0x7f03000d;
        public static final int specificsymptoms=0x7f03000e;
        public static final int start_up=0x7f03000f;
        public static final int symptom_disclaimer=0x7f030010;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
