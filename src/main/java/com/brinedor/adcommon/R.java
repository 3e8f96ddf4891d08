package com.brinedor.adcommon;

public final class R {
	public static final class attr {
		public static final int adIcon=0x7f010024;

		public static final int bottomLayoutSlidePadding=0x7f010029;

		public static final int containerBackground=0x7f010025;

		public static final int customLayout=0x7f010028;

		public static final int dsecColor=0x7f010023;

		public static final int isShowIcon=0x7f010027;

		public static final int isShowIndicator=0x7f01002c;

		public static final int picRadio=0x7f010026;

		public static final int selectedCircleColor=0x7f01002a;

		public static final int titleColor=0x7f010022;

		public static final int unSelectedCircleColor=0x7f01002b;

		public static final int viewRadio=0x7f01002d;

	}
	public static final class drawable {
		public static final int ad_action_btn=0x7f02004e;

		public static final int bg_ad_frame=0x7f020061;

		public static final int corner_ad=0x7f0200c9;

	}
	public static final class id {
		public static final int ad_btn=0x7f0c0004;

		public static final int ad_container=0x7f0c0005;

		public static final int ad_image_big=0x7f0c0006;

		public static final int ad_img_icon=0x7f0c0007;

		public static final int ad_layout_botoom=0x7f0c0008;

		public static final int ad_tag=0x7f0c0009;

		public static final int ad_tv_desc=0x7f0c000a;

		public static final int ad_tv_title=0x7f0c000b;

		public static final int indicator=0x7f0c0206;

		public static final int rel_img=0x7f0c0118;

		public static final int view_pager=0x7f0c0205;

	}
	public static final class layout {
		public static final int view_ad_banner=0x7f040064;

		public static final int view_ad_pager=0x7f040067;

		public static final int view_ad_pager_item=0x7f040068;

		public static final int view_auto_ad_pager=0x7f040069;

	}
	public static final class mipmap {
		public static final int ad=0x7f030000;

		public static final int dot2=0x7f030007;

		public static final int gr_ad_1=0x7f03000a;

	}
	public static final class string {
		public static final int app_name=0x7f070018;

	}
	public static final class styleable {
		public static final int[] AdView={
			0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
			0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029
		};

		public static final int AdView_adIcon = 2;

		public static final int AdView_bottomLayoutSlidePadding = 7;

		public static final int AdView_containerBackground = 3;

		public static final int AdView_customLayout = 6;

		public static final int AdView_dsecColor = 1;

		public static final int AdView_isShowIcon = 5;

		public static final int AdView_picRadio = 4;

		public static final int AdView_titleColor = 0;

		public static final int[] AdViewPager={
			0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
		};

		public static final int AdViewPager_isShowIndicator = 2;

		public static final int AdViewPager_selectedCircleColor = 0;

		public static final int AdViewPager_unSelectedCircleColor = 1;

		public static final int AdViewPager_viewRadio = 3;

	}
}
