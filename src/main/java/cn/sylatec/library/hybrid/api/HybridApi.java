/*
 * Declares Retrofit endpoints for per-project resources: a GET of test resources, a POST that
 * sends a request body and returns patch data, and a download from an absolute URL.
 */
package cn.sylatec.library.hybrid.api;

import cn.sylatec.library.hybrid.model.ResPatchBean;
import cn.sylatec.library.hybrid.model.ResRequestBean;
import cn.sylatec.library.hybrid.model.ResTestBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HybridApi {
    @GET("/api/resource/{projectId}/develop_tests")
    Call<ResTestBean> getResTest(@Path("projectId") String projectId);

    @POST("/api/resource/{projectId}/patch")
    Call<ResPatchBean> getResPatch(@Body ResRequestBean resRequestBean, @Path("projectId") String projectId);

    /**
     * Streaming leaves the response body unbuffered, so a large file can be read as it arrives.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
