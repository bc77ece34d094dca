/*
 * Posts an OAuth 2 authorization code with app id, secret and grant type to the relative
 * sns/oauth2/access_token path, and emits the decoded WXAccessTokenEntity directly, without
 * AppService's HttpResultEntity envelope.
 */
package com.miratec.xhqapp.data.source;

import com.miratec.xhqapp.data.WXAccessTokenEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WXService {
    @FormUrlEncoded
    @POST("sns/oauth2/access_token")
    Observable<WXAccessTokenEntity> snsOauth2AccessToken(@Field("appid") String appid, @Field("secret") String secret,
                                                         @Field("code") String code, @Field("grant_type") String grant_type);
}
