/*
 * Shows a hotline page. Tapping the number row opens a confirmation dialog, and confirming places
 * a phone call while cancelling only closes the dialog, each choice logging a statistics event.
 * The dialog is built on the first tap, reused after that, and dismissed in onDestroy. Each resume
 * reports a dwell-time statistic computed from the creation time and the current time.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;

import huawei.w3.ecard.R;
import huawei.w3.ecard.util.EcardUtils;

public class ProtectionHotlineActivity extends Activity implements View.OnClickListener {
    protected final String TAG = "huawei.w3.ecard  " + getClass().getSimpleName().toString();
    private ImageButton mImageButton;
    private RelativeLayout mRlNumber;
    private Dialog mCallDialog;
    /**
     * Recorded once in onCreate, not on each resume, so every report measures from creation,
     * including time spent paused.
     */
    private long me_Global_5s_MOFAhotline_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me_Global_5s_MOFAhotline_start = System.currentTimeMillis();
        setContentView(R.layout.activity_protection_hotline);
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
        // Runs on every resume, not only the first, so returning from the call or another screen
        // reports again.
        String data = EcardUtils.GetMeGlobal5s(me_Global_5s_MOFAhotline_start, System.currentTimeMillis());
        StatService.onEvent(this, "me_Global_5s_MOFAhotline", "外交部领事保护热线", 1, data, true);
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

    @Override
    public void onClick(View view) {
        // One switch can handle both views because this activity is registered as the listener for
        // each of them.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_number:
                showCallDialog();
                break;
        }
    }

    private void initView() {
        mImageButton = (ImageButton) findViewById(R.id.back_btn);
        mRlNumber = (RelativeLayout) findViewById(R.id.rl_number);
    }

    private void initData() {

    }

    private void initEvent() {
        mImageButton.setOnClickListener(this);
        mRlNumber.setOnClickListener(this);
    }

    private void showCallDialog() {
        // Built once. Later taps reuse the same dialog, view and listeners.
        if (mCallDialog == null) {
            mCallDialog = new Dialog(this);
            View dialogView = View.inflate(this, R.layout.rescuecard_call_dialog, null);
            TextView callNumber = (TextView) dialogView.findViewById(R.id.tv_call_number);
            Button call_cancel = (Button) dialogView.findViewById(R.id.btn_rescuecard_call_cancel);
            Button call_ok = (Button) dialogView.findViewById(R.id.btn_rescuecard_call_ok);
            // The prompt text comes from a string resource. The dialog layout's own text is
            // replaced here.
            callNumber.setText(getResources().getString(R.string.protection_hotline_call_hint));

            call_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallDialog.dismiss();
                    StatService.onEvent(ProtectionHotlineActivity.this, "me_Card_MOFAhotline_cancel", "外交部领事保护热线取消呼叫", 1, true);
                }
            });

            call_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallDialog.dismiss();
                    callProtectionHotline();
                    StatService.onEvent(ProtectionHotlineActivity.this, "me_Card_MOFAhotline_call", "外交部领事保护热线呼叫", 1, true);
                }
            });
            // Must come before setContentView, because Dialog rejects window feature requests
            // after content is set.
            mCallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mCallDialog.setContentView(dialogView);
            // The transparent window background leaves only the inflated layout visible, without
            // the default dialog frame.
            mCallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Skipped while the activity is finishing, since showing a dialog on a closing window can
        // fail.
        if (!isFinishing()) {
            mCallDialog.show();
        }
    }

    /**
     * 拨打外交部领事保护热线
     */
    private void callProtectionHotline() {
        // ACTION_CALL places the call without the dialer's own confirmation and needs the
        // CALL_PHONE permission. Without that permission startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+86 10 12308"));
        startActivity(intent);
    }
}
