package com.brinedor.fiverate;

public final class R {

    public static final class string {
        public static final int app_name = 2131165208;

        public static final int five_stars_content = 2131165483;

        public static final int five_stars_ok = 2131165484;
    }

    public static final class style {
        public static final int FotoAlertDialog = 2131296461;
    }

    public static final class layout {
        public static final int five_rate_fotoalert = 2130968633;
    }

    public static final class id {
        public static final int btn_close = 2131493186;

        public static final int btn_rate = 2131493185;

        public static final int color_bg = 2131493176;

        public static final int img_hand = 2131493183;

        public static final int img_star1 = 2131493178;

        public static final int img_star2 = 2131493179;

        public static final int img_star3 = 2131493180;

        public static final int img_star4 = 2131493181;

        public static final int img_star5 = 2131493182;

        public static final int rel_content = 2131493175;

        public static final int ratingbar = 2131493177;

        public static final int text_view = 2131493184;
    }

    public static final class drawable {

        public static final int corner_five_start = 2130837706;

        public static final int dialog_rating_bg = 2130837725;

        public static final int icon_hand = 2130837779;

        public static final int rate_dialog_close = 2130837896;

        public static final int star_gold = 2130837980;

        public static final int star_gray = 2130837981;
    }

    public static final class anim {

        public static final int hand_slide_in = 2131034131;

        public static final int hand_slide_out = 2131034132;
    }
}
