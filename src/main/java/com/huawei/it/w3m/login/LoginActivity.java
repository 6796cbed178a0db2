/*
 * Runs the login screen. On creation it clears SSO cookies, binds the views and wires the
 * listeners, then prefills credentials from MDM shared storage. The login button validates the
 * fields and passes the name, the password and an RSA flag to LoginManager, with a spinner shown
 * until one of four callbacks arrives. Success opens the main screen, an expiring password shows a
 * dialog, a second-factor request starts SecondFactorActivity with request code 105, and failure
 * goes to ExceptionHandler. The second-factor result is merged into the saved LoginUserInfo before
 * the login completes. LoginManager.isInLoginActivity is true while this screen runs and is
 * cleared on success or destroy.
 */
package com.huawei.it.w3m.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.exception.ExceptionHandler;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.LoginCallback;
import com.huawei.it.w3m.core.login.LoginManager;
import com.huawei.it.w3m.core.login.http.BindDeviceInfo;
import com.huawei.it.w3m.core.login.http.LoginInfo;
import com.huawei.it.w3m.core.login.model.LoginUserInfo;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.mdm.utils.MDMUtils;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.exception.DefaultShowErrorPolicy;
import com.huawei.it.w3m.login.secondfactor.SecondFactorActivity;
import com.huawei.it.w3m.widget.dialog.W3Dialog;
import com.huawei.it.w3m.widget.dialog.W3SpinnerProgressDialog;

public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";

    private InputMethodManager inputManager;// 软键盘管理类
    protected EditText userNameEdt;
    protected PwdEdit passwordEdt;
    protected Button loginBtn;
    protected ImageView pwdImageView;
    protected ImageView logoImageView;
    /**
     * One spinner dialog is created on first use and then reused by both login and binder.
     */
    private W3SpinnerProgressDialog progressDialog;
    /**
     * Set only by onVerifySecondFactor and read back in onActivityResult; while it is null, a
     * successful second-factor result only shows the toast.
     */
    private LoginUserInfo loginUserInfo;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Marks the login screen as active; onResponse and onDestroy reset it to false.
        LoginManager.isInLoginActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        HttpUtil.clearSSOCookie();// 进行登录前，清除本地cookie

        // findViewById must run before setListeners and initView, because both dereference the
        // view fields it assigns.
        findViewById();
        setListeners();
        initView();
    }

    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Credentials are prefilled only when MDM init reports success; otherwise the fields stay
        // as inflated and only an error is logged.
        if (MDMUtils.initMDM()) { // 先初始化MDM配置
            autoCompletePassword();
        } else {
            // 初始化失败
            LogTool.e(TAG, "[method: onFail] init mdm failed.");
        }
    }

    private void findViewById() {
        MPRelativeLayout myRelativeLayout = (MPRelativeLayout) findViewById(R.id.mjet_relativeLayout);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mjet_login_layout);
        LinearLayout inputArea = (LinearLayout) findViewById(R.id.mjet_login_input_area);

        // Full screen pixel size is handed to MPRelativeLayout, which uses it as the bounds of
        // linearLayout when it shifts the layout for the keyboard and when it restores it.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;
        myRelativeLayout.setData(linearLayout, inputArea, screenWidth, screenHeight);

        userNameEdt = (EditText) findViewById(R.id.mjet_user_name);
        passwordEdt = (PwdEdit) findViewById(R.id.mjet_user_password);
        logoImageView = (ImageView) findViewById(R.id.login_logo);
        passwordEdt.setTypeface(Typeface.DEFAULT);
        loginBtn = (Button) findViewById(R.id.mjet_login_btn);
        pwdImageView = (ImageView) findViewById(R.id.mjet_pwd_display_imgbtn);
    }

    /**
     * Three cases: no stored account fills nothing; an account with the sync flag and a stored RSA
     * cipher shows a mask as long as the plain password, and login then sends the cipher; any
     * other account with a stored plain password fills it in directly.
     */
    private void autoCompletePassword() {

        final String userName = MDMShareStorageUtils.getMDMAccount();
        String pwdRSA = MDMShareStorageUtils.getMDMRSAPassword();
        String pwd = MDMShareStorageUtils.getMDMPassword();
        boolean isPwdSync = MDMShareStorageUtils.getMDMPasswordSYN();

        LogTool.d(TAG, "[method: autoCompletePassword ] userName: " + userName);
        if (!TextUtils.isEmpty(userName)) {
            userNameEdt.setText(userName);
            if (isPwdSync && !TextUtils.isEmpty(pwdRSA)) {
                // Any edit of the user name empties the password field. In RSA mode that
                // setText("") fires PwdEdit's own watcher, which calls clearPassword and leaves
                // RSA mode, so the stored cipher is no longer used.
                userNameEdt.addTextChangedListener(new TextWatcher() {
                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override public void afterTextChanged(Editable s) {
                        passwordEdt.setText("");
                    }
                });
                if (!TextUtils.isEmpty(pwd)) {
                    // The plain password is used only for its length, which sizes the mask; with
                    // no stored plain password the watcher is still added but no mask is set.
                    passwordEdt.setRSAPassword(pwdRSA, pwd.length());
                }
            } else if (!TextUtils.isEmpty(pwd)) {
                passwordEdt.fillPassword(pwd);
            }
        }
    }

    private void setListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String loginName = userNameEdt.getText().toString().trim();
                String loginPassword = passwordEdt.getString();
                // In RSA mode the value from getString is replaced by the cipher read again from
                // storage.
                if (passwordEdt.isRSAPassword()) {
                    loginPassword = MDMShareStorageUtils.getMDMRSAPassword();
                }
                if (TextUtils.isEmpty(loginName)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_username_error),
                            Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(loginPassword)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_pwd_error),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden only once both fields pass validation; an empty name
                    // is reported before an empty password.
                    inputManager.hideSoftInputFromWindow(loginBtn.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    login(loginName, loginPassword, passwordEdt.isRSAPassword());
                }
            }
        });
        // The tag holds the current shown state as a Boolean, starting false (masked); visiblePwd
        // flips it on each tap.
        pwdImageView.setTag(false);
        pwdImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final boolean isVisible = (Boolean) pwdImageView.getTag();
                // The toggle is ignored while the field shows an RSA mask, because PwdEdit reports
                // isPasswordVisible false only in that mode.
                if (passwordEdt.isPasswordVisible()) {
                    visiblePwd(isVisible);
                }
            }
        });
    }

    private void login(String userName, String userpwd, final boolean isRSAPassword) {
        // A spinner still showing from an earlier request is dismissed and shown again rather than
        // stacked.
        if (progressDialog == null) {
            progressDialog = new W3SpinnerProgressDialog(LoginActivity.this);
            progressDialog.setBgTranslucent();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        LoginManager.getInstance().loginOnMainThread(userName, userpwd, isRSAPassword,
                new LoginCallback<com.huawei.it.w3m.core.login.model.LoginUserInfo>() {
            // The expiring dialog's cancel path can lead to second-factor verification through the
            // Callback passed here.
            @Override public void onPasswordExpiring(com.huawei.it.w3m.core.login.model.LoginUserInfo loginUserInfo) {
                dismissProgressDialog();
                passwordExpiring(loginUserInfo, new Callback() {
                    @Override public void onSecondFactor(com.huawei.it.w3m.core.login.model.LoginUserInfo loginUserInfo) {
                        onVerifySecondFactor(loginUserInfo);
                    }
                });
            }

            @Override public void onSecondFactor(com.huawei.it.w3m.core.login.model.LoginUserInfo loginUserInfo) {
                dismissProgressDialog();
                // Overwrites the saved AES key with an empty string before second factor; a
                // replacement may arrive in the aesKey extra handled in onActivityResult.
                LoginUtil.saveAESKey("");
                onVerifySecondFactor(loginUserInfo);
            }

            @Override public void onFailure(final BaseException error) {
                dismissProgressDialog();
                ExceptionHandler.create(new DefaultShowErrorPolicy(LoginActivity.this) {
                    @Override
                    protected void showBusinessError(int errorCode, String errorMsg) {
                        // Business error 10301 gets a long toast through the application context;
                        // every other code goes to the default policy.
                        if (errorCode == 10301){
                            Toast.makeText(SystemUtil.getApplicationContext(), R.string.err_10301,Toast.LENGTH_LONG).show();
                        }else{
                            super.showBusinessError(errorCode, errorMsg);
                        }
                    }
                }).deal(error);
            }

            @Override public void onResponse(com.huawei.it.w3m.core.login.model.LoginUserInfo result) {
                dismissProgressDialog();
                // The flag is cleared before loginSuccess, because the usual path finishes this
                // activity.
                LoginManager.isInLoginActivity = false;
                loginSuccess();
            }
        });
    }

    /**
     * The info is kept for onActivityResult. auType must be a decimal integer string, because
     * Integer.parseInt throws on anything else.
     */
    protected void onVerifySecondFactor(LoginUserInfo info) {
        loginUserInfo = info;
        LoginInfo loginInfo = info.getLoginInfo();
        final Intent intent = new Intent(this, SecondFactorActivity.class);
        intent.putExtra("userName", loginInfo.getUid());
        intent.putExtra("mailAddr", loginInfo.getMailAddr());
        intent.putExtra("phoneNumber", loginInfo.getPhoneNumber());
        intent.putExtra("auType", Integer.parseInt(loginInfo.getAuType()));
        startActivityForResult(intent, 105);
    }

    /**
     * Repeats the login button's validation and RSA-cipher substitution, then sends a
     * device-binding request. Unlike login, a newly created spinner here is not made translucent.
     */
    public void binder(final boolean isBinderExchange) {
        String loginName = userNameEdt.getText().toString().trim();
        String loginPassword = passwordEdt.getString();
        if (passwordEdt.isRSAPassword()) {
            loginPassword = MDMShareStorageUtils.getMDMRSAPassword();
        }
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(LoginActivity.this, getString(R.string.login_username_error),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(loginPassword)) {
            Toast.makeText(LoginActivity.this, getString(R.string.login_pwd_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new W3SpinnerProgressDialog(LoginActivity.this);
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.show();
        LoginManager.getInstance().binder(loginName, loginPassword, passwordEdt.isRSAPassword(),
                getBinderListener(), isBinderExchange);
    }

    /**
     * Binding counts as successful only when the body is non-null and isBindSuccess is true. The
     * exchange flag then picks the success message. Any other response, including a null body,
     * shows the bind-failed dialog, and transport failures use the same 10301 handling as login.
     */
    private RetrofitResponseListener<BindDeviceInfo> getBinderListener() {
        return new RetrofitResponseListener<BindDeviceInfo>() {
            @Override
            public void onResponse(RetrofitResponse<BindDeviceInfo> retrofitResponse) {
                dismissProgressDialog();
                BindDeviceInfo bindDeviceInfo = retrofitResponse.getBody();

                if (bindDeviceInfo != null && bindDeviceInfo.isBindSuccess()) {
                    String showMsg;
                    if (bindDeviceInfo.isBindExchange()) {// 邮件
                                                          // 绑定成功
                        showMsg = getString(R.string.device_bind_exchange_success);
                    } else {// 设备绑定成功
                        showMsg = getString(R.string.device_bind_success);
                    }

                    new W3Dialog(LoginActivity.this)
                            .setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setTitleText(getString(R.string.alert_dialog_title_prompt)).setBodyText(showMsg).show();
                } else {
                    new W3Dialog(LoginActivity.this)
                            .setMiddleButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setTitleText(getString(R.string.alert_dialog_title_prompt))
                            .setBodyText(getString(R.string.device_bind_failed)).show();
                }
            }

            @Override public void onFailure(BaseException e) {
                dismissProgressDialog();
                ExceptionHandler.create(new DefaultShowErrorPolicy(LoginActivity.this) {
                    @Override
                    protected void showBusinessError(int errorCode, String errorMsg) {
                        if (errorCode == 10301){
                            Toast.makeText(SystemUtil.getApplicationContext(), R.string.err_10301,Toast.LENGTH_LONG).show();
                        }else{
                            super.showBusinessError(errorCode, errorMsg);
                        }
                    }
                }).deal(e);
            }
        };
    }

    /**
     * Overridable hook for completed login. It is reached from onResponse, from the cancel button
     * of the expiring dialog and from a successful second-factor result.
     */
    protected void loginSuccess() {
        goToMainActivity();
    }

    /**
     * The dialog body is the expiry text from the login response. Cancel sends the user to second
     * factor when isSFReg is the string "false", otherwise login completes. OK does not complete
     * login: with no connectivity it shows a toast, otherwise it opens the change-password URL in
     * a new task. Closing by back or outside touch runs neither branch and leaves the user on this
     * screen.
     */
    protected void passwordExpiring(final LoginUserInfo loginUserInfo, final Callback callback) {
        String expiringInfo = loginUserInfo.getLoginInfo().getExpired();
        W3Dialog dialog = new W3Dialog(LoginActivity.this).setTitleText(getString(R.string.alert_dialog_title_prompt))
                .setBodyText(expiringInfo).setBottomVisibility(View.VISIBLE)
                .setLeftButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if ("false".equals(loginUserInfo.getLoginInfo().getIsSFReg())) { // if first and cancel login
                            callback.onSecondFactor(loginUserInfo);
                        } else {
                            loginSuccess();
                        }
                    }
                }).setRightButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 修改密码操作
                        if (!HttpUtil.isConnectivityAvailable()) {
                            Toast.makeText(LoginActivity.this, getString(R.string.err_10301), Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DefaultShowErrorPolicy
                                    .getChangePwdrUrl()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Lets passwordExpiring continue into second-factor verification without depending on the
     * LoginCallback that invoked it.
     */
    interface Callback {

        void onSecondFactor(LoginUserInfo loginUserInfo);
    }

    private void goToMainActivity() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("openMain://main.bundle.example"));
        // NEW_TASK with CLEAR_TOP, followed by finish(), keeps the login screen out of the back
        // stack once the main screen opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The argument is the current shown state read from the tag: true masks the text and stores
     * false, false reveals it and stores true, so each tap flips it. Nothing changes in RSA-mask
     * mode.
     */
    public void visiblePwd(Boolean visible) {// 控制密码是否显示的方法
        if (passwordEdt.isPasswordVisible()) {
            if (visible) {
                pwdImageView.setTag(false);
                pwdImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.demo_pwd_invisible));
                passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdImageView.setTag(true);
                pwdImageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.demo_pwd_visible));
                passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation method is
            // changed.
            passwordEdt.setSelection(passwordEdt.getText().toString().length());
        }
    }

    public void dismissProgressDialog() {
        // Null check is needed because the dialog is created only when login or binder first runs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 105 with RESULT_OK is handled; any other result is logged and the user
        // stays on this screen.
        if (105 == requestCode && resultCode == Activity.RESULT_OK) {
            Toast.makeText(LoginActivity.this, R.string.verify_ok, Toast.LENGTH_SHORT).show();
            if (loginUserInfo != null) {
                LoginInfo loginInfo = loginUserInfo.getLoginInfo();
                String publicRsaKey = data.getStringExtra("dynamicPublicRSAKey");
                // The dynamic key is stored even when the extra is absent. The password is
                // RSA-encrypted with it only when both the key and the saved plain password are
                // non-empty.
                loginInfo.setDynamicPublicRSAKey(publicRsaKey);
                if (!TextUtils.isEmpty(publicRsaKey) && !TextUtils.isEmpty(loginUserInfo.getUserPassword())) {
                    String rsaPassword = HttpUtil.getRSAEncrypt(publicRsaKey, loginUserInfo.getUserPassword());
                    loginUserInfo.setUserRsaPassword(rsaPassword);
                }
                String aesKey = data.getStringExtra("aesKey");
                // An empty or missing aesKey leaves the key already held in loginUserInfo
                // unchanged.
                if (!TextUtils.isEmpty(aesKey)) {
                    loginUserInfo.setUserAESKey(aesKey);
                }
                loginUserInfo.setLoginInfo(loginInfo);
                // The merged info is handed to LoginManager before loginSuccess leaves the screen.
                LoginManager.getInstance().dealLoginResult(loginUserInfo);
                loginSuccess();
            }

        } else {
            LogTool.e("LoginActivity",
                    "[method:onActivityResult] failure. requestCode: " + requestCode + "; resultCode: " + resultCode);
        }
    }

    @Override protected void onDestroy() {
        // Clears the flag even when login never succeeded, so it does not stay true after the
        // screen closes.
        LoginManager.isInLoginActivity = false;
        super.onDestroy();
    }
}
