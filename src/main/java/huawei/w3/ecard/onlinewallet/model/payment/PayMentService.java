package huawei.w3.ecard.onlinewallet.model.payment;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the wallet server how to pay a wallet top-up order (securityStr names its outTradeNo): the
 * Alipay order or the WeChat pay request.
 */
public interface PayMentService {
    @FormUrlEncoded @POST("payMentRequest")
    RetrofitRequest<String> payMentRequest(@FieldMap Map<String, String> params);
}
