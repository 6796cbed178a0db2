/*
 * Builds request URLs for the red-packet API by appending URL-encoded query parameters to base
 * addresses from ApiConstants. It also builds the parameter maps for two kinds of authorization
 * from a TokenData. One lazily created instance is shared through getInstance, and it holds no
 * other state, so the builder methods can be called in any order. Each URL method starts a fresh
 * StringBuilder. If encoding throws, the method returns whatever had been appended before the
 * exception instead of throwing.
 */
package com.ralnebex.redpacketsdk.utils;

import android.text.TextUtils;

import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.constant.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ApiUrlBuilder {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile ApiUrlBuilder instance = null;

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private ApiUrlBuilder() {
    }

    public static ApiUrlBuilder getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ApiUrlBuilder.class) {
                if (instance == null)
                    instance = new ApiUrlBuilder();
            }
        }
        return instance;
    }

    /**
     * 构建分页查询的url
     *
     * @param offset 查询的偏移量
     * @param length 获取的记录数
     * @return 拼接后的url
     */
    public String buildPageUrl(int offset, int length) {
        // The ints become strings through "" + value before encoding. Digits and a leading minus
        // pass through URLEncoder unchanged, so offset 20 and length 10 give
        // PAGE_URL?Offset=20&Length=10.
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.PAGE_URL);
            builder.append("?Offset=");
            builder.append(URLEncoder.encode("" + offset, "UTF-8"));
            builder.append("&Length=");
            builder.append(URLEncoder.encode("" + length, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run. If it did, the partial URL built so far would be returned.
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 构建获取红包详情的url
     *
     * @param id 红包ID
     * @return 拼接后的url
     */
    public String buildDetailUrl(String id) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.DETAIL_URL);
            builder.append("?ID=");
            // URLEncoder applies form encoding, so a space in the ID becomes '+' and characters
            // such as '&' or '=' become percent escapes instead of splitting the query.
            builder.append(URLEncoder.encode(id, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 构建获取红包领取记录url
     *
     * @param id     红包ID
     * @param userId 红包接收者Id，可为空
     * @param offset 查询的偏移量
     * @param length 获取的记录数
     * @return 拼接后的url
     */
    public String buildRecordUrl(String id, String userId, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.RECORD_URL);
            builder.append("?ID=");
            builder.append(URLEncoder.encode(id, "UTF-8"));

            // UserId is appended only when userId is neither null nor empty. A null or "" value
            // gives ID=...&Offset=...&Length=... with no UserId key at all.
            if (!TextUtils.isEmpty(userId)) {
                builder.append("&UserId=");
                builder.append(URLEncoder.encode(userId, "UTF-8"));
            }
            builder.append("&Offset=");
            builder.append(URLEncoder.encode("" + offset, "UTF-8"));
            builder.append("&Length=");
            builder.append(URLEncoder.encode("" + length, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * 构建授权参数
     *
     * @param data token数据对象
     * @return 返回Map对象
     */
    public HashMap<String, String> buildAuthParams(TokenData data) {
        // The keys depend on data.authMethod. Any value other than the two handled strings returns
        // an empty map. Calling equals on authMethod requires it to be non-null.
        HashMap<String, String> params = new HashMap<>();
        // 环信
        if (data.authMethod.equals("AUTH_METHOD_EASEMOB")) {
            params.put("orgName", data.orgName);
            params.put("appName", data.appName);
            params.put("imUserId", data.imUserId);
            params.put("imToken", data.imToken);
            params.put("userId", data.appUserId);
        }
        // 云通讯
         else if (data.authMethod.equals("AUTH_METHOD_YTX")) {
            params.put("appId", data.appId);
            // In this branch the userName field is sent under the imUserId key. The EASEMOB branch
            // sends the imUserId field under that same key.
            params.put("imUserId", data.userName);
            params.put("imToken", data.imToken);
            params.put("timestamp", data.timestamp);
        }

        return params;
    }

    /**
     * 构建分页获取列表的Url
     *
     * @param offset 查询的偏移量
     * @param length 获取的记录数
     * @return 拼接后的url
     */
    public String buildListUrl(int offset, int length) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.LIST_URL);
            builder.append("?Offset=");
            builder.append(URLEncoder.encode("" + offset, "UTF-8"));
            builder.append("&Length=");
            builder.append(URLEncoder.encode("" + length, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 构建获取单笔交易的url
     *
     * @param billRef 交易单号
     * @return 拼接后的url
     */
    public String buildBillUrl(String billRef) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.BILL_URL);
            builder.append("?BillRef=");
            // Because billRef is concatenated with "" first, a null billRef is encoded as the text
            // "null" rather than raising an exception.
            builder.append(URLEncoder.encode("" + billRef, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 构建伙伴模式请求授权参数
     *
     * @param data token数据对象
     * @return 返回Map对象
     */
    public HashMap<String, String> buildPartnerParams(TokenData data) {
        // Every key is put unconditionally, so any null field in data shows up as a null value in
        // the map, which HashMap permits.
        HashMap<String, String> params = new HashMap<>();
        params.put("partner", data.authPartner);
        params.put("user_id", data.appUserId);
        params.put("timestamp", data.timestamp);
        params.put("reg_hongbao_user", data.autoRegister);
        params.put("sign", data.authSign);

        return params;
    }

    /**
     * 返回用户Info的url
     *
     * @param userId 用户Id
     * @return 拼接后的url
     */
    public String buildInfoUrl(String userId) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(ApiConstants.INFO_URL);
            builder.append("?ID=");
            // The user id goes into the ID parameter, the same parameter name that buildDetailUrl
            // uses for a red-packet ID.
            builder.append(URLEncoder.encode(userId, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
