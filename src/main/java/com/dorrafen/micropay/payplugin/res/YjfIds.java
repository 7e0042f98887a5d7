/*
 * Gathers named integer constants into nested static classes by kind (array, color, dimen,
 * drawable, id, integer, layout, string, style), so other code can name a value as, for example,
 * YjfIds.id.btnPay instead of writing its hex literal. Nothing here runs: each member is a public
 * static final int set from a literal, and the nested classes hold no methods and no changing
 * state. Within a group, every value shares the group's own upper 16 bits, such as 0x7f05 for
 * color and 0x7f08 for id, and no two groups share that prefix. So a value taken from one group
 * can never equal a value from another. No call order applies; callers just pick the group and the
 * field by name.
 */
package com.dorrafen.micropay.payplugin.res;

/**
 * The members are compile-time constants, since each is static, final, of type int and set from a
 * literal. Java therefore copies the number into every class that reads it when that class is
 * compiled. If a value here changes, code compiled earlier keeps the old number until it is
 * compiled again. The same property lets these fields appear as case labels in a switch statement.
 */
public final class YjfIds {
    /**
     * Holds three constants, all with the prefix 0x7f04. Their values run 0x7f040000 to 0x7f040002
     * with no gap, but they do not follow the order in which the names are listed.
     */
    public static final class array {
        /**
         * Has the lowest value in the group, 0x7f040000, and is also listed first by name.
         */
        public static final int certtype_list=0x7f040000;
        /**
         * Is listed second, by name order, but has the highest value, 0x7f040002. Its neighbour
         * pay_question_list, listed last, has 0x7f040001. So ordering these fields by name and
         * ordering them by value give different sequences, and code must not assume one from the
         * other.
         */
        public static final int pay_modes=0x7f040002;
        public static final int pay_question_list=0x7f040001;
    }
    /**
     * Declares no fields. Any reference to a member such as YjfIds.attr.something fails to
     * compile, and no value with a prefix of its own is defined for this group.
     */
    public static final class attr {
    }
    /**
     * Holds eighteen constants with the prefix 0x7f05. Their low parts cover 0x00 through 0x11
     * exactly once each, so the group has no gaps and no duplicates. A new entry that keeps that
     * property would take 0x7f050012.
     */
    public static final class color {
        /**
         * Names are sorted by character code, so capitalised names such as AppBackgroundColor and
         * the TextColor entries come before every lowercase name. This listing order says nothing
         * about the values.
         */
        public static final int AppBackgroundColor=0x7f050000;
        public static final int TextColorBlack=0x7f050001;
        public static final int TextColorBlue=0x7f050003;
        public static final int TextColorGray=0x7f050004;
        public static final int TextColorRed=0x7f050005;
        /**
         * TextColorWhite is listed after TextColorRed but has 0x7f050002, lower than TextColorBlue
         * at 0x7f050003. Within this group, position in the list is not a guide to value.
         */
        public static final int TextColorWhite=0x7f050002;
        public static final int bank_list_line=0x7f050011;
        public static final int bank_list_text=0x7f050010;
        public static final int border_line=0x7f05000e;
        public static final int default_background=0x7f05000b;
        public static final int default_text=0x7f05000a;
        public static final int highlight_text=0x7f05000f;
        public static final int key_word_red=0x7f050009;
        public static final int tip_gray=0x7f050007;
        public static final int tip_gray_2=0x7f050008;
        public static final int title_normal=0x7f05000c;
        public static final int title_selected=0x7f05000d;
        /**
         * Takes 0x7f050006, from the middle of the range, although it is listed last. So the final
         * line of the group is not where the largest value is found; that is bank_list_line at
         * 0x7f050011.
         */
        public static final int transparent=0x7f050006;
    }
    /**
     * Holds twelve constants with the prefix 0x7f07. Their low parts cover 0x00 through 0x0b once
     * each, in an order unrelated to the listed names.
     */
    public static final class dimen {
        public static final int default_margin=0x7f070001;
        /**
         * Holds the group's lowest value, 0x7f070000, even though default_margin, listed just
         * above it, has 0x7f070001. Code that compares two of these values learns nothing from
         * their relative positions here.
         */
        public static final int default_pading=0x7f070000;
        public static final int default_text_size=0x7f070002;
        public static final int large_text_size=0x7f070003;
        public static final int layout_space_margin=0x7f070006;
        public static final int list_content_left_padding=0x7f070007;
        public static final int list_content_right_padding=0x7f070008;
        public static final int list_item_height=0x7f070004;
        public static final int list_view_title_margin=0x7f070005;
        public static final int min_label_width=0x7f07000b;
        public static final int notify_info_content_padding=0x7f07000a;
        public static final int order_info_text_margin=0x7f070009;
    }
    /**
     * Differs from the other groups in that values rise by exactly one from each listed name to
     * the next. They start at arrow with 0x7f020000 and end at yijix_logo with 0x7f020099. Adding
     * a name in the middle of this alphabetical run would break that step pattern unless every
     * following value moved, and moving them changes numbers that compiled callers have already
     * inlined.
     */
    public static final class drawable {
        /**
         * Is the first name and holds the base value 0x7f020000. Every later drawable entry equals
         * this base plus its position in the list.
         */
        public static final int arrow=0x7f020000;
        public static final int back_down=0x7f020001;
        public static final int back_nomal=0x7f020002;
        /**
         * Most bank_ names appear in pairs of a plain entry and a _big entry with consecutive
         * values, for example 0x7f020003 and 0x7f020004 here. bank_cup at 0x7f02000d is the
         * exception, with no _big partner. Code that builds names by adding _big cannot assume
         * that every bank_ entry has one.
         */
        public static final int bank_abc=0x7f020003;
        public static final int bank_abc_big=0x7f020004;
        public static final int bank_bc=0x7f020005;
        public static final int bank_bc_big=0x7f020006;
        public static final int bank_cbc=0x7f020007;
        public static final int bank_cbc_big=0x7f020008;
        public static final int bank_cib=0x7f020009;
        public static final int bank_cib_big=0x7f02000a;
        public static final int bank_cmbc=0x7f02000b;
        public static final int bank_cmbc_big=0x7f02000c;
        public static final int bank_cup=0x7f02000d;
        public static final int bank_hsbc=0x7f02000e;
        public static final int bank_hsbc_big=0x7f02000f;
        public static final int bank_icbc=0x7f020010;
        public static final int bank_icbc_big=0x7f020011;
        public static final int bank_icon_common=0x7f020012;
        public static final int bg=0x7f020013;
        public static final int bg_bot=0x7f020014;
        public static final int bg_con=0x7f020015;
        public static final int bg_list_item=0x7f020016;
        public static final int bg_list_item_0=0x7f020017;
        public static final int bg_list_item_1=0x7f020018;
        public static final int bg_list_item_2=0x7f020019;
        public static final int bg_list_item_3=0x7f02001a;
        public static final int bg_list_item_down_0=0x7f02001b;
        public static final int bg_list_item_down_1=0x7f02001c;
        public static final int bg_list_item_down_2=0x7f02001d;
        public static final int bg_list_item_down_3=0x7f02001e;
        public static final int bg_order_info=0x7f02001f;
        public static final int bg_pay=0x7f020020;
        public static final int bg_pay_success=0x7f020021;
        public static final int bg_tab_btn=0x7f020022;
        public static final int bg_tab_btn_down=0x7f020023;
        public static final int bg_title2=0x7f020024;
        public static final int bg_top=0x7f020025;
        public static final int bill_goods=0x7f020026;
        public static final int bill_money01=0x7f020027;
        public static final int bill_money02=0x7f020028;
        public static final int bill_money02_m=0x7f020029;
        public static final int bill_success=0x7f02002a;
        public static final int bill_userinfo=0x7f02002b;
        public static final int btn=0x7f02002c;
        public static final int btn_back_normal=0x7f02002d;
        public static final int btn_back_selector=0x7f02002e;
        public static final int btn_cancel=0x7f02002f;
        public static final int btn_cancel_focus=0x7f020030;
        public static final int btn_common_down=0x7f020031;
        public static final int btn_common_normal=0x7f020032;
        public static final int btn_finish_selector=0x7f020033;
        public static final int btn_focus=0x7f020034;
        public static final int btn_login=0x7f020035;
        public static final int btn_login_focus=0x7f020036;
        public static final int btn_next=0x7f020037;
        public static final int btn_next_focus=0x7f020038;
        public static final int btn_next_normal=0x7f020039;
        public static final int btn_ok=0x7f02003a;
        public static final int btn_ok_focus=0x7f02003b;
        public static final int btn_pay=0x7f02003c;
        public static final int btn_pay_focus=0x7f02003d;
        public static final int btn_pay_off=0x7f02003e;
        public static final int btn_pay_on=0x7f02003f;
        public static final int btn_payok=0x7f020040;
        public static final int btn_payok_focus=0x7f020041;
        public static final int btn_recharge_normal=0x7f020042;
        public static final int btn_reg=0x7f020043;
        public static final int btn_reg_focus=0x7f020044;
        public static final int btn_repay=0x7f020045;
        public static final int btn_repay_focus=0x7f020046;
        public static final int btn_send_normal=0x7f020047;
        public static final int btn_submit=0x7f020048;
        public static final int btn_submit_focus=0x7f020049;
        public static final int btn_sure=0x7f02004a;
        public static final int btn_sure_fucus=0x7f02004b;
        public static final int btn_sure_s=0x7f02004c;
        public static final int btn_sure_s_focus=0x7f02004d;
        public static final int button_01_disable=0x7f02004e;
        public static final int button_01_down=0x7f02004f;
        public static final int button_01_nomal=0x7f020050;
        public static final int button_02_down=0x7f020051;
        public static final int button_02_nomal=0x7f020052;
        public static final int button_03_down=0x7f020053;
        public static final int button_03_nomal=0x7f020054;
        public static final int checkbox_selected=0x7f020055;
        public static final int checkbox_selected_press=0x7f020056;
        public static final int checkbox_unselect=0x7f020057;
        public static final int checkbox_unselect_press=0x7f020058;
        public static final int deposit=0x7f020059;
        public static final int deposit_focus=0x7f02005a;
        public static final int finish_down=0x7f02005b;
        public static final int finish_nomal=0x7f02005c;
        public static final int floating_label_down=0x7f02005d;
        public static final int floating_label_nomal=0x7f02005e;
        public static final int ic_action_search=0x7f02005f;
        public static final int ic_launcher=0x7f020060;
        public static final int ic_preference_first_normal=0x7f020061;
        public static final int ic_preference_first_pressed=0x7f020062;
        public static final int ic_preference_last_normal=0x7f020063;
        public static final int ic_preference_last_pressed=0x7f020064;
        public static final int ic_preference_normal=0x7f020065;
        public static final int ic_preference_pressed=0x7f020066;
        public static final int ic_preference_single_normal=0x7f020067;
        public static final int ic_preference_single_pressed=0x7f020068;
        public static final int icon_bank=0x7f020069;
        public static final int icon_pwd=0x7f02006a;
        public static final int icon_user=0x7f02006b;
        public static final int icon_yz=0x7f02006c;
        public static final int image_ccb=0x7f02006d;
        public static final int image_success=0x7f02006e;
        public static final int input=0x7f02006f;
        public static final int line=0x7f020070;
        public static final int line2=0x7f020071;
        /**
         * The name line3 also exists in the id group, where it has 0x7f080092, while this one has
         * 0x7f020072. A bare line3 is therefore ambiguous, and the group name must qualify it to
         * pick the intended value.
         */
        public static final int line3=0x7f020072;
        public static final int loading_bg=0x7f020073;
        public static final int manage=0x7f020074;
        public static final int manage_focus=0x7f020075;
        public static final int mm_submenu_normal=0x7f020076;
        public static final int mm_submenu_pressed=0x7f020077;
        public static final int process_01=0x7f020078;
        public static final int process_02=0x7f020079;
        public static final int right=0x7f02007a;
        public static final int right_arrow=0x7f02007b;
        public static final int right_arrow_down=0x7f02007c;
        public static final int select_input_arrow=0x7f02007d;
        public static final int set_down=0x7f02007e;
        public static final int set_nomal=0x7f02007f;
        public static final int shield=0x7f020080;
        public static final int successfulpay=0x7f020081;
        public static final int tab_right_f=0x7f020082;
        public static final int tab_right_nor=0x7f020083;
        public static final int tips_bg=0x7f020084;
        public static final int tips_con=0x7f020085;
        public static final int tips_top=0x7f020086;
        public static final int titbar=0x7f020087;
        public static final int title_icon_error=0x7f020088;
        public static final int title_icon_info=0x7f020089;
        public static final int title_icon_newicon=0x7f02008a;
        public static final int title_icon_question=0x7f02008b;
        public static final int title_icon_warning=0x7f02008c;
        public static final int top_menu_bg=0x7f02008d;
        public static final int u16_mouse_down=0x7f02008e;
        public static final int u16_normal=0x7f02008f;
        public static final int u19_normal=0x7f020090;
        public static final int u21_line=0x7f020091;
        public static final int u24_line=0x7f020092;
        public static final int u27_normal=0x7f020093;
        public static final int u30_normal=0x7f020094;
        public static final int u5_normal=0x7f020095;
        public static final int warning=0x7f020096;
        public static final int welcome_bg=0x7f020097;
        public static final int yanzhenma=0x7f020098;
        /**
         * Holds the highest drawable value, 0x7f020099. With the one-step pattern from 0x7f020000,
         * the group contains 0x9a entries, which is 154.
         */
        public static final int yijix_logo=0x7f020099;
    }
    /**
     * Holds the largest group, with values between 0x7f080000 and 0x7f0800ed, all with the prefix
     * 0x7f08. Unlike drawable, the values do not follow the name order. Several entries near the
     * top of the range are scattered among lower ones, so the next free value cannot be read from
     * the last line. Because these are constant expressions, a switch over them rejects any two
     * case labels that resolve to the same number at compile time.
     */
    public static final class id {
        /**
         * Is listed first and holds the base value 0x7f080000. Names starting with a capital
         * letter sort ahead of the lowercase ones, which is why the Button_, EditText_ and
         * TextView entries come first.
         */
        public static final int Button_payer_balance=0x7f080000;
        public static final int Button_payer_fast=0x7f080001;
        public static final int EditText_Partner_id=0x7f080002;
        public static final int EditText_Seller_id=0x7f080003;
        public static final int EditText_bankCardNumber=0x7f080004;
        public static final int EditText_certNumber=0x7f080005;
        public static final int EditText_cvv2=0x7f080006;
        public static final int EditText_fast_pay_bank=0x7f080007;
        public static final int EditText_fullName=0x7f080008;
        public static final int EditText_modify_login_pwd=0x7f080009;
        public static final int EditText_modify_login_pwd_2=0x7f08000a;
        public static final int EditText_modify_login_pwd_old=0x7f08000b;
        public static final int EditText_modify_pay_answer=0x7f08000c;
        public static final int EditText_modify_pay_pwd=0x7f08000d;
        public static final int EditText_modify_pay_pwd2=0x7f08000e;
        public static final int EditText_modify_pay_pwd_old=0x7f08000f;
        public static final int EditText_notify_url=0x7f080010;
        public static final int EditText_phoneNumber=0x7f080011;
        public static final int EditText_price=0x7f080012;
        public static final int EditText_reg2_verify=0x7f080013;
        public static final int EditText_reg3_pay_answer=0x7f080014;
        public static final int EditText_reg3_pay_pwd=0x7f080015;
        public static final int EditText_reg3_pay_pwd2=0x7f080016;
        public static final int EditText_reg_email=0x7f080017;
        public static final int EditText_reg_name=0x7f080018;
        public static final int EditText_reg_phone=0x7f080019;
        public static final int EditText_reg_pwd=0x7f08001a;
        public static final int EditText_reg_pwd2=0x7f08001b;
        public static final int EditText_trade_no=0x7f08001c;
        public static final int EditText_validDate=0x7f08001d;
        public static final int EditText_validyue=0x7f08001e;
        public static final int Spinner_select_signed_bank=0x7f08001f;
        public static final int TextView01=0x7f080020;
        public static final int TextView02=0x7f080021;
        public static final int TextView03=0x7f080022;
        public static final int TextView04=0x7f080023;
        public static final int TextView05=0x7f080024;
        public static final int TextView_money_type=0x7f080025;
        public static final int TextView_net_bank_pay_account=0x7f080026;
        public static final int TextView_net_bank_pay_bank_name=0x7f080027;
        public static final int TextView_net_bank_pay_bankname=0x7f080028;
        public static final int TextView_net_bank_pay_cus_name=0x7f080029;
        public static final int TextView_oder_content=0x7f08002a;
        public static final int TextView_order_cus_name=0x7f08002b;
        public static final int TextView_order_money=0x7f08002c;
        public static final int TextView_order_number=0x7f08002d;
        public static final int TextView_order_time=0x7f08002e;
        public static final int TextView_order_type=0x7f08002f;
        public static final int TextView_view_agreement=0x7f080030;
        public static final int YijipayTitle=0x7f080031;
        public static final int auto_save_password=0x7f080032;
        public static final int btnAccount=0x7f080033;
        /**
         * btnAddBank carries 0x7f0800de, far above its neighbours btnAccount at 0x7f080033 and
         * btnBack at 0x7f080034. This shows that the values in this group are not assigned in name
         * order.
         */
        public static final int btnAddBank=0x7f0800de;
        public static final int btnBack=0x7f080034;
        /**
         * Holds the highest value in the id group, 0x7f0800ed, although it sits among the btn
         * entries rather than at the end. To find the current maximum, every line must be checked,
         * not the last one.
         */
        public static final int btnGetOrderId=0x7f0800ed;
        public static final int btnLogout=0x7f080035;
        public static final int btnNext=0x7f080036;
        public static final int btnOldVer=0x7f080037;
        public static final int btnPay=0x7f080038;
        public static final int btnRbmMe=0x7f080039;
        public static final int btnRecharge=0x7f08003a;
        public static final int btnRegister=0x7f08003b;
        public static final int btnSendSms=0x7f08003c;
        public static final int button1=0x7f08003d;
        public static final int button_close=0x7f08003e;
        public static final int button_forget_ok=0x7f08003f;
        public static final int button_login_login=0x7f080040;
        public static final int button_login_reg=0x7f080041;
        public static final int button_manage=0x7f080042;
        public static final int button_modify_ok=0x7f080043;
        public static final int button_net_bank_pay_again=0x7f080044;
        public static final int button_net_bank_pay_finish=0x7f080045;
        public static final int button_ok=0x7f080046;
        public static final int button_ok_modify=0x7f080047;
        public static final int button_ok_net_bank=0x7f080048;
        public static final int button_ok_recharge=0x7f080049;
        public static final int button_ok_sign=0x7f08004a;
        public static final int button_order_cancel=0x7f08004b;
        public static final int button_order_ok=0x7f08004c;
        public static final int button_payer_netbank=0x7f08004d;
        public static final int button_recharge=0x7f08004e;
        public static final int button_reg1_ok=0x7f08004f;
        public static final int button_reg2_ok=0x7f080050;
        public static final int button_reg3_ok=0x7f080051;
        public static final int button_reg_login=0x7f080052;
        public static final int button_sign_ok=0x7f080053;
        public static final int editText_Product_desc=0x7f080054;
        public static final int editText_Product_name=0x7f080055;
        public static final int editText_account=0x7f080056;
        public static final int editText_email=0x7f080057;
        public static final int editText_payer_pwd=0x7f080058;
        public static final int editText_pwd=0x7f080059;
        public static final int editText_real_name=0x7f08005a;
        public static final int editText_verify=0x7f08005b;
        public static final int edittext_forget_answer=0x7f08005c;
        public static final int edittext_login_account=0x7f08005d;
        public static final int edittext_login_pwd=0x7f08005e;
        public static final int edittext_login_verifycode=0x7f08005f;
        public static final int edittext_new_password=0x7f080060;
        public static final int edittext_new_password_2=0x7f080061;
        public static final int edittext_phone_number=0x7f080062;
        public static final int editview_verifycode=0x7f080063;
        public static final int fetchverifybtn=0x7f080064;
        public static final int flipperMain=0x7f080065;
        public static final int forgetpassword=0x7f080066;
        public static final int headpic_picLoadProgressBar=0x7f080067;
        public static final int headpicture_gallery=0x7f080068;
        public static final int icon=0x7f080069;
        public static final int imageArrow=0x7f0800e0;
        public static final int imageBankUnsigned=0x7f08006a;
        public static final int imageIcon=0x7f08006b;
        public static final int imagePayStep=0x7f08006c;
        public static final int imageVerifyCode=0x7f08006d;
        public static final int imageView=0x7f08006e;
        public static final int imageView1=0x7f08006f;
        public static final int imageView2=0x7f080070;
        public static final int imageView3=0x7f080071;
        public static final int labelCardNo=0x7f080072;
        public static final int labelCardOwner=0x7f080073;
        public static final int labelFastPay=0x7f080074;
        public static final int labelFastPayLabel=0x7f080075;
        public static final int labelSellerAccount=0x7f0800e4;
        /**
         * layoutAccountInfo here and layoutAcountInfo on the next line are two separate constants
         * with different values, 0x7f080076 and 0x7f080077. A caller gets one or the other
         * depending on the exact spelling it uses, and the compiler accepts either.
         */
        public static final int layoutAccountInfo=0x7f080076;
        public static final int layoutAcountInfo=0x7f080077;
        public static final int layoutBackground=0x7f080078;
        public static final int layoutBalacePay=0x7f080079;
        public static final int layoutBankAdd=0x7f0800df;
        public static final int layoutBankInfo=0x7f08007a;
        public static final int layoutBanksList=0x7f08007b;
        public static final int layoutCardPay=0x7f08007c;
        public static final int layoutCardPayLabel=0x7f08007d;
        public static final int layoutFastPay=0x7f08007e;
        public static final int layoutMacroPay=0x7f08007f;
        public static final int layoutRechargeInfo=0x7f080080;
        public static final int layoutRelayPay=0x7f080081;
        public static final int layoutRoot=0x7f080082;
        public static final int layoutSigningFastPay=0x7f080083;
        /**
         * Holds 0x7f080090, which fills the gap between layout_spinner_forget_question at
         * 0x7f08008f and line1 at 0x7f080091. Its name, however, sorts it earlier, between
         * layoutSigningFastPay and layoutUniCardPay.
         */
        public static final int layoutTipReg=0x7f080090;
        public static final int layoutUniCardPay=0x7f080084;
        public static final int layoutUniCardPayLabel=0x7f080085;
        public static final int layout_cert=0x7f080086;
        public static final int layout_mange_login_pwd=0x7f080087;
        public static final int layout_mange_name=0x7f080088;
        public static final int layout_mange_payer_pwd=0x7f080089;
        public static final int layout_payer_balance=0x7f08008a;
        public static final int layout_payer_fast=0x7f08008b;
        public static final int layout_payer_fast_can_sign=0x7f08008c;
        public static final int layout_payer_fast_signed=0x7f08008d;
        public static final int layout_payer_netbank=0x7f08008e;
        public static final int layout_spinner_forget_question=0x7f08008f;
        public static final int line1=0x7f080091;
        /**
         * Is the id-group line3, with value 0x7f080092. It has the same simple name as
         * drawable.line3 but a different value and a different prefix.
         */
        public static final int line3=0x7f080092;
        public static final int linearLayout1=0x7f080093;
        public static final int linearlayoutVerify=0x7f080094;
        public static final int loading_process_dialog_progressBar=0x7f080095;
        public static final int loading_textview=0x7f080096;
        public static final int modify_cityselectbtn=0x7f080097;
        public static final int modify_privanceselectbtn=0x7f080098;
        public static final int ok_agreement=0x7f080099;
        public static final int password_visible=0x7f08009a;
        public static final int pb=0x7f08009b;
        public static final int pbLoading=0x7f08009c;
        public static final int reg_cityselectbtn=0x7f08009d;
        public static final int reg_privanceselectbtn=0x7f08009e;
        public static final int scrollView1=0x7f08009f;
        public static final int sign_line=0x7f0800a0;
        /**
         * Has 0x7f0800ea, another value from the high end of the range, placed by name between
         * sign_line at 0x7f0800a0 and spinner_certtype at 0x7f0800a1.
         */
        public static final int spinnerMode=0x7f0800ea;
        public static final int spinner_certtype=0x7f0800a1;
        public static final int spinner_forget_question=0x7f0800a2;
        public static final int spinner_modify_question=0x7f0800a3;
        public static final int spinner_payer_question=0x7f0800a4;
        public static final int spinner_select_bank_can_sign=0x7f0800a5;
        public static final int spinner_select_bank_net_bank=0x7f0800a6;
        /**
         * Has 0x7f0800dc. Its neighbours textAccount and textCardNo are 0x7f0800a7 and 0x7f0800a8,
         * so this high value sits within a run of low ones.
         */
        public static final int textAbout=0x7f0800dc;
        public static final int textAccount=0x7f0800a7;
        public static final int textAgressMent=0x7f0800e1;
        public static final int textCardNo=0x7f0800a8;
        public static final int textChargeMoney=0x7f0800a9;
        public static final int textCusName=0x7f0800aa;
        public static final int textHelloMsg=0x7f0800ab;
        public static final int textLeftMoney=0x7f0800ac;
        public static final int textLoading=0x7f0800ad;
        public static final int textLoginPassword=0x7f0800ae;
        public static final int textManagePayPwd=0x7f0800dd;
        public static final int textNotifyUrl=0x7f0800e7;
        public static final int textOderMoney=0x7f0800af;
        public static final int textOderType=0x7f0800b0;
        public static final int textOrderContent=0x7f0800b1;
        public static final int textOrderNo=0x7f0800e6;
        public static final int textPartnerId=0x7f0800e2;
        public static final int textPassword=0x7f0800b2;
        public static final int textPayMoney=0x7f0800b3;
        public static final int textPayMsg=0x7f0800b4;
        public static final int textPayPassword=0x7f0800b5;
        public static final int textPhoneNo=0x7f0800b6;
        public static final int textPrice=0x7f0800e8;
        public static final int textProductDesc=0x7f0800ec;
        public static final int textProductName=0x7f0800eb;
        public static final int textRefreshVerifyCode=0x7f0800db;
        public static final int textRepeatPassword=0x7f0800b7;
        public static final int textRepeatPayPassword=0x7f0800b8;
        public static final int textSellerAccount=0x7f0800e5;
        public static final int textSellerId=0x7f0800e3;
        public static final int textString=0x7f0800b9;
        public static final int textTitle=0x7f0800ba;
        public static final int textUserId=0x7f0800bb;
        public static final int textUserName=0x7f0800bc;
        public static final int textVerifyCode=0x7f0800bd;
        /**
         * Java names are case-sensitive, so textView1 here and TextView01 near the top of the
         * group are different constants. Their values are 0x7f0800be and 0x7f080020, so exact
         * spelling and capitalisation decide which number a caller receives.
         */
        public static final int textView1=0x7f0800be;
        public static final int textView10=0x7f0800bf;
        public static final int textView2=0x7f0800c0;
        public static final int textView3=0x7f0800c1;
        public static final int textView4=0x7f0800c2;
        public static final int textView5=0x7f0800c3;
        public static final int textView8=0x7f0800c4;
        public static final int textViewNotify=0x7f0800c5;
        public static final int textViewNotify_loading=0x7f0800c6;
        public static final int textView_223=0x7f0800c7;
        public static final int textView_account_name=0x7f0800c8;
        public static final int textView_balance_number=0x7f0800c9;
        public static final int textView_bank_tip=0x7f0800ca;
        public static final int textView_forget_payer_pwd=0x7f0800cb;
        public static final int textView_last_modify_time=0x7f0800cc;
        public static final int textView_pay_money=0x7f0800cd;
        public static final int textYJAccount=0x7f0800ce;
        public static final int textview_email=0x7f0800cf;
        public static final int textview_real_name=0x7f0800d0;
        public static final int tip_1=0x7f0800d1;
        public static final int tip_2=0x7f0800d2;
        public static final int tip_3=0x7f0800d3;
        public static final int tip_343=0x7f0800d4;
        public static final int tradeName=0x7f0800e9;
        public static final int tvtitle=0x7f0800d5;
        public static final int txtDialogMessage=0x7f0800d6;
        public static final int txtDialogTitle=0x7f0800d7;
        public static final int txtToast=0x7f0800d8;
        public static final int webView1=0x7f0800d9;
        /**
         * Is the last line of the group but not its largest value. It holds 0x7f0800da, while
         * several fields listed earlier go up to 0x7f0800ed.
         */
        public static final int yijipay_TitleItemName=0x7f0800da;
    }
    /**
     * The group is named integer because int is a reserved word in Java and cannot be a class
     * name. Callers write YjfIds.integer.slide_anim_time.
     */
    public static final class integer {
        /**
         * Is the group's only entry, with value 0x7f060000, which follows the 0x7f06 prefix
         * pattern of its group. Reading the field gives exactly that literal. Nothing in this
         * class computes it from another setting.
         */
        public static final int slide_anim_time=0x7f060000;
    }
    /**
     * Holds one entry, with value 0x7f030000 and the prefix 0x7f03. No other layout constant
     * exists here to be confused with it.
     */
    public static final class layout {
        public static final int activity_test_demo=0x7f030000;
    }
    /**
     * The lowercase name string is distinct from java.lang.String because Java names are
     * case-sensitive. Code that imports this nested class still refers to the standard type as
     * String, without conflict.
     */
    public static final class string {
        public static final int app_name=0x7f090000;
    }
    /**
     * Holds three entries with the prefix 0x7f0a, running 0x7f0a0000 through 0x7f0a0002 in the
     * same order as their names, one step apart.
     */
    public static final class style {

        /**
         * Holds the group's base value, 0x7f0a0000, and is also the first name, because the
         * capital letters A and T sort ahead of the lowercase test_edit_text.
         */
        public static final int AppTheme=0x7f0a0000;
        /**
         * The name Theme_UPPay is used as it stands, with value 0x7f0a0001. Its underscore and
         * capitals are part of the identifier, so callers must spell it exactly.
         */
        public static final int Theme_UPPay=0x7f0a0001;
        /**
         * Is the last style entry and the highest value, 0x7f0a0002. A new style that keeps the
         * one-step pattern would take 0x7f0a0003.
         */
        public static final int test_edit_text=0x7f0a0002;
    }
}
