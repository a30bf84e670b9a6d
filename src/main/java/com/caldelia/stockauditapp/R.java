package com.caldelia.stockauditapp;

/**
 * Generated resource IDs.
 */
public final class R {

    private R() {
        // Prevent instantiation
    }

    public static final class drawable {
        private drawable() {}

        // Core icons and logos
        public static int app_logo = 2131230842;
        public static int about = 2131230840;
        public static int settings = 2131230975;
        public static int scanner = 2131230974;
        public static int recon = 2131230969;
        public static int doc_icon = 2131230868;
        public static int folder = 2131230871;
        public static int file = 2131230870;
        public static int back_icon = 2131230848;
        public static int add = 2131230841;
        public static int share = 2131230977;
        public static int item_header = 2131230895;
        public static int item = 2131230894;

        // Arrow icons
        public static int arrowright25 = 2131230843;
        public static int arrowright32 = 2131230844;
        public static int arrowright64 = 2131230845;

        // Rounded corner shapes
        public static int round_corners1 = 2131230970;
        public static int round_corners2 = 2131230971;
        public static int round_corners3 = 2131230972;
        public static int round_corners4 = 2131230973;

        // Other UI background/shape elements
        public static int popup = 2131230968;
        public static int spinner = 2131230978;
        public static int shape_popup = 2131230976;
        public static int circle1 = 2131230860;
        public static int circle2 = 2131230861;

        // Miscellaneous (background, logos, etc.)
        public static int back_img = 2131230849;
        public static int e2e = 2131230869;
        public static int company_logo = 2131230862;
        public static int stock_audit = 2131230979;
        public static int baseline_key_24 = 2131230850;
        public static int baseline_verified_user_24 = 2131230851;
        public static int home = 2131230872;

        // Launcher backgrounds/icons
        public static int ic_launcher_background = 2131230883;
        public static int ic_launcher_foreground = 2131230884;
    }

    public static final class array {
        private array() {}
        public static int barcode_formats_array = 2130903040;
    }

    public static final class string {
        private string() {}
        public static int a_leading_software_company = 2131820545;
        public static int actual_stock = 2131820573;
        public static int app_name = 2131820575;
        public static int btn1 = 2131820584;
        public static int btnName1 = 2131820585;
        public static int btnName2 = 2131820586;
        public static int btn_name1 = 2131820587;
        public static int btn_name2 = 2131820588;
        public static int cancel = 2131820596;
        public static int column_names_exist = 2131820601;
        public static int contact_us = 2131820602;
        public static int create = 2131820603;
        public static int description = 2131820605;
        public static int difference = 2131820606;
        public static int docBtnDesc = 2131820607;
        public static int document_name = 2131820608;
        public static int document_showing_button = 2131820609;
        public static int documents = 2131820610;
        public static int edit = 2131820611;
        public static int excel_type = 2131820614;
        public static int export_to_excel = 2131820615;
        public static int file_format = 2131820619;
        public static int first_fragment_label = 2131820620;
        public static int go_to_about_section = 2131820621;
        public static int go_to_home = 2131820622;
        public static int go_to_settings = 2131820623;
        public static int hint1 = 2131820625;
        public static int hint2 = 2131820626;
        public static int importBtnTxt = 2131820628;
        public static int item_code = 2131820629;
        public static int item_master_import = 2131820630;
        public static int master_import_note = 2131820657;
        public static int next = 2131820742;
        public static int note = 2131820743;
        public static int ok = 2131820744;
        public static int package_name = 2131820745;
        public static int physical_stock = 2131820751;
        public static int previous = 2131820752;
        public static int quantity = 2131820753;
        public static int scan = 2131820754;
        public static int scanned_items_list = 2131820755;
        public static int select_barcode_format = 2131820761;
        public static int settings = 2131820762;
        public static int stock_reconciliation = 2131820766;
        public static int storage_access_denied = 2131820767;
        public static int storage_access_required = 2131820768;
        public static int storage_unavailable = 2131820769;
        public static int title_activity_main2 = 2131820770;
        public static int total_count = 2131820771;
        public static int total_difference = 2131820772;
        public static int version_x_x_x = 2131820773;
        public static int second_fragment_label = 2131820760;
        public static int RECONCILIATION = 2131820544;
    }

    public static final class id {
        private id() {}
        public static int aboutBtn = 2131296270;
        public static int addDoc = 2131296328;
        public static int appDescHead = 2131296338;
        public static int back = 2131296346;
        public static int backBtn = 2131296347;
        public static int barcodePreview = 2131296348;
        public static int barcode_scanner = 2131296349;
        public static int buttonsLayout = 2131296362;
        public static int cancel = 2131296365;
        public static int cancelBtn = 2131296366;
        public static int companyDesc = 2131296387;
        public static int contactButton = 2131296391;
        public static int createBtn = 2131296401;
        public static int delete = 2131296411;
        public static int descTextView = 2131296414;
        public static int docBtn = 2131296428;
        public static int docName = 2131296429;
        public static int docNameTextView = 2131296430;
        public static int doc_name_tv = 2131296431;
        public static int edit = 2131296446;
        public static int excelType = 2131296456;
        public static int existColName = 2131296457;
        public static int expBtn = 2131296459;
        public static int gridLayout = 2131296484;
        public static int header_title = 2131296488;
        public static int homeBtn = 2131296493;
        public static int itemCountTextView = 2131296509;
        public static int licenseKey = 2131296518;
        public static int logoIV = 2131296524;
        public static int main_activity = 2131296526;
        public static int main_header = 2131296527;
        public static int ok = 2131296606;
        public static int okBtn = 2131296607;
        public static int relative = 2131296647;
        public static int relative_layout_activity_document = 2131296648;
        public static int relative_layout_activity_sub_stock_recon = 2131296649;
        public static int resulTextView = 2131296651;
        public static int scanBtn = 2131296663;
        public static int settingsActivity = 2131296683;
        public static int settingsBtn = 2131296684;
        public static int shareBtn = 2131296685;
        public static int spinner = 2131296703;
        public static int stockReconciliationBtn = 2131296720;
        public static int submit = 2131296724;
        public static int summary_tv = 2131296726;
        public static int tableLayout = 2131296729;
        public static int tableLayout1 = 2131296730;
        public static int table_header = 2131296731;
        public static int topHeader = 2131296767;
        public static int upBtn = 2131296785;
        public static int uploadBtn = 2131296786;
        public static int userId = 2131296788;
        public static int versionTextView = 2131296789;
    }

    public static final class layout {
        private layout() {}
        public static int activity_about = 2131492892;
        public static int activity_documents = 2131492893;
        public static int activity_main = 2131492894;
        public static int activity_scanner = 2131492895;
        public static int activity_settings = 2131492896;
        public static int activity_show_items = 2131492897;
        public static int activity_stock_recon = 2131492898;
        public static int activity_sub_stock_recon = 2131492899;

        public static int create_doc_popup = 2131492900;
        public static int delete_edit_doc_popup = 2131492902;
        public static int edit_doc_popup = 2131492918;
        public static int excel_type_popup = 2131492919;
        public static int license_popup = 2131492922;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_StockAuditApp = 2131886200;
        public static int Theme_StockAuditApp = 2131886709;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
        public static int provider_paths = 2132017154;
    }

    public static final class color {
        private color() {}
        public static int black = 2131099681;
        public static int my_color1 = 2131100398;
        public static int red = 2131100409;
        public static int white = 2131100424;
    }
}
