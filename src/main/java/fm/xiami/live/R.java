package fm.xiami.live;

public final class R {
    public static final class array {
        public static final int UMageList=0x7f050001;
        public static final int UMgenderList=0x7f050002;
        public static final int alertDialogItem=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ad=0x7f020000;
        public static final int ad_closer=0x7f020001;
        public static final int background=0x7f020002;
        public static final int cover_default=0x7f020003;
        public static final int delete=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int icon_download=0x7f020006;
        public static final int icon_view=0x7f020007;
        public static final int lightbg=0x7f020008;
        public static final int list_tab_bg=0x7f020009;
        public static final int listbg=0x7f02000a;
        public static final int listbg_on=0x7f02000b;
        public static final int live_item_bg=0x7f02000c;
        public static final int loading=0x7f02000d;
        public static final int new_bg=0x7f02000e;
        public static final int title1=0x7f02000f;
        public static final int title1_btn1=0x7f020010;
        public static final int title1_btn2=0x7f020011;
        public static final int title2_btn=0x7f020012;
        public static final int title2_btn_on=0x7f020013;
    }
    public static final class id {
        public static final int ad_block=0x7f060017;
        public static final int address=0x7f06000a;
        public static final int allLive=0x7f060014;
        public static final int allLiveList=0x7f060018;
        public static final int app=0x7f06001d;
        public static final int appIcon=0x7f06001e;
        public static final int back=0x7f060002;
        public static final int close_ad=0x7f06001b;
        public static final int description=0x7f060022;
        public static final int downloadProgress=0x7f06000e;
        public static final int edit=0x7f060003;
        public static final int editor=0x7f060004;
        public static final int homepage=0x7f060025;
        public static final int info=0x7f060009;
        public static final int lightStick=0x7f060012;
        public static final int lightText=0x7f060005;
        public static final int lightTitleBar=0x7f060000;
        public static final int listSwitcher=0x7f060016;
        public static final int livetab=0x7f060013;
        public static final int load_cover=0x7f06001c;
        public static final int loading=0x7f060019;
        public static final int logo=0x7f060007;
        public static final int logo_block=0x7f060006;
        public static final int mainTitle=0x7f060011;
        public static final int mainTitleBar=0x7f060010;
        public static final int myLive=0x7f060015;
        public static final int myLiveList=0x7f06001a;
        public static final int name=0x7f06000b;
        public static final int new_tip=0x7f060008;
        public static final int notification=0x7f060020;
        public static final int operate=0x7f06000f;
        public static final int progress_bar=0x7f060023;
        public static final int progress_text=0x7f06001f;
        public static final int time=0x7f06000d;
        public static final int timeORprogress=0x7f06000c;
        public static final int title=0x7f060021;
        public static final int web=0x7f060026;
        public static final int webTitle=0x7f060001;
        public static final int webTitleBar=0x7f060024;
    }
    public static final class layout {
        public static final int lightstick=0x7f030000;
        public static final int live_item=0x7f030001;
        public static final int main=0x7f030002;
        public static final int umeng_download_notification=0x7f030003;
        public static final int webview=0x7f030004;
    }
    public static final class string {
        public static final int UMAppUpdate=0x7f040020;
        public static final int UMBreak_Network=0x7f04001b;
        public static final int UMContentTooLong=0x7f040005;
        public static final int UMDeleteFeedback=0x7f040015;
        public static final int UMDeleteMsg=0x7f040017;
        public static final int UMDeleteThread=0x7f040013;
        public static final int UMDialog_InstallAPK=0x7f040024;
        public static final int UMEmptyFbNotAllowed=0x7f040004;
        public static final int UMFbList_ListItem_State_Fail=0x7f040008;
        public static final int UMFbList_ListItem_State_ReSend=0x7f040006;
        public static final int UMFbList_ListItem_State_Sending=0x7f040007;
        public static final int UMFb_Atom_State_Resend=0x7f04000a;
        public static final int UMFb_Atom_State_Sending=0x7f040009;
        public static final int UMFeedbackContent=0x7f04000f;
        public static final int UMFeedbackConversationTitle=0x7f04000d;
        public static final int UMFeedbackListTitle=0x7f04000c;
        public static final int UMFeedbackSummit=0x7f040010;
        public static final int UMFeedbackTitle=0x7f04000e;
        public static final int UMFeedbackUmengTitle=0x7f04000b;
        public static final int UMGprsCondition=0x7f04001e;
        public static final int UMNewReplyAlertTitle=0x7f040012;
        public static final int UMNewReplyFlick=0x7f040018;
        public static final int UMNewReplyHint=0x7f04001a;
        public static final int UMNewReplyTitle=0x7f040019;
        public static final int UMNewVersion=0x7f04001d;
        public static final int UMNotNow=0x7f040022;
        public static final int UMResendFeedback=0x7f040016;
        public static final int UMToast_IsUpdating=0x7f040023;
        public static final int UMUpdateNow=0x7f04001f;
        public static final int UMUpdateTitle=0x7f04001c;
        public static final int UMUpdatingNow=0x7f040021;
        public static final int UMViewFeedback=0x7f040014;
        public static final int UMViewThread=0x7f040011;
        public static final int about=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int contacts=0x7f040003;
        public static final int hello=0x7f040000;
    }
}
