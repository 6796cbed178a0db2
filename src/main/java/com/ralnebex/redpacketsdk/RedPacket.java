package com.ralnebex.redpacketsdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.constant.ApiConstants;
import com.ralnebex.redpacketsdk.network.request.RequestHelper;
import com.ralnebex.redpacketsdk.utils.ApiUrlBuilder;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;

import org.json.JSONObject;

/**
 * Entry of the red packet SDK: the host app hands it the signed-in user once, and every API call
 * goes through its one Volley request queue.
 */
public class RedPacket {

    private static RedPacket instance;

    private Context context;
    private TokenData tokenData;
    private RequestQueue requestQueue;

    private RedPacket() {
    }

    public static synchronized RedPacket getInstance() {
        if (instance == null) {
            instance = new RedPacket();
        }
        return instance;
    }

    /**
     * Signs the host's user in to the red packet server: the auth parameters of tokenData are
     * exchanged for the token that every later request carries.
     */
    public void initRedPacket(Context context, TokenData tokenData, RPValueCallback<String> callback) {
        this.context = context.getApplicationContext();
        this.tokenData = tokenData;
        RequestHelper<String> request = new RequestHelper<String>() {
            @Override
            protected void handleSuccess(JSONObject jsonObject) {
                String token = jsonObject.optJSONObject("data").optString("token");
                RPPreferenceManager.getInstance().setRPToken(token);
                notifySuccess(token);
            }
        };
        request.setCallback(callback);
        boolean imAuth = "AUTH_METHOD_EASEMOB".equals(tokenData.authMethod) || "AUTH_METHOD_YTX".equals(tokenData.authMethod);
        request.postParams(ApiConstants.TOKEN_URL, imAuth ? ApiUrlBuilder.getInstance().buildAuthParams(tokenData)
                : ApiUrlBuilder.getInstance().buildPartnerParams(tokenData));
    }

    public Context getContext() {
        return context;
    }

    public TokenData getTokenData() {
        return tokenData;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
