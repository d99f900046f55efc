/*
 * Sends a full set of per-category and per-app access settings in one form-encoded POST and
 * receives a PermissionSettingModel through the callback. The 25 String values are bound to their
 * keys only by their position in the call.
 */
package com.drametix.retrofit.API;

import com.drametix.retrofit.model.PermissionSettingModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface PermissionSettingAPI {

    /**
     * Each argument maps to the key in its annotation, from category through yahoo. Because all 25
     * are Strings, swapping two arguments compiles and sends, for example, the whatsapp value
     * under kik. The blank line between the annotations and the method does not detach them.
     */
    @FormUrlEncoded
    @POST("/wifipermission/")

    void setPermissions(@Field("category") String category,
                             @Field("social") String social,
                             @Field("chat") String chat,
                             @Field("search") String search,
                             @Field("online") String online,
                             @Field("games") String games,
                             @Field("vsites") String vsites,
                             @Field("web") String web,
                             @Field("torrent") String torrent,
                             @Field("bank") String bank,
                             @Field("messites") String messites,
                             @Field("whatsapp") String whatsapp,
                             @Field("kik") String kik,
                             @Field("snapchat") String snapchat,
                             @Field("hangout") String hangout,
                             @Field("skype") String skype,
                             @Field("viber") String viber,
                             @Field("telegram") String telegram,
                             @Field("wechat") String wechat,
                             @Field("icq") String icq,
                             @Field("hike") String hike,
                             @Field("bbm") String bbm,
                             @Field("jabber") String jabber,
                             @Field("tango")  String tango,
                             @Field("yahoo") String yahoo,
                             Callback<PermissionSettingModel> callback);
}
