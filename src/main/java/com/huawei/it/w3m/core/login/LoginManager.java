/*
 * Logs a user in against a remote login service and stores the result. It runs either
 * asynchronously, with results posted to the main thread, or synchronously for background
 * auto-login. Both paths go through excute, which builds headers and RSA-encrypted form parameters
 * and then either submits the request with a listener or executes it and returns the response.
 * getLoginUserInfo turns a response body into a LoginUserInfo, and dealLoginResult then writes
 * account and password data to MDM shared storage, and profile fields and the AES key to local
 * preferences. Auto-login reads its credentials from MDM storage, and its failures decide between
 * restarting the process, reopening the login screen or clearing the stored RSA password.
 */
package com.huawei.it.w3m.core.login;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.RetrofitRequest;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.http.exception.HttpException;
import com.huawei.it.w3m.core.http.util.HttpUtil;
import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.login.http.BindDeviceInfo;
import com.huawei.it.w3m.core.login.http.LoginInfo;
import com.huawei.it.w3m.core.login.http.LoginService;
import com.huawei.it.w3m.core.login.model.LoginUserInfo;
import com.huawei.it.w3m.core.login.share.MPSharedClientInfo;
import com.huawei.it.w3m.core.login.share.MPSharedUtils;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.core.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.mdm.utils.MDMUtils;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.SystemUtil;
import com.huawei.it.w3m.core.utility.BuildTypeUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginManager
{
    private static final String TAG=LoginManager.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static LoginManager instance=new LoginManager();

    /**
     * dealException reads this: when true, a failed background login does not reopen the login
     * screen, though error 10002 still restarts the process. This class only reads it.
     */
    public static boolean isInLoginActivity=false;

    private LoginManager()
    {

    }

    public static LoginManager getInstance()
    {
        return instance;
    }

    /**
     * Submits the login asynchronously, and every outcome, success or failure, reaches
     * loginCallback through a post to the main thread.
     */
    public void loginOnMainThread(final String userName,final String password,final boolean isRSAPassword,final LoginCallback<LoginUserInfo> loginCallback)
    {
        RetrofitResponseListener<LoginInfo> loginResponseListener=new RetrofitResponseListener<LoginInfo>()
        {
            @Override public void onResponse(RetrofitResponse<LoginInfo> retrofitResponse)
            {
                try
                {
                    final LoginUserInfo loginUserInfo=getLoginUserInfo(userName,password,isRSAPassword,retrofitResponse);

                    // A missing result becomes error 10304, so it reaches onFailure through the
                    // catch below like any other validation error.
                    if (loginUserInfo==null||loginUserInfo.getLoginInfo()==null)
                    {
                        throw new BaseException(10304,"login result is null.");
                    }
                    // When second-factor registration is pending (isSFReg is "false"), nothing is
                    // persisted yet. onSecondFactorSuccess calls dealLoginResult itself once it
                    // gets the extra keys.
                    if (!"false".equals(loginUserInfo.getLoginInfo().getIsSFReg()))
                    {
                        dealLoginResult(loginUserInfo);
                    }
                    // The callback is posted to the main looper, so it runs on the main thread
                    // rather than on the thread that delivered the response.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override public void run()
                        {
                            // Expiry is checked first, so a response that both has expired text
                            // and needs second-factor registration goes to onPasswordExpiring,
                            // with nothing saved.
                            if (!TextUtils.isEmpty(loginUserInfo.getLoginInfo().getExpired())) {
                                loginCallback.onPasswordExpiring(loginUserInfo);
                            }else if ("false".equals(loginUserInfo.getLoginInfo().getIsSFReg()))
                            {
                                loginCallback.onSecondFactor(loginUserInfo);
                            }
                            else
                            {
                                loginCallback.onResponse(loginUserInfo);
                            }
                        }
                    });

                }
                catch (final BaseException e)
                {
                    // Errors thrown while reading the body take the same main-thread failure path
                    // as transport failures below.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        @Override public void run()
                        {
                            loginCallback.onFailure(e);
                        }
                    });
                }
            }

            @Override public void onFailure(final BaseException e)
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override public void run()
                    {
                        loginCallback.onFailure(e);
                    }
                });
            }
        };

        // With a listener, excute returns null, so the return value is ignored and results arrive
        // only through the listener.
        excute(userName,password,isRSAPassword,loginResponseListener);
    }

    /**
     * Completes a login that stopped at onSecondFactor and calls the callback on the caller's
     * thread. A non-empty aesKey replaces the stored one, and the plain password, which is set
     * only when the login began with plaintext, is encrypted with the given key before everything
     * is persisted.
     */
    public void onSecondFactorSuccess(String aesKey,String publicRSAKey,LoginUserInfo loginUserInfo,final LoginCallback<LoginUserInfo> loginCallback)
    {
        if(!TextUtils.isEmpty(aesKey))
        {
            loginUserInfo.setUserAESKey(aesKey);
        }
        if(!TextUtils.isEmpty(publicRSAKey)&&!TextUtils.isEmpty(loginUserInfo.getUserPassword()))
        {
            loginUserInfo.setUserRsaPassword(HttpUtil.getRSAEncrypt(publicRSAKey,loginUserInfo.getUserPassword()));
        }
        dealLoginResult(loginUserInfo);
        loginCallback.onResponse(loginUserInfo);
    }

    /**
     * Blocks on a synchronous request, so it must run off the main thread. It takes the account
     * and password from MDM storage, logs in, and reports on the calling thread. Any BaseException
     * goes to dealException, which may also restart the process or reopen the login screen.
     */
    public void autoLoginOnSubThread(final LoginCallback<LoginUserInfo> loginCallback)
    {
        MDMUtils.initMDM();
        String mdmAccount=MDMShareStorageUtils.getMDMAccount();

        try
        {
            checkUser(mdmAccount);
            String[] passwordInfo=getPasswordInfo();

            LogTool.d(TAG,"[method: autoLoginOnSubThread ] mdmAccount:"+mdmAccount+" isRSAPWD:"+passwordInfo[1]);

            // passwordInfo[1] is "1" only when the stored RSA password was picked, so only that
            // one is sent as already encrypted.
            LoginUserInfo loginUserInfo=loginOnSubThread(mdmAccount,passwordInfo[0],"1".equals(passwordInfo[1]));

            if (loginCallback!=null)
            {
                loginCallback.onResponse(loginUserInfo);
            }
        }
        catch (BaseException e)
        {
            dealException(e,loginCallback);

        }
    }

    /**
     * The callback hears of the failure first. Code 1101 then clears the stored RSA password, so
     * the next getPasswordInfo falls back to the plain or domain password. Code 10002 restarts the
     * process, and any other code reopens the login screen unless it is already showing. For
     * example, 1101 with isInLoginActivity false both clears the password and reopens the screen.
     */
    private void dealException(BaseException e,LoginCallback<LoginUserInfo> loginCallback)
    {
        if (loginCallback!=null)
        {
            loginCallback.onFailure(e);
        }
        int errorCode=e.getErrorCode();

        LogTool.e(TAG,"[method: dealException ] login in background failed. errorCode:"+errorCode+"; errorMsg: "+e.getMessage());

        if (e!=null&&e.getErrorCode()==1101)
        {
            MDMShareStorageUtils.setMDMRSAPassword("");
        }

        if (e!=null&&e.getErrorCode()==10002)
        {
            SystemUtil.onRestartProcess(SystemUtil.getApplicationContext());
        }
        else if (!isInLoginActivity)
        {
            SystemUtil.onReopenLoginActivity(SystemUtil.getApplicationContext());
        }

    }

    /**
     * An empty account fails with 10007. An account that differs from the stored user name clears
     * that name and fails with 10002, which dealException turns into a process restart.
     */
    private void checkUser(String mdmAccount) throws BaseException
    {
        if (TextUtils.isEmpty(mdmAccount))
        {
            throw new BaseException(10007,"mdmAccount is empty.");
        }
        if(!compareUser(mdmAccount))
        {
            LoginUtil.saveUserName("");
            throw new BaseException(10002,"mdmAccount is changed.");
        }
    }

    /**
     * When no user name is stored locally, any MDM account passes.
     */
    private boolean compareUser(String mdmAccount)
    {
        String w3Account=LoginUtil.getUserName();

        return TextUtils.isEmpty(w3Account)||w3Account.equals(mdmAccount);
    }

    /**
     * Picks the first usable password in priority order: the stored RSA password, but only while
     * the sync flag is set, then the plain MDM password, then the domain password. The last two
     * are marked "0" so getParameters encrypts them. For example, an RSA password present with the
     * flag false and a plain password "x" gives {"x","0"}. If all are empty, error 10008 is
     * raised.
     */
    private String[] getPasswordInfo() throws BaseException
    {
        String mdmRsaPassword=MDMShareStorageUtils.getMDMRSAPassword();

        boolean mdmPaswordSync=MDMShareStorageUtils.getMDMPasswordSYN();

        String mdmPassword=MDMShareStorageUtils.getMDMPassword();

        String mdmDomainPasword=MDMShareStorageUtils.getMDMAdDomainPassword();

        String pwd=null;
        boolean isRSAPassword=true;

        if (!TextUtils.isEmpty(mdmRsaPassword)&&mdmPaswordSync)
        {
            pwd=mdmRsaPassword;
        }
        else if (!TextUtils.isEmpty(mdmPassword))
        {
            pwd=mdmPassword;
            isRSAPassword=false;

        }
        else if (!TextUtils.isEmpty(mdmDomainPasword))
        {
            pwd=mdmDomainPasword;
            isRSAPassword=false;
        }else
        {
            throw new BaseException(10008,"password is empty.");
        }

        return new String[]{pwd,isRSAPassword?"1":"0"};
    }

    /**
     * The synchronous counterpart of loginOnMainThread. A null response or one that carries an
     * exception is thrown as a BaseException, and a successful one is parsed, checked and
     * persisted before it is returned.
     */
    private LoginUserInfo loginOnSubThread(String userName,String password,boolean isRSAPassword) throws BaseException
    {
        RetrofitResponse<LoginInfo> response=excute(userName,password,isRSAPassword,null);

        if (response==null)
        {
            LogTool.e(TAG,"[method: loginOnSubThread ] login failed. response is null.");

            throw new BaseException(10304,"login response is null");
        }
        else if (response.getException()!=null)
        {
            LogTool.e(TAG,"[method: loginOnSubThread ] login failed. error: "+response.getException().getMessage());

            throw response.getException();
        }
        else
        {
            LoginUserInfo loginUserInfo=getLoginUserInfo(userName,password,isRSAPassword,response);

            if (loginUserInfo.getLoginInfo()==null)
            {
                throw new BaseException(10304,"login result is null.");
            }
            // Pending second-factor registration counts as failure 10005 here. The SSO cookie and
            // stored AES key are cleared first, so no half-finished session is left behind.
            if ("false".equals(loginUserInfo.getLoginInfo().getIsSFReg()))
            {
                HttpUtil.clearSSOCookie();
                LoginUtil.saveAESKey("");
                throw new BaseException(10005,"Second factor isn't register.");
            }
            dealLoginResult(loginUserInfo);

            LogTool.p(TAG,"[method: loginOnSubThread ] login success.");

            return loginUserInfo;
        }
    }

    /**
     * The listener chooses the mode. With null, the request runs blocking and the response is
     * returned, and a parameter error is wrapped into a response exception that loginOnSubThread
     * rethrows. With a listener, the request is submitted and null is returned, and a parameter
     * error goes straight to listener.onFailure.
     */
    private RetrofitResponse<LoginInfo> excute(String userName,String password,boolean isRSAPassword,RetrofitResponseListener<LoginInfo> listener)
    {
        RetrofitResponse<LoginInfo> response=null;
        Map<String,String> headers=getHeaders(userName);

        Map<String,String> parameters;
        try
        {
            parameters=getParameters(userName,password,isRSAPassword);
        }
        catch (BaseException e)
        {
            if (listener==null)
            {
                response=new RetrofitResponse<>();
                response.setException(e);
            }
            else
            {
                listener.onFailure(e);
            }
            return response;
        }

        // Only the login request carries this flag; binder sends the same parameters without it.
        parameters.put("need","1");

        RetrofitRequest<LoginInfo> request=RetrofitHelper.getInstance().create(LoginService.class).login(headers,parameters);

        if (listener==null)
        {
            response=request.execute();
        }
        else
        {
            request.setResponseListener(listener).submit();
        }
        return response;
    }

    /**
     * GUID is the device UUID joined directly to the plain user name, so UUID "abc" and user "u1"
     * give "abcu1". needSFReg is added only when the debug mode is 13 on a release build.
     */
    private Map<String, String> getHeaders(String userName)
    {
        Map<String,String>headers=new HashMap<>();
        headers.put("uuid",LoginUtil.getUUID());
        headers.put("deviceName","android_"+Build.MODEL+"_"+Build.VERSION.RELEASE);
        headers.put("appId",Environment.getW3mobilePackageName());

        if (Environment.getDebugMode()==13&&BuildTypeUtils.isRelease())
        {
            headers.put("needSFReg","1");
        }
        headers.put("GUID",LoginUtil.getUUID()+userName);

        return headers;
    }

    /**
     * Sends the same encrypted credentials to the bind endpoint, and isBinderExchange adds
     * method=binderExchange. A parameter error is reported to the listener, when there is one, and
     * no request is sent. Otherwise the request asks for the response to be delivered on the main
     * thread.
     */
    public void binder(String userName,String password,boolean isRSAPassword,RetrofitResponseListener<BindDeviceInfo> listener,boolean isBinderExchange)
    {
        Map<String,String>parameters;

        try
        {
            parameters=getParameters(userName,password,isRSAPassword);
        }
        catch (BaseException e)
        {
            if (listener!=null)
            {
                listener.onFailure(e);
            }
            return;
        }

        if (isBinderExchange)
        {
            parameters.put("method","binderExchange");
        }
        RetrofitHelper.getInstance().create(LoginService.class).binder(parameters).setResponseListener(listener).setResponseOnMainThread(true).submit();
    }

    /**
     * The user name is always encrypted with the built-in key. The password is encrypted only when
     * it is not already RSA, and publicKeyFlag records which case applied: 1 when it came
     * encrypted, 0 when it was encrypted here. If either encryption gives an empty string, error
     * 10004 names the field that failed.
     */
    private Map<String, String> getParameters(String userName,String password,boolean isRSAPassword) throws BaseException
    {
        // The stored key carries a three-character prefix that is stripped before use.
        String defaultPublicRSAKey="AOEMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbf3N5eW+PgmaLBvDE23uMjdJW/eTrT8Hrx/fUvPcgeCoGqP8czJkFy2/XtDfWzaQJ1crPZTU/jGPPUIYeG7bWM61UHsMvDFos8F/RJhnreYML52MwRE55aD8AC0UOs0UxGBtT0ByG874qM8nOanN2Homy/hsJjj/HzQZuQ/vWUQIDAQAB".substring(3);
        String rsaUserName=HttpUtil.getRSAEncrypt(defaultPublicRSAKey,userName);
        String rsaPassword=password;
        int publicKeyFlag=1;

        if (!isRSAPassword)
        {
            rsaPassword=HttpUtil.getRSAEncrypt(defaultPublicRSAKey,password);
            publicKeyFlag=0;
        }

        if (TextUtils.isEmpty(rsaUserName)||TextUtils.isEmpty(rsaPassword))
        {
            throw new BaseException(10004,(TextUtils.isEmpty(rsaUserName)?"rsauserName":"rsapassword")+"is null.");
        }

        Map<String,String> parameters=new HashMap<>();
        parameters.put("uid",rsaUserName);
        parameters.put("password",rsaPassword);
        parameters.put("lang",LoginUtil.getLanguage());
        parameters.put("device_name","android_"+Build.MODEL+"_"+Build.VERSION.RELEASE);
        parameters.put("publicKeyFlag",String.valueOf(publicKeyFlag));
        return parameters;
    }

    /**
     * Both steps read loginUserInfo.getLoginInfo(), so it must be set first. Local preferences are
     * committed synchronously, but the MDM writes finish only later, inside initMDM's success
     * callback.
     */
    public void dealLoginResult(final LoginUserInfo loginUserInfo)
    {
        saveUserInfoToMDM(loginUserInfo);
        saveUserInfoToLocal(loginUserInfo);
    }

    /**
     * Turns a response into a LoginUserInfo or throws. A null body gives 10305, and a login value
     * of "failed" gives 10001.
     */
    private LoginUserInfo getLoginUserInfo(String userName,String password,boolean isRSAPassword,RetrofitResponse<LoginInfo> retrofitResponse) throws HttpException
    {
        LoginInfo loginInfo=retrofitResponse.getBody();


        if (loginInfo == null) {
            throw new HttpException(10305, "login jsonresult not contain login info, logininfo is null.");
        }

        if ("failed".equals(loginInfo.getLogin()))
        {
            throw new HttpException(10001,"login return failed.");
        }

        String expired = loginInfo.getExpired();
        // Keeps only what follows the last ')'. For "(warn)5", lastIndexOf gives 5, so
        // substring(6) leaves "5".
        if (!TextUtils.isEmpty(expired)&&expired.indexOf(")")!=-1) {
            expired=expired.substring(expired.lastIndexOf(")")+1);
            loginInfo.setExpired(expired);
        }


        LoginUserInfo loginUserInfo=new LoginUserInfo();

        // A non-empty MS_LOGIN_FLAG response header becomes the user's AES key.
        // saveUserInfoToLocal later caches it and writes it to preferences.
        String msLoginFlag=retrofitResponse.getHeaders().get("MS_LOGIN_FLAG");

        if (!TextUtils.isEmpty(msLoginFlag))
        {
            loginUserInfo.setUserAESKey(msLoginFlag);
        }
        String publicRSAKey=loginInfo.getDynamicPublicRSAKey();

        // An RSA password is stored as given. A plaintext one is stored with its length, and also
        // encrypted when the server returned a dynamic public key, which is what lets
        // saveDataToMDM store an RSA copy.
        if (isRSAPassword)
        {
            loginUserInfo.setUserRsaPassword(password);
        }
        else
        {
            loginUserInfo.setUserPassword(password);
            loginUserInfo.setUserLoginPasswordLength(password.length());

            if (!TextUtils.isEmpty(publicRSAKey))
            {
                loginUserInfo.setUserRsaPassword(HttpUtil.getRSAEncrypt(publicRSAKey,password));
            }
        }
        loginUserInfo.setLoginInfo(loginInfo);
        return loginUserInfo;
    }

    /**
     * The user name is saved locally at once. The MDM writes wait for initMDM's callback and, if
     * init fails, are only logged. The values are taken into final locals before the call, so the
     * callback writes this login's values.
     */
    private void saveUserInfoToMDM(final LoginUserInfo loginUserInfo)
    {
        LogTool.d(TAG,"[method: saveUserInfoToMDM ] start.");

        final String account=loginUserInfo.getLoginInfo().getUid();
        final String rsaPassword=loginUserInfo.getUserRsaPassword();
        final String password=loginUserInfo.getUserPassword();

        LoginUtil.saveUserName(account);

        MDMUtils.initMDM(new MDMUtils.InitMDMCallBack()
        {
            @Override public void onSuccess()
            {
                LogTool.d(TAG,"[method: saveUserInfoToMDM ] save login data to mdm.");
                saveDataToMDM(account,password,rsaPassword);
            }

            @Override public void onFail()
            {
                LogTool.e(TAG,"[method: onFail ] init MDM failed in saveUserInfoToMDM.");
            }
        });
    }

    /**
     * The AES key goes both to LoginUtil's cache and to preferences under userAESKey. The profile
     * names and user type come from the server's LoginInfo, and commit writes them before
     * returning.
     */
    private void saveUserInfoToLocal(LoginUserInfo loginUserInfo)
    {
        LogTool.d(TAG,"[method: saveUserInfoToLocal ] start.");

        LoginInfo loginInfo=loginUserInfo.getLoginInfo();
        SharedPreferences setting=SystemUtil.getApplicationContext().getSharedPreferences(
                "mjet_preferences",32768);

        SharedPreferences.Editor settingEditor=setting.edit();

        LoginUtil.saveAesKeyToCache(loginUserInfo.getUserAESKey());
        settingEditor.putString("userAESKey",loginUserInfo.getUserAESKey());

        settingEditor.putString("userNameEN",loginInfo.getUserNameEN());
        settingEditor.putString("userNameZH",loginInfo.getUserNameZH());
        settingEditor.putString("userCN",loginInfo.getUserCN());

        settingEditor.putString("userType",loginInfo.getUserType());
        settingEditor.commit();
    }

    private void saveUserInfoToShareContentProvider(LoginUserInfo loginUserInfo)
    {
        MPSharedClientInfo sharedClientInfo=new MPSharedClientInfo();
        sharedClientInfo.setLoginUserInfo(loginUserInfo);
        sharedClientInfo.setDeviceID(LoginUtil.getUUID());
        MPSharedUtils.saveClientInfoToShareDatabase(sharedClientInfo);
    }

    /**
     * The RSA password and sync flag are written only when a plain password is also known, so a
     * login that began with an RSA password never overwrites them.
     */
    private void saveDataToMDM(String account,String password,String rsaPassword)
    {
        LogTool.d(TAG,"[method: saveDataToMDM ] start.");

        MDMShareStorageUtils.setMDMAccount(account);

        if (!TextUtils.isEmpty(rsaPassword)&&!TextUtils.isEmpty(password))
        {
            LogTool.d(TAG,"[method: saveDataToMDM ] save rsa password to mdm.");

            MDMShareStorageUtils.setMDMRSAPassword(rsaPassword);
            MDMShareStorageUtils.setMDMPasswordSYN(true);
        }

        // The plain password is rewritten only when it differs from the stored one, including when
        // none is stored. Each such change also resets the MCloud sync flag to false.
        if (!TextUtils.isEmpty(password))
        {
            String mdmPassword=MDMShareStorageUtils.getMDMPassword();
            if (!password.equals(mdmPassword))
            {
                LogTool.d(TAG,"[method: saveDataToMDM ] save password to mdm.");

                MDMShareStorageUtils.setMDMPassword(password);
                MDMShareStorageUtils.setMDMMCloudPasswordSYN(false);
            }
        }

        // The device ID is replaced only by a non-empty UUID that differs from it. The version
        // name and the current time are recorded on every call.
        String uuid=LoginUtil.getUUID();
        String mdmUuid=MDMShareStorageUtils.getMDMDeviceId();
        if (!TextUtils.isEmpty(uuid)&&!uuid.equals(mdmUuid))
        {
            MDMShareStorageUtils.setMDMDeviceId(uuid);
        }

        MDMShareStorageUtils.setMDMLastWriteApp(Environment.getVersionName());

        LocalMDMShareStorageUtils.saveMDMUpdateTimeToShareArea(System.currentTimeMillis());
    }
}
