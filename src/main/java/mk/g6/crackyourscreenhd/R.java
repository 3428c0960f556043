package mk.g6.crackyourscreenhd;

public final class R {
    public static final class array {
        public static final int listArray=0x7f060000;
        public static final int listValues=0x7f060001;
        public static final int languageArray=0x7f060002;
        public static final int languageValues=0x7f060003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int glass=0x7f020000;
        public static final int glass0=0x7f020001;
        public static final int glass1=0x7f020002;
        public static final int glass2=0x7f020003;
        public static final int glass3=0x7f020004;
        public static final int glass4=0x7f020005;
        public static final int hd=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon_millionaire=0x7f020008;
        public static final int icon_pocket_tools=0x7f020009;
        public static final int icon_toctactoe=0x7f02000a;
        public static final int icon_unlockpattern=0x7f02000b;
        public static final int settings=0x7f02000c;
        public static final int shape_line=0x7f02000d;
        public static final int shape_line_screen_manager=0x7f02000e;
        public static final int shape_txt=0x7f02000f;
        public static final int share=0x7f020010;
        public static final int share_select=0x7f020011;
        public static final int thumb=0x7f020012;
    }
    public static final class id {
        public static final int screen=0x7f080000;
        public static final int imgIcon=0x7f080001;
        public static final int txtTitle=0x7f080002;
        public static final int glass=0x7f080003;
        public static final int lay=0x7f080004;
        public static final int layRel=0x7f080005;
        public static final int txtHelp=0x7f080006;
        public static final int imgSettings=0x7f080007;
        public static final int share=0x7f080008;
        public static final int btnCheck=0x7f080009;
        public static final int btnReady=0x7f08000a;
        public static final int btnQuit=0x7f08000b;
        public static final int adwhirl_layout=0x7f08000c;
        public static final int imgHd=0x7f08000d;
        public static final int btnSetings=0x7f08000e;
        public static final int web=0x7f08000f;
        public static final int layoutFooter=0x7f080010;
        public static final int gallery=0x7f080011;
        public static final int layAds=0x7f080012;
        public static final int image=0x7f080013;
        public static final int layCheck=0x7f080014;
        public static final int laySave=0x7f080015;
        public static final int btnSave=0x7f080016;
    }
    public static final class layout {
        public static final int app_icon=0x7f030000;
        public static final int glass=0x7f030001;
        public static final int lay_continue=0x7f030002;
        public static final int main=0x7f030003;
        public static final int our_apps=0x7f030004;
        public static final int screen_manager=0x7f030005;
        public static final int screen_manager_row=0x7f030006;
        public static final int settings=0x7f030007;
    }
    public static final class raw {
        public static final int crash0=0x7f050000;
        public static final int crash1=0x7f050001;
        public static final int crash2=0x7f050002;
        public static final int crash3=0x7f050003;
        public static final int crash4=0x7f050004;
        public static final int crash5=0x7f050005;
        public static final int ourapps=0x7f050006;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int how_use=0x7f070001;
        public static final int descriptions=0x7f070002;
        public static final int descriptions_small=0x7f070003;
        public static final int btn_ready=0x7f070004;
        public static final int btn_settings=0x7f070005;
        public static final int share_friends=0x7f070006;
        public static final int cont_share=0x7f070007;
        public static final int cont_descriptions=0x7f070008;
        public static final int btn_continue=0x7f070009;
        public static final int btn_quit=0x7f07000a;
        public static final int pref_preferences=0x7f07000b;
        public static final int pref_sound=0x7f07000c;
        public static final int pref_sound_summary=0x7f07000d;
        public static final int pref_media=0x7f07000e;
        public static final int pref_vibration=0x7f07000f;
        public static final int pref_vibration_summary=0x7f070010;
        public static final int pref_continue=0x7f070011;
        public static final int pref_continue_summary=0x7f070012;
        public static final int pref_crack_shake=0x7f070013;
        public static final int pref_repair_shake=0x7f070014;
        public static final int pref_manage_screens=0x7f070015;
        public static final int pref_manage_cracked_screens=0x7f070016;
        public static final int pref_coming=0x7f070017;
        public static final int pref_contact=0x7f070018;
        public static final int pref_contact_portx=0x7f070019;
        public static final int pref_contact_report=0x7f07001a;
        public static final int pref_more=0x7f07001b;
        public static final int pref_show_more=0x7f07001c;
        public static final int pref_show_more_summary=0x7f07001d;
        public static final int pref_soft=0x7f07001e;
        public static final int pref_medium=0x7f07001f;
        public static final int pref_hard=0x7f070020;
        public static final int pref_language=0x7f070021;
        public static final int pref_title_language=0x7f070022;
        public static final int pref_summary_language=0x7f070023;
        public static final int btn_back=0x7f070024;
        public static final int btn_all=0x7f070025;
        public static final int share_1=0x7f070026;
        public static final int share_2=0x7f070027;
        public static final int share_3=0x7f070028;
        public static final int share_4=0x7f070029;
        public static final int share_5=0x7f07002a;
        public static final int share_6=0x7f07002b;
        public static final int share_c1=0x7f07002c;
        public static final int share_c2=0x7f07002d;
        public static final int share_c3=0x7f07002e;
        public static final int share_c4=0x7f07002f;
        public static final int share_c5=0x7f070030;
        public static final int share_c6=0x7f070031;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
