package com.briletix.library;

public final class R {
	public static final class anim {
		public static final int actionsheet_dialog_in=0x7f040000;
		public static final int actionsheet_dialog_out=0x7f040001;

		public static final int loading_style=0x7f040002;
		public static final int my_progress=0x7f040003;
		public static final int pophidden_anim=0x7f040004;
		public static final int popshow_anim=0x7f040005;
		public static final int slide_exit=0x7f040008;

		public static final int slide_up_enter=0x7f04000f;

	}
	public static final class attr {
		public static final int type=0x7f010019;
		public static final int borderRadius=0x7f010002;
		public static final int bga_sil_swipeDirection=0x7f01001a;
		public static final int bga_sil_bottomMode=0x7f01001b;
		public static final int bga_sil_springDistance=0x7f01001c;
		public static final int bga_sil_swipeAble=0x7f01001d;
		//////////////////recyclerview//////////////
		public static final int layoutManager=0x7f010034;
		 public static final int spanCount=0x7f010035; 
		 public static final int reverseLayout=0x7f010036; 
		 public static final int stackFromEnd=0x7f010037; 
		 //////////////////////////////////
		    public static final int onDrawable=0x7f010038;

		    public static final int offDrawable=0x7f010039;


		    public static final int thumbDrawable=0x7f01003a;


		    public static final int thumb_margin=0x7f01003b;


		    public static final int thumb_marginTop=0x7f01003c;


		    public static final int thumb_marginBottom=0x7f01003d;


		    public static final int thumb_marginLeft=0x7f01003e;


		    public static final int thumb_marginRight=0x7f01003f;


		    public static final int thumb_width=0x7f010040;


		    public static final int thumb_height=0x7f010041;


		    public static final int onColor=0x7f010042;


		    public static final int offColor=0x7f010043;


		    public static final int thumbColor=0x7f010044;


		    public static final int thumbPressedColor=0x7f010045;


		    public static final int animationVelocity=0x7f010046;


		    public static final int radius=0x7f010047;


		    public static final int measureFactor=0x7f010048;


		    public static final int insetLeft=0x7f010049;


		    public static final int insetRight=0x7f01004a;


		    public static final int insetTop=0x7f01004b;


		    public static final int insetBottom=0x7f01004c;
	}
	public static final class color {
		public static final int translucent=0x7f080071;
		public static final int b_white=0x7f080014;
		public static final int bg_write_blue=0x7f080019;
		public static final int btn_blue_normal=0x7f080025;
		public static final int btn_blue_pressed=0x7f080026;
		public static final int btn_gray_normal=0x7f080027;
		public static final int btn_gray_pressed_status=0x7f080028;
		public static final int btn_login_normal=0x7f080029;
		public static final int btn_login_pressed=0x7f08002a;
		public static final int btn_register_normal=0x7f08002b;
		public static final int btn_register_pressed=0x7f08002c;
		public static final int agray=0x7f080000;
		public static final int agreen=0x7f080001;
		public static final int aorange=0x7f080002;
		public static final int app_background=0x7f080003;
		public static final int app_blue=0x7f080004;
		public static final int app_color_eight=0x7f080005;
		public static final int app_color_eighteen=0x7f080006;
		public static final int app_color_eleven=0x7f080007;
		public static final int app_color_five=0x7f080008;
		public static final int app_color_four=0x7f080009;
		public static final int app_color_nine=0x7f08000a;
		public static final int app_color_one=0x7f08000b;
		public static final int app_color_seven=0x7f08000c;
		public static final int app_color_six=0x7f08000d;
		public static final int app_color_ten=0x7f08000e;
		public static final int app_color_three=0x7f08000f;
		public static final int app_color_twelve=0x7f080010;
		public static final int app_color_two=0x7f080011;
		public static final int app_cut=0x7f080012;
		public static final int app_red=0x7f080013;
		public static final int back__blue=0x7f080015;
		public static final int back_red=0x7f080016;
		public static final int base_txt_textColor=0x7f080017;
		public static final int bg_white=0x7f080018;
		public static final int bgray=0x7f08001a;
		public static final int black=0x7f08001b;
		public static final int book_blue=0x7f08001c;
		public static final int book_blues=0x7f08001d;
		public static final int book_green=0x7f08001e;
		public static final int book_greens=0x7f08001f;
		public static final int book_orage=0x7f080020;
		public static final int book_orages=0x7f080021;
		public static final int book_yellow=0x7f080022;
		public static final int book_yellows=0x7f080023;
		public static final int bt_green=0x7f080024;
		public static final int c_white=0x7f08002d;
		public static final int cgray=0x7f08002f;
		public static final int color_bg=0x7f080030;
		public static final int color_bg_title=0x7f080031;
		public static final int color_eight=0x7f080032;
		public static final int color_eleven=0x7f080033;
		public static final int color_fifteen=0x7f080034;
		public static final int color_five=0x7f080035;
		public static final int color_four=0x7f080036;
		public static final int color_fourteen=0x7f080037;
		public static final int color_line_splite=0x7f080038;
		public static final int color_nine=0x7f080039;
		public static final int color_one=0x7f08003a;
		public static final int color_seven=0x7f08003b;
		public static final int color_six=0x7f08003c;
		public static final int color_ten=0x7f08003d;
		public static final int color_thirteen=0x7f08003e;
		public static final int color_three=0x7f08003f;
		public static final int color_twelve=0x7f080040;
		public static final int color_two=0x7f080041;
		public static final int common_bg=0x7f080043;
		public static final int dgray=0x7f080058;
		public static final int egray=0x7f080059;
		public static final int fgray=0x7f08005a;
		public static final int ggray=0x7f08005b;
		public static final int gray=0x7f08005c;
		public static final int grid_state_focused=0x7f08005d;
		public static final int grid_state_pressed=0x7f08005e;
		public static final int hgray=0x7f08005f;
		public static final int item_pressed=0x7f080060;
		public static final int orange=0x7f080061;
		public static final int order_tab_bg=0x7f080062;
		public static final int order_tab_sel=0x7f080063;
		public static final int red=0x7f080064;
		public static final int review_bg=0x7f080065;
		public static final int share_black=0x7f080066;
		public static final int share_gray=0x7f080067;
		public static final int share_green=0x7f080068;
		public static final int share_item=0x7f080069;
		public static final int share_red=0x7f08006a;
		public static final int tab_text_gray=0x7f08006b;
		public static final int text_black=0x7f08006c;
		public static final int text_blue=0x7f08006d;
		public static final int text_red=0x7f08006e;
		public static final int tips_blue=0x7f08006f;
		public static final int top_bar_normal_bg=0x7f080070;
		public static final int transplant=0x7f080072;
		public static final int white=0x7f080073;


	}
	public static final class dimen{//像素
		public static final int arc_rodn=0x7f060003;
		public static final int date_text_size=0x7f060016;
		public static final int date_table_margin=0x7f060015;
		public static final int table_size=0x7f060047;
		public static final int padding_top=0x7f060038;

		public static final int ratinbarheight=0x7f060039;


		public static final int table_rode=0x7f060046;



		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060031;



		public static final int notiesize=0x7f060036;
		public static final int headHeight=0x7f060020;
		public static final int image_left=0x7f06002a;
		public static final int image_padding=0x7f06002c;
		public static final int namesize=0x7f060035;
		public static final int sexHeight=0x7f06003a;
		public static final int startHeight=0x7f060040;
		public static final int startsize=0x7f060041;
		public static final int title_view=0x7f06004d;


	}
	public static final class drawable {
		public static final int progress_bg=0x7f02019f;
		public static final int refresh=0x7f0201be;
		public static final int md_switch_thumb_disable=0x7f020173;
		public static final int photo_affirm_btn=0x7f020193;
		public static final int photo_cancel_btn=0x7f020194;
	    public static final int refresh_icon=0x7f0201c0;
		public static final int pulltorefresh_down_arrow=0x7f0201a4;
		public static final int prompt=0x7f0201a1;
		public static final int screen_box_geen_btn=0x7f0201c8;
		public static final int star_gray=0x7f0201d4;
		public static final int break_2lines_remind=0x7f02001e;
		public static final int break_uplines_remind=0x7f02001f;
		public static final int btn_login_blue=0x7f020024;
		public static final int checked_lessonstime=0x7f020081;
		public static final int icon_login_wrong=0x7f02010a;
		public static final int icon_seach_right_blue=0x7f020138;
		public static final int icon_teachhome_star=0x7f02013e;
		public static final int loading_icon=0x7f020169;
		public static final int md_back_off=0x7f020171;
		public static final int md_back_on=0x7f020172;
		public static final int md_switch_thumb_off_normal=0x7f020174;
		public static final int md_switch_thumb_off_pressed=0x7f020175;
		public static final int md_switch_thumb_on_normal=0x7f020176;
		public static final int md_switch_thumb_on_pressed=0x7f020177;
		public static final int md_thumb=0x7f020178;
		public static final int more_arrows=0x7f020180;
		public static final int pulltorefresh_up_arrow=0x7f0201a5;
		public static final int refresh2=0x7f0201bf;
		public static final int reminder_bg=0x7f0201c1;
	}
	public static final class style {
		public static final int MD = 0x7f070009;
		public static final int theme_dialog_alerts = 0x7f070018;
		public static final int ActionSheetDialogAnimation = 0x7f070001;

		public static final int topAnimation = 0x7f070019;
		public static final int ActivityAnimation = 0x7f070003;
		public static final int loadingStyle = 0x7f070015;
		public static final int DialogTheme = 0x7f070008;
		public static final int theme_dialog_alert = 0x7f070017;
	}
	public static final class styleable {
		public static final int[] RoundImageViewByXfermode = { 0x7f010002,
			0x7f010019 };
		public static final int RoundImageViewByXfermode_borderRadius = 0;
		    public static final int[] BGASwipeItemLayout = {
		            0x7f01001a, 0x7f01001b,0x7f01001c,0x7f01001d
		    };
		    public static final int BGASwipeItemLayout_bga_sil_swipeDirection = 0;
		    public static final int BGASwipeItemLayout_bga_sil_bottomMode = 1;
		    public static final int BGASwipeItemLayout_bga_sil_springDistance = 2;
		    public static final int BGASwipeItemLayout_bga_sil_swipeAble = 3;
		public static final int RoundImageViewByXfermode_type = 1;
		public static final int[] SwitchButton = {
		    	  	            0x7f010038,  0x7f010039, 0x7f01003a,  0x7f01003b,  0x7f01003c, 0x7f01003d,0x7f01003e, 0x7f01003f,0x7f010040, 0x7f010041,0x7f010042, 0x7f010043,0x7f010044, 0x7f010045,0x7f010046, 0x7f010047,0x7f010048, 0x7f010049,0x7f01004a, 0x7f01004b,0x7f01004c
		    	  	            }; 
		                public static final int SwitchButton_onDrawable = 0; 
		                public static final int SwitchButton_offDrawable = 1; 
		                 public static final int SwitchButton_thumbDrawable = 2;
		                  public static final int SwitchButton_thumb_margin = 3; 
		                  public static final int SwitchButton_thumb_marginTop = 4; 
		                  public static final int SwitchButton_thumb_marginBottom = 5;
		                    public static final int SwitchButton_thumb_marginLeft = 6; 
		                    public static final int SwitchButton_thumb_marginRight = 7; 
		                    public static final int SwitchButton_thumb_width = 8;
		                    public static final int SwitchButton_thumb_height = 9; 
		                    public static final int SwitchButton_onColor = 10; 
		                    public static final int SwitchButton_offColor = 11; 
		                    public static final int SwitchButton_thumbColor = 12;
		                    public static final int SwitchButton_thumbPressedColor = 13;
		                    public static final int SwitchButton_animationVelocity = 14;
		                    public static final int SwitchButton_radius = 15;
		                    public static final int SwitchButton_measureFactor = 16;
		                    public static final int SwitchButton_insetLeft = 17;
		                    public static final int SwitchButton_insetRight = 18;
		                    public static final int SwitchButton_insetTop = 19;
		                    public static final int SwitchButton_insetBottom = 20;
		     //recyclerview
		           public static final int[] RecyclerView = {
		        	 android.R.attr.orientation, 0x7f010034,   0x7f010035, 0x7f010036, 0x7f010037
		        };
		        public static final int RecyclerView_android_orientation = 0;				
		        public static final int RecyclerView_spanCount = 2;
		        public static final int RecyclerView_layoutManager = 1;
		   
		        public static final int RecyclerView_reverseLayout = 3;
		        public static final int RecyclerView_stackFromEnd = 4;	
	}
	
	public static final class layout {
	
		public static final int about_details_dialog=0x7f030002;
		
		public static final int accept_dialog=0x7f030004;
		public static final int accept_mark_dialog=0x7f030005;
		public static final int accept_order_dialog=0x7f030006;
	
		
		public static final int alert_blue_dialog=0x7f03003c;
		public static final int alert_dialog=0x7f03003d;
		public static final int alert_ok_dialog=0x7f03003e;
		// ListView 的头部
	    public static final int h_pull_to_refresh_head=0x7f03007c; 
	    
		
		
		public static final int home_tips_dialog=0x7f030081;
		
	
		public static final int loading=0x7f0300a3;
	
		public static final int toast_dialog=0x7f030104;
		public static final int h_listview_footer=0x7f03007b;
		public static final int toast_dialogs_layout=0x7f030105;
		public static final int addr_dialog=0x7f030039;
		public static final int citylistviewtext=0x7f030054;
		public static final int imagescale_layout=0x7f03008c;
		public static final int listview_footer=0x7f0300a2;
		public static final int loading_tip=0x7f0300a5;
		public static final int notify_view=0x7f0300bb;
		public static final int reject_order_dialog=0x7f0300cc;
		public static final int showcity_list_layout=0x7f0300e5;
		public static final int toast_top_dialog=0x7f030106;
	}
	public static final class id {
		public static final int rl_district=0x7f09019e;
		public static final int listview_foot_progress=0x7f09026e;
		public static final int listview_foot_more=0x7f09026f;
		public static final int timage=0x7f0903a2;
		public static final int messages=0x7f09003e;
		public static final int bt_cancel=0x7f09003f;
		public static final int bt_ok=0x7f090040;
		public static final int tv_title=0x7f09003c;
		
		public static final int linear_bg=0x7f0900b0;
		public static final int notify_pro=0x7f090332;
		public static final int dialogtext=0x7f0902f1;
		public static final int progressbar=0x7f0902f0;
		
		public static final int view_layout=0x7f0902c3;
		public static final int but_more_totur=0x7f0902ef;
		public static final int layDown=0x7f09000e;
		public static final int pullOut=0x7f09000f;
		
		public static final int left=0x7f09000c;
		public static final int right=0x7f09000d;
		public static final int round=0x7f09000b;
		public static final int circle=0x7f09000a;
		public static final int image=0x7f090153;
		
	
		public static final int text1=0x7f0901f3;
		public static final int arrow=0x7f09019c;
		public static final int arrow1=0x7f09019f;
		public static final int cancel=0x7f09006b;
		public static final int contentPanel=0x7f09003b;
		public static final int frbg=0x7f090379;
		public static final int head_arrowImageView=0x7f090271;
		public static final int head_contentLayout=0x7f090270;
		public static final int head_lastUpdatedTextView=0x7f090274;
		public static final int head_progressBar=0x7f090272;
		public static final int head_tipsTextView=0x7f090273;
		public static final int imageView=0x7f0901c5;
		public static final int item_touch_helper_previous_elevation=0x7f090000;
		public static final int iv_refresh=0x7f0902e8;
		public static final int lv_gradle=0x7f09037a;
		public static final int notify_imageLog=0x7f090330;
		public static final int re_tip=0x7f0902e7;
		public static final int rl_city=0x7f09019b;
		public static final int rl_reason=0x7f090354;
		public static final int save=0x7f09006c;
		public static final int scrollView=0x7f09003d;
		public static final int tv_city=0x7f09019d;
		public static final int tv_detail=0x7f090045;
		public static final int tv_district=0x7f0901a0;
		public static final int tv_reason=0x7f090355;
		public static final int tv_rotate=0x7f0902c4;
		public static final int update_progress=0x7f090331;
		public static final int view_0=0x7f09027e;

		
	}


		public static final class string {
                 public static final int pull_to_refresh_pull_label = 0x7f05012a;

				    public static final int pull_to_refresh_pre_label = 0x7f050129;

				    public static final int pull_to_refresh_refreshing_label = 0x7f05012b;

				    public static final int pull_to_refresh_release_label = 0x7f05012c;

         }
}
