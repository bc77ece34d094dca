/*
 * Declares the app's Retrofit API. Every method is a form-encoded POST to index.php with g and m
 * fixed and the a query parameter selecting the server action, and each returns an RxJava
 * Observable whose request runs on subscription. Replies decode into HttpResultEntity around the
 * payload type. The two sendSms overloads instead wrap it in Retrofit's Result, so network
 * failures and non-2xx replies arrive as items rather than through onError. Methods taking
 * @FieldMap let the caller choose the field set, and some actions are reachable both ways, such as
 * register and registerByPhone.
 */
package com.miratec.xhqapp.data.source;

import com.miratec.xhqapp.data.BannerEntity;
import com.miratec.xhqapp.data.GoodsCategoryEntity;
import com.miratec.xhqapp.data.GoodsDetailEntity;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.HotKeyWordEntity;
import com.miratec.xhqapp.data.HttpResultEntity;
import com.miratec.xhqapp.data.InventoryEntity;
import com.miratec.xhqapp.data.LabelEntity;
import com.miratec.xhqapp.data.LoginEntity;
import com.miratec.xhqapp.data.OrderDetailEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppService {
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_goods")
    Observable<HttpResultEntity<List<GoodsEntity>>> fetchGoods(@Field("page") int page, @Field("list") String list);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_menu_goods")
    Observable<HttpResultEntity<List<GoodsEntity>>> fetchCategoryGoods(@Field("menu_id") String categoryId);

    /**
     * The token form field is filled from the access_token argument, and the reply payload is an
     * untyped Map.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=check_register")
    Observable<HttpResultEntity<Map>> checkRegister(@Field("user_id") String user_id,
                                                    @Field("token") String access_token);

    /**
     * Same action as the map overload below; this one always sends the type, user_id, token and
     * phone fields.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=send_sms")
    Observable<Result<HttpResultEntity<Map>>> sendSms(@Field("type") int type,
                                                      @Field("user_id") String userId,
                                                      @Field("token") String token,
                                                      @Field("phone") String phone);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=send_sms")
    Observable<Result<HttpResultEntity<Map>>> sendSms(@FieldMap Map<String, Object> postMap);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=check_sms_code")
    Observable<HttpResultEntity<Map>> checkSmsCode(@Field("user_id") String user_id,
                                                   @Field("token") String access_token,
                                                   @Field("phone") String phone,
                                                   @Field("code") String code);

    /**
     * Takes its whole field set from the map and answers with a LoginEntity, the same payload
     * login, loginPhone and callback return.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=save_wx_info2")
    Observable<HttpResultEntity<LoginEntity>> saveWxInfo(@FieldMap Map<String, Object> postMap);

    /**
     * registerByPhone posts to this same action from a map instead of fixed fields.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=register")
    Observable<HttpResultEntity<String>> register(@Field("user_id") String userId,
                                                  @Field("token") String token,
                                                  @Field("name") String name,
                                                  @Field("sex") int sex,
                                                  @Field("phone") String phone,
                                                  @Field("code") String code,
                                                  @Field("province") String province,
                                                  @Field("city") String city,
                                                  @Field("county") String county,
                                                  @Field("username") String username,
                                                  @Field("password") String password);

    /**
     * Username and password go as plain form fields; the reply carries a LoginEntity.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=login")
    Observable<HttpResultEntity<LoginEntity>> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=login_phone")
    Observable<HttpResultEntity<LoginEntity>> loginPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=order_detail")
    Observable<HttpResultEntity<OrderDetailEntity>> fetchOrderDetail(@FieldMap Map<String, Object> dataMap);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=register")
    Observable<HttpResultEntity<String>> registerByPhone(@FieldMap Map<String, Object> postMap);

    /**
     * This action uses the field names twitter_id and uid, unlike the user_id used by most other
     * actions.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_items_inventory")
    Observable<HttpResultEntity<InventoryEntity>> fetchGoodsInventory(@Field("twitter_id") String twitterId,
                                                                      @Field("uid") String uid);

    /**
     * All four fields, num included, are sent as strings; the reply payload is a Boolean.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=add_cart")
    Observable<HttpResultEntity<Boolean>> addToCart(@Field("good_id") String goodId,
                                                    @Field("user_id") String uid,
                                                    @Field("num") String num,
                                                    @Field("sort") String sortId);

    /**
     * deviceType is sent as an int field named type, next to the user id, token and device token
     * strings.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=save_device_tokens")
    Observable<HttpResultEntity<Boolean>> uploadDeviceToken(@Field("user_id") String uid,
                                                           @Field("token") String token,
                                                           @Field("device_tokens") String deviceToken,
                                                           @Field("type") int deviceType);

    /**
     * limit is passed as a String field; get_menu and get_label share this one-field shape but
     * decode different entity lists.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_menu")
    Observable<HttpResultEntity<List<GoodsCategoryEntity>>> getGoodsCategory(@Field("limit") String limit);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_label")
    Observable<HttpResultEntity<List<LabelEntity>>> getLabel(@Field("limit") String limit);

    /**
     * Posts timestamp, app_key, sign, access_token and openid exactly as given; nothing is signed
     * here, so the caller must build sign.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=callback")
    Observable<HttpResultEntity<LoginEntity>> callback(@Field("timestamp") String timestamp,
                                                       @Field("app_key") String app_key,
                                                       @Field("sign") String sign,
                                                       @Field("access_token") String access_token,
                                                       @Field("openid") String openid);

    /**
     * Paging and label filters come entirely from the map; GoodsListFragment builds one with
     * label_id, page and list for its AppClient call.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_label_goods")
    Observable<HttpResultEntity<List<GoodsEntity>>> fetchLabelGoods(@FieldMap Map<String, Object> dataMap);

    /**
     * The Java parameter is named type but goes out as the list field.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_banner")
    Observable<HttpResultEntity<List<BannerEntity>>> getBanner(@Field("list") String type);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_cart_num")
    Observable<HttpResultEntity<Map>> fetchCartNum(@Field("user_id") String uid);

    /**
     * The item code goes in the id field, not in good_id as it does in addToCart.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=save_cart_num")
    Observable<HttpResultEntity<Boolean>> saveCartNum(@Field("id") String itemCode, @Field("num") String num, @Field("sort") String sortId);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=good_detail")
    Observable<HttpResultEntity<GoodsDetailEntity>> fetchGoodsDetail(@Field("id") String goodId);

    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=get_hot_keyword")
    Observable<HttpResultEntity<List<HotKeyWordEntity>>> fetchHotKeyWord(@Field("unuse") String unuse);

    /**
     * The search keyword travels in the good_name field.
     */
    @FormUrlEncoded
    @POST("index.php?g=Api&m=systemApi2&a=good_search")
    Observable<HttpResultEntity<List<GoodsEntity>>> searchGoods(@Field("good_name") String keyword);
}
