/*
 * Gives its subclass fragments a fixed lifecycle. onCreate makes and attaches the presenter, and
 * onCreateView takes createView or else inflates getLayoutId. onViewCreated then calls initView
 * and after it initViews, and onDestroy detaches the presenter. The loading page and the error
 * page are inflated into the target view and kept in two fields. Each show first removes the page
 * it replaces, so at most one page of each kind is up.
 */
package com.ralnebex.redpacketui.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnebex.redpacketsdk.presenter.IBasePresenter;
import com.ralnebex.redpacketui.R;

/**
 * Base of the SDK's fragments: makes the view (createView, else the layout of getLayoutId), hands
 * it to initView and initViews, attaches the presenter from createPresenter to the fragment, and
 * lays the loading and error pages over getTargetView.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * This is set in onAttach and is null before the fragment is attached, which showToast checks.
     */
    protected Context context;
    protected IBasePresenter presenter;
    private View loadingView;
    private View errorView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made once per fragment instance. A subclass that returns null gets no
        // presenter, and onDestroy then skips the detach.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView();
        // createView wins when it returns a view. Otherwise getLayoutId's layout is inflated
        // without being attached, because the fragment manager adds it.
        return view != null ? view : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initViews, so a subclass can fill either hook. For example,
        // BaseSendFragment loads its hints in initViews.
        initView(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    /** The view that the loading and error pages cover; a ViewGroup. */
    protected View getTargetView() {
        return getView();
    }

    public IBasePresenter createPresenter() {
        return null;
    }

    protected View createView() {
        return null;
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading() {
        // Any loading page is removed first, so repeated calls do not stack pages in the target.
        hideLoading();
        loadingView = cover(R.layout.rp_loading);
    }

    public void hideLoading() {
        uncover(loadingView);
        loadingView = null;
    }

    /** Shows (or removes) the error page with its message; its retry button removes it and calls retry. */
    public void showErrorView(boolean show, String message, final View.OnClickListener retry) {
        // Any earlier error page is removed up front, so a call with show false only removes the
        // page.
        uncover(errorView);
        errorView = null;
        if (!show) {
            return;
        }
        // cover returns null when there is no view or the target is not a ViewGroup, and then the
        // text and the retry button are skipped.
        errorView = cover(R.layout.rp_error_page);
        if (errorView != null) {
            ((TextView) errorView.findViewById(R.id.tv_error_hint)).setText(TextUtils.isEmpty(message) ? getString(R.string.msg_error_page_hint) : message);
            errorView.findViewById(R.id.tv_error_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page removes itself before retry runs, so a retry that fails again can
                    // call showErrorView and get a fresh page.
                    showErrorView(false, null, null);
                    retry.onClick(v);
                }
            });
        }
    }

    private View cover(int layoutId) {
        // getView is null before onCreateView returns and after the view is destroyed. Then there
        // is nothing to cover, and the caller gets null.
        View target = getView() == null ? null : getTargetView();
        if (!(target instanceof ViewGroup)) {
            return null;
        }
        // The page is inflated with the target as parent so that it gets its layout params. It is
        // added last, so it draws above the target's other children.
        View page = LayoutInflater.from(context).inflate(layoutId, (ViewGroup) target, false);
        ((ViewGroup) target).addView(page);
        return page;
    }

    private static void uncover(View page) {
        // A page that is already detached has no parent and is left alone.
        if (page != null && page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }
}
