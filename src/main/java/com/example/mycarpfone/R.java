package com.example.mycarpfone;

public final class R {
    private R() {}
    public static final class color {
        public static int AppBackGr = 2131034112;
        public static int Burgundy = 2131034113;
        public static int FirstBlue = 2131034114;
        public static int FirstGree = 2131034115;
        public static int MyDarkGreen = 2131034116;
        public static int MyLightBlue = 2131034117;
        public static int MyLightGreen = 2131034118;
        public static int MylightGrey = 2131034119;
        public static int Yellox = 2131034120;
        public static int black = 2131034154;
        public static int ic_launcher_background = 2131034232;
        public static int white = 2131034993;
        private color() {}
    }
    public static final class drawable {
        public static int baseline_menu_24 = 2131165307;
        public static int car_24 = 2131165316;
        public static int ic_launcher_background = 2131165355;
        public static int ic_launcher_foreground = 2131165356;
        private drawable() {}
    }
    public static final class id {
        public static int Cancel_But = 2131230724;
        public static int CardView1 = 2131230725;
        public static int Continue_Prm1 = 2131230726;
        public static int EmailAddress = 2131230727;
        public static int HeaderEmail_View = 2131230729;
        public static int MassageText = 2131230731;
        public static int Ok_but = 2131230733;
        public static int TV_HeaderPerm1 = 2131230741;
        public static int T_V_Sound_Header = 2131230742;
        public static int TextViewHeader1 = 2131230743;
        public static int TextViewHeader2 = 2131230744;
        public static int TextView_Header1 = 2131230745;
        public static int cancel_Dn = 2131230881;
        public static int checkBox1 = 2131230901;
        public static int checkBox10 = 2131230902;
        public static int checkBox3 = 2131230903;
        public static int custom_amount = 2131230942;
        public static int item0 = 2131231095;
        public static int item1 = 2131231096;
        public static int item2 = 2131231097;
        public static int list_Devices = 2131231112;
        public static int list_SoundFiles = 2131231113;
        public static int main = 2131231118;
        public static int makeDonatio = 2131231119;
        public static int message_ok = 2131231149;
        public static int myRequst = 2131231184;
        public static int mySound_but = 2131231185;
        public static int payNow = 2131231236;
        public static int play_Sound_but = 2131231243;
        public static int submitt_but = 2131231358;
        public static int textHeader_Pmt = 2131231379;
        public static int url_input = 2131231435;
        private id() {}
    }
    public static final class layout {
        public static int activity_bluetooth_settings = 2131427356;
        public static int activity_check_blue_tooth_perm = 2131427357;
        public static int activity_emale_eingabe = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_menu_n = 2131427360;
        public static int activity_sound = 2131427362;
        public static int activity_spende = 2131427363;
        private layout() {}
    }
    public static final class menu {
        public static int menu_items = 2131558401;
        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        private mipmap() {}
    }
    public static final class string {
        public static int api_basic_url = 2131755104;
        public static int app_name = 2131755105;
        private string() {}
    }
    public static final class style {
        public static int Base_Theme_MyCarPfone = 2131820665;
        public static int Theme_MyCarPfone = 2131821243;
        private style() {}
    }
    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        private xml() {}
    }
}
