/*
 * A lazily created singleton holds one service for the app's own server and one for WeChat's OAuth
 * host. Most request methods go through subscribe, which flatMaps each envelope through toData.
 * getHomeHeadListEntity zips three list requests, each through listData. sendSms reads Retrofit's
 * Result itself so it can keep the envelope's status in its map. snsOauth2AccessToken skips the
 * envelope. Every path ends in schedule.
 */
package com.miratec.xhqapp.data.source;

import com.google.gson.GsonBuilder;
import com.miratec.xhqapp.AppDataNullException;
import com.miratec.xhqapp.AppHttpException;
import com.miratec.xhqapp.AppTokenInvalidException;
import com.miratec.xhqapp.data.BannerEntity;
import com.miratec.xhqapp.data.GoodsCategoryEntity;
import com.miratec.xhqapp.data.GoodsDetailEntity;
import com.miratec.xhqapp.data.GoodsEntity;
import com.miratec.xhqapp.data.HomeHeadListEntity;
import com.miratec.xhqapp.data.HotKeyWordEntity;
import com.miratec.xhqapp.data.HttpResultEntity;
import com.miratec.xhqapp.data.InventoryEntity;
import com.miratec.xhqapp.data.LabelEntity;
import com.miratec.xhqapp.data.LoginEntity;
import com.miratec.xhqapp.data.OrderDetailEntity;
import com.miratec.xhqapp.data.WXAccessTokenEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs AppService requests on the io scheduler and delivers on the main thread. The observer gets
 * the envelope's data; an empty data arrives as AppDataNullException, an invalid token as
 * AppTokenInvalidException and any other server error as AppHttpException, each with the server's
 * message.
 */
public class AppClient {
    /**
     * Both base URLs end in a slash because Retrofit's builder throws IllegalArgumentException
     * otherwise.
     */
    private static final String BASE_URL = "http://app.example/";
    private static final String WX_BASE_URL = "https://api.weixin.qq.com/";
    /**
     * Any other envelope status sends toData to its error branch.
     */
    private static final int STATUS_OK = 1;
    /**
     * Error code of an invalid login token (the loopj client clears the login on it too).
     */
    private static final int CODE_TOKEN_INVALID = 1007;

    // The code gives none of these values: the home header shows at most 4 categories, the
    // other counts are chosen here.
    private static final String GOODS_PAGE_SIZE = "10";
    private static final String BANNER_LIST = "5";
    private static final String CATEGORY_LIMIT = "4";
    private static final String LABEL_LIMIT = "10";
    /**
     * Passed as the device type with every uploadDeviceToken call.
     */
    private static final int DEVICE_TYPE_ANDROID = 1;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppClient instance;

    private final AppService appService;
    private final WXService wxService;

    /**
     * Two Retrofit instances are needed because the two services live at different base URLs.
     */
    private AppClient() {
        appService = createRetrofit(BASE_URL).create(AppService.class);
        wxService = createRetrofit(WX_BASE_URL).create(WXService.class);
    }

    /**
     * setLenient lets Gson accept replies that are not strict JSON; the RxJava2 call adapter is
     * what lets service methods return Observable.
     */
    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized keeps two threads from each building a client on the first call.
     */
    public static synchronized AppClient getInstance() {
        if (instance == null) {
            instance = new AppClient();
        }
        return instance;
    }

    /**
     * Turns one envelope into a one-item stream or an error. Success with null data must become an
     * error, since RxJava 2 does not allow null items. Example: status 0 with error_response code
     * 1007 and msg "expired" gives AppTokenInvalidException("expired"); any other code gives
     * AppHttpException; a missing error_response gives AppHttpException with a null message.
     */
    private static <T> Observable<T> toData(HttpResultEntity<T> result) {
        if (result.getStatus() == STATUS_OK) {
            T data = result.getData();
            return data == null ? Observable.<T>error(new AppDataNullException()) : Observable.just(data);
        }
        HttpResultEntity.ErrorResponseEntity error = result.getError_response();
        String msg = error == null ? null : error.getMsg();
        if (error != null && error.getCode() == CODE_TOKEN_INVALID) {
            return Observable.error(new AppTokenInvalidException(msg));
        }
        return Observable.error(new AppHttpException(msg));
    }

    /**
     * An empty list instead of AppDataNullException, for the parts of a combined result.
     */
    private static <T> Observable<List<T>> listData(Observable<HttpResultEntity<List<T>>> observable) {
        // Only AppDataNullException, that is status OK with null data, is swallowed; HTTP, network
        // and server errors still reach zip and fail the whole header.
        return observable.flatMap(AppClient.<List<T>>toData())
                .onErrorResumeNext(new Function<Throwable, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> apply(Throwable t) {
                        // Example: getLabel replies status 1 with null data, toData errors with
                        // AppDataNullException, and this returns an empty ArrayList, so zip still
                        // gets three lists.
                        return t instanceof AppDataNullException
                                ? Observable.<List<T>>just(new ArrayList<T>())
                                : Observable.<List<T>>error(t);
                    }
                });
    }

    /**
     * toData for flatMap.
     */
    private static <T> Function<HttpResultEntity<T>, Observable<T>> toData() {
        return new Function<HttpResultEntity<T>, Observable<T>>() {
            @Override
            public Observable<T> apply(HttpResultEntity<T> result) {
                return toData(result);
            }
        };
    }

    /**
     * subscribeOn(io) makes the request run off the main thread; observeOn(mainThread) delivers
     * onNext, onError and onComplete on the main thread. Subscribing starts the request at once
     * and returns nothing, so cancelling goes through the observer.
     */
    private static <T> void schedule(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The common path: non-2xx replies already fail inside Retrofit, and each parsed envelope then
     * passes toData, so the observer gets the payload or an error, never the envelope.
     */
    private static <T> void subscribe(Observable<HttpResultEntity<T>> observable, Observer<T> observer) {
        schedule(observable.flatMap(AppClient.<T>toData()), observer);
    }

    /**
     * Banners, categories and labels in one entity; a part with no data is an empty list.
     */
    public void getHomeHeadListEntity(AppDisposableObserver<HomeHeadListEntity> observer) {
        // zip builds the entity once it has one list from each request; if any part fails with
        // anything other than empty data, the observer gets only that error and the other parts
        // are disposed.
        schedule(Observable.zip(
                listData(appService.getBanner(BANNER_LIST)),
                listData(appService.getGoodsCategory(CATEGORY_LIMIT)),
                listData(appService.getLabel(LABEL_LIMIT)),
                new Function3<List<BannerEntity>, List<GoodsCategoryEntity>, List<LabelEntity>, HomeHeadListEntity>() {
                    @Override
                    public HomeHeadListEntity apply(List<BannerEntity> banners, List<GoodsCategoryEntity> categories,
                                                    List<LabelEntity> labels) {
                        return new HomeHeadListEntity(banners, categories, labels);
                    }
                }), observer);
    }

    public void fetchGoods(int page, AppDisposableObserver<List<GoodsEntity>> observer) {
        // Unlike the header parts, a null list here reaches the observer as AppDataNullException,
        // not as an empty list; the same holds for every other list method.
        subscribe(appService.fetchGoods(page, GOODS_PAGE_SIZE), observer);
    }

    public void getCategoryGoods(String categoryId, AppDisposableObserver<List<GoodsEntity>> observer) {
        subscribe(appService.fetchCategoryGoods(categoryId), observer);
    }

    public void fetchLabelGoods(Map<String, Object> dataMap, AppDisposableObserver<List<GoodsEntity>> observer) {
        subscribe(appService.fetchLabelGoods(dataMap), observer);
    }

    public void fetchGoodsDetail(String goodsId, AppDisposableObserver<GoodsDetailEntity> observer) {
        subscribe(appService.fetchGoodsDetail(goodsId), observer);
    }

    public void fetchGoodsInventory(String goodId, String uid, AppDisposableObserver<InventoryEntity> observer) {
        subscribe(appService.fetchGoodsInventory(goodId, uid), observer);
    }

    public void addToCart(String goodId, String uid, String num, String sortId, AppDisposableObserver<Boolean> observer) {
        // A false payload still goes to onNext, because toData checks only status and null.
        subscribe(appService.addToCart(goodId, uid, num, sortId), observer);
    }

    public void saveCartNum(String cartId, String num, String sortId, AppDisposableObserver<Boolean> observer) {
        subscribe(appService.saveCartNum(cartId, num, sortId), observer);
    }

    public void fetchCartNum(String uid, AppDisposableObserver<Map> observer) {
        // With a raw Map, Gson chooses the value types, so JSON numbers arrive as Double.
        subscribe(appService.fetchCartNum(uid), observer);
    }

    public void fetchHotKeyWord(AppDisposableObserver<List<HotKeyWordEntity>> observer) {
        subscribe(appService.fetchHotKeyWord(""), observer);
    }

    public void searchGoods(String keyword, AppDisposableObserver<List<GoodsEntity>> observer) {
        subscribe(appService.searchGoods(keyword), observer);
    }

    /**
     * HTTP and network failures become errors like everywhere else. On success the map is the
     * data; the caller checks its "status" itself, so the envelope's status is put in when the
     * data has none.
     */
    @SuppressWarnings("unchecked")
    public void sendSms(int type, String userId, String token, String phone, AppDisposableObserver<Map> observer) {
        // Wrapping the reply in Result means Retrofit never errors the stream on HTTP or IO
        // failure; each failure arrives as an item and is turned back into an error below.
        schedule(appService.sendSms(type, userId, token, phone).flatMap(new Function<Result<HttpResultEntity<Map>>, Observable<Map>>() {
            @Override
            public Observable<Map> apply(Result<HttpResultEntity<Map>> result) {
                // isError covers IO failures such as no network; the original Throwable is passed
                // on.
                if (result.isError()) {
                    return Observable.<Map>error(result.error());
                }
                Response<HttpResultEntity<Map>> response = result.response();
                HttpResultEntity<Map> body = response.body();
                // A non-2xx reply or an empty body becomes AppHttpException carrying the HTTP
                // status message.
                if (!response.isSuccessful() || body == null) {
                    return Observable.<Map>error(new AppHttpException(response.message()));
                }
                // A failed envelope goes through toData and yields the same token or server error
                // as other calls.
                if (body.getStatus() != STATUS_OK) {
                    return toData(body);
                }
                // Unlike subscribe, null data is not an error here: an empty HashMap stands in so
                // the status can still be reported.
                Map data = body.getData() == null ? new HashMap() : body.getData();
                if (!data.containsKey("status")) {
                    // Stored as a double so callers read the same type that Gson gives for a
                    // number in a raw Map. Example: data {"msg":"ok"} becomes
                    // {"msg":"ok","status":1.0}; a map that already has "status" keeps its own
                    // value.
                    data.put("status", (double) body.getStatus());
                }
                return Observable.just(data);
            }
        }), observer);
    }

    public void register(String userId, String token, String name, int sex, String phone, String code, String province,
                         String city, String county, String username, String password,
                         AppDisposableObserver<String> observer) {
        subscribe(appService.register(userId, token, name, sex, phone, code, province, city, county, username, password),
                observer);
    }

    public void registerByPhone(Map<String, Object> postMap, AppDisposableObserver<String> observer) {
        subscribe(appService.registerByPhone(postMap), observer);
    }

    public void login(String username, String password, AppDisposableObserver<LoginEntity> observer) {
        subscribe(appService.login(username, password), observer);
    }

    public void loginPhone(String phone, String code, AppDisposableObserver<LoginEntity> observer) {
        subscribe(appService.loginPhone(phone, code), observer);
    }

    public void checkRegister(String uid, String token, AppDisposableObserver<Map> observer) {
        subscribe(appService.checkRegister(uid, token), observer);
    }

    public void saveWxInfo(Map<String, Object> postMap, AppDisposableObserver<LoginEntity> observer) {
        subscribe(appService.saveWxInfo(postMap), observer);
    }

    public void uploadDeviceToken(String uid, String token, String deviceToken, AppDisposableObserver<Boolean> observer) {
        // The platform code is added here; callers pass only user id, token and device token.
        subscribe(appService.uploadDeviceToken(uid, token, deviceToken, DEVICE_TYPE_ANDROID), observer);
    }

    public void fetchOrderDetail(Map<String, Object> dataMap, AppDisposableObserver<OrderDetailEntity> observer) {
        subscribe(appService.fetchOrderDetail(dataMap), observer);
    }

    /**
     * Trades a WeChat auth code for the access token; the reply is WeChat's own, not an envelope.
     */
    public void snsOauth2AccessToken(String appId, String secret, String code,
                                     AppDisposableObserver<WXAccessTokenEntity> observer) {
        // "authorization_code" is the OAuth 2.0 grant type for trading a code; schedule is called
        // directly because WXAccessTokenEntity has no envelope for toData to read.
        schedule(wxService.snsOauth2AccessToken(appId, secret, code, "authorization_code"), observer);
    }
}
