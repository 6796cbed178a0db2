package com.huawei.it.w3m.core.edm;

import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.download.RetrofitDownloadRequest;
import com.huawei.it.w3m.core.http.upload.RetrofitUploadRequest;

import java.io.InputStream;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * edm service 注意：使用@url注解时不收baseUrl控制，故统一传递完整的url路径
 *
 */
public interface EdmService {

    /**
     * edm get 请求 token
     *
     * @param pretValueUrl 获取token url
     * @return RetrofitRequest<String>
     */
    @GET
    RetrofitRequest<String> requestToken(@Url String pretValueUrl);

    /**
     * edm 文档下载get
     *
     * @param downloadUrl 下载路径
     * @param params map参数
     * @return RetrofitDownloadRequest<InputStream>
     */
    @GET
    RetrofitDownloadRequest<InputStream> downloadEdmGet(@Url String downloadUrl, @QueryMap Map<String, String> params);

    /**
     * edm 文档下载post
     *
     * @param downloadUrl 下载路径
     * @param body 参数
     * @return RetrofitDownloadRequest<InputStream>
     */
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST
    RetrofitDownloadRequest<InputStream> downloadEdmPost(@Url String downloadUrl, @Body String body);

    /**
     * edm import single file
     *
     * @param uploadUrl 上传路径
     * @param hw_upload_code 参数
     * @param file 文件
     * @return RetrofitUploadRequest<T>
     */
    @Multipart
    @POST
    RetrofitUploadRequest<EdmUploadResult> uploadEdmPost(@Url String uploadUrl, @Part("hw_upload_code") RequestBody hw_upload_code,
                                           @Part MultipartBody.Part file);
    /**
     * edm import single file
     *
     * @param baseUrl 上传路径
     * @param hw_upload_code 参数
     * @param file 文件
     * @return RetrofitUploadRequest<T>
     */
    @GET
    @Multipart
    RetrofitUploadRequest<EdmUploadResult> uploadEdmGet(@Url String baseUrl, @Part("hw_upload_code") RequestBody hw_upload_code,
                                                     @Part MultipartBody.Part file);
}
