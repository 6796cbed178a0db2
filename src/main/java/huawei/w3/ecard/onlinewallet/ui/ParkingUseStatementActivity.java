/*
 * Shows the parking usage statement and waits for the user to accept or refuse it. Back and refuse
 * only close the screen. Agree opens OnlineWalletParkingEx, records acceptance in shared
 * preferences under a key that ends with the logged-in user name, and then closes this screen so
 * back navigation does not return to it.
 */
package huawei.w3.ecard.onlinewallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.R;
import huawei.w3.ecard.util.SharePreUtil;

/**
 * 停车使用声明
 */
public class ParkingUseStatementActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Log tag built from the runtime class's simple name, so a subclass gets its own tag.
	 */
	protected final String TAG = "huawei.w3.ecard.onlinewallet  " + getClass().getSimpleName().toString();
    private ImageButton mBtnBack;
    private Button mBtnAgree, mBtnRefuse;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_statement);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnAgree = (Button) findViewById(R.id.agreeBtn);
		mBtnRefuse = (Button) findViewById(R.id.refuseBtn);
		
		mBtnBack.setOnClickListener(this);
		mBtnAgree.setOnClickListener(this);
		mBtnRefuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
	    	case R.id.btn_back:
	    		finish();
	    		break;
	    	case R.id.refuseBtn:
	    		finish();
	    		break;
	    	case R.id.agreeBtn://同意
	    	    Intent intent = new Intent();
				intent.setClass(this, OnlineWalletParkingEx.class);
				startActivity(intent);
    			// The flag is stored per user as the fixed prefix plus LoginUtil.getUserName(), so
    			// a different account on the same device has not yet accepted.
    			SharePreUtil.saveBoolean(this, "com.huawei.works.ecardsp_parkingusestatement" + LoginUtil.getUserName(), true);
    			finish();
	    		break;
    	}
    }
    
    /**
     * The hardware back key closes the screen the same way as the back and refuse buttons, without
     * recording acceptance.
     */
    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }

}
