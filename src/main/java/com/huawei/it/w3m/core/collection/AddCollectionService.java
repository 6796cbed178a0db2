/*
 * Retrofit interface for adding a bookmark entry on the server. It sends the twelve arguments as a
 * form-encoded POST body, and the caller receives the raw response body as a String.
 */
package com.huawei.it.w3m.core.collection;

import com.huawei.it.w3m.core.http.RetrofitRequest;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Instances come from RetrofitHelper.create; the interface itself holds no state.
 */
public interface AddCollectionService {
    @FormUrlEncoded
    @POST("MEAPRESTServlet?service=mservice&mbookmark/add")
    RetrofitRequest<String> addCollectRequest(@Field("bookmark_name") String bookmark_name,
                                                        @Field("mobile_content") String mobile_content,
                                                        @Field("title") String title,
                                                        @Field("title_icon") String title_icon,
                                                        @Field("from") String from,
                                                        @Field("type") String type,
                                                        @Field("bookmark_icon") String bookmark_icon,
                                                        @Field("stutas") String stutas,
                                                        @Field("client_version") String client_version,
                                                        @Field("source") String source,
                                                        @Field("business_code") String business_code,
                                                        @Field("pc_url") String pc_url);


}
