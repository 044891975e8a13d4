package io.dcloud.feature.share.sina;

public final class R {
    public static final class drawable {
        public static int retry_btn_default = 0x7f0700d4;
        public static int retry_btn_press = 0x7f0700d5;
        public static int retry_btn_selector = 0x7f0700d6;
        public static int weibosdk_common_shadow_top = 0x7f070139;
        public static int weibosdk_empty_failed = 0x7f07013a;
        private drawable() {}
    }

    public static final class string {
        public static int dcloud_feature_share_sina_error_web_image_morethan_128KB = 0x7f0e009d;
        public static int dcloud_feature_share_sina_error_web_image_multi = 0x7f0e009e;
        public static int dcloud_feature_share_sina_plugin_des = 0x7f0e009f;
        public static int dcloud_feature_share_sina_plugin_name = 0x7f0e00a0;
        public static int dcloud_feature_share_sina_type_param_error = 0x7f0e00a1;
        public static int dcloud_feature_share_sina_web_title = 0x7f0e00a2;
        public static int dcloud_feature_share_sina_x86_not_support = 0x7f0e00a3;
        private string() {}
    }
    private R() {
    }
}
