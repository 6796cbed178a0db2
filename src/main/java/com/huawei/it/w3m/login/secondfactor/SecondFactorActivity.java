/*
 * Runs the second-factor verification screen, which is used only for its result. It reads the
 * verification type, user name, phone number and mail address from the launching intent. For that
 * type it puts one verification view (SMS, e-mail or static code) into the container and can
 * switch to alternative methods. Button clicks go to the presenter, which calls back through the
 * ISecondFactorView methods. A successful verify finishes with RESULT_OK and the two keys as
 * extras; an unsupported type finishes with RESULT_OK and no data after the user confirms a
 * dialog.
 */
package com.huawei.it.w3m.login.secondfactor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.exception.ExceptionHandler;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.exception.DefaultShowErrorPolicy;
import com.huawei.it.w3m.login.R;
import com.huawei.it.w3m.login.secondfactor.presenter.ISecondFactorPresenter;
import com.huawei.it.w3m.login.secondfactor.presenter.SecondFactorPresenterImpl;
import com.huawei.it.w3m.login.secondfactor.view.EmaiVerify;
import com.huawei.it.w3m.login.secondfactor.view.IVerify;
import com.huawei.it.w3m.login.secondfactor.view.SmsVerify;
import com.huawei.it.w3m.login.secondfactor.view.StaticCodeVerify;
import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.huawei.it.w3m.widget.dialog.W3SpinnerProgressDialog;

/**
 * Description: 二次验证界面
 */
public class SecondFactorActivity extends Activity implements ISecondFactorView {
    private static final String TAG = SecondFactorActivity.class.getSimpleName();

    /**
     * Holds exactly one verification view at a time; addView clears it before each insert.
     */
    private LinearLayout container;

    private ImageButton btnBack;
    private Dialog loadingDialog;
    private TextView txtSecondfactoTitle;

    private LinearLayout layoutType;
    private LinearLayout layoutEmailType;
    private TextView imgEmailRedline;
    private LinearLayout layoutStaticCodeType;
    private TextView imgStaticCodeRedline;
    /**
     * The verification view now on screen; every button listener is bound to it, and count()
     * starts its timer.
     */
    private IVerify verify;

    private ISecondFactorPresenter presenter;
    /**
     * The value of the "auType" extra; 0 means the extra is missing and is rejected in initView.
     */
    private int showType;
    private String userName;
    private String phoneNum;
    private String mailAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无title
        setContentView(R.layout.secondfactor_activity);

        // If initView throws, setListener and the presenter are skipped, so the screen shows only
        // the unsupported dialog.
        try {
            initView(getIntent());
        } catch (BaseException e) {
            LogTool.e(TAG, "[method: onCreate] error: " + e.getMessage(), e);
            showUnsupportSecondFactor();
            return;
        }

        setListener();

        // Created last, but the listeners read it only when clicked, so it is always set before it
        // is used.
        presenter = new SecondFactorPresenterImpl(this);
    }

    /**
     * 初始化布局 UI
     *
     * @param intent
     * @throws BaseException
     */
    private void initView(Intent intent) throws BaseException {
        if (intent == null) {
            throw new BaseException(10006, "intent is null.");
        }

        // Types 1 to 7 each get a view in showUiElement; any other nonzero value passes this check
        // but leaves verify null.
        showType = intent.getIntExtra("auType", 0);
        if (showType == 0) {
            throw new BaseException(10006, "autype is unknow. type: "
                    + showType);
        }

        btnBack = (ImageButton) findViewById(R.id.btn_titlebar_left);
        txtSecondfactoTitle = (TextView) findViewById(R.id.txt_titlebar_title);

        layoutType = (LinearLayout) findViewById(R.id.layout_type);

        layoutEmailType = (LinearLayout) findViewById(R.id.layout_email_type);
        imgEmailRedline = (TextView) findViewById(R.id.img_email_redline);

        layoutStaticCodeType = (LinearLayout) findViewById(R.id.layout_staticcode_type);
        imgStaticCodeRedline = (TextView) findViewById(R.id.img_staticcode_redline);

        container = (LinearLayout) findViewById(R.id.container);

        // Any of these extras may be null; each one is passed on unchanged to the verifier or the
        // presenter.
        userName = getIntent().getStringExtra("userName");
        phoneNum = getIntent().getStringExtra("phoneNumber");
        mailAddr = getIntent().getStringExtra("mailAddr");

        showUiElement();
    }

    /**
     * 展示不支持二次验证的对话框
     */
    private void showUnsupportSecondFactor() {
        // Cancel and outside taps are turned off below, so OK is the only way out and the screen
        // always finishes.
        W3Dialog dialog = new W3Dialog(this)
                .setTitleText(getString(R.string.alert_dialog_title_prompt))
                .setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // RESULT_OK is set here even though no verification took place, and no
                        // result intent is attached.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .setBodyText(getString(R.string.verify_user_unsupport_secondfactor));
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 根据autype来显示不同的验证视图
     */
    private void showUiElement() {
        txtSecondfactoTitle.setText(getString(R.string.verify_title));
        // The e-mail and static-code tab row appears only on the "other methods" screen.
        layoutType.setVisibility(View.GONE);
        verify = null;
        // Type 1 gets static code, types 2 and 3 get e-mail, and types 4 to 7 get SMS. For
        // example, type 5 first shows the SMS view.
        switch (this.showType) {
            case 1:
                verify = StaticCodeVerify.getInstance(SecondFactorActivity.this, showType);
                break;
            case 2:
                verify = EmaiVerify.getInstance(SecondFactorActivity.this, mailAddr, showType);
                break;
            case 3:
                verify = EmaiVerify.getInstance(SecondFactorActivity.this, mailAddr, showType);
                break;
            case 4:
                verify = SmsVerify.getInstance(SecondFactorActivity.this, phoneNum, showType);
                break;
            case 5:
                verify = SmsVerify.getInstance(SecondFactorActivity.this, phoneNum, showType);
                break;
            case 6:
                verify = SmsVerify.getInstance(SecondFactorActivity.this, phoneNum, showType);
                break;
            case 7:
                verify = SmsVerify.getInstance(SecondFactorActivity.this, phoneNum, showType);
                break;
            default:
                break;
        }
        // addView returns at once on null, so an unknown type leaves the container as it was.
        addView((LinearLayout) verify);
        setVerifyListener();
    }

    /**
     * 显示其他验证方式
     */
    public void showOtherUiElement() {
        // The title text also tells the back button which screen is showing; see setListener.
        txtSecondfactoTitle.setText(getString(R.string.verify_title_other));
        layoutType.setVisibility(View.VISIBLE);
        // Both tabs start disabled; only the type 7 branch, through showEMailStaticCode, enables
        // them for switching.
        layoutStaticCodeType.setEnabled(false);
        layoutEmailType.setEnabled(false);
        verify = null;
        // Type 3 (e-mail first) and type 5 (SMS first) offer static code, and type 6 offers
        // e-mail. For example, type 6 shows only the e-mail tab with the e-mail view.
        switch (showType) {
            case 3:
                layoutStaticCodeType.setVisibility(View.VISIBLE);
                layoutEmailType.setVisibility(View.GONE);
                verify = StaticCodeVerify.getInstance(this, showType);
                addView((LinearLayout) verify);
                break;
            case 5:
                layoutStaticCodeType.setVisibility(View.VISIBLE);
                layoutEmailType.setVisibility(View.GONE);
                verify = StaticCodeVerify.getInstance(this, showType);
                addView((LinearLayout) verify);
                break;
            case 6:
                layoutEmailType.setVisibility(View.VISIBLE);
                layoutStaticCodeType.setVisibility(View.GONE);
                verify = EmaiVerify.getInstance(this, mailAddr, showType);
                addView((LinearLayout) verify);
                break;
            case 7:
                // Type 7 shows both tabs and selects e-mail; that method binds the listeners
                // itself, so the break skips only the later call.
                showEMailStaticCode(2);
                break;
            default:
                // Types 1, 2 and 4 have no other method, so the primary view is restored and the
                // title is reset.
                showUiElement();
                return;
        }
        setVerifyListener();
    }

    /**
     * Places the given view as the container's only child.
     */
    private void addView(View view) {
        if (null == view) {
            return;
        }
        // A view that is still attached to a parent cannot be added to another one, so it is
        // detached first. Its old parent is emptied, and that parent is usually the container
        // itself.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        container.removeAllViews();
        container.addView(view);
    }

    //返回按钮,E-mail验证,静态码验证按钮事件
    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title equal to verify_title means the primary screen is showing, so back
                // closes the activity. Otherwise back returns to the primary view.
                if (txtSecondfactoTitle.getText().toString().equals(getString(R.string.verify_title))) {
                    //销毁定时器
                    SmsVerify.getInstance(SecondFactorActivity.this, phoneNum, showType).finish();
                    EmaiVerify.getInstance(SecondFactorActivity.this, mailAddr, showType).finish();
                    StaticCodeVerify.getInstance(SecondFactorActivity.this, showType).finish();
                    finish();
                } else {
                    // This leaves the "other methods" screen without finishing.
                    showUiElement();
                }
            }
        });
        // The tab clicks do nothing until showEMailStaticCode enables the tabs.
        layoutEmailType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEMailStaticCode(2);
            }
        });

        layoutStaticCodeType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEMailStaticCode(3);
            }
        });
    }

    /**
     * 设置呼叫验证码和验证事件
     */
    private void setVerifyListener() {
        // This is null when the type has no matching view; in that case no button gets a listener.
        if (verify == null) {
            return;
        }
        // The code button and the other-method link are optional on a view, but the verify button
        // is required.
        if (verify.getCodeButton() != null) {
            verify.getCodeButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    presenter.getCode(verify.getFactorType(), userName);
                }
            });
        }

        verify.getVerifyButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int factorType = verify.getFactorType();

                String value = verify.getVerifyValue();
                // A null, empty or all-space code shows an error toast and sends no request. The
                // trimmed code is what gets sent.
                if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
                    Toast.makeText(SecondFactorActivity.this, getString(R.string.secondfactor_verify_code_error), Toast.LENGTH_LONG).show();
                    return;
                }
                presenter.verify(factorType, userName, value.trim());
            }
        });

        // Only views that offer a link to another method can reach showOtherUiElement.
        if (verify.getOtherVerifyLink() != null) {
            verify.getOtherVerifyLink().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showOtherUiElement();
                }
            });
        }
    }

    /**
     * Shows both tabs as enabled and picks one by the argument: 2 selects e-mail and 3 selects
     * static code. The red underline marks the selected tab.
     */
    private void showEMailStaticCode(int verifyType) {
        layoutStaticCodeType.setVisibility(View.VISIBLE);
        layoutEmailType.setVisibility(View.VISIBLE);
        layoutStaticCodeType.setEnabled(true);
        layoutEmailType.setEnabled(true);
        // Any other argument keeps the current verify but still re-adds its view and rebinds its
        // listeners.
        if (verifyType == 2) {
            imgStaticCodeRedline.setVisibility(View.GONE);
            imgEmailRedline.setVisibility(View.VISIBLE);
            verify = EmaiVerify.getInstance(this, mailAddr, showType);
        } else if (verifyType == 3) {
            imgStaticCodeRedline.setVisibility(View.VISIBLE);
            imgEmailRedline.setVisibility(View.GONE);
            verify = StaticCodeVerify.getInstance(this, showType);
        }
        addView((LinearLayout) verify);
        setVerifyListener();
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily on first use and reused afterwards, so hideLoading needs an
        // earlier showLoading.
        if (null == loadingDialog) {
            loadingDialog = new W3SpinnerProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void count() {
        // The presenter calls this after a successful code request, so the countdown runs on the
        // view that asked for the code.
        CountDownTimer timmer = verify.getmTimmer();
        timmer.start();
    }

    @Override
    public void verifySuccess(String aesKey, String publicRSAKey) {
        // The caller gets the public RSA key from the reply body and the aesKey from the reply
        // header.
        Intent intent = new Intent();
        intent.putExtra("dynamicPublicRSAKey", publicRSAKey);
        intent.putExtra("aesKey", aesKey);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onFailure(BaseException error) {
        // 异常统一处理 展示Error 公共Toast
        ExceptionHandler.create(new DefaultShowErrorPolicy(this) {

            @Override
            protected void showBusinessError(int errorCode, String errorMsg) {
                // Error 10301 gets its own toast built from the application context; all other
                // business errors use the default policy.
                if (errorCode == 10301) {
                    Toast.makeText(SystemUtil.getApplicationContext(),
                            R.string.err_10301, Toast.LENGTH_LONG).show();
                } else {
                    super.showBusinessError(errorCode, errorMsg);
                }
            }
        }).deal(error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key follows the same rules as the title-bar back button and
            // reports the click as handled.
            return btnBack.performClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
