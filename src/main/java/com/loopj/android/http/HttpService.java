/*
 * Declares a Retrofit POST to /video/one with a pid query parameter, emitting the parsed Result
 * through an RxJava Observable.
 */
package com.loopj.android.http;

import io.reactivex.Observable;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HttpService {

    @Headers("content-type: application/json;charset=UTF-8 ")
    /** post请求 **/
    @POST("/video/one")
    Observable<Result> getvideo(@Query("pid")String pid);

}
