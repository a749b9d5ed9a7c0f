package net.drarimex.evolution.commandeia;

public final class R {

    private R() {
    }

    public static final class color {

        public static int green = 2131034212;
        public static int ic_launcher_background = 2131034215;
        public static int pink = 2131034738;
        public static int white = 2131034761;


        private color() {
        }
    }

    public static final class dimen {

        public static int widget_margin = 2131100363;


        private dimen() {
        }
    }

    public static final class drawable {

        public static int ic_action_next_item = 2131165321;
        public static int ic_action_previous_item = 2131165322;
        public static int ic_action_remove = 2131165323;
        public static int ic_launcher_background = 2131165334;
        public static int ic_launcher_foreground = 2131165335;
        public static int list_grad = 2131165345;
        public static int logo = 2131165346;
        public static int splash = 2131165418;
        public static int widget = 2131165422;
        public static int widget_search = 2131165423;


        private drawable() {
        }
    }

    public static final class id {

        public static int appwidget_title = 2131230794;
        public static int btnLogo = 2131230814;
        public static int btnSearch = 2131230815;
        public static int empty_view = 2131230878;
        public static int layout_main = 2131230930;
        public static int list_view = 2131230938;
        public static int tv_age = 2131231160;
        public static int tv_name = 2131231161;
        public static int webview = 2131231174;


        private id() {
        }
    }

    public static final class layout {

        public static int activity_main = 2131427356;
        public static int ia_late_cows = 2131427377;
        public static int ia_late_cows_search = 2131427378;
        public static int widget_item = 2131427441;


        private layout() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;


        private mipmap() {
        }
    }

    public static final class string {

        public static int activity_name = 2131689499;
        public static int app_name = 2131689501;
        public static int cow = 2131689521;
        public static int custom_url_scheme = 2131689522;
        public static int empty_view_text = 2131689523;
        public static int heifer = 2131689532;
        public static int launcher_name = 2131689536;
        public static int package_name = 2131689632;
        public static int search = 2131689638;
        public static int title = 2131689646;
        public static int title_activity_main = 2131689647;
        public static int toastFemale = 2131689648;


        private string() {
        }
    }

    public static final class style {

        public static int AppTheme = 2131755017;
        public static int AppTheme_NoActionBar = 2131755018;
        public static int AppTheme_NoActionBarLaunch = 2131755019;


        private style() {
        }
    }

    public static final class xml {

        public static int config = 2131886080;
        public static int file_paths = 2131886082;
        public static int ia_late_cows_info = 2131886083;
        public static int ia_late_cows_search = 2131886084;


        private xml() {
        }
    }

}
