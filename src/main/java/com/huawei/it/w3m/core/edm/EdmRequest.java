/*
 * Downloads and uploads documents through a service whose domain and token are resolved from
 * tokenUrl by Prepare, and reports progress to an optional IProgressListener. Callers configure an
 * instance through the chained setters, then call download or upload. Each of these first installs
 * a fresh OkHttpProgressListener in the progressListener field, validates its arguments on the
 * calling thread, and then queues the work on the WeExecutor singleton. The worker reads that
 * field when it runs, so it uses the listener installed by the latest download or upload call on
 * this instance. Downloads go through the Retrofit EdmService, as a GET query map or as a JSON
 * POST body depending on reqesutType. Uploads go through UploadPostMethod with encrypted token and
 * device headers, and the JSON reply is checked by dealRequestResult.
 */
package com.huawei.it.w3m.core.edm;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.it.w3m.core.edm.upload.UploadPostMethod;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.executor.WeExecutor;
import com.huawei.it.w3m.core.http.IProgressListener;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.download.IDownloadStrategy;
import com.huawei.it.w3m.core.http.upload.IUploadStrategy;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.system.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * edm 请求
 *
 */
public class EdmRequest {
    private static final String TAG = "EdmRequest";

    /** !<post请求     0-get ,1-post, default is 0*/
    private int reqesutType;

    /**
     * !<请求参数
     */
    private Map<String, String> params;

    /**
     * !<OkHttp progress listener
     */
    private OkHttpProgressListener progressListener;

    /**
     * !<edm progress listener
     */
    private IProgressListener edmProgressListener;

    /**
     * !<回调是否放在主线程
     */
    private boolean progressOnMainThread;

    /* token url */
    private String tokenUrl;

    /**
     * Only stores the token URL. Its emptiness is checked later in download and upload, so an
     * empty value shows up as a failure callback, not as an exception from the constructor.
     */
    public EdmRequest(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }

    /**
     * 下载
     * 
     * @param docId 文档id
     * @param docVersion 文档版本
     * @param savePath 文档本地保存路径
     * @param fileName 文档保存名
     */
    public void download(String docId, String docVersion, String savePath, String fileName) {
        // The wrapper is installed before validation because the catch below reports argument
        // errors through progressListener, which would otherwise not yet be set on a first call.
        setDownloadProgressListener();
        try {
            // Both checks run on the calling thread, so an empty token URL or docId is reported
            // before any background work is queued. docVersion, savePath and fileName are not
            // checked here.
            if (TextUtils.isEmpty(tokenUrl)) {
                throw new BaseException(10402, "The token_url is null.");
            }

            if (TextUtils.isEmpty(docId)) {
                throw new BaseException(10403, "The download docId is null.");
            }
            /* start run download */
            runDownload(docId, docVersion, savePath, fileName);
        } catch (BaseException e) {
            // Validation failures go through the download wrapper, so
            // edmProgressListener.onFailure runs synchronously on the caller's thread.
            progressListener.onFailure(e);
        }
    }

    /**
     * 设置下载进度监听
     */
    private void setDownloadProgressListener() {
        // Forwards each callback unchanged to edmProgressListener and drops it when none is set.
        // The field is read at callback time, so a listener set or replaced through
        // setEdmProgressListener after this wrapper is built is still the one called.
        progressListener = new OkHttpProgressListener() {
            @Override
            public void onStart() {
                if (edmProgressListener != null) {
                    edmProgressListener.onStart();
                }
            }

            @Override
            public void onProgress(long bytesTransferred, long totalBytes) {
                if (edmProgressListener != null) {
                    edmProgressListener.onProgress(bytesTransferred, totalBytes);
                }
            }

            @Override
            public void onComplete(String result) {
                if (edmProgressListener != null) {
                    edmProgressListener.onComplete(result);
                }
            }

            @Override
            public void onFailure(BaseException e) {
                if (edmProgressListener != null) {
                    edmProgressListener.onFailure(e);
                }
            }

            @Override
            public void onStop() {
                if (edmProgressListener != null) {
                    edmProgressListener.onStop();
                }
            }

            @Override
            public void onCancel() {
                if (edmProgressListener != null) {
                    edmProgressListener.onCancel();
                }
            }
        };
    }

    /**
     * 开始下载
     * 
     * @param docId
     * @param docVersion
     * @param savePath
     * @param fileName
     */
    private void runDownload(final String docId, final String docVersion, final String savePath, final String fileName) {
        // Token resolution and the request itself run on the WeExecutor singleton, not the
        // caller's thread. A BaseException thrown inside becomes an onFailure callback instead of
        // propagating.
        WeExecutor.getSignleton().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Prepare turns tokenUrl into the domain and token used below. A null result
                    // is reported as a failure instead of continuing without a token.
                    PrepareInfo prepareInfo = Prepare.getInstance().execute(tokenUrl);
                    if (prepareInfo == null) {
                        throw new BaseException(10401, "get token error.");
                    }
                    // When no params were supplied, a new map is created and kept in the field.
                    // When the caller supplied one through setParams, docId and docVersion are
                    // written into that same map, overwriting any entries under those keys.
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("docId", docId);
                    // A null or empty docVersion is sent as an empty string, so the key is always
                    // present in the query or JSON body.
                    params.put("docVersion", TextUtils.isEmpty(docVersion) ? "" : docVersion);

                    // 设置下载策略
                    IDownloadStrategy downloadStrategy = new EdmDownloadStrategy(prepareInfo.getToken(), docId,
                            docVersion);
                    // The domain is concatenated directly with the path, so it must already end
                    // with a path separator for the resulting URL to be well formed.
                    String url = prepareInfo.getDomain() + "rest/public/mobile2/download";
                    // 开始下载
                    if (reqesutType == 0) {
                        // reqesutType 0, the int field's default, sends params as URL query
                        // parameters; any other value takes the POST branch. Both branches attach
                        // the same strategy, listener, thread flag, save path and file name before
                        // submit.
                        RetrofitHelper.getInstance().create(EdmService.class)
                                .downloadEdmGet(url, params)
                                .setDownloadStrategy(downloadStrategy).setProgressListener(progressListener)
                                .setProgressOnMainThread(progressOnMainThread).setSavePath(savePath).setFileName(fileName)
                                .submit();
                    } else {
                        Gson gson = new Gson();
                        // For POST, Gson serializes the whole params map, including docId and
                        // docVersion, into a JSON object string such as
                        // {"docId":"42","docVersion":""}, which is sent as the body.
                        String paramStr = gson.toJson(params);
                        RetrofitHelper.getInstance().create(EdmService.class)
                                .downloadEdmPost(url, paramStr)
                                .setDownloadStrategy(downloadStrategy).setProgressListener(progressListener)
                                .setProgressOnMainThread(progressOnMainThread).setSavePath(savePath).setFileName(fileName)
                                .submit();
                    }

                } catch (BaseException e) {
                    // Reached when Prepare throws or returns null, and the failure is reported
                    // through the download wrapper.
                    progressListener.onFailure(e);
                }
            }
        });
    }

    /**
     * 上传
     * 
     * @param filePath 文件地址
     * @param type MediaType
     */
    public void upload(String filePath, MediaType type, String docType) {
        // The upload variant of the wrapper is installed first so that the validation failures
        // below can be reported through it.
        setUploadProgressListener();
        try {
            if (TextUtils.isEmpty(tokenUrl)) {
                throw new BaseException(10402, "The token_url is null.");
            }

            if (TextUtils.isEmpty(filePath)) {
                throw new BaseException(10403, "The upload filePath is null.");
            }

            // Existence is checked on the calling thread, but the file is read later on the worker
            // thread, so it must still exist then.
            File file = new File(filePath);
            if (!file.exists()) {
                throw new BaseException(10404, "The upload file isn't exist.");
            }
            /* 开始上传 */
            runUpload2(filePath, type, docType);
        } catch (BaseException e) {
            // Reports validation failures synchronously; nothing has been queued on the executor
            // at this point.
            progressListener.onFailure(e);
        }
    }

    /**
     * 设置上传进度监听
     */
    private void setUploadProgressListener() {
        // Same forwarding as the download wrapper except onComplete, which parses the raw JSON
        // reply into EdmUploadResult before handing it on.
        progressListener = new OkHttpProgressListener() {
            @Override
            public void onStart() {
                if (edmProgressListener != null) {
                    edmProgressListener.onStart();
                }
            }

            @Override
            public void onProgress(long bytesTransferred, long totalBytes) {
                if (edmProgressListener != null) {
                    edmProgressListener.onProgress(bytesTransferred, totalBytes);
                }
            }

            @Override
            public void onComplete(String result) {
                if (edmProgressListener != null) {
                    Gson gson = new Gson();
                    // Gson maps the reply's JSON fields onto EdmUploadResult. The string arriving
                    // here is the raw reply that dealRequestResult has already matched against
                    // status 2.
                    EdmUploadResult edmUploadResult = gson.fromJson(result, EdmUploadResult.class);
                    edmProgressListener.onComplete(edmUploadResult);// 返回结果类型与下载的不一样
                }
            }

            @Override
            public void onFailure(BaseException e) {
                if (edmProgressListener != null) {
                    edmProgressListener.onFailure(e);
                }
            }

            @Override
            public void onStop() {
                if (edmProgressListener != null) {
                    edmProgressListener.onStop();
                }
            }

            @Override
            public void onCancel() {
                if (edmProgressListener != null) {
                    edmProgressListener.onCancel();
                }
            }
        };
    }

    /**
     * Runs the upload used by upload. It resolves the token on the worker thread, builds a
     * multipart POST through UploadPostMethod with headers set by hand, executes it on that thread
     * and hands the reply to dealRequestResult.
     */
    private void runUpload2(final String filePath, final MediaType type, final String docType) {
        WeExecutor.getSignleton().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrepareInfo prepareInfo = Prepare.getInstance().execute(tokenUrl);
                    if (prepareInfo == null) {
                        throw new BaseException(10401, "get token error.");
                    }
                    String token = prepareInfo.getToken();
                    // Same domain-plus-path composition as the download URL.
                    String url = prepareInfo.getDomain() + "rest/public/mobile2/upload";

                    // UploadPostMethod receives the same progressListener that dealRequestResult
                    // later completes or fails.
                    UploadPostMethod postMethod = new UploadPostMethod(
                            url, filePath, progressListener);
                    postMethod.setDocType(docType);

                    // The boundary is built from the current time; at 123456789 ms it would be
                    // ---------123456789--. The same string is given to postMethod and placed in
                    // the Content-Type header below, and the two must match for the multipart body
                    // to be split correctly.
                    String boundary = "---------" + String.valueOf(System.currentTimeMillis()) + "--";
                    postMethod.setBoundary(boundary);

                    Map<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("Connection", "Keep-Alive");
                        headers.put("Charsert", "UTF-8");
                        // The device UUID and the SOA token are each AES-encrypted with
                        // EdmAESEncryptor before being sent; the other header values are fixed
                        // strings.
                        headers.put("Hw-Imei-Number", EdmAESEncryptor.getInstance().encrypt(LoginUtil.getUUID()));
                        headers.put("Hw-Soa-Token", EdmAESEncryptor.getInstance().encrypt(token));
                        headers.put("Accept-Encoding", "gzip,deflate,sdch");
                        // This header carries this request's boundary, which is why the header map
                        // is built per upload instead of being shared.
                        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
                        headers.put("Accept", "application/json");
                    } catch (UnsupportedEncodingException e) {
                    }
                    postMethod.setHeader(headers);
                    // excute runs on this worker thread and returns the reply as a string. An
                    // IOException from it is caught below and reported as a BaseException carrying
                    // the same message.
                    String result = postMethod.excute();
                    // 处理返回数据
                    dealRequestResult(result);
                } catch (BaseException e) {
                    progressListener.onFailure(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The stack trace is printed and the exception message is wrapped in a
                    // BaseException with no error code.
                    progressListener.onFailure(new BaseException(e.getMessage()));
                }
            }
        });
    }

    /**
     * 处理上传返回结果
     *
     * @param result
     */
    private void dealRequestResult(String result) {
        // A null or empty reply produces no callback at all, so the listener sees neither
        // completion nor failure.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            // The JSONObject constructor throws JSONException when the reply is not a JSON object;
            // the catch at the end of this method handles that.
            JSONObject jsonObj = new JSONObject(result);
            if (jsonObj != null) {
                // A reply without a status key also produces no callback.
                if (jsonObj.has("status")) {
                    // The value is converted to a string and then parsed, so both 2 and "2" in the
                    // JSON give the int 2. A non-numeric value makes Integer.valueOf throw
                    // NumberFormatException, which is not a JSONException and so leaves this
                    // method.
                    int status = Integer.valueOf(jsonObj.get("status").toString());
                    // Only status 2 counts as success. Any other value, for example 1, is reported
                    // as a failure with the message "result status: 1".
                    if (2 != status) {
                        progressListener.onFailure(new BaseException("result status: " + status));
                    } else {
                        // On success the raw JSON string, not a parsed object, is passed on; the
                        // upload wrapper's onComplete does the parsing.
                        progressListener.onComplete(result);
                    }
                }
            } else {
                progressListener.onFailure(new BaseException("the result of service is not a JSONObject..."));
            }
        } catch (JSONException e) {
            // Malformed JSON is reported with the parser's own message and no error code.
            progressListener.onFailure(new BaseException(e.getMessage()));
        }
    }

    /**
     * 开始上传
     * 
     * @param filePath 文件路径
     * @param type MediaType
     * @param docType 上传文档类型
     */
    private void runUpload(final String filePath, final MediaType type, final String docType) {
        WeExecutor.getSignleton().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrepareInfo prepareInfo = Prepare.getInstance().execute(tokenUrl);
                    if (prepareInfo == null) {
                        throw new BaseException(10401, "get token error.");
                    }

                    String token = prepareInfo.getToken();

                    // build boundary
                    String boundary = "---------" + String.valueOf(System.currentTimeMillis()) + "--";
                    IUploadStrategy uploadStrategy = new EdmUploadStrategy(token, boundary);
                    // 上传url
                    String url = prepareInfo.getDomain() + "rest/public/mobile2/upload";

                    int index = filePath.lastIndexOf(File.separator);
                    String docName = filePath.substring(index+1, filePath.length());
                    // 获取上传upload_file所需要的字段
                    String uploadCode = getUploadCode(filePath, docType, docName, null, null);
                    // upload_code
                    RequestBody description = RequestBody.create(type, uploadCode);

                    // 创建 RequestBody，用于封装构建RequestBody
                    File file = new File(filePath);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
                    // MultipartBody.Part  和后端约定好Key，这里的partName是用hw_upload_file
                    MultipartBody.Part body = MultipartBody.Part.createFormData("hw_upload_file", file.getName(),
                            requestFile);

                    RetrofitResponseListener<EdmUploadResult> listener = new RetrofitResponseListener<EdmUploadResult>() {

                        @Override
                        public void onResponse(RetrofitResponse<EdmUploadResult> retrofitResponse) {
                            EdmUploadResult result = retrofitResponse.getBody();
                            if (result != null && result.getStatus() == 2) {
                                if (edmProgressListener != null) {
                                    edmProgressListener.onComplete(result);
                                }
                                return;
                            }
                            if (edmProgressListener != null) {
                                edmProgressListener.onFailure(new BaseException(10405, "response status error. status: " + result.getStatus()));
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            if (edmProgressListener != null) {
                                edmProgressListener.onFailure(e);
                            }
                        }
                    };
                    if (reqesutType  == 0) {
                        RetrofitHelper.getInstance().create(EdmService.class).uploadEdmGet(url, description, body)
                                .setUploadStrategy(uploadStrategy).setProgressListener(progressListener)
                                .setProgressOnMainThread(progressOnMainThread).setResponseListener(listener).submit();
                    } else {
                        RetrofitHelper.getInstance().create(EdmService.class).uploadEdmPost(url, description, body)
                                .setUploadStrategy(uploadStrategy).setProgressListener(progressListener)
                                .setProgressOnMainThread(progressOnMainThread).setResponseListener(listener).submit();
                    }
                } catch (BaseException e) {
                    if (edmProgressListener != null) {
                        edmProgressListener.onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * 获取请求头
     *
     * @param token 用户认证
     * @return Map<String, String>
     */
    private Map<String, String> getHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("client", Environment.getVersionName());
        headers.put("clientParams", "0");
        headers.put("deviceModel", String.format("{\"model\":\"%s\"}", Build.MODEL));
        headers.put("lang", LoginUtil.getLanguage());
        headers.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("uuid", LoginUtil.getUUID());

        headers.put("Cookie", HttpUtil.getSSOCookie());
        headers.put("Accept-Encoding", "gzip,deflate,sdch");
        headers.put("Content-Type", "multipart/form-data;");
        headers.put("Accept", "application/json");
        headers.put("Connection", "Keep-Alive");
        headers.put("Charsert", "UTF-8");
        try {
            String uuid = LoginUtil.getUUID();
            headers.put("Hw-Imei-Number", EdmAESEncryptor.getInstance().encrypt(uuid));
            headers.put("Hw-Soa-Token", EdmAESEncryptor.getInstance().encrypt(token));
        } catch (UnsupportedEncodingException e) {
        }

        return headers;
    }

    /**
     * 组织上传文件行参数
     *
     * @param uploadCode 上传编码
     * @param file 文件
     * @param type
     * @return RequestBody
     */
    private RequestBody getRequestBody(String uploadCode, File file, MediaType type) {
        String boundary = "---------" + String.valueOf(System.currentTimeMillis()) + "--";
        RequestBody requestBody = new MultipartBody.Builder(boundary).setType(MultipartBody.FORM)
                .addFormDataPart("hw_upload_code", uploadCode)
                .addFormDataPart("hw_upload_file", file.getName(), RequestBody.create(type, file)).build();
        return requestBody;
    }

    private String getUploadCode(String filePath, String docType, String docName, String finalSite, String uuid) throws BaseException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("docName", docName);
        map.put("docType", docType);
        map.put("offset", "0");
        map.put("crc", Edm.crcChecksum(filePath));

        if (!TextUtils.isEmpty(finalSite)) {
            map.put("finalSite", finalSite);
        }

        if (!TextUtils.isEmpty(uuid)) {
            map.put("uuid", uuid);
        }
        LogTool.d(TAG, "getRequestParam == " + map.toString());

        JSONObject jsonOject = new JSONObject(map);
        String paramJson = jsonOject.toString();
        LogTool.e(TAG, "paramJson == " + paramJson);

        String hw_upload_code;
        try {
            hw_upload_code = EdmAESEncryptor.getInstance().encrypt(paramJson);
        } catch (UnsupportedEncodingException e) {
            throw new BaseException(10202, "encrypt upload code error.");
        }

        LogTool.e(TAG, "hw_upload_code == " + hw_upload_code);
        return hw_upload_code;
    }

    /**
     * Any non-zero value selects the POST form for downloads. The setter returns this so calls can
     * be chained before download or upload.
     */
    public EdmRequest setReqesutType(int reqesutType) {
        this.reqesutType = reqesutType;
        return this;
    }

    /**
     * The map is kept by reference, and a download writes docId and docVersion into it on the
     * worker thread.
     */
    public EdmRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * May be null; each forwarding callback checks for it and drops events when it is unset.
     */
    public EdmRequest setEdmProgressListener(IProgressListener edmProgressListener) {
        this.edmProgressListener = edmProgressListener;
        return this;
    }

    /**
     * Passed to the Retrofit download request as its main-thread flag.
     */
    public EdmRequest setProgressOnMainThread(boolean progressOnMainThread) {
        this.progressOnMainThread = progressOnMainThread;
        return this;
    }
}
