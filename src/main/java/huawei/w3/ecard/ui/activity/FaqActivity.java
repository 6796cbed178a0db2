/*
 * Shows the e-card FAQ as a web page and offers two card actions: report lost and cancel the lost
 * report. A WebView loads an English or default page based on the login language. Any tel: link in
 * the page opens a confirm dialog before the dialer. The two action rows appear only when the user
 * has one card and a stored dkey preference. Each action goes through a network check and a
 * confirm dialog, then an EcardManager request whose result reaches mCallBack. That callback fills
 * one shared result dialog. All confirm and result dialogs are built on first use and reused
 * afterwards.
 */
package huawei.w3.ecard.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.appmanager.utility.NetworkUtils;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.utility.LanguageUtils;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.balance.RemainingBalanceResult;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;
import huawei.w3.ecard.util.SharePreUtil;

/**
 * description：Show the E card questions and answers<br>
 *通过Webview的形式展示
 */
public class FaqActivity extends IAdminBaseActivity{
    private RelativeLayout mRlSecondTitle;
    private RelativeLayout mFaqBackRl;
    
    private RelativeLayout mLostCardRl;
    private RelativeLayout mCancelLostRl;
    private WebView mFaqContentWv;
    /**
     * Read from an intent extra whose key ends with the user name; it defaults to true when the
     * extra is absent.
     */
    private boolean mbHasOneCard;
    /**
     * These dialogs stay null until first shown, then the same instance is reused.
     */
    private Dialog mLostCardDialog;
    private Dialog mCancleLostDialog;
    private Dialog mRequestResultDialog;
    private Dialog mCallDialog;
    
    /**
     * These views exist only after initRequestResultDialog runs, so every show method that writes
     * to them calls it first when the dialog is null.
     */
    TextView mResultDialogTtileTv;
    TextView mResultDialogContentTv;
    View mResultDialogView;
    
    /**
     * Handles request results by code, with 46 for the lost-card reply and 48 for the cancel-lost
     * reply, as the inline labels say.
     */
    private RequestCallback mCallBack = new RequestCallback() {
        @Override
        public void callBack(int what, Object obj) {
            switch(what){
            case 46://lost card
            	RemainingBalanceResult result = (RemainingBalanceResult) obj;
            	if(result != null){
            		// Success needs both code "success" and success "true"; for example code
            		// "success" with success "false" shows the server msg in the error dialog
            		// instead.
            		if(result.getCode().equals("success") && result.getSuccess().equals("true")){
            			showLostSuccessDialog();
            		} else {
            			showRequestErrorDialog(result.getMsg());
            		}
            	}else {
                	// A null result object shows the generic failure text.
                	showRequestErrorDialog(null);
            	}
            	break;
            case 48://cancel lost card
            	RemainingBalanceResult caclelLostResult = (RemainingBalanceResult) obj;
            	if(caclelLostResult != null){
            		if(caclelLostResult.getCode().equals("success") && caclelLostResult.getSuccess().equals("true")){
            			showCancleSuccessDialog();
            		} else {
            			showRequestErrorDialog(caclelLostResult.getMsg());
            		}
            	}else {
                	showRequestErrorDialog(null);
            	}
            	break;
            // Codes 47 and 49 carry no result to inspect and always show the generic failure text.
            case 47:
            	showRequestErrorDialog(null);
            	break;
            case 49:
            	showRequestErrorDialog(null);
            	break;
            default:
            	break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        mbHasOneCard = getIntent().getBooleanExtra("ecard_has_one_card"+LoginUtil.getUserName(), true);
        initView();
        initData();
        initEvent();
    }
    /**
     * The title is made visible again here because showRequestErrorDialog may have hidden it on
     * the shared dialog.
     */
    private void showCancleSuccessDialog(){
    	if(mRequestResultDialog == null){
    		initRequestResultDialog();
    	}
    	mResultDialogTtileTv.setVisibility(View.VISIBLE);
    	mResultDialogTtileTv.setText(getResources().getString(R.string.faq_cancelresult_title));
    	mResultDialogContentTv.setText(getResources().getString(R.string.faq_cancelresult_content));
    	// The dialog is skipped while the activity is finishing.
    	if(!isFinishing()) 
    	    mRequestResultDialog.show();
    }
    
    private void showLostSuccessDialog(){
    	if(mRequestResultDialog == null){
        	initRequestResultDialog();
        }
    	mResultDialogTtileTv.setVisibility(View.VISIBLE);
    	mResultDialogTtileTv.setText(getResources().getString(R.string.faq_lostresult_title));
    	mResultDialogContentTv.setText(getResources().getString(R.string.faq_lostresult_content));
    	if(!isFinishing()) 
            mRequestResultDialog.show();
    }
    
    /**
     * Builds the single result dialog used for both success texts and error texts; its OK button
     * only dismisses it.
     */
    private void initRequestResultDialog(){
    	mRequestResultDialog = new Dialog(this);
    	mResultDialogView = View.inflate(this, R.layout.lostcard_result_dialog, null);
		mResultDialogTtileTv = (TextView) mResultDialogView.findViewById(R.id.title);
		mResultDialogContentTv = (TextView) mResultDialogView.findViewById(R.id.tv_dialog_content);
		
		mResultDialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestResultDialog.dismiss();
			}
		});
		// The no-title feature has to be requested before setContentView, or the platform rejects
		// it.
		mRequestResultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRequestResultDialog.setContentView(mResultDialogView);
		// A transparent window background lets the inflated layout draw its own frame.
		mRequestResultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    
    
	private void initView() {
	    mFaqBackRl = (RelativeLayout) findViewById(R.id.rl_ecard_faq_back);
	    mFaqContentWv = (WebView) findViewById(R.id.wv_ecard_faq_content);
	    // On API levels above 23 the app language is applied again before the remaining views are
	    // looked up.
	    if(Build.VERSION.SDK_INT > 23){
	    	LanguageUtils.changeAppLanguage(this, LanguageUtils.getLanguage());
	    }
	    mRlSecondTitle = (RelativeLayout) findViewById(R.id.main_second_title);
	    mLostCardRl = (RelativeLayout) findViewById(R.id.rl_ecard_faq_lostcard);
	    mCancelLostRl = (RelativeLayout) findViewById(R.id.rl_ecard_faq_cancellost);
	    // The action rows are shown only for a single-card user with a stored dkey; in every other
	    // case the whole second title bar is hidden.
	    if(mbHasOneCard){
	    	if(SharePreUtil.getString(this, "dkey" +LoginUtil.getUserName()) == null || SharePreUtil.getString(this, "dkey" +LoginUtil.getUserName()) == null){
	    	    mRlSecondTitle.setVisibility(View.GONE);
	        } else {
	            mRlSecondTitle.setVisibility(View.VISIBLE);
	            mLostCardRl.setVisibility(View.VISIBLE);
	            mCancelLostRl.setVisibility(View.VISIBLE);
	        }
	    }else{
	    	mRlSecondTitle.setVisibility(View.GONE);
	    }
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
	    // Custom client so tel: links are handled in the app instead of being loaded as pages.
	    mFaqContentWv.setWebViewClient(new WebViewClient(){
	        @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            boolean bLocalIntercept = false;
	            // A tel: link always returns true so the WebView does not navigate. Any exception
	            // from building the dialog is swallowed, so the page stays usable.
	            if(url.startsWith("tel:")){
	                try{
	                    callPhoneDialog(url);
	                }catch(Exception e){
	                    
	                }
	                bLocalIntercept =true;
	            }else{
	                // All other URLs keep the default WebViewClient decision.
	                bLocalIntercept = super.shouldOverrideUrlLoading(view, url);
	            }
	            return bLocalIntercept;
	        }
	    
	    });
	    // Only the exact language "en" gets the English page; every other language loads the
	    // default page.
	    if(LoginUtil.getLanguage().equals("en")){
	    	mFaqContentWv.loadUrl("http://badge.example:8080/cjwebservice/faq/faq_index_en.html");
	    }else{
	    	mFaqContentWv.loadUrl("http://badge.example:8080/cjwebservice/faq/faq_index.html");
	    }
	    mFaqContentWv.getSettings().setJavaScriptEnabled(true);
	}
	
	
	
	/**
	 * Clears the title and makes it INVISIBLE, which keeps its space in the layout. A null or
	 * empty errInfo falls back to the obtain_data_failed string.
	 */
	private void showRequestErrorDialog(String errInfo){
		if(mRequestResultDialog == null){
    		initRequestResultDialog();
    	}
		mResultDialogTtileTv.setText("");
		mResultDialogTtileTv.setVisibility(View.INVISIBLE);
		if(errInfo != null && !TextUtils.isEmpty(errInfo)){
			mResultDialogContentTv.setText(errInfo);
		} else {
			mResultDialogContentTv.setText(getResources().getString(R.string.obtain_data_failed));
		}
		if(!isFinishing()) 
	        mRequestResultDialog.show();
	}

	
	@Override
    public void onBackPressed() {
	    // Back first steps through the WebView history and closes the screen only when there is no
	    // earlier page.
	    if(mFaqContentWv.canGoBack()){
	        mFaqContentWv.goBack();
	    }else{
	        super.onBackPressed();
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean bHandle = false;
	    // Handles the hardware back key the same way, and returns true so the key is consumed when
	    // the WebView went back.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && mFaqContentWv.canGoBack()) {  
	        mFaqContentWv.goBack();  
	        bHandle = true;
	    }else{
	        bHandle = super.onKeyDown(keyCode, event);
	    }
	    return bHandle;
	}
	
	private void initEvent(){
	    mFaqBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
	    mLostCardRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The dkey is checked again at click time, so the row does nothing if the
            	// preference is missing by then.
            	if(SharePreUtil.getString(FaqActivity.this, "dkey" +LoginUtil.getUserName()) == null || SharePreUtil.getString(FaqActivity.this, "dkey" +LoginUtil.getUserName()) == null){
            		return;
            	}
            	// With no connectivity, a notice dialog is shown and no confirm dialog or request
            	// happens.
            	if(!NetworkUtils.isConnectivityAvailable()){
            		showErrorInfo(getResources().getString(R.string.network_alert));
            	}else{
            		StatService.onEvent(FaqActivity.this, "me_Wallet_onebadge_loss", "一卡通挂失", 1, true);
            		showLostDialog();
            	}
            }
        });
	    // Same flow as the lost-card row, but it leads to the cancel-lost confirmation.
	    mCancelLostRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(SharePreUtil.getString(FaqActivity.this, "dkey" +LoginUtil.getUserName()) == null || SharePreUtil.getString(FaqActivity.this, "dkey" +LoginUtil.getUserName()) == null){
            		return;
            	}
            	if(!NetworkUtils.isConnectivityAvailable()){
            		showErrorInfo(getResources().getString(R.string.network_alert));
            	}else{
            		StatService.onEvent(FaqActivity.this, "me_Wallet_onebadge_loss_relieve", "一卡通解除挂失", 1, true);
            		showCancleDialog();
            	}
            }
        });
	}
    
	/**
	 * Builds the confirm dialog on first use, then shows the same instance each time.
	 */
	private void showLostDialog(){
		if(mLostCardDialog == null){
			initLostDialog();
		}
		if(!isFinishing()) 
	        mLostCardDialog.show();
	}
	private void showCancleDialog(){
		if(mCancleLostDialog == null){
			initCancleDialog();
		}
		if(!isFinishing()) 
		    mCancleLostDialog.show();
	}
	
	private void initLostDialog(){
		mLostCardDialog = new Dialog(this);
		View dialogContentView = View.inflate(this, R.layout.lostcard_dialog, null);
		TextView mLostCardWarningTv = (TextView) dialogContentView.findViewById(R.id.tv_dialog_content);
		mLostCardWarningTv.setText(getResources().getString(R.string.faq_lostcard_dialog_warninfo));
		
		dialogContentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is started before the dialog is dismissed; its outcome arrives later
				// through mCallBack.
				startLostCardRequest();
				mLostCardDialog.dismiss();
			}
		});
		dialogContentView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLostCardDialog.dismiss();
			}
		});
		mLostCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLostCardDialog.setContentView(dialogContentView);
		mLostCardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	private void initCancleDialog(){
		mCancleLostDialog = new Dialog(this);
		// Uses the same layout as the lost-card confirmation; only the warning text and the
		// request started by OK differ.
		View dialogContentView = View.inflate(this, R.layout.lostcard_dialog, null);
		TextView mCancelLostWarningTv = (TextView) dialogContentView.findViewById(R.id.tv_dialog_content);
		mCancelLostWarningTv.setText(getResources().getString(R.string.faq_cancellost_dialog_warninfo));
		dialogContentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCalcelLostRequest();
				mCancleLostDialog.dismiss();
			}
		});
		dialogContentView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCancleLostDialog.dismiss();
			}
		});
		mCancleLostDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCancleLostDialog.setContentView(dialogContentView);
		mCancleLostDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}
	
	private void startLostCardRequest(){
		EcardManager.getInstance().startLostCard(this, mCallBack);
	}
	
	private void startCalcelLostRequest(){
		EcardManager.getInstance().startCancelLost(this, mCallBack);
	}
	
	/**
	 * show the no network dialog
	 */
	private void showErrorInfo(String infoStr) {
		// A new dialog is created on each call. Back and outside touches cannot close it, so only
		// the OK button dismisses it.
		W3Dialog mNoNetWorkDialog = new W3Dialog(this);
		mNoNetWorkDialog.setCancelable(false);
		mNoNetWorkDialog.setCanceledOnTouchOutside(false);
		mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
		mNoNetWorkDialog.setBodyText(infoStr);
		mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
		if(!isFinishing())
			mNoNetWorkDialog.show();
	}
	
	/**
	 * The dialog shell is built once, but the listeners and the number text are reset on every
	 * call, so OK always dials the latest link.
	 */
	private void callPhoneDialog(final String telPhoneNo) {
	    if(telPhoneNo!=null && telPhoneNo.startsWith("tel:")){
	        
	        if (mCallDialog == null) {
	            mCallDialog = new Dialog(this);
	            View dialogView = View.inflate(this, R.layout.rescuecard_call_dialog, null);
	            mCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            mCallDialog.setContentView(dialogView);
	            mCallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	            
	        }
	        
	        Button call_cancel = (Button) mCallDialog.findViewById(R.id.btn_rescuecard_call_cancel);
	        Button call_ok = (Button) mCallDialog.findViewById(R.id.btn_rescuecard_call_ok);
	        call_cancel.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                mCallDialog.dismiss();
	            }
	        });
	        call_ok.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                mCallDialog.dismiss();
	                // ACTION_DIAL opens the dialer with the number filled in and does not place
	                // the call itself.
	                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(telPhoneNo)); 
	                startActivity(intent);
	            }
	        });
	        String callString = getResources().getString(R.string.faq_call_hint);
	        // substring(4) removes the "tel:" prefix, so "tel:12345" puts "12345" into the hint's
	        // format placeholder.
	        callString = String.format(callString, telPhoneNo.substring(4));
            TextView  callNumber = (TextView) mCallDialog.findViewById(R.id.tv_call_number);
            callNumber.setText(callString);
            if(!isFinishing()) 
                mCallDialog.show();
	    }
    }
}
