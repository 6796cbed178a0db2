/*
 * Receives the WeChat SDK's payment result and routes it. onCreate builds an IWXAPI with an app id
 * chosen by WechatpayActivity.mbJuhe and hands it the launching intent, and onNewIntent does the
 * same for later intents; the SDK then calls onResp on this handler. It reads static state that
 * WechatpayActivity sets when it starts a payment, so that activity must run first. With mbJuhe
 * the result goes out as a broadcast; otherwise jump2Activity opens an ecard screen chosen by
 * activity_type. The activity finishes in both cases.
 */
package huawei.w3.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.it.w3m.appmanager.bundle.BundleURIUtility;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.paysdk.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 
 * 微信支付完成的回调页
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    
	protected final String TAG = "huawei.w3.ecard  "+getClass().getSimpleName().toString();
	
	private IWXAPI wxAPI;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// With mbJuhe the id comes from the pay SDK's Constants.APP_ID; otherwise it is msAppId,
		// the first '#' field of the wechat string that WechatpayActivity received.
		if(WechatpayActivity.mbJuhe){
			LogTool.p(TAG, "onCreate--->appid:"+Constants.APP_ID);
			wxAPI = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
			wxAPI.handleIntent(getIntent(), this);
		}
		else{
			LogTool.p(TAG, "onCreate--->savedInstanceState:"+savedInstanceState);
			wxAPI = WXAPIFactory.createWXAPI(this, WechatpayActivity.msAppId);
			wxAPI.handleIntent(getIntent(), this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, and the wxAPI built in onCreate is reused to dispatch
		// the new intent to this handler.
		setIntent(intent);
		
		LogTool.p(TAG, "onNewIntent--->intent:"+intent);
		
		wxAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		LogTool.p(TAG, "onReq--->req:"+req);
	}

	@SuppressLint("LongLogTag")
	@Override
	public void onResp(BaseResp baseResp){
		if(WechatpayActivity.mbJuhe){
			LogTool.p(TAG, "onResp--->errCode:"+baseResp.errCode);
			Intent intent = new Intent();
			// Listeners receive action wxPayFinished with code set to the error code as a string
			// (0 becomes "0"), plus the transaction under Constants.BANKRETURN.
			intent.setAction("wxPayFinished");
			intent.putExtra("code", ""+baseResp.errCode);
			intent.putExtra(Constants.BANKRETURN, baseResp.transaction);
			sendBroadcast(intent);
			finish();
		}
		else{
			// 5: 微信支付的回调类型
			if(baseResp.getType()==5){
				// Only error code 0 counts as success; any other code routes with
				// chargeResult=false.
				if(baseResp.errCode==0){
					jump2Activity(true,WechatpayActivity.activity_type);
				}else{
					jump2Activity(false,WechatpayActivity.activity_type);
				}
			}
			// Responses of other types open nothing but still close this activity.
			finish();
		}
	}
	
	/**
	 * 跳转到相应的页面
	 * @param result 
	 *        支付成功或失败
	 * @param activity_type 
	 *        点击人民币充值进来前的页面
	 */
	private void jump2Activity(boolean result,int activity_type){
		LogTool.p(TAG, "jump2Activity--->activity_type:"+activity_type);
		LogTool.p(TAG, "jump2Activity--->paySuccess:"+result);
		// Each handled activity_type opens one ecard screen with chargeResult set to success or
		// false: 1 mainActivity, 2 chargeActivity, 3 parkingActivity, 5
		// OnlineWalletRechargeActivity, 6 WalletChargeDetailsActivity, 8 OnlineWalletParking, 9
		// OnlineWalletParkingOther, 10 OnlineWalletMonthyCard. Any other value, such as the
		// default 0, opens nothing.
		switch (activity_type) {
		case 1:
			try {
				URI uri = null;
                if(result){
                    uri=new URI("activity://com.huawei.works.ecard/mainActivity?chargeResult=success");
				}else{
                    uri=new URI("activity://com.huawei.works.ecard/mainActivity?chargeResult=false");
				}
                BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				// A malformed URI is only printed; no screen opens, and onResp still finishes.
				e.printStackTrace();
			}
			break;

		case 2:
			try {
				URI uri = null;
                if(result){
                    uri=new URI("activity://com.huawei.works.ecard/chargeActivity?chargeResult=success");
				}else{
                    uri=new URI("activity://com.huawei.works.ecard/chargeActivity?chargeResult=false");
				}
                BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				URI uri = null;
                if(result){
                    uri=new URI("activity://com.huawei.works.ecard/parkingActivity?chargeResult=success");
				}else{
                    uri=new URI("activity://com.huawei.works.ecard/parkingActivity?chargeResult=false");
				}
                BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				URI uri = null;
				if(result){
					uri=new URI("activity://com.huawei.works.ecard/OnlineWalletRechargeActivity?chargeResult=success");
				}else{
					uri=new URI("activity://com.huawei.works.ecard/OnlineWalletRechargeActivity?chargeResult=false");
				}
				BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				URI uri = null;
				if(result){
					uri=new URI("activity://com.huawei.works.ecard/WalletChargeDetailsActivity?chargeResult=success");
				}else{
					uri=new URI("activity://com.huawei.works.ecard/WalletChargeDetailsActivity?chargeResult=false");
				}
				BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				URI uri = null;
				if(result){
					uri=new URI("activity://com.huawei.works.ecard/OnlineWalletParking?chargeResult=success");
				}else{
					uri=new URI("activity://com.huawei.works.ecard/OnlineWalletParking?chargeResult=false");
				}
                BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				URI uri = null;
                if(result){
                    uri=new URI("activity://com.huawei.works.ecard/OnlineWalletParkingOther?chargeResult=success");
				}else{
                    uri=new URI("activity://com.huawei.works.ecard/OnlineWalletParkingOther?chargeResult=false");
				}
                BundleURIUtility.openResource(this, uri);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
        case 10:
            try {
                URI uri = null;
                if(result){
                    uri=new URI("activity://com.huawei.works.ecard/OnlineWalletMonthyCard?chargeResult=success");
                }else{
                    uri=new URI("activity://com.huawei.works.ecard/OnlineWalletMonthyCard?chargeResult=false");
                }
                BundleURIUtility.openResource(this, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            break;
		}
	}
}
