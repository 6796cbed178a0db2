/*
 * Posts a caller-built string body to the image download or upload path; with no header set here,
 * the Retrofit converter supplies the content type.
 */
package huawei.w3.ecard.request.services;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 电子钱包产品接口
 */
public interface ElectronicCardService {

    @POST("ImageDownLoad4Ecard.do") RetrofitRequest<String> downloadImg(@Body String params);

    @POST("ImageUpload4Ecard.do") RetrofitRequest<String> uploadImg(@Body String params);

}
