/*
 * Holds the app's server endpoints as string constants, with no methods and no mutable state. The
 * absolute URLs are formed when the class is initialized, by prefixing SERVER_URL or WANBUWAN_COM.
 * The larger block further down holds bare paths with no host. Some constants contain an [id]
 * marker that this class never fills in.
 */
package cn.britenor.wbw.http;

public class Urls {

    public  static final  String WANBUWAN_COM="http://www.share-host.example";

   /**
    * This is read once from the system property wbw.server when Urls is initialized and falls back
    * to the built-in default. Setting the property after the class is first used changes neither
    * this field nor the URLs built from it, since all of them are static finals computed at load
    * time.
    */
   public  static final  String SERVER_URL=System.getProperty("wbw.server", "https://203.0.113.10:9012");
    /**
     * The URL is built by plain concatenation, so a wbw.server value ending in a slash would give
     * ".../" + "/api/activity/orderNotify", a double slash.
     */
    public  static final  String ACTIVITY_PAY_NOTIFY=SERVER_URL+"/api/activity/orderNotify";
    public  static final  String SHOP_PAY_NOTIFY=SERVER_URL+"/api/shop/orderNotify";
    public  static final  String GET_PUSH_NOTE=SERVER_URL+"/api/activity/getPushNote";
    /**
     * The literal [id] is kept as it is in the constant, and this class does no substitution, so a
     * caller that needs a real activityId has to replace the marker itself.
     */
    public  static final  String ACTIVITY_DETAIL=SERVER_URL+"/api/activity/detail?activityId=[id]";
    public  static final  String SHOP_PRODUCT_DETAIL=SERVER_URL+"/api/shop/productDetail?productId=[id]";

    /**
     * The share links are built on WANBUWAN_COM rather than SERVER_URL, so the wbw.server property
     * does not affect them.
     */
    public  static final  String ACTIVITY_SHARE=WANBUWAN_COM+"/api/activity/shareActivity?activityId=[id]";
    public  static final  String SHOP_SHARE=WANBUWAN_COM+"/api/shop/shareShop?shopId=[id]";
    public  static final  String SHOP_SHAREPRODUCT=WANBUWAN_COM+"/api/shop/shareProduct?productId=[id]";


    /**
     * From here on the values are relative paths with no host; they are not full URLs on their
     * own, and this class never joins them to SERVER_URL.
     */
    public  static final  String REGISTER="/api/user/register";//注册
    public  static final  String LOGIN="/api/user/login";//登陆
    public  static final  String USER_GETINFO="/api/user/getInfo";
    public  static final  String BINDIND_MOBILE="/api/user/bindingMobile";
    public  static final  String GET_VALIDATE_CODE="/api/user/getValidateCode";
    public  static final  String RESET_PASSWORD="/api/user/resetPwd";

    public  static final  String OTHER_LOGIN="/api/user/wxlogin";
    public  static final  String USER_COLLECT="/api/user/collect";
    public  static final  String USER_UNCOLLECT="/api/user/uncollect";
    public  static final  String USER_GET_AGREEMENT="/api/user/getAgreement";
    public  static final  String SET_HOBBY_ACTIVITY_TYPES="/api/user/setHobbyActivityTypes";
    public  static final  String SAVE_INFO="/api/user/saveInfo";
    public  static final  String USER_ADD_FEEDBACK="/api/user/addFeedback";
    public  static final  String UPLOAD_PICS="/api/upload/uploadPics";
    public  static final  String COMMENT_COMMENT_PRAISE="/api/comment/commentPraise";
    public  static final  String USER_SAVE_ID_CARD="/api/user/saveIdCard";
    public  static final  String USER_GET_MYCOLLECTS="/api/user/getMyCollects";
    public  static final  String ACTIVITY_COLLECT="/api/activity/collect";
    public  static final  String ACTIVITY_UNCOLLECT="/api/activity/uncollect";
    public  static final  String GET_USER_COLLECTS="/api/user/getUserCollects";
    public  static final  String GET_HOTS_ACTIVITYS="/api/home/getHotsActivitys";
    public  static final  String GET_TOP_AD_IMAGES="/api/home/getTopAdImages";
    public  static final  String GET_ACTIVITY_TYPES="/api/home/getActivityTypes";
    public  static final  String GET_SHOP_AD_IMAGES="/api/home/getShopAdImages";
    public  static final  String GET_SHORT_RENT_HOUSES="/api/home/getShortRentHouses";
    public  static final  String SEARCH_ACTIVITYS_BY_DATE="/api/activity/searchActivitysByDate";
    public  static final  String GET_ACTIVEVAL="/api/user/getActiveVal";
    public  static final  String GET_SHOP_PRODUCT_LIST="/api/shop/getShopProductList";
    public  static final  String GET_SHOP_COLLECTS="/api/user/getShopCollects";
    public  static final  String SHOP_COLLECT="/api/shop/collect";
    public  static final  String SHOP_UNCOLLECT="/api/shop/uncollect";
    public  static final  String SHOP_SERV_GET_DETAIL="/api/shop/servGetDetails";
    public  static final  String SHOP_GET_CATEGORY_LIST="/api/shop/getCategoryList";
    public  static final  String GET_ACTIVITY_COLLECTS="/api/user/getActivityCollects";
    public  static final  String ACTIVITY_AROUND_ACTIVITY_LIST="/api/activity/aroundActivityList";
    public  static final  String ACTIVITY_APPLY_USER_LIST="/api/activity/applyUserList";
    public  static final  String GET_MY_ACTIVITY_COMMENT="/api/activity/getMyActivityComment";
    public  static final  String ACTIVITY_ADD_ACTIVITY_COMMENT="/api/activity/addActicityComment";
    public  static final  String ACTIVITY_SPONSOR_LIST="/api/activity/sponsorList";
    public  static final  String GET_MY_HOBBY_ACTIVITYS="/api/home/getMyHobbyActivitys";
    /**
     * GET_COMMENT holds the same path as SHOP_PLAYER_COMMENT_LIST further down, and editing one
     * does not change the other.
     */
    public  static final  String GET_COMMENT="/api/shop/playerCommentList";
    public  static final  String GET_MY_COUPON_LIST="/api/coupon/getMyCouponList";
    public  static final  String GET_MY_ORDER_LIST="/api/activity/getMyOrderList";

    /**
     * Unlike SHOP_PRODUCT_DETAIL, which is absolute and carries a productId=[id] query, this is a
     * bare path with no query string.
     */
    public  static final  String GET_SHOP_PRODUCT_DETAIL="/api/shop/getShopProductDetail";
    public  static final  String PUSH_SETTING="/api/user/pushSetting";
    public  static final  String ACTIVITY_ADD_ORDER="/api/activity/addOrder";
    public  static final  String ACTIVITY_GET_ACTIVITY_SEARCH_LIST="/api/activity/getActivitySearchList";
    public  static final  String ACTIVITY_ORDER_DETAIL="/api/activity/orderDetail";
    public  static final  String ACTIVITY_PLAYER_ORDER_LIST="/api/activity/playerOrderList";
    public  static final  String SHOP_PRODUCT_COMMENT_LIST="/api/shop/productCommentList";
    public  static final  String SHOP_ADD_PRODUCT_ORDER="/api/shop/addProductOrder";
    public  static final  String ACTIVITY_GET_ACTIVITY_MEALITEMS="/api/activity/getActivityMealItems";
    public  static final  String SHOP_PLAYER_COMMENT_LIST="/api/shop/playerCommentList";
    public  static final  String ACTIVITY_SHOP_PRODUCTPUB_LIST="/api/activity/shopProductPubList";
    /**
     * Unlike ACTIVITY_DETAIL, this is relative and has no [id] marker.
     */
    public  static final  String GET_DETAIL="/api/activity/getDetail";

}
