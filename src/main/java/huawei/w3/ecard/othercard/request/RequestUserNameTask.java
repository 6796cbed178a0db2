package huawei.w3.ecard.othercard.request;

import android.os.AsyncTask;

import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import java.util.List;

import huawei.w3.ecard.othercard.entry.UserNameInfo;
import huawei.w3.ecard.parking.util.JsonParser;
import huawei.w3.ecard.request.services.CheckChargeNumService;

/**
 * 获取用户名的异步任务，结果通过 GetUsernameListener 回调
 */
public class RequestUserNameTask extends AsyncTask<Void, Void, UserNameInfo> {

    public RequestUserNameTask(final GetUsernameListener listener) {
        this.listener = listener;
    }

    @Override
    protected UserNameInfo doInBackground(final Void... params) {

        UserNameInfo userNameInfo = null;
        // The person service answers a list of the accounts asked for; an unknown one is not in it.
        // The platform's Retrofit hands its String reply over as it is.
        String reply = RetrofitHelper.getInstance().create(CheckChargeNumService.class)
                .checkChargeNum(LoginUtil.getUserName()).execute().getBody();
        List<UserNameInfo> names = new JsonParser<UserNameInfo>().parserFSList(reply, UserNameInfo[].class);
        if (names != null && !names.isEmpty()) {
            userNameInfo = names.get(0);
        }
        return userNameInfo;
    }

    @Override
    protected void onPostExecute(final UserNameInfo userNameInfo) {

        // Runs on the UI thread after doInBackground. With no listener the result is dropped; a
        // null result is reported as a failure, not a success.
        if (listener != null) {
            if (userNameInfo != null) {
                listener.onGetNameSuccess(userNameInfo);
            } else {
                listener.onGetNameFailed();
            }
        }
    }

    private GetUsernameListener listener;

    // 获取用户名的回调
    public interface GetUsernameListener {
        // 获取成功
        void onGetNameSuccess(final UserNameInfo userNameInfo);

        // 获取失败
        void onGetNameFailed();
    }
}
