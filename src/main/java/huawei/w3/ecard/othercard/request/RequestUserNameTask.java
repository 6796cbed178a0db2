package huawei.w3.ecard.othercard.request;

import android.os.AsyncTask;

import huawei.w3.ecard.othercard.entry.UserNameInfo;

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
