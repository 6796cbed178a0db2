/*
 * Builds the wallet parking home: a back button, a link to the wallet records screen, the balance
 * read from preferences, and one row per car of the user. onCreate derives the employee number
 * from the login name, then starts two independent requests, the wallet key exchange and the car
 * list. The key exchange reply is decrypted with an RSA private key kept in preferences and yields
 * a dkey and sessionId, which login sends on. Only a successful login stores that pair in
 * preferences under the employee number. Every request failure is only logged, and the screen
 * stays as it was.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.login.ExchangedKey;
import huawei.w3.ecard.bean.login.ExchangedKeyInfo;
import huawei.w3.ecard.bean.login.UserInfo;
import huawei.w3.ecard.onlinewallet.model.OnlineWalletRequestManager;
import huawei.w3.ecard.onlinewallet.model.utils;
import huawei.w3.ecard.parking.entity.AllCarInfo;
import huawei.w3.ecard.parking.entity.CarRequestResult;
import huawei.w3.ecard.parking.request.FuShiRequestManager;
import huawei.w3.ecard.parking.request.Services.GetCarInfoService;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.parking.util.Utils;
import huawei.w3.ecard.parking.util.WsseToken;
import huawei.w3.ecard.request.services.GetDkeyService;
import huawei.w3.ecard.request.services.LoginService;
import huawei.w3.ecard.ui.activity.IAdminBaseActivity;
import huawei.w3.ecard.util.ANSI99MacUtils;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.RSAUtil;
import huawei.w3.ecard.util.SharePreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apachecl.commons.codec.binary.Base64;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The online-wallet parking home, where the parking terms and a paid top-up lead: the wallet
 * balance the app keeps, the way to the wallet's and the cars' records, and the user's cars, each
 * opening its monthly-card records. Opening it starts the wallet session (key exchange, then the
 * password-less login) whose dkey and sessionId the record and order screens read.
 */
public class OnlineWalletParkingEx extends IAdminBaseActivity {
    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    protected final String TAG = "huawei.w3.ecard.onlinewallet  " + getClass().getSimpleName();
    /**
     * Employee number derived from the login name. It goes into both wallet requests and suffixes
     * the preference keys for the private key, dkey and sessionId.
     */
    private String msUserECardNO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_wallet_parking_ex);
        findViewById(R.id.rl_online_wallet_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_online_wallet_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnlineWalletParkingEx.this, OnlineWalletDetailsActivity.class));
            }
        });
        // Must be set before getWalletDkey, whose parameters, reply handler and follow-up login
        // all read it.
        msUserECardNO = EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName());
        // Both requests run concurrently; neither waits for the other, and they may finish in
        // either order.
        getWalletDkey();
        getCars();
    }

    @Override
    protected void onResume() {
        // The balance is read on every resume rather than once, so a value written by another
        // screen shows on return. Dividing by 100 turns fen into yuan, so 1250 shows as 12.5
        // formatted.
        super.onResume();
        // WalletChargeDetailsActivity keeps the balance in fen.
        float balance = SharePreUtil.getFloat(this, "com.huawei.works.ecardsp_wallet_balance" + LoginUtil.getUserName());
        ((TextView) findViewById(R.id.tv_online_wallet_balance)).setText(EcardUtils.formatNumber(balance / 100));
    }

    /**
     * First step of the wallet session. It sends parameters built from the employee number,
     * decrypts the reply with the stored private key, and hands the exchanged dkey and sessionId
     * to login.
     */
    @SuppressWarnings("unchecked")
    private void getWalletDkey() {
        Map<String, String> params = utils.getWalletDkeyRequestParams(this, msUserECardNO);
        OnlineWalletRequestManager.getInstance().create_onlinewallet(GetDkeyService.class).getDkey(params)
                .setResponseListener(new RetrofitResponseListener<String>() {
                    @Override
                    public void onResponse(RetrofitResponse<String> response) {
                        // A missing encrypt_data field, a missing key or a failed decryption all
                        // fall into the catch, which ends the chain without calling login.
                        try {
                            String privateKey = SharePreUtil.getString(OnlineWalletParkingEx.this,
                                    "com.huawei.works.ecardsp_walletdkey_private_key" + msUserECardNO);
                            byte[] reply = RSAUtil.decryptByPrivateKey(Base64.decodeBase64(
                                    new JSONObject(response.getBody()).getString("encrypt_data")), privateKey);
                            // The decrypted bytes are read as UTF-8 JSON of ExchangedKeyInfo,
                            // whose data carries the dkey and sessionId.
                            ExchangedKey key = new Gson().fromJson(new String(reply, "UTF-8"), ExchangedKeyInfo.class).getData();
                            login(key.getDkey(), key.getSessionId());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "getWalletDkey--->e:" + e);
                        }
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        LogUtil.e(TAG, "getWalletDkey--->onFailure e:" + e);
                    }
                }).setResponseOnMainThread(true).submit();
    }

    /**
     * Password-less login using the exchanged pair. The reply's Base64 encrypt_data is decrypted
     * with the dkey's UTF-8 bytes as the DES key.
     */
    @SuppressWarnings("unchecked")
    private void login(final String dkey, final String sessionId) {
        Map<String, String> params = utils.getUserloginNoPwdRequestParams(dkey, sessionId, msUserECardNO);
        OnlineWalletRequestManager.getInstance().create_onlinewallet(LoginService.class).login(params)
                .setResponseListener(new RetrofitResponseListener<String>() {
                    @Override
                    public void onResponse(RetrofitResponse<String> response) {
                        try {
                            byte[] reply = ANSI99MacUtils.tDecryptDES(dkey.getBytes("UTF-8"), Base64.decodeBase64(
                                    new JSONObject(response.getBody()).getString("encrypt_data")));
                            UserInfo user = new Gson().fromJson(new String(reply, "UTF-8"), UserInfo.class);
                            // Only a code of "success" with non-null data stores the pair. On any
                            // other reply nothing is written, and screens reading these keys find
                            // whatever was stored before.
                            if ("success".equals(user.getCode()) && user.getData() != null) {
                                SharePreUtil.saveString(OnlineWalletParkingEx.this,
                                        "com.huawei.works.ecardsp_keyfactor_dkey" + msUserECardNO, dkey);
                                SharePreUtil.saveString(OnlineWalletParkingEx.this,
                                        "com.huawei.works.ecardsp_keyfactor_sessionid" + msUserECardNO, sessionId);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "login--->e:" + e + " body:" + response.getBody());
                        }
                    }

                    @Override
                    public void onFailure(BaseException e) {
                        LogUtil.e(TAG, "login--->onFailure e:" + e);
                    }
                }).setResponseOnMainThread(true).submit();
    }

    /** The user's cars, each row opening the car's monthly-card records. */
    private void getCars() {
        // Headers for the parking gateway's WSSE authentication; the X-WSSE value is produced by
        // WsseToken.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Authorization", "WSSE realm=EXT,profile=UsernameToken,type=Username");
        headMap.put("X-WSSE", new WsseToken("YOUR_WSSE_USERNAME", "YOUR_WSSE_PASSWORD").getWsseHeader());
        headMap.put("Content-Type", "application/json");
        // Written with its full name because a different UserInfo, used by the wallet login, is
        // imported under the same simple name.
        huawei.w3.ecard.parking.entity.UserInfo userInfo = new huawei.w3.ecard.parking.entity.UserInfo();
        userInfo.setEmployeeId(Utils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
        FuShiRequestManager.getInstance().getRetrofit().create(GetCarInfoService.class).getCarInfo(headMap, userInfo)
                .enqueue(new Callback<CarRequestResult>() {
                    @Override
                    public void onResponse(Call<CarRequestResult> call, Response<CarRequestResult> response) {
                        // A missing body leaves cars null. Otherwise the reply's data field is
                        // JSON text inside the reply and is parsed into a list of AllCarInfo.
                        List<AllCarInfo> cars = response.body() == null ? null
                                : new JsonParser<AllCarInfo>().parserFSList(response.body().getData(), AllCarInfo[].class);
                        ViewGroup rows = (ViewGroup) findViewById(R.id.ll_online_wallet_cars);
                        // When cars is null, the check in the loop condition skips the loop
                        // entirely, and the car container stays empty.
                        for (int i = 0; cars != null && i < cars.size(); i++) {
                            // Declared final so each row's click listener captures its own car.
                            final AllCarInfo car = cars.get(i);
                            // The row text joins park name and plate with a middle dot: park
                            // "North" and plate "A123" read "North·A123".
                            View row = View.inflate(OnlineWalletParkingEx.this, R.layout.parking_carno_item, null);
                            ((TextView) row.findViewById(R.id.parkingCarNoTv)).setText(car.getParkName() + "\u00b7" + car.getPlateNum());
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The records screen receives the plate as carNo and the park
                                    // as parkID.
                                    startActivity(new Intent(OnlineWalletParkingEx.this, OnlineWalletMonthyCardDetails.class)
                                            .putExtra("carNo", car.getPlateNum()).putExtra("parkID", car.getParkId()));
                                }
                            });
                            // Rows are appended, never replaced. This is fine because getCars runs
                            // once per onCreate, and a recreated activity starts from a fresh
                            // layout.
                            rows.addView(row);
                        }
                    }

                    @Override
                    public void onFailure(Call<CarRequestResult> call, Throwable throwable) {
                        LogUtil.e(TAG, "getCars--->onFailure:" + throwable);
                    }
                });
    }
}
