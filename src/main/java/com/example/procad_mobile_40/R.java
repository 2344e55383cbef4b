package com.example.procad_mobile_40;

/**
 * Resource identifiers for this module.
 */
public final class R {

    private R() {}

    public static final class array {
        private array() {}

        public static final int openBoardMiles             = 0x7f030000;
        public static final int pref_example_list_titles   = 0x7f030001;
        public static final int pref_example_list_values   = 0x7f030002;
        public static final int pref_sync_frequency_titles = 0x7f030003;
        public static final int pref_sync_frequency_values = 0x7f030004;
    }

    public static final class attr {
        private attr() {}
        public static final int metaButtonBarButtonStyle = 0x7f0402e0;
        public static final int metaButtonBarStyle = 0x7f0402e1;
    }

    public static final class layout {
        private layout() {}
        public static final int activity_msg               = 0x7f0c0031;
        public static final int activity_main              = 0x7f0c002d;
        public static final int activity_alert_view        = 0x7f0c001d;
        public static final int activity_capture_signature = 0x7f0c001e;
        public static final int activity_clearimages       = 0x7f0c001f;

        public static final int activity_delayed           = 0x7f0c0022;
        public static final int activity_delayed__available = 0x7f0c0023;
        public static final int activity_driver_signature  = 0x7f0c0024;
        public static final int activity_emergency_alert_list = 0x7f0c0025;
        public static final int activity_emergency_screen  = 0x7f0c0026;
        public static final int activity_flag_fare         = 0x7f0c0027;
        public static final int activity_get_device__status = 0x7f0c0028;
        public static final int activity_get_device_id     = 0x7f0c0029;
        public static final int activity_grant_permissions = 0x7f0c002a;
        public static final int activity_main_login        = 0x7f0c002e;
        public static final int activity_log_in            = 0x7f0c002b;
        public static final int activity_log_out           = 0x7f0c002c;
        public static final int activity_master_login      = 0x7f0c002f;
        public static final int activity_openboard         = 0x7f0c0037;


        public static final int activity_past_trip_view         = 0x7f0c0039;
        public static final int activity_tripview2         = 0x7f0c004b;
        public static final int activity_past_trips        = 0x7f0c003a;
        public static final int activity_trip_list         = 0x7f0c0047;
        public static final int activity_trip_listnd         = 0x7f0c0048;
        public static final int activity_pending_trip      = 0x7f0c003b;
        public static final int activity_select_personnel_id = 0x7f0c003c;
        public static final int activity_set_zones         = 0x7f0c003d;

        public static final int activity_tablet_utilities  = 0x7f0c003e;

        public static final int activity_message_detail    = 0x7f0c0030;
        public static final int activity_msg_add_new       = 0x7f0c0032;
        public static final int activity_msg_get_canned_msg = 0x7f0c0033;
        public static final int activity_msg_reply_screen = 0x7f0c0034;
        public static final int activity_msg_to_dispatch   = 0x7f0c0035;

        public static final int activity_trip_close        = 0x7f0c003f;
        public static final int activity_trip_close_type4  = 0x7f0c0043;
        public static final int activity_trip_close_type2  = 0x7f0c0041;
        public static final int activity_trip_close_type6  = 0x7f0c0045;
        public static final int activity_trip_close_type3  = 0x7f0c0042;
        public static final int activity_trip_close_type5  = 0x7f0c0044;
        public static final int activity_trip_close_type_mf  = 0x7f0c0046;
        public static final int activity_noshow_cancel_trip  = 0x7f0c0036;
        public static final int activity_credit_card  = 0x7f0c0021;
        public static final int activity_trip_close_lc  = 0x7f0c0040;
        public static final int activity_update_the_update  = 0x7f0c004c;

        public static final int activity_trip_view         = 0x7f0c004a;
        public static final int activity_trip_map          = 0x7f0c0049;
        public static final int activity_zone_info         = 0x7f0c004d;
        public static final int activity_zone_map          = 0x7f0c004e;
        public static final int activity_zoneactivity      = 0x7f0c004f;
        public static final int activity_client_banner      = 0x7f0c0020;
        public static final int activity_accept_trips_banner      = 0x7f0c001c;

        public static final int content_clearimages         = 0x7f0c0054;
        public static final int content_grant_permissions   = 0x7f0c0055;

        public static final int fragment_first              = 0x7f0c0067;
        public static final int fragment_second             = 0x7f0c0069;
        public static final int fragment_first2              = 0x7f0c0068;
        public static final int fragment_second2             = 0x7f0c006a;

        public static final int layout_floating_meter             = 0x7f0c006b;
        public static final int layout_floating_meter_stats             = 0x7f0c006c;


        public static final int xactivity_main             = 0x7f0c00b3;

    public static final int triplistviewtext_sp_1        = 0x7f0c00b2;

        public static final int triplistviewtext        = 0x7f0c00b1;
        public static final int zone_list_view_driver        = 0x7f0c00b4;
        public static final int zoneactivityview        = 0x7f0c00b5;
        public static final int personnellistviewtext        = 0x7f0c00a9;
        public static final int pendingtrip_listviewtext_1        = 0x7f0c00a8;
        public static final int msgdetailviewtext        = 0x7f0c0081;
        public static final int msglistviewtext        = 0x7f0c0082;

        public static final int simplerow        = 0x7f0c00ae;


        public static final int alertslistviewtext_sp_1      = 0x7f0c0050;

        public static final int list_personnel_group         = 0x7f0c006d;
        public static final int list_personnel_item         = 0x7f0c006e;
        public static final int openboard_mile_textview         = 0x7f0c00a7;

        public static final int textboxborder         = 0x7f0c00b0;
        public static final int fareadjustspinnersize         = 0x7f0c0066;
        public static final int codspinner         = 0x7f0c0053;

        public static final int closetripspinnerdatasize         = 0x7f0c0051;
        public static final int closetripspinnersize         = 0x7f0c0052;

        public static final int setzonesviewlist         = 0x7f0c00ad;

        public static final int activity_past_trip_list        = 0x7f0c0038;
    }

    public static final class color {
        private color() {}

        public static final int black          = 0x7f060021;
        public static final int black_overlay  = 0x7f060022;
        public static final int purple_200     = 0x7f06024f;
        public static final int purple_500     = 0x7f060250;
        public static final int purple_700     = 0x7f060251;
        public static final int teal_200       = 0x7f06025e;
        public static final int teal_700       = 0x7f06025f;
        public static final int white          = 0x7f060262;
        public static final int whiteText       = 0x7f060263;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin  = 0x7f070051;
        public static final int activity_vertical_margin    = 0x7f070052;
        public static final int fab_margin                  = 0x7f070092;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher_background  = 0x7f080084;
        public static final int ic_launcher_foreground  = 0x7f080085;
        public static final int sigborder               = 0x7f0800d1;
        public static final int textboxborder          = 0x7f0800d3;
        public static final int ic_launcher                   = 0x7f080083;
    }

    public static final class id {
        private id() {}
        public static final int ButtonNewMsgSenda        = 0x7f090003;
        public static final int DelayedButtons        = 0x7f090005;
        public static final int DvrSiglinearLayout1        = 0x7f090006;
        public static final int EAlertlistViewBottomButtons        = 0x7f090007;
        public static final int First2Fragment        = 0x7f090009;
        public static final int FirstFragment        = 0x7f09000a;
        public static final int LLEmergency        = 0x7f09000b;
        public static final int LLHome        = 0x7f09000c;
        public static final int LLZoneInfoHome1        = 0x7f09000d;
        public static final int LLZoneInfoHome2        = 0x7f09000e;
        public static final int LLZoneInfoHome3        = 0x7f09000f;
        public static final int Second2Fragment        = 0x7f090017;
        public static final int SecondFragment        = 0x7f090018;
        public static final int ZoneActivityListView        = 0x7f09001b;
        public static final int action_First2Fragment_to_Second2Fragment        = 0x7f090041;
        public static final int action_FirstFragment_to_SecondFragment        = 0x7f090042;
        public static final int action_Second2Fragment_to_First2Fragment        = 0x7f090043;
        public static final int action_SecondFragment_to_FirstFragment        = 0x7f090044;
        public static final int action_settings        = 0x7f090055;
        public static final int alertLine_a        = 0x7f09005a;
        public static final int alertLine_b        = 0x7f09005b;
        public static final int button1        = 0x7f090078;
        public static final int button2        = 0x7f090079;
        public static final int button5        = 0x7f09007a;
        public static final int buttonCCConfirmNo        = 0x7f09007b;
        public static final int buttonCCConfirmYes        = 0x7f09007c;
        public static final int buttonCT2CC        = 0x7f09007d;
        public static final int buttonCT2Cash        = 0x7f09007e;
        public static final int buttonCT2Home        = 0x7f09007f;
        public static final int buttonCT4Close        = 0x7f090080;
        public static final int buttonCT4Home        = 0x7f090081;
        public static final int buttonCT6Close        = 0x7f090082;
        public static final int buttonCT6Home        = 0x7f090083;
        public static final int buttonCTClose        = 0x7f090084;
        public static final int buttonCTCreditCard        = 0x7f090085;
        public static final int buttonCTHome        = 0x7f090086;
        public static final int buttonCannedMsgSelect        = 0x7f090087;
        public static final int buttonClearImages        = 0x7f090088;
        public static final int buttonClearImagesBack        = 0x7f090089;
        public static final int buttonCloseMs        = 0x7f09008a;
        public static final int buttonDelayedBack        = 0x7f09008b;
        public static final int buttonDelayedProcess        = 0x7f09008c;
        public static final int buttonDeviceIDHome        = 0x7f09008d;
        public static final int buttonDeviceIDSend        = 0x7f09008e;
        public static final int buttonEAlertListHome        = 0x7f09008f;
        public static final int buttonEAlertListSelect        = 0x7f090090;
        public static final int buttonEmergencyCancel        = 0x7f090091;
        public static final int buttonFareCancel        = 0x7f090092;
        public static final int buttonFareLoad        = 0x7f090093;
        public static final int buttonFlag        = 0x7f090094;
        public static final int buttonGetDeviceStatus        = 0x7f090095;
        public static final int buttonHome        = 0x7f090096;
        public static final int buttonHomeMessages = 0x7f090097;
        public static final int buttonHomeTrips        = 0x7f090098;
        public static final int buttonHomeZoneInfoZoneMap = 0x7f090099;
        public static final int buttonLogOutBack        = 0x7f09009a;
        public static final int buttonLogOutLogin        = 0x7f09009b;
        public static final int buttonLoginBack        = 0x7f09009c;
        public static final int buttonLoginLogin        = 0x7f09009d;
        public static final int buttonMasterLogin        = 0x7f09009e;
        public static final int buttonMasterLoginCancel        = 0x7f09009f;
        public static final int buttonMasterLoginCheckPermissions        = 0x7f0900a0;
        public static final int buttonMsgAddSelectPer        = 0x7f0900a1;
        public static final int buttonMsgDetailCanned        = 0x7f0900a2;
        public static final int buttonMsgDetailSend        = 0x7f0900a3;
        public static final int buttonMsgNewDispatch        = 0x7f0900a4;
        public static final int buttonMsgRefresh        = 0x7f0900a5;
        public static final int buttonMsgReply        = 0x7f0900a6;
        public static final int buttonMsgReplyCancel        = 0x7f0900a7;
        public static final int buttonMsgReplySend        = 0x7f0900a8;
        public static final int buttonMsg_ReplyEmergency        = 0x7f0900a9;
        public static final int buttonNSCXBack        = 0x7f0900aa;
        public static final int buttonNSCXProcess        = 0x7f0900ab;
        public static final int buttonNewMsgCancel        = 0x7f0900ac;
        public static final int buttonNewMsgCanned        = 0x7f0900ad;
        public static final int buttonNewMsgSend        = 0x7f0900ae;
        public static final int buttonOpenBoard        = 0x7f0900af;
        public static final int buttonOpenBoardHome        = 0x7f0900b0;
        public static final int buttonOpenBoardRefresh        = 0x7f0900b1;
        public static final int buttonOpenBoardSelect        = 0x7f0900b2;
        public static final int buttonPTHome        = 0x7f0900b3;
        public static final int buttonPTListHome        = 0x7f0900b4;
        public static final int buttonPTTripLstSelect        = 0x7f0900b5;
        public static final int buttonPastTripHome        = 0x7f0900b7;
        public static final int buttonPending = 0x7f0900b8;
        public static final int buttonPendingAccept = 0x7f0900b9;
        public static final int buttonPendingBack = 0x7f0900ba;
        public static final int buttonPendingReject = 0x7f0900bb;
        public static final int buttonSMEmergency        = 0x7f0900bc;
        public static final int buttonSelectPersClose        = 0x7f0900bd;
        public static final int buttonSetZonesHome        = 0x7f0900be;
        public static final int buttonSetZonesSave        = 0x7f0900bf;
        public static final int buttonSetZonesSelectAll        = 0x7f0900c0;
        public static final int buttonSimplifiedCoding        = 0x7f0900c1;
        public static final int buttonStopMv        = 0x7f0900c2;
        public static final int buttonTCEmergency        = 0x7f0900c3;
        public static final int buttonTCT1        = 0x7f0900c4;
        public static final int buttonTCT2        = 0x7f0900c5;
        public static final int buttonTCT3        = 0x7f0900c6;
        public static final int buttonTCT4        = 0x7f0900c7;
        public static final int buttonTCTCalc        = 0x7f0900c8;
        public static final int buttonTUGetDeviceID        = 0x7f0900c9;
        public static final int buttonTUGetDeviceStatus        = 0x7f0900ca;
        public static final int buttonTUtilHome        = 0x7f0900cb;
        public static final int buttonTripEmergency        = 0x7f0900cc;
        public static final int buttonTripListHome        = 0x7f0900cd;
        public static final int buttonTripLstAccept        = 0x7f0900ce;
        public static final int buttonTripLstSelect        = 0x7f0900cf;
        public static final int buttonTripLstStatus        = 0x7f0900d0;
        public static final int buttonUpdateUpdate        = 0x7f0900d1;
        public static final int buttonVTEscortSignature        = 0x7f0900d2;
        public static final int buttonVTHome        = 0x7f0900d3;
        public static final int buttonVTHome2        = 0x7f0900d4;
        public static final int buttonVTMap        = 0x7f0900d5;
        public static final int buttonVTMap2        = 0x7f0900d6;
        public static final int buttonVTMeterON2        = 0x7f0900d7;
        public static final int buttonVTSignature        = 0x7f0900d8;
        public static final int buttonVTStatus        = 0x7f0900d9;
        public static final int buttonVTStatus2        = 0x7f0900da;
        public static final int buttonZoneActivityHome        = 0x7f0900db;
        public static final int buttonZoneActivityRefresh        = 0x7f0900dc;
        public static final int buttonZoneInfoStat1        = 0x7f0900dd;
        public static final int buttonZoneInfoStat2        = 0x7f0900de;
        public static final int buttonZoneInfoTrip2        = 0x7f0900df;
        public static final int buttonZoneInfoZoneTrip1        = 0x7f0900e0;
        public static final int button_PastSelect        = 0x7f0900e1;
        public static final int button_first        = 0x7f0900e2;
        public static final int button_second        = 0x7f0900e3;
        public static final int checkBox2        = 0x7f0900f0;
        public static final int checkBox3        = 0x7f0900f1;
        public static final int checkBox4        = 0x7f0900f2;
        public static final int checkBoxTCBraceCAST        = 0x7f0900f3;
        public static final int checkBoxTCDialShunt        = 0x7f0900f4;
        public static final int checkBoxTCFeedintTube        = 0x7f0900f5;
        public static final int checkBoxTCHepLock        = 0x7f0900f6;
        public static final int checkBoxTCO2        = 0x7f0900f7;
        public static final int checkBoxTCOther        = 0x7f0900f8;
        public static final int checkBoxTCTracheotomy        = 0x7f0900f9;
        public static final int check_permission        = 0x7f0900fa;
        public static final int close_permissions        = 0x7f090103;
        public static final int dvrSigcancel        = 0x7f090133;
        public static final int dvrSigclear        = 0x7f090134;
        public static final int dvrSiggetsign        = 0x7f090135;
        public static final int dvrSiglinearLayout        = 0x7f090136;
        public static final int dvrSiglinearLayout2        = 0x7f090137;
        public static final int dvrSigtableLayout1        = 0x7f090138;
        public static final int dvrSigtableRow1        = 0x7f090139;
        public static final int dvrSigtableRow3        = 0x7f09013a;
        public static final int dvrSigtextView2        = 0x7f09013b;
        public static final int editText1        = 0x7f090140;
        public static final int editText2        = 0x7f090141;
        public static final int editTextDeviceIDName        = 0x7f090142;
        public static final int editTextFareName        = 0x7f090143;
        public static final int editTextIDnumber        = 0x7f090144;
        public static final int editTextLCDestReason        = 0x7f090145;
        public static final int editTextLCMiles        = 0x7f090146;
        public static final int editTextLCPkReason        = 0x7f090147;
        public static final int editTextLogOutMiles        = 0x7f090148;
        public static final int editTextLoginMiles        = 0x7f090149;
        public static final int editTextMCReasonOther        = 0x7f09014a;
        public static final int editTextMasterLoginDriverNumber        = 0x7f09014b;
        public static final int editTextMasterLoginPassword        = 0x7f09014c;
        public static final int editTextMasterLoginVehicleNumber        = 0x7f09014d;
        public static final int editTextMsgDetail        = 0x7f09014e;
        public static final int editTextMsgReplyMessage        = 0x7f09014f;
        public static final int editTextMsgSendMessage        = 0x7f090150;
        public static final int editTextPaymentReference        = 0x7f090151;
        public static final int editTextPaymentReference6        = 0x7f090152;
        public static final int editTextReplyNewMessage        = 0x7f090153;
        public static final int editTextSigEscortsName        = 0x7f090154;
        public static final int editTextTC2Voucher        = 0x7f090155;
        public static final int editTextTC3Miles        = 0x7f090156;
        public static final int editTextTC4Miles        = 0x7f090157;
        public static final int editTextTCCODAmount        = 0x7f090158;
        public static final int editTextTCCODAmount6        = 0x7f090159;
        public static final int editTextTCMiles        = 0x7f09015a;
        public static final int editTextTCOther        = 0x7f09015b;
        public static final int editTextTCTipAmount        = 0x7f09015c;
        public static final int editTextTCTotalAmount        = 0x7f09015d;
        public static final int editTextTCheckNumber        = 0x7f09015e;
        public static final int layoutCollapsedMv = 0x7f09019b;
        public static final int layoutExpandedMv        = 0x7f09019c;
        public static final int layoutStatsMs        = 0x7f09019d;
        public static final int lblListHeader        = 0x7f09019e;
        public static final int lblListItem        = 0x7f09019f;
        public static final int linearLayout1        = 0x7f0901a6;
        public static final int linearLayout2        = 0x7f0901a7;
        public static final int linearLayoutCT2Buttons        = 0x7f0901a8;
        public static final int linearLayoutCT4Buttons        = 0x7f0901a9;
        public static final int linearLayoutCT6Buttons        = 0x7f0901aa;
        public static final int linearLayoutCTButtons        = 0x7f0901ab;
        public static final int linearLayoutMsg_Reply        = 0x7f0901ac;
        public static final int linearLayoutPendingTrip        = 0x7f0901ad;
        public static final int linearLayoutSelectMember        = 0x7f0901ae;
        public static final int linearLayoutTC2CalcButtons        = 0x7f0901af;
        public static final int linearLayoutTripView        = 0x7f0901b0;
        public static final int linearLayoutTripView2        = 0x7f0901b1;
        public static final int linearLayoutmsgHome        = 0x7f0901b2;
        public static final int linearlayoutsetZones        = 0x7f0901b3;
        public static final int linearlayoutzoneactivity        = 0x7f0901b4;
        public static final int listViewCannedMsgList        = 0x7f0901b6;
        public static final int listViewDelayedList        = 0x7f0901b7;
        public static final int listViewEAlerts        = 0x7f0901b8;
        public static final int listViewMsg        = 0x7f0901b9;
        public static final int listViewMsgDetailA        = 0x7f0901ba;
        public static final int listViewNSCXList        = 0x7f0901bb;
        public static final int listViewOpenBoard        = 0x7f0901bc;
        public static final int listViewPendingTrips = 0x7f0901bd;
        public static final int listViewSelectMember        = 0x7f0901be;
        public static final int listViewTrips        = 0x7f0901bf;
        public static final int list_view_zone_checkbox        = 0x7f0901c1;
        public static final int list_view_zone_item_text        = 0x7f0901c2;
        public static final int mainLoginButtonLogin        = 0x7f0901c5;
        public static final int mainLoginVehicleNumber        = 0x7f0901c6;
        public static final int map        = 0x7f0901c7;
        public static final int masterL1        = 0x7f0901ca;
        public static final int msgLine_a        = 0x7f0901ea;
        public static final int msgLine_b        = 0x7f0901eb;
        public static final int nav_graph        = 0x7f090205;
        public static final int openBoardViewBottomButtons        = 0x7f09021c;
        public static final int pendingtripLine_a = 0x7f09022a;
        public static final int pendingtripLine_b = 0x7f09022b;
        public static final int plistLine_a        = 0x7f09022e;
        public static final int plistLine_b        = 0x7f09022f;
        public static final int relativeLayoutParentMs        = 0x7f090238;
        public static final int relativeLayoutParentMv        = 0x7f090239;
        public static final int request_overlaypermission        = 0x7f09023a;
        public static final int request_permission        = 0x7f09023b;
        public static final int rowTextView        = 0x7f090242;
        public static final int scrollView1        = 0x7f09024e;
        public static final int scrollViewTripView        = 0x7f09024f;
        public static final int scrollViewTripView2        = 0x7f090250;
        public static final int setZonesListView        = 0x7f09025f;
        public static final int sigcancel        = 0x7f090266;
        public static final int sigclear        = 0x7f090267;
        public static final int siggetsign        = 0x7f090268;
        public static final int siglinearLayout        = 0x7f090269;
        public static final int siglinearLayout1        = 0x7f09026a;
        public static final int siglinearLayout2        = 0x7f09026b;
        public static final int spinner3HowLong        = 0x7f090279;
        public static final int spinnerCTMcChairAngle        = 0x7f09027a;
        public static final int spinnerCTMcOrtho        = 0x7f09027b;
        public static final int spinnerCTMcReason        = 0x7f09027c;
        public static final int spinnerFareAdjust        = 0x7f09027d;
        public static final int spinnerHowLong        = 0x7f09027e;
        public static final int spinnerLCDestLateReason        = 0x7f09027f;
        public static final int spinnerLCHowLong        = 0x7f090280;
        public static final int spinnerLCPKLateReason        = 0x7f090281;
        public static final int spinnerOpenBoardMiles        = 0x7f090282;
        public static final int spinnerTCCODType        = 0x7f090283;
        public static final int tableLayout1        = 0x7f09029a;
        public static final int tableRow1        = 0x7f09029b;
        public static final int tableRow2        = 0x7f09029c;
        public static final int tableRow3        = 0x7f09029d;
        public static final int tableRow4        = 0x7f09029e;
        public static final int tabletUtilitiesBottomButtons        = 0x7f09029f;
        public static final int textClientSignView2        = 0x7f0902af;
        public static final int textDvrSignView2        = 0x7f0902b0;
        public static final int textTCCheckNumberHeading = 0x7f0902b5;
        public static final int textTCCodHeading        = 0x7f0902b6;
        public static final int textTCCodHeading6        = 0x7f0902b7;
        public static final int textView1        = 0x7f0902b9;
        public static final int textView2        = 0x7f0902ba;
        public static final int textView2ReasonOtherExplain        = 0x7f0902bb;
        public static final int textView2a        = 0x7f0902bc;
        public static final int textView2c        = 0x7f0902bd;
        public static final int textView2d        = 0x7f0902be;
        public static final int textView2g        = 0x7f0902bf;
        public static final int textView3        = 0x7f0902c0;
        public static final int textView3ReturnTime        = 0x7f0902c1;
        public static final int textView3a        = 0x7f0902c2;
        public static final int textViewApp        = 0x7f0902c3;
        public static final int textViewAssignedTrips        = 0x7f0902c4;
        public static final int textViewBanner        = 0x7f0902c5;
        public static final int textViewCCConfirmCCProcessed        = 0x7f0902c6;
        public static final int textViewCCConfirmSpace1        = 0x7f0902c7;
        public static final int textViewCCConfirmSpace2        = 0x7f0902c8;
        public static final int textViewCCConfirmSpace3        = 0x7f0902c9;
        public static final int textViewCCConfirmTitle        = 0x7f0902ca;
        public static final int textViewCCConfirmTripAmount        = 0x7f0902cb;
        public static final int textViewCCConfirmTripAmountDesc        = 0x7f0902cc;
        public static final int textViewClearImagesCaption        = 0x7f0902cd;
        public static final int textViewCompleted        = 0x7f0902ce;
        public static final int textViewDelayedCaption = 0x7f0902cf;
        public static final int textViewDeviceIDFound        = 0x7f0902d0;
        public static final int textViewDeviceStatus        = 0x7f0902d1;
        public static final int textViewDriverInfo        = 0x7f0902d2;
        public static final int textViewEmergencyCount        = 0x7f0902d3;
        public static final int textViewEscortHeading        = 0x7f0902d4;
        public static final int textViewFareAdjust        = 0x7f0902d5;
        public static final int textViewFareCaption        = 0x7f0902d6;
        public static final int textViewFareNameHeading        = 0x7f0902d7;
        public static final int textViewFlagGPSWarning        = 0x7f0902d8;
        public static final int textViewLC        = 0x7f0902d9;
        public static final int textViewLCLateReasonDest        = 0x7f0902da;
        public static final int textViewLCLateReasonDestText        = 0x7f0902db;
        public static final int textViewLCLateReasonPickup        = 0x7f0902dc;
        public static final int textViewLCLateReasonPickupText        = 0x7f0902dd;
        public static final int textViewLCReturnTime        = 0x7f0902de;
        public static final int textViewLabelVehicleNumber        = 0x7f0902df;
        public static final int textViewLastGPS        = 0x7f0902e0;
        public static final int textViewLastRefresh        = 0x7f0902e1;
        public static final int textViewLastUpdate        = 0x7f0902e2;
        public static final int textViewLogOutCaption        = 0x7f0902e3;
        public static final int textViewLoginCaption        = 0x7f0902e4;
        public static final int textViewLoginVersion        = 0x7f0902e5;
        public static final int textViewMainErrorMsg        = 0x7f0902e6;
        public static final int textViewMasterLoginCaption        = 0x7f0902e7;
        public static final int textViewMasterLoginDriverNumberHeading        = 0x7f0902e8;
        public static final int textViewMasterLoginPasswordHeading        = 0x7f0902e9;
        public static final int textViewMasterLoginProcessing        = 0x7f0902ea;
        public static final int textViewMasterLoginVehicleNumberHeading        = 0x7f0902eb;
        public static final int textViewMsgCount = 0x7f0902ec;
        public static final int textViewMsgReplyFromWho        = 0x7f0902ed;
        public static final int textViewNSCXCaption        = 0x7f0902ee;
        public static final int textViewOpenBoardCaption        = 0x7f0902ef;
        public static final int textViewOpenBoardListCount        = 0x7f0902f0;
        public static final int textViewPTVInstructions        = 0x7f0902f1;
        public static final int textViewPTVTripInfo        = 0x7f0902f2;
        public static final int textViewPaymentRef        = 0x7f0902f3;
        public static final int textViewPaymentRef6        = 0x7f0902f4;
        public static final int textViewPaymentRef6desc        = 0x7f0902f5;
        public static final int textViewPaymentRef6desc1        = 0x7f0902f6;
        public static final int textViewPendingCaption        = 0x7f0902f7;
        public static final int textViewPendingTrips = 0x7f0902f8;
        public static final int textViewReturnTime        = 0x7f0902f9;
        public static final int textViewSelectPersonnelTitle        = 0x7f0902fa;
        public static final int textViewService = 0x7f0902fb;
        public static final int textViewSpace        = 0x7f0902fc;
        public static final int textViewSpace2 = 0x7f0902fd;
        public static final int textViewSpeakerWarning        = 0x7f0902fe;
        public static final int textViewTC2Voucher = 0x7f0902ff;
        public static final int textViewTC3a        = 0x7f090300;
        public static final int textViewTC4a        = 0x7f090301;
        public static final int textViewTCTipPercentText        = 0x7f090302;
        public static final int textViewTCTipText        = 0x7f090303;
        public static final int textViewTCTotalText        = 0x7f090304;
        public static final int textViewTCcodType        = 0x7f090305;
        public static final int textViewTVInstructionLbl        = 0x7f090306;
        public static final int textViewTVInstructionLbl2        = 0x7f090307;
        public static final int textViewTVInstructions        = 0x7f090308;
        public static final int textViewTVInstructions2        = 0x7f090309;
        public static final int textViewTVTripInfo        = 0x7f09030a;
        public static final int textViewTVTripInfo2        = 0x7f09030b;
        public static final int textViewTripCount = 0x7f09030c;
        public static final int textViewVehicleStatus        = 0x7f09030d;
        public static final int textViewVersion        = 0x7f09030e;
        public static final int textView_8CountMs        = 0x7f09030f;
        public static final int textView_DistanceMilesMs        = 0x7f090310;
        public static final int textView_DistanceMs        = 0x7f090311;
        public static final int textView_FareMs        = 0x7f090312;
        public static final int textView_FareMv        = 0x7f090313;
        public static final int textView_Label8CountMs        = 0x7f090314;
        public static final int textView_LabelDistanceMilesMs        = 0x7f090315;
        public static final int textView_LabelDistanceMs        = 0x7f090316;
        public static final int textView_LabelMilesMv        = 0x7f090317;
        public static final int textView_LabelSpeedMs        = 0x7f090318;
        public static final int textView_LabelWCountMs        = 0x7f090319;
        public static final int textView_SpeedMs        = 0x7f09031a;
        public static final int textView_WCountMs        = 0x7f09031b;
        public static final int textview_first        = 0x7f090325;
        public static final int textview_second        = 0x7f090326;
        public static final int tripLine_a        = 0x7f090337;
        public static final int tripLine_b        = 0x7f090338;
        public static final int triplistViewBottomButtons        = 0x7f090339;
        public static final int zone_list_view_item_checkbox        = 0x7f090351;
        public static final int zone_list_view_item_text        = 0x7f090352;
        public static final int zoneactivityvehicle_text        = 0x7f090353;
        public static final int zoneactivitywaiting_text        = 0x7f090354;
        public static final int zoneactivitywillcall_text        = 0x7f090355;
        public static final int zoneactivityzone_text        = 0x7f090356;
        public static final int zoneactivityzonedescription_text        = 0x7f090357;


    }

    public static final class menu {
        private menu() {}

        public static final int accept_trips_banner        = 0x7f0e0000;
        public static final int alert_view        = 0x7f0e0001;
        public static final int capture_signature        = 0x7f0e0002;
        public static final int client_banner        = 0x7f0e0003;
        public static final int credit_card        = 0x7f0e0004;
        public static final int delayed        = 0x7f0e0005;
        public static final int delayed__available        = 0x7f0e0006;
        public static final int driver_signature        = 0x7f0e0007;
        public static final int emergency_alert_list        = 0x7f0e0008;
        public static final int emergency_screen        = 0x7f0e0009;
        public static final int flag_fare        = 0x7f0e000a;
        public static final int get__device__status        = 0x7f0e000b;
        public static final int get_device_id        = 0x7f0e000c;
        public static final int log_in        = 0x7f0e000d;
        public static final int log_out        = 0x7f0e000e;
        public static final int main        = 0x7f0e000f;
        public static final int message_detail        = 0x7f0e0010;
        public static final int messages        = 0x7f0e0011;
        public static final int msg        = 0x7f0e0012;
        public static final int msg_add_new        = 0x7f0e0013;
        public static final int msg_get_canned_msg        = 0x7f0e0014;
        public static final int msg_reply_screen        = 0x7f0e0015;
        public static final int msg_to_dispatch        = 0x7f0e0016;
        public static final int noshow_cancel_trip        = 0x7f0e0017;
        public static final int pending_trip        = 0x7f0e0018;
        public static final int select_personnel_id        = 0x7f0e0019;
        public static final int tablet_utilities        = 0x7f0e001a;
        public static final int trip_close        = 0x7f0e001b;
        public static final int trip_close_lc        = 0x7f0e001c;
        public static final int trip_close_type2        = 0x7f0e001d;
        public static final int trip_close_type3        = 0x7f0e001e;
        public static final int trip_close_type4        = 0x7f0e001f;
        public static final int trip_close_type5        = 0x7f0e0020;
        public static final int trip_close_type_m        = 0x7f0e0021;
        public static final int trip_list        = 0x7f0e0022;
        public static final int trip_map        = 0x7f0e0023;
        public static final int trip_view        = 0x7f0e0024;
        public static final int update_the_update        = 0x7f0e0025;
        public static final int update_url        = 0x7f0e0026;
        public static final int vehicle_inspection        = 0x7f0e0027;
        public static final int zone_info        = 0x7f0e0028;
        public static final int zone_map        = 0x7f0e0029;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher        = 0x7f0f0000;
        public static final int ic_launcher_round  = 0x7f0f0001;
        public static final int ic_stat_name = 0x7f0f0002;
    }

    public static final class navigation {
        private navigation() {}
        public static final int nav_graph        = 0x7f100000;
    }

    public static final class string {
        private string() {}
        public static final int title_activity_accept_trips_banner   = 0x7f1200b6;

        public static final int dummy_button                               = 0x7f120031;
        public static final int dummy_content                               = 0x7f120032;
        public static final int Activity_2            = 0x7f120000;
        public static final int invalid_password            = 0x7f12003f;
        public static final int welcome            = 0x7f1200e4;
    public static final int login_failed               = 0x7f120042;
    public static final int invalid_username                = 0x7f120040;

    public static final int action_settings       = 0x7f12001c;
    public static final int action_sign_in_short       = 0x7f12001e;
    public static final int action_sign_in       = 0x7f12001d;
    public static final int app_name       = 0x7f120020;

    public static final int first_fragment_label        = 0x7f120039;
    public static final int hello_first_fragment        = 0x7f12003a;

    public static final int hello_second_fragment       = 0x7f12003b;
    public static final int hello_world       = 0x7f12003c;
    public static final int second_fragment_label       = 0x7f1200b4;
        public static final int pref_default_display_name            = 0x7f1200a2;
        public static final int pref_description_social_recommendations            = 0x7f1200a3;
        public static final int pref_header_data_sync            = 0x7f1200a4;
        public static final int pref_header_general            = 0x7f1200a5;
        public static final int pref_header_notifications            = 0x7f1200a6;
        public static final int pref_ringtone_silent            = 0x7f1200a7;
        public static final int pref_title_add_friends_to_messages            = 0x7f1200a8;
        public static final int pref_title_display_name            = 0x7f1200a9;
        public static final int pref_title_new_message_notifications            = 0x7f1200aa;
        public static final int pref_title_ringtone            = 0x7f1200ab;
        public static final int pref_title_social_recommendations            = 0x7f1200ac;
        public static final int pref_title_sync_frequency            = 0x7f1200ad;
        public static final int pref_title_system_sync_settings            = 0x7f1200ae;
        public static final int pref_title_vibrate            = 0x7f1200af;
        public static final int previous            = 0x7f1200b0;
        public static final int prompt_email            = 0x7f1200b1;
        public static final int prompt_password           = 0x7f1200b2;
        public static final int title_activity_settings            = 0x7f1200d3;

        public static final int title_activity_alert_view           = 0x7f1200b7;
        public static final int title_activity_capture_signature           = 0x7f1200b8;
        public static final int title_activity_clearimages          = 0x7f1200b9;
        public static final int title_activity_client_banner          = 0x7f1200ba;
        public static final int title_activity_credit_card          = 0x7f1200bb;
        public static final int title_activity_delayed          = 0x7f1200bc;
        public static final int title_activity_delayed__available          = 0x7f1200bd;
        public static final int title_activity_driver_signature          = 0x7f1200be;

        public static final int title_activity_emergency_alert_list          = 0x7f1200bf;
        public static final int title_activity_emergency_screen          = 0x7f1200c0;
        public static final int title_activity_flag_fare          = 0x7f1200c1;
        public static final int title_activity_get__device__status          = 0x7f1200c2;
        public static final int title_activity_get_device_id          = 0x7f1200c3;
        public static final int title_activity_grant_permissions          = 0x7f1200c4;
        public static final int title_activity_log_in          = 0x7f1200c5;
        public static final int title_activity_log_out          = 0x7f1200c6;
        public static final int title_activity_login         = 0x7f1200c7;

        public static final int title_activity_msg         = 0x7f1200ca;
        public static final int title_activity_msg_add_new          = 0x7f1200cb;
        public static final int title_activity_msg_get_canned_msg          = 0x7f1200cc;
        public static final int title_activity_msg_reply_screen          = 0x7f1200cd;
        public static final int title_activity_msg_to_dispatch          = 0x7f1200ce;

        public static final int title_activity_message_detail          = 0x7f1200c8;
        public static final int title_activity_messages          = 0x7f1200c9;
        public static final int title_activity_noshow_cancel_trip          = 0x7f1200cf;
        public static final int title_activity_past_trips          = 0x7f1200d0;
        public static final int title_activity_pending_trip          = 0x7f1200d1;
        public static final int title_activity_select_personnel_id          = 0x7f1200d2;

        public static final int title_activity_tablet_utilities          = 0x7f1200d4;
        public static final int title_activity_trip_close          = 0x7f1200d5;
        public static final int title_activity_trip_close_lc          = 0x7f1200d6;
        public static final int title_activity_trip_close_type2          = 0x7f1200d7;
        public static final int title_activity_trip_close_type3          = 0x7f1200d8;
        public static final int title_activity_trip_close_type4          = 0x7f1200d9;
        public static final int title_activity_trip_close_type5          = 0x7f1200da;
        public static final int title_activity_trip_close_type_mf          = 0x7f1200db;
        public static final int title_activity_trip_list          = 0x7f1200dc;
        public static final int title_activity_trip_map          = 0x7f1200dd;
        public static final int title_activity_trip_view          = 0x7f1200de;
        public static final int title_activity_update_the_update          = 0x7f1200df;
        public static final int title_activity_update_url          = 0x7f1200e0;
        public static final int title_activity_vehicle_inspection          = 0x7f1200e1;
        public static final int title_activity_zone_info          = 0x7f1200e2;
        public static final int title_activity_zone_map          = 0x7f1200e3;

    public static final int buttonHome               = 0x7f120028;
    public static final int buttonMsgReply               = 0x7f12002c;
    public static final int buttonMsgRefresh               = 0x7f12002b;
    public static final int buttonMsgNew               = 0x7f12002a;
    public static final int buttonMsgDelete               = 0x7f120029;


    public static final int next            = 0x7f12009c;
    public static final int external_dir               = 0x7f120036;

    }

    public static final class style {
        private style() {}
        public static final int AddOnSpinner        = 0x7f130000;
        public static final int AppBaseTheme        = 0x7f130008;
        public static final int AppTheme        = 0x7f130009;
        public static final int AppTheme_AppBarOverlay        = 0x7f13000a;
        public static final int AppTheme_NoActionBar        = 0x7f13000b;
        public static final int AppTheme_PopupOverlay        = 0x7f13000c;
        public static final int FullscreenActionBarStyle        = 0x7f130117;
        public static final int FullscreenTheme        = 0x7f130118;
        public static final int Theme_ProCAD_Mobile_40        = 0x7f130250;

    }

    public static final class styleable {
        private styleable() {}
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0x00000000;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0x00000001;


        public static final int[] ButtonBarContainerTheme = {
            0x7f0402e0, 0x7f0402e1
        };
    }

    public static final class xml {
        private xml() {}

        public static final int pref_data_sync        = 0x7f150000;
        public static final int pref_general        = 0x7f150001;
        public static final int pref_headers        = 0x7f150002;
        public static final int pref_notification        = 0x7f150003;
    }
}
