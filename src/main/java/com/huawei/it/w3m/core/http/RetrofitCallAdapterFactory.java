/*
 * Retrofit asks this factory about each service method's return type. It claims only the three
 * platform request types and returns null for anything else, so Retrofit moves on to the next
 * factory. The adapter it builds reports the type argument as the body type and wraps the call
 * each time the method is invoked.
 */
package com.huawei.it.w3m.core.http;

import com.huawei.it.w3m.core.http.download.RetrofitDownloadRequest;
import com.huawei.it.w3m.core.http.upload.RetrofitUploadRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets service methods return the platform's request types: a method declared to return
 * RetrofitRequest<T> gets a RetrofitRequest around its Retrofit call, one declared to return
 * RetrofitDownloadRequest<T> a RetrofitDownloadRequest, one declared to return
 * RetrofitUploadRequest<T> a RetrofitUploadRequest.
 */
public class RetrofitCallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapter.Factory create() {
        return new RetrofitCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        // A raw request type with no type argument is not claimed.
        if (!(returnType instanceof ParameterizedType)) {
            return null;
        }
        // The body type is the first type argument, e.g. String for RetrofitRequest<String>;
        // Retrofit picks the body converter from it.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (rawType == RetrofitRequest.class || rawType == RetrofitDownloadRequest.class
                || rawType == RetrofitUploadRequest.class) {
            final Class<?> requestType = rawType;
            return new CallAdapter<Object, RetrofitRequest<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public RetrofitRequest<Object> adapt(Call<Object> call) {
                    if (requestType == RetrofitDownloadRequest.class) {
                        return new RetrofitDownloadRequest<Object>(call);
                    }
                    // Only uploads also get the converter Retrofit chooses for the response type
                    // and the method's annotations.
                    if (requestType == RetrofitUploadRequest.class) {
                        return new RetrofitUploadRequest<Object>(call,
                                retrofit.<Object>responseBodyConverter(responseType, annotations));
                    }
                    // Plain RetrofitRequest covers the remaining claimed type.
                    return new RetrofitRequest<Object>(call);
                }
            };
        }
        return null;
    }
}
