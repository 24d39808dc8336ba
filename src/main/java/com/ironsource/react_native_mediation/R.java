package com.ironsource.react_native_mediation;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int badge = 2131231220;

        private drawable() {
        }
    }

    public static final class id {
        public static int adAdvertiser = 2131361870;
        public static int adAppIcon = 2131361871;
        public static int adBadge = 2131361872;
        public static int adBody = 2131361873;
        public static int adCallToAction = 2131361874;
        public static int adDetailsLayout = 2131361875;
        public static int adMedia = 2131361876;
        public static int adPrice = 2131361877;
        public static int adStore = 2131361878;
        public static int adTextLayout = 2131361879;
        public static int adTitle = 2131361880;
        public static int stackBottomView = 2131362651;
        public static int stackTopView = 2131362652;
        public static int topView = 2131362714;

        private id() {
        }
    }

    public static final class layout {
        public static int medium_level_play_native_ad_template = 2131558584;
        public static int small_level_play_native_ad_template = 2131558638;

        private layout() {
        }
    }
}
