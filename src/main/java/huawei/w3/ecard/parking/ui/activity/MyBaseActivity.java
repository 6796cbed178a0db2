/*
 * Base activity for the parking screens. It wires an optional back button to finish the page,
 * builds request URLs from the ParkingUrls host, and shows toasts. It also shows one shared
 * non-cancelable info dialog for network and error messages, and closes the progress dialog
 * whenever the activity stops. ParamsBuilder offers a chained way to build name-value parameter
 * lists. Subclasses set their layout and then call initView.
 */
package huawei.w3.ecard.parking.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.R;
import huawei.w3.ecard.parking.common.ParkingUrls;
import huawei.w3.ecard.parking.util.Utils;
import huawei.w3.ecard.ui.activity.IAdminBaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBaseActivity extends IAdminBaseActivity implements View.OnClickListener {
	/** 返回键 **/
	protected ImageButton backBtn;

	protected Button okBtn;

	/** JSON 工具 **/
	protected ObjectMapper objectMapper = new ObjectMapper();

	/** 自定义Toast显示 **/
	private Toast mtoast;
	private String strmsg;
	/** 进度条 **/
	protected AlertDialog pDialog;

	/** 提示对话框 **/
	private W3Dialog mInfoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Call after setContentView. The back button is optional, so a layout without btn_back gets no
	 * click handling and nothing breaks.
	 */
	protected void initView() {
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		if (backBtn != null) {
			backBtn.setOnClickListener(this);
		}
	}


	/**
	 * 获得url
	 */
	protected String getUrl(String path) {
		// No separator is inserted, so path is appended to the host exactly as given.
		return ParkingUrls.getInstances().getHost() + path;
	}

	/**
	 * 网络不可用时的提示
	 *
	 * @param isClose 点击确定后是否关闭页面
	 */
	protected void showNetErrorInfo(final boolean isClose) {
		// One dialog instance is shared with showErrorInfo. It is built once, and each call only
		// changes its body text and button listener.
		if (mInfoDialog == null) {
			mInfoDialog = new W3Dialog(this);
			mInfoDialog.setCancelable(false);
			// 将该dialog设置为点击空白区域，dialog不消失
			mInfoDialog.setCanceledOnTouchOutside(false);
			mInfoDialog.setTitleText(getResources().getString(R.string.network_tips));
		}
		mInfoDialog.setBodyText(getResources().getString(R.string.network_alert));

		// The listener is replaced on every call, so whichever of the two methods ran last decides
		// whether OK closes the page.
		mInfoDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (isClose) {
							MyBaseActivity.this.finish();
						}
					}
				}
		);
		// If the dialog is already up it is not shown again, though its text and listener were
		// still updated above. Nothing is shown once the activity is finishing.
		if (!mInfoDialog.isShowing() && !isFinishing()) {
			mInfoDialog.show();
		}
	}

	/**
	 * 显示错误信息
	 *
	 */
	protected void showErrorInfo(String info) {
		if (mInfoDialog == null) {
			mInfoDialog = new W3Dialog(this);
			mInfoDialog.setCancelable(false);
			// 将该dialog设置为点击空白区域，dialog不消失
			mInfoDialog.setCanceledOnTouchOutside(false);
			mInfoDialog.setTitleText(getResources().getString(R.string.network_tips));
		}
		mInfoDialog.setBodyText(info);
		// Unlike showNetErrorInfo, OK here always finishes the activity.
		mInfoDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}
		);
		if (!mInfoDialog.isShowing() && !isFinishing()) {
			mInfoDialog.show();
		}
	}

	/**
	 * 关闭进度条对话框（方便清理）
	 */
	protected void closeProgressDialog() {
		Utils.closeProgressDialog(this, pDialog);
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	protected void toast(int msgId) {
		Toast.makeText(this, getResources().getString(msgId), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any progress dialog is closed each time the activity stops.
		closeProgressDialog();
	}

	@Override
	public void onClick(View v) {
		// Only btn_back is handled here. Subclasses call super and then add their own ids.
		switch (v.getId()) {
			case R.id.btn_back:
				backClick();
				break;
		}
	}

	protected void okClick() {
	}

	protected void backClick() {
		this.finish();
	}

	/**
	 * A list of name-value pairs built by chaining. Being a list, it keeps insertion order and
	 * allows the same key twice.
	 */
	public static class ParamsBuilder extends ArrayList<NameValuePair> {
		private static final long serialVersionUID = 1L;

		public static ParamsBuilder create() {
			return new ParamsBuilder();
		}

		public ParamsBuilder addParam(String key, Object value) {
			// Values pass through String.valueOf, so a null value becomes the text "null" and
			// numbers become their decimal text.
			add(new BasicNameValuePair(key, String.valueOf(value)));
			return this;
		}
	}
}
