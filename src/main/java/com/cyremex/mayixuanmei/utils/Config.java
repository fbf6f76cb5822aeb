/*
 * Holds the app's shared settings as static fields that are filled in once, when the class is
 * first loaded: most endpoint URLs are mServer_path joined to a string resource, read through
 * App.getContext(). Because of that, the application context must already be available before any
 * code touches this class, or loading fails. The fields are public and not final, so other code
 * can reassign them at any time. Any URL built from mServer_path keeps the value it had at load
 * time, though, so changing mServer_path later leaves all derived URLs pointing at the old server.
 */
package com.cyremex.mayixuanmei.utils;

import com.cyremex.mayixuanmei.App;
import com.cyremex.mayixuanmei.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Every field here is static and is assigned in declaration order during class initialisation. A
 * field can only see the fields declared above it, which is why mServer_path comes before the URLs
 * that use it.
 */
public class Config {
    /*小程序分享地址*/
    public static String appletShareURL="/pages/goods/goods?";
    /**服务器路径*/
    public static String mServer_path="https://api.shop.example";
    /*版本path*/
    public static String mVersion_path=App.getContext().getResources().getString(R.string.app_share_address);
    /**code*/
    public static String mVersion_code="9";
    /**desc*/
    public static String mVersion_desc="里程碑1.2.1";
    /**app名称*/
    public static String mVersion_name="蚂蚁选美";
    /**
     * Holds the same number as mVersion_code, but as an int so it can be compared numerically.
     * Nothing in this class links the two, so changing one leaves the other as it was.
     */
    public static int UPDATE=9;
    /*=======================================URI开始=========================================*/
    public static String updateURI= App.getContext().getResources().getString(R.string.update_url);
    /**
     * Uses the pattern with HH for the 24-hour hour and lowercase mm for minutes, so a time of
     * half past two in the afternoon formats as 14:30:00. The instance is shared by every caller
     * of this field.
     */
    public static SimpleDateFormat formatTotal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Keeps only the year, month and day part of the full pattern above, with no time fields.
     * Parsing a string with it gives midnight of that day in the default time zone.
     */
    public static SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Has no year field, so text parsed with this pattern gets SimpleDateFormat's default year
     * rather than the current one. It is suited to display only.
     */
    public static SimpleDateFormat formatDateMD = new SimpleDateFormat("MM-dd");
    //最多保留两位小数
    public static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Formats with no decimal places and uses DecimalFormat's default HALF_EVEN rounding. For
     * example, 12.5 becomes "12" and 13.5 becomes "14", while df above turns 12.5 into "12.50".
     */
    public static DecimalFormat df2 = new DecimalFormat("0");
    /**版本服务器server*/
    public static  String updateURIServer=mServer_path+App.getContext().getResources().getString(R.string.update_uri_server);
    /**
     * Like the other server endpoints below, this is the server root followed by a path taken from
     * strings.xml. Editing that resource changes the request target without touching this class.
     */
    public static  String sysSearchURL=mServer_path+App.getContext().getResources().getString(R.string.sys_search_url);
    /**
     * Built the same way as the search URL above: mServer_path plus a string resource, resolved
     * once when the class loads.
     */
    public static  String orderSearchByReciveerURL=mServer_path+App.getContext().getResources().getString(R.string.orddersearch_byreciver_url);
    /**三级标题*/
    public static  String catagoryTitleUrl=mServer_path+App.getContext().getResources().getString(R.string.catagory_title_url);
    /**三级列表*/
    public static  String catagoryListUrl=mServer_path+App.getContext().getResources().getString(R.string.catagory_list_url);
    /**底部Contact Us url*/
    public static String baseAddressURL=mServer_path+App.getContext().getResources().getString(R.string.base_address_url);
    /**购物车Info*/
    public static String carInfoURL=mServer_path+App.getContext().getResources().getString(R.string.cart_info_url);
    /**购物车添加方法*/
    public static String carAddURL=mServer_path+App.getContext().getResources().getString(R.string.cart_add_url);
    /**购物车删除接口*/
    public static String carDeleteURL=mServer_path+App.getContext().getResources().getString(R.string.cart_delete_url);
    /**购物车更新接口*/
    public static String carUpdateURL=mServer_path+App.getContext().getResources().getString(R.string.cart_update_url);
    /**注册接口*/
    public static String userRegisterURL=mServer_path+App.getContext().getResources().getString(R.string.user_register_url);
    /**登录接口*/
    public static String userLoginURL=mServer_path+App.getContext().getResources().getString(R.string.user_login_url);
    /**短信接口*/
    public static String smgSendURL=mServer_path+App.getContext().getResources().getString(R.string.smg_send_url);
    /*快捷登录*/
    public static String smgLoginURL=mServer_path+App.getContext().getResources().getString(R.string.smg_login_url);
    /*快捷注册*/
    public static String smgRegisterURL=mServer_path+App.getContext().getResources().getString(R.string.smg_register_url);
    /**退出登陆*/
    public static String userLogoutURL=mServer_path+App.getContext().getResources().getString(R.string.user_logout_url);
    /**获取登陆后的用户信息*/
    public static String userLoginUpdate=mServer_path+App.getContext().getResources().getString(R.string.user_login_update);
    /**头像上传*/
    public static String userImageUpload=mServer_path+App.getContext().getResources().getString(R.string.user_image_upload);
    /**更新昵称*/
    public static String userNameUpdate=mServer_path+App.getContext().getResources().getString(R.string.user_name_update);
    /**签到接口*/
    public static String userClubberAddSigned=mServer_path+App.getContext().getResources().getString(R.string.user_clubber_addsigned);
    /**签到信息接口*/
    public static String userClubberInfo=mServer_path+App.getContext().getResources().getString(R.string.user_clubber_info);
    /**店铺收藏数量*/
    public static String shopCollectInfo=mServer_path+App.getContext().getResources().getString(R.string.shop_collect_info);
    /**添加到店铺收藏*/
    public static String shopCollectAdd=mServer_path+App.getContext().getResources().getString(R.string.shop_collect_add);
    /**店铺收藏列表*/
    public static String shopCollectList=mServer_path+App.getContext().getResources().getString(R.string.shop_collect_list);
    /**删除收货地址*/
    public static String userAddressDel=mServer_path+App.getContext().getResources().getString(R.string.user_address_del);
    /**增加收货地址*/
    public static String userAddressAdd=mServer_path+App.getContext().getResources().getString(R.string.user_address_add);
    /**修改收货地址*/
    public static String userAddressEdit=mServer_path+App.getContext().getResources().getString(R.string.user_address_edit);
    /**默认收货地址*/
    public static String userAddressDefault=mServer_path+App.getContext().getResources().getString(R.string.user_address_default);
    /**单个地址信息*/
    public static String userAddressFind=mServer_path+App.getContext().getResources().getString(R.string.user_address_find);
    /**修改订单状态*/
    public static String orderUpdataUrl=mServer_path+App.getContext().getResources().getString(R.string.order_updata_url);
    /**订单详情修改*/
    public static String orderDetailUpdataUrl=mServer_path+App.getContext().getResources().getString(R.string.order_detail_updata_url);
    /**删除不同状态订单*/
    public static String orderDelUrl=mServer_path+App.getContext().getResources().getString(R.string.order_del_url);
    /**通过订单号删除订单*/
    public static String orderDelByNumUrl=mServer_path+App.getContext().getResources().getString(R.string.order_delbynum_url);
    /**获取不同状态订单*/
    public static String orderListByStatus=mServer_path+App.getContext().getResources().getString(R.string.order_list_bystatus);
    /**获取不同状态团购订单*/
    public static String listBygrouponStatus=mServer_path+App.getContext().getResources().getString(R.string.order_list_bygrouponstatus);
    /**获取不同店铺未支付订单*/
    public static String orderListByStore=mServer_path+App.getContext().getResources().getString(R.string.order_list_bystoreid);
    /**根据订单id查询签名*/
    public static String orderSignature=mServer_path+App.getContext().getResources().getString(R.string.order_signature);
    /**计算订单运费*/
    public static String orderCheckPostage=mServer_path+App.getContext().getResources().getString(R.string.order_check_postage);
    /**操作完成订单接口*/
    public static String orderAddSigned=mServer_path+App.getContext().getResources().getString(R.string.order_addsigned);
    /**操作完成订单接口（微信）*/
    public static String orderAddSignedWX=mServer_path+App.getContext().getResources().getString(R.string.order_addsignedws);
    /**微信支付完成接口*/
    public static String orderDoRepayWX=mServer_path+App.getContext().getResources().getString(R.string.order_dorepay);
    /**获取优惠券列表*/
    public static String listCoupon=mServer_path+App.getContext().getResources().getString(R.string.order_listcoupon);
    /**结算的商品是否有优惠券*/
    public static String listCouponCommodity=mServer_path+App.getContext().getResources().getString(R.string.order_couponcommodity);
    /**获取优选*/
    public static String preSelectList=mServer_path+App.getContext().getResources().getString(R.string.preselect_list);
    /**查询优选信息*/
    public static String preSelectGet=mServer_path+App.getContext().getResources().getString(R.string.preselect_get);
    /**商品总分类*/
    public static String productCategoryUrl=mServer_path+App.getContext().getResources().getString(R.string.product_category_url);
    /**商品列表*/
    public static String productListUrl=mServer_path+App.getContext().getResources().getString(R.string.product_list_url);
    /**商品上新列表*/
    public static String productNewListUrl=mServer_path+App.getContext().getResources().getString(R.string.productnew_list_url);
    /**店铺商品属性*/
    public static String shopProperties=mServer_path+App.getContext().getResources().getString(R.string.shop_properties);
    /**默认用户头像*/
    public static String defaultUserHeadImg=mServer_path+App.getContext().getResources().getString(R.string.default_user_head_img);
    /**
     * A store endpoint built by prefixing mServer_path to a resource path. A resource that already
     * holds a full URL would end up with the server prefixed twice.
     */
    public static String storeSingleBasic=mServer_path+App.getContext().getResources().getString(R.string.store_single_basic);
    /**
     * Uses the same prefixing as storeSingleBasic and is resolved at the same moment, during class
     * load.
     */
    public static String storeStockList=mServer_path+App.getContext().getResources().getString(R.string.store_stock_list);
    /**首页banner一*/
    public static String mainBanner1=mServer_path+App.getContext().getResources().getString(R.string.home_banner_01);
    /**首页banner二*/
    public static String mainBanner2=mServer_path+App.getContext().getResources().getString(R.string.home_banner_02);
    /**首页banner三*/
    public static String mainBanner3=mServer_path+App.getContext().getResources().getString(R.string.home_banner_03);
    /**首页拉新信息*/
    public static String mainRecruit=mServer_path+App.getContext().getResources().getString(R.string.main_recruit);
    /**我的朋友*/
    public static String myInvitation=mServer_path+App.getContext().getResources().getString(R.string.persion_invitation);
    /**设置邀请userId*/
    public static String userInvitation=mServer_path+App.getContext().getResources().getString(R.string.user_invitation);
    /**我的收入*/
    public static String myIncome=mServer_path+App.getContext().getResources().getString(R.string.persion_income);
    /**我的蚂蚁币*/
    public static String myMayibi=mServer_path+App.getContext().getResources().getString(R.string.my_mayibi);
    /*成为供应商*/
    public static String gongyingshangApply=App.getContext().getResources().getString(R.string.gongyingshang);
    /**我的贡献*/
    public static String myGupiao=mServer_path+App.getContext().getResources().getString(R.string.persion_gupiao);
    /**我的邀请分享页面*/
    public static String myInviShare=mServer_path+App.getContext().getResources().getString(R.string.persion_invishare);
    /**检验快递单号*/
    public static String courierUrl=mServer_path+App.getContext().getResources().getString(R.string.courier_url);
    /**团购记录团购id查询*/
    public static String grouponRecordQuery=App.getContext().getResources().getString(R.string.groupon_record_by_grouponid);
    /**获取分享的信息*/
    public static String shareImageUrl=mServer_path+App.getContext().getResources().getString(R.string.share_image_url);
    /**查询Banner列表信息*/
    public static String listByBanner=mServer_path+App.getContext().getResources().getString(R.string.list_by_banner);
    /**共创接口*/
    public static String coCreateUrl=mServer_path+App.getContext().getResources().getString(R.string.co_create_url);
    /**获取购物车数量*/
    public static String getCartCount=mServer_path+App.getContext().getResources().getString(R.string.get_cart_count);
    /**根据店铺获取订单运费信息*/
    public static String getBucketPostageInfo=App.getContext().getResources().getString(R.string.get_bucket_postage);
    /**美洽APPKEY*/
    public static String meiqiaAppKey=App.getContext().getResources().getString(R.string.meiqia_app_key);

    /**
     * 是否是新用户
     */
    public static String isNewUser=mServer_path+App.getContext().getResources().getString(R.string.is_new_user);
    /*新用户登陆加优惠券*/
    public static String newUserWelcome=mServer_path+App.getContext().getResources().getString(R.string.new_user_welcom);
    /**群发消息给新用户*/
    public static String newUserSuggest=mServer_path+App.getContext().getResources().getString(R.string.new_user_suggest);

    /*获取access_token*/
    public static String accessTokenReq=mServer_path+App.getContext().getResources().getString(R.string.wx_access_token);
    /**
     * 微信登录
     */
    public static String wxLoginURL=mServer_path+App.getContext().getResources().getString(R.string.wx_login_url);

    /**
     * Starts a group of four skill endpoints that all prepend mServer_path to their own resource
     * path. They differ only in which resource each one reads.
     */
    public static String skillListSlot=mServer_path+App.getContext().getResources().getString(R.string.skill_list_slot);

    /**
     * Server root plus the skill_list_all resource, following the same rule as the other entries
     * in this group.
     */
    public static String skillListAll=mServer_path+App.getContext().getResources().getString(R.string.skill_list_all);

    /**
     * Server root plus the skill_list_page resource, built the same way as the skill endpoints
     * around it.
     */
    public static String skillListPage=mServer_path+App.getContext().getResources().getString(R.string.skill_list_page);

    /**
     * Server root plus the skill_get_detail resource, the last entry of the skill group.
     */
    public static String skillGetDetail=mServer_path+App.getContext().getResources().getString(R.string.skill_get_detail);

    /**
     * Takes the resource string as it stands, with no mServer_path prefix. The same is true of
     * meiqiaAppKey, gongyingshangApply, grouponRecordQuery, getBucketPostageInfo, updateURI,
     * mVersion_path and personCaifu, so these values are not tied to the server root.
     */
    public static String buglyAppKey=App.getContext().getResources().getString(R.string.bugly_app_key);

    /**查询用户标签*/
    public static String userTagQuery=mServer_path+App.getContext().getResources().getString(R.string.user_tag_query);

    /**
     * Prefixes mServer_path like the order and user endpoints do, so it follows the same server
     * setting.
     */
    public static String commodityCommission=mServer_path+App.getContext().getResources().getString(R.string.commodity_commission);

    /*STOCK：委托挂单*/
    public static String stockTradewilladd=mServer_path+App.getContext().getResources().getString(R.string.stock_tradewilladd);

    /*STOCK：删除挂单*/
    public static String stockTradewilldel=mServer_path+App.getContext().getResources().getString(R.string.stock_tradewilldel);

    /*STOCK：挂单列表*/
    public static String stockTradewilllist=mServer_path+App.getContext().getResources().getString(R.string.stock_tradewilllist);

    /*STOCK：持仓列表*/
    public static String stockUserWillList=mServer_path+App.getContext().getResources().getString(R.string.stock_userwilllist);

    /*STOCK:实时价格*/
    public static String stockRrealtime=mServer_path+App.getContext().getResources().getString(R.string.stock_realtime);

    /*STOCK:交易*/
    public static String stockStocktrade=mServer_path+App.getContext().getResources().getString(R.string.stock_stocktrade);

    /*STOCK:用户历史表*/
    public static String stockTraderecordlist=mServer_path+App.getContext().getResources().getString(R.string.stock_traderecordlist);

    /*STOCK:点赞列表*/
    public static String stockRatelist=mServer_path+App.getContext().getResources().getString(R.string.stock_ratelist);

    /*STOCK:关于列表*/
    public static String stockAboutlist=mServer_path+App.getContext().getResources().getString(R.string.stock_aboutlist);

    /*STOCK:初始化*/
    public static String equitInit=mServer_path+App.getContext().getResources().getString(R.string.equit_init);

    /*STOCK:点赞*/
    public static String stockStockrate=mServer_path+App.getContext().getResources().getString(R.string.stock_stockrate);

    /*STOCK:股权信息*/
    public static String stockEquitinfo=mServer_path+App.getContext().getResources().getString(R.string.stock_equitinfo);

    /*STOCK:商品信息补齐*/
    public static String infoUpReport=mServer_path+App.getContext().getResources().getString(R.string.info_upreport);

    /**
     * 邀请码使用
     */
    public static String inviCodeUrl=mServer_path+App.getContext().getResources().getString(R.string.invi_code);

    /**
     * This endpoint and readAdd below both join mServer_path to their own resource path, once,
     * when the class loads.
     */
    public static String readCount=mServer_path+App.getContext().getResources().getString(R.string.read_count);

    /**
     * Built from the read_add resource with the same server prefix as readCount.
     */
    public static String readAdd=mServer_path+App.getContext().getResources().getString(R.string.read_add);

    /**
     * Used as the resource text alone, with no server prefix added, unlike userTagInfo just below
     * it.
     */
    public static String personCaifu=App.getContext().getResources().getString(R.string.persion_caifu);
    /**查询用户Tag信息*/
    public static String userTagInfo=mServer_path+App.getContext().getResources().getString(R.string.user_tag_info);


    /*=======================================URI结束=========================================*/
    /**是否显示EditText*/
    public static boolean is_Edit=false;
    /**微信APPID*/
    public static String weixinAppID="WEIXIN_APP_ID";
    /**微信小程序APPID*/
    public static String weixinAppletID="WEIXIN_APPLET_ID";
}
