/*
 * Shows the parking usage statement and reports the user's choice to the caller through the
 * activity result. Agreeing stores a per-user flag and returns RESULT_OK; refusing, the back
 * button and system back return result code 1.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.util.PreferencesWrapper;

/**
 * 停车使用声明页面
 *
 */
public class UseStatementActivity extends MyBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setContentView(R.layout.activity_parking_statement);
		findViewById(R.id.agreeBtn).setOnClickListener(this);
		findViewById(R.id.refuseBtn).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agreeBtn:
				Intent it = new Intent(this, ParkingMainActivity.class);
				setResult(Activity.RESULT_OK, it);
				// The key appends the login user name, so each account keeps its own agreement
				// flag.
				PreferencesWrapper.getInstance(this).setPreferenceBooleanValue(
						"isAgreeParkingStatement" + LoginUtil.getUserName(), true);
				finish();
				break;
			case R.id.refuseBtn:
			case R.id.btn_back:
				Intent mit = new Intent(this, ParkingMainActivity.class);
				// Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell
				// an explicit refusal apart.
				setResult(1, mit);
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent(this, ParkingMainActivity.class);
		setResult(1, it);
		finish();
		super.onBackPressed();
	}
}
