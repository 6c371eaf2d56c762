/*
 * Declares two Retrofit uploads to the same relative _da_app path, resolved against the client's
 * base URL: one form-encoded with a log type, ls, sid and sign, and one multipart built from a
 * caller-supplied part map.
 */
package cn.sylatec.library.log.http;

import cn.sylatec.library.log.model.UploadResponseBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface HttpService {
    @FormUrlEncoded
    @POST("_da_app")
    Observable<UploadResponseBean> uploadJson(@Field("logType") int logType,
                                       @Field("ls") String ls,
                                       @Field("sid") String sid,
                                       @Field("sign") String sign);

    @Multipart
    @POST("_da_app")
    Observable<UploadResponseBean> uploadZip(@PartMap Map<String, RequestBody> params);
}
