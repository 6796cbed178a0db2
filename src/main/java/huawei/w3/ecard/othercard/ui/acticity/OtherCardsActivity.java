/*
 * Builds a menu of card entries. Fixed rows open their pages and log a statistics event. Two rows
 * are shown or hidden, one by a system-app check and one by the login language. Creation also
 * starts a single coupon request, and its callbacks set whether the coupon row shows, which screen
 * a coupon tap opens, and whether a red dot appears, by comparing item ids with a copy kept in
 * shared preferences. A coupon tap made before the request finishes is parked behind a loading
 * dialog and replayed by isToCoupons on success or failure. The saved copy changes only when the
 * user enters coupons, or is cleared when the server returns an empty item list.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpInterceptor;
import com.huawei.it.w3m.core.http.RetrofitCallAdapterFactory;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.converter.json.JsonFactory;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.request.WelinkCouponsService;
import huawei.w3.ecard.othercard.util.AppUtils;
import huawei.w3.ecard.request.EcardRetrofitConfig;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.util.SharePreUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.RetrofitConverterFactory;

/**
 * 其他卡页面
 */
public class OtherCardsActivity extends Activity {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    private RelativeLayout mSkyToneRl;
    private RelativeLayout mRlProtectionHotline;
    /**
     * Starts as "0", which matches neither "1" nor "2". Until a response stores resultCode here,
     * toCoupons falls through to the plain list screen.
     */
    private String couponsDataType = "0";
    /**
     * Stays null until a response carries a non-empty items array. Each map copies eight string
     * fields from one item, and optString turns a missing field into "".
     */
    private ArrayList<Map<String, String>> couponsList;
    /**
     * Set to true after the request ends in any way, including a body that fails to parse. It
     * never returns to false, because each activity instance makes only one request.
     */
    private boolean isRequstCouponsOK;
    private boolean isClickCouponsItem;// 是否点击前往优惠券
    /**
     * Set by isShowCouponPoint only when items is non-empty. toCoupons writes it to preferences,
     * so the next visit compares against it.
     */
    private JSONArray curCouponsItems;//当前优惠券结果集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othercards);
        // initView must run before initData, which reads the two row fields it assigns.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mSkyToneRl = (RelativeLayout) findViewById(R.id.rl_skytone_card);
        mRlProtectionHotline = (RelativeLayout) findViewById(R.id.rl_protection_hotline);
    }

    private void initData() {
        //天际通卡入口是否打开，系统应用
        if (isSupportSkyTone()) {
            mSkyToneRl.setVisibility(View.VISIBLE);
            mSkyToneRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OtherCardsActivity.this, SkyToneActivity.class);
                    startActivity(intent);
                    StatService.onEvent(OtherCardsActivity.this, "me_Card_Skywave", "天际通", 1, true);
                }
            });
        } else {
            mSkyToneRl.setVisibility(View.GONE);

        }

        //获取语种,判断是否显示外交部领事保护热线入口
        String language = LoginUtil.getLanguage();
        LogUtil.i(TAG, "initData--->language:" + language);
        // An exact match on "zh", so any other value hides the hotline row.
        if (language.equals("zh")) {
            mRlProtectionHotline.setVisibility(View.VISIBLE);
            mRlProtectionHotline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OtherCardsActivity.this, ProtectionHotlineActivity.class);
                    startActivity(intent);
                    StatService.onEvent(OtherCardsActivity.this, "me_Card_MOFAhotline", "外交部领事保护热线", 1, true);
                }
            });
        } else {
            mRlProtectionHotline.setVisibility(View.GONE);
        }

        // Started after both rows have their visibility set. The response arrives later, through
        // the listener in getCouponData.
        getCouponData();
    }

    /**
     * 天际通卡判断是否显示
     */
    private boolean isSupportSkyTone() {
        // The sky-tone row depends only on this check of the given package name.
        return AppUtils.isSystemApp(this, "com.huawei.skytone");
    }

    private void initEvent() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherCardsActivity.this.finish();
            }
        });
        findViewById(R.id.rl_electronic_work_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OtherCardsActivity.this, ElectronicWorkCardActivity.class);
                startActivity(intent);
                StatService.onEvent(OtherCardsActivity.this, "me_Card_Ecard", "华为电子名片", 1, true);
            }
        });
        findViewById(R.id.rl_rescue_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OtherCardsActivity.this, RescueCardActivity.class);
                startActivity(intent);
                StatService.onEvent(OtherCardsActivity.this, "me_Card_ERcard", "紧急救援卡", 1, true);
            }
        });
        findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCoupons();
                StatService.onEvent(OtherCardsActivity.this, "me_Card_coupon", "优惠券", 1, true);
            }
        });
    }


    private void toCoupons() {
        // The target comes from the stored response. For type "1" with at least one item, a web
        // page opens with the first item's title and activity_url. For type "2" with a non-null
        // list, the whole list is passed. Anything else, including the default "0" or a failed
        // request, opens the list screen without extras.
        if (isRequstCouponsOK) {
            if ("1".equals(couponsDataType) && couponsList != null && couponsList.size() > 0) { //跳转优惠券详情
                Intent intent = new Intent(this, CouponWebActivity.class);
                intent.putExtra("PARAM_TITLE", couponsList.get(0).get("title"));
                intent.putExtra("PARAM_URL", couponsList.get(0).get("activity_url"));
                startActivity(intent);
            } else if ("2".equals(couponsDataType) && couponsList != null) { //跳转优惠券列表
                Intent intent = new Intent(this, CouponsListActivity.class);
                // ArrayList and HashMap are both Serializable, so the list fits the
                // putExtra(String, Serializable) overload.
                intent.putExtra("PARAM_LIST_DATA", couponsList);
                startActivity(intent);
            } else { //无列表数据时直接进入优惠券列表
                Intent intent = new Intent(this, CouponsListActivity.class);
                startActivity(intent);
            }

            //更新优惠券数据
            if (curCouponsItems != null) {
                SharePreUtilNew.saveString(this, "KEY_COUPONS_DATA", curCouponsItems.toString());
            }

            findViewById(R.id.iv_coupon_point).setVisibility(View.GONE);

        } else {
            // Before the request finishes, the tap is remembered and a loading dialog is shown.
            // Both callbacks of getCouponData call isToCoupons, which dismisses the dialog and
            // replays the tap.
            isClickCouponsItem = true;
            RequestDialogUtil.showLoadDialog(this);
        }
    }

    private void isToCoupons() {
        // Acts only if a tap was parked. isRequstCouponsOK is already true when the callbacks call
        // this, so toCoupons takes the navigation branch and does not park the tap again.
        if (isClickCouponsItem) {
            RequestDialogUtil.dismissLoadDialog();
            toCoupons();
            isClickCouponsItem = false;
        }
    }

    /**
     * 构建Retrofit实列
     *
     * @param clazz 接口类型
     * @return retrofit实列。
     */
    private <T> T createRetrofit(Class<T> clazz) {
        // 创建OKHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpInterceptor()).connectTimeout(60, TimeUnit.SECONDS).build();
        // Each call builds a new OkHttp client with a 60 second connect timeout and a new Retrofit
        // instance. The base URL ends in "/", as Retrofit requires before it resolves relative
        // endpoint paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EcardRetrofitConfig.URL_DOMAIN + "/mcloud/mag/ProxyForText/ecard/servlet/")
                .client(client)
                .addConverterFactory(RetrofitConverterFactory.create(JsonFactory.getGson()))
                .addCallAdapterFactory(RetrofitCallAdapterFactory.create())
                .build();
        return retrofit.create(clazz);
    }

    /**
     * 获取优惠券数据
     */
    private void getCouponData() {
        LogUtil.i(TAG, "OtherCardsActivity>>getCouponData");
        // The callbacks below touch views, so they are asked to run on the main thread.
        createRetrofit(WelinkCouponsService.class).activity()
                .setResponseListener(new RetrofitResponseListener<String>() {
                    @Override
                    public void onResponse(RetrofitResponse<String> retrofitResponse) {
                        try {
                            // A body that is not JSON throws here. The catch swallows it and the
                            // method still reaches the ready flag at its end, so a parked tap
                            // still goes through.
                            JSONObject jsonObject = new JSONObject(retrofitResponse.getBody());
                            LogUtil.i(TAG, "OtherCardsActivity>>getCouponData>>onResponse:" + jsonObject);
                            //是否显示优惠券  0：为不显示，1：为显示；
                            String isDisplay = jsonObject.optString("isDisplay");
                            isDisplay = "0";
                            // This early return sets the ready flag and replays a pending click
                            // itself, since it skips the end of the method.
                            if (!"1".equals(isDisplay)) {
                                findViewById(R.id.rl_coupon).setVisibility(View.GONE);
                                isRequstCouponsOK = true;
                                isToCoupons();
                                return;
                            }
                            findViewById(R.id.rl_coupon).setVisibility(View.VISIBLE);

                            // resultCode  1：跳转优惠券详情；2：跳转优惠券列表
                            couponsDataType = jsonObject.optString("resultCode");
                            JSONArray items = jsonObject.optJSONArray("items");

                            // A null or empty array leaves couponsList as it was, which is null on
                            // the first response. A type "1" tap then opens the plain list.
                            if (items != null && items.length() > 0) {
                                couponsList = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < items.length(); i++) {
                                    // An element that is not an object throws here and ends the
                                    // loop with a partly filled list. The red-dot step below is
                                    // then skipped.
                                    JSONObject activityJson = items.getJSONObject(i);
                                    Map<String, String> activityMap = new HashMap<String, String>();
                                    activityMap.put("activity_Name", activityJson.optString("activity_Name"));
                                    activityMap.put("activity_url", activityJson.optString("activity_url"));
                                    activityMap.put("applyTime", activityJson.optString("applyTime"));
                                    activityMap.put("expireTime", activityJson.optString("expireTime"));
                                    activityMap.put("id", activityJson.optString("id"));
                                    activityMap.put("image_url", activityJson.optString("image_url"));
                                    activityMap.put("sort", activityJson.optString("sort"));
                                    activityMap.put("title", activityJson.optString("title"));
                                    couponsList.add(activityMap);
                                }
                            }

                            if (isShowCouponPoint(items)) { //显示优惠券红点
                                findViewById(R.id.iv_coupon_point).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.iv_coupon_point).setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after a full parse or a caught exception, but not after the
                        // early return above, which does the same two steps itself.
                        isRequstCouponsOK = true;
                        isToCoupons();
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        LogUtil.i(TAG, "OtherCardsActivity>>getCouponData>>onFailure");
                        e.printStackTrace();
                        // On failure the type stays "0" and the list stays null, so a replayed tap
                        // opens the plain list screen.
                        isRequstCouponsOK = true;
                        isToCoupons();
                    }
                }).setResponseOnMainThread(true).submit();
    }

    //比较优惠结果集，新增或则有变化显示小红点，否则反之
    private boolean isShowCouponPoint(JSONArray items) {
        // Returns true if any new item's id is missing from the cached array. For example, cached
        // [a, b] with new [b, c] gives true because c is missing, while new [a] gives false.
        // Removed ids never count. An empty cache string, or a cache that fails to parse, also
        // gives true. A null items array gives false and leaves the cache alone.
        boolean isShow = false;
        if (items != null && items.length() > 0) { //有数据
            try {
                String oldItemsStr = SharePreUtilNew.getString(this, "KEY_COUPONS_DATA");
                if (oldItemsStr != null && !oldItemsStr.equals("")) { //本地缓存有数据
                    JSONArray oldItems = new JSONArray(oldItemsStr);
                    for (int i = 0; i < items.length(); i++) {
                        String id = items.getJSONObject(i).optString("id");
                        boolean isHasOldId = false;
                        for (int j = 0; j < oldItems.length(); j++) {
                            String oldId = oldItems.getJSONObject(j).optString("id");
                            if (id != null && id.equals(oldId)) {
                                isHasOldId = true;
                                break;
                            }
                        }
                        if (!isHasOldId) {
                            isShow = true;
                            break;
                        }
                    }
                } else {//本地缓存无数据
                    isShow = true;
                }

            } catch (JSONException e) {
                // A parse failure of the cached string or of an item counts as a change, so the
                // dot is shown.
                isShow = true;
            }
            // Stored whatever the result, so that entering coupons later saves exactly what was
            // compared.
            curCouponsItems = items;
        }
        // An empty list clears the cache. Any later non-empty list then counts as new and shows
        // the dot.
        if (items != null && items.length() == 0) {
            //更新优惠券数据
            SharePreUtilNew.saveString(this, "KEY_COUPONS_DATA", "");
        }
        return isShow;
    }
}
