/*
 * Shows an emergency card with the user's name and employee number, plus a number row that places
 * a phone call after a confirm dialog. initView fills the name line from login data.
 * RequestUserNameTask may then replace it: the first space-separated word of otherName is used if
 * that is non-empty, otherwise nameEn. The call dialog is built lazily and dismissed in onDestroy.
 * Each resume reports a dwell-time statistic measured from creation.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.entry.UserNameInfo;
import huawei.w3.ecard.othercard.request.RequestUserNameTask;
import huawei.w3.ecard.util.EcardUtils;

/**
 * 急救卡
 */
public class RescueCardActivity extends Activity {

    private View mDialogView;
    private Dialog mCallDialog;
    private TextView mUserNameTv;
    private long me_Global_5s_Ercard_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, so each onResume report covers the time since creation, not since the
        // last resume.
        me_Global_5s_Ercard_start = System.currentTimeMillis();
        setContentView(R.layout.activity_rescuecard);
        initView();
        initData();
        initEvent();
    }

    /**
     * 上报页面停留时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        String data = EcardUtils.GetMeGlobal5s(me_Global_5s_Ercard_start, System.currentTimeMillis());
        StatService.onEvent(this, "me_Global_5s_Ercard", "紧急救援卡", 1, data, true);
    }

    private void initView() {
        mUserNameTv = (TextView) findViewById(R.id.tv_username_details);
        // This initial text stays if the name request fails or returns no usable name. The
        // employee number part is recomputed the same way whenever the text is replaced.
        mUserNameTv.setText(LoginUtil.getLoginENName() + " / " + EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
    }

    private void initData() {
        // getNameListener is a field initializer, so it is already assigned when onCreate reaches
        // this call.
        RequestUserNameTask task = new RequestUserNameTask(getNameListener);
        task.execute();
    }

    private RequestUserNameTask.GetUsernameListener getNameListener = new RequestUserNameTask.GetUsernameListener() {
        @Override
        public void onGetNameSuccess(UserNameInfo userName) {
            // Guards against a null result and against the text view not being set.
            if (userName != null && mUserNameTv != null) {
                if (userName.getOtherName() != null && !"".equals(userName.getOtherName())) {
                    // split never returns null, and names[0] is the text before the first space,
                    // so "Li Ming" gives "Li". A leading space makes names[0] empty, so the line
                    // becomes " / " plus the number.
                    String[] names = userName.getOtherName().split(" ");
                    if (names != null) {
                        mUserNameTv.setText(names[0] + " / " + EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
                    }
                } else if (userName.getNameEn() != null && !"".equals(userName.getNameEn())) {
                    mUserNameTv.setText(userName.getNameEn() + " / " + EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName()));
                }
            }
        }

        @Override
        public void onGetNameFailed() {

        }
    };

    private void initEvent() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RescueCardActivity.this.finish();
            }
        });
        findViewById(R.id.rl_rescue_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
    }

    private void showCallDialog() {
        // Built once and reused. The number text in the shared dialog layout is not set here, so
        // it shows whatever the layout itself holds.
        if (mCallDialog == null) {
            mCallDialog = new Dialog(this);
            mDialogView = View.inflate(this, R.layout.rescuecard_call_dialog, null);
            mDialogView.findViewById(R.id.btn_rescuecard_call_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallDialog.dismiss();
                    StatService.onEvent(RescueCardActivity.this, "me_Card_ERcard_cancel", "紧急救援卡取消呼叫", 1, true);
                }
            });
            mDialogView.findViewById(R.id.btn_rescuecard_call_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallDialog.dismiss();
                    callRescurNo();
                    StatService.onEvent(RescueCardActivity.this, "me_Card_ERcard_call", "紧急救援卡呼叫", 1, true);
                }
            });
            // Must come before setContentView, because Dialog rejects window feature requests
            // after content is set.
            mCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mCallDialog.setContentView(mDialogView);
            mCallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!isFinishing()) {
            mCallDialog.show();
        }
    }

    /**
     * 急救卡电话拨号
     */
    private void callRescurNo() {
        // ACTION_CALL dials immediately and needs the CALL_PHONE permission. Without it
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+86 21 58208536"));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, then drops the reference.
        if (mCallDialog != null) {
            if (mCallDialog.isShowing()) {
                mCallDialog.dismiss();
            }
            mCallDialog = null;
        }
        super.onDestroy();
    }
}
