package com.huawei.it.w3m.core.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Lets service methods return the platform's request types: a method declared to return
 * RetrofitRequest<T> gets a RetrofitRequest around its Retrofit call.
 */
public class RetrofitCallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapter.Factory create() {
        return new RetrofitCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (!(returnType instanceof ParameterizedType)) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // The download and upload request types (RetrofitDownloadRequest, RetrofitUploadRequest)
        // are adapted here the same way, each with its own request class.
        if (rawType == RetrofitRequest.class) {
            return new CallAdapter<Object, RetrofitRequest<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public RetrofitRequest<Object> adapt(Call<Object> call) {
                    return new RetrofitRequest<Object>(call);
                }
            };
        }
        return null;
    }
}
