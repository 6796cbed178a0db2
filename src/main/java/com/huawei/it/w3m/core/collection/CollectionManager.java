/*
 * Adds a bookmark by building the AddCollectionService proxy, running its request and reading the
 * JSON reply. The reply counts as a success only when the first element of its bookmark_info array
 * carries a result of "1". Parse failures and empty bodies are logged and reported as false, never
 * thrown.
 */
package com.huawei.it.w3m.core.collection;

import android.text.TextUtils;

import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.log.LogTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 收藏管理类<br>
 *含添加收藏接口。
 */


public class CollectionManager {
    private static final String TAG = "CollectionManager";

    /**
     * Lazily created on the first getInstance call.
     */
    private static CollectionManager instance = null;

    public static CollectionManager getInstance() {
        if (instance == null) {
            instance = new CollectionManager();
        }

        return instance;
    }

    /**
     * The only result value treated as success; any other value, or a missing one, yields false.
     */
    private final String ADD_COLLECTION_SUCCESS = "1";

    /**
     * 添加收藏
     *
     * @param bookmarkName
     * @param mobileContent
     * @param title
     * @param titleIcon
     * @param from
     * @param type
     * @param bookmarkIcon
     * @param stutas
     * @param clientVersion
     * @param source
     * @param businessCode
     * @param pcUrl
     * @return
     */
    public boolean addCollection(String bookmarkName, String mobileContent, String title, String titleIcon, String from, String type,
                                 String bookmarkIcon, String stutas, String clientVersion, String source, String businessCode, String pcUrl) {
        AddCollectionService addCollectionService = RetrofitHelper.getInstance().create(AddCollectionService.class);
        // The response comes straight from execute(), so this method returns only after the server
        // has answered.
        RetrofitResponse<String> response = addCollectionService.addCollectRequest(bookmarkName, mobileContent, title,
                titleIcon, from, type, bookmarkIcon, stutas, clientVersion, source, businessCode, pcUrl).execute();
        boolean result = false;
        String body = response.getBody();
        if (response != null&&!TextUtils.isEmpty(body)) {
            try {

                JSONObject jsonObject = new JSONObject(body);
                // Expects a body shaped like {"bookmark_info":[{"result":"1"}]}. A missing key or
                // an empty array throws JSONException, which leaves result false.
                JSONArray jsonArray = jsonObject.getJSONArray("bookmark_info");
                JSONObject object = jsonArray.getJSONObject(0);
                // optString returns an empty string when "result" is absent, which never equals
                // "1".
                String opResult = object.optString("result");
                if(ADD_COLLECTION_SUCCESS.equals(opResult)){
                    result = true;
                }
            } catch (JSONException e) {
                LogTool.e(TAG,"Json error:"+e);
            }catch (Exception e) {
                LogTool.e(TAG, "Json error:" + e);
            }
        } else {
            LogTool.e(TAG, "Response is null or body is null");
        }
        return result;
    }
}
