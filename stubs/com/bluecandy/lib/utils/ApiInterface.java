/* Replacement for the com.bluecandy.lib install-count API: posts the package name, answered with an AppCount. */
package com.bluecandy.lib.utils;

import com.bluecandy.lib.models.AppCount;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("appcount")
    Call<AppCount> postApplicationCount(@Field("package_name") String packageName);
}
