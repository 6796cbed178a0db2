package com.ralnebex.redpacketsdk.presenter;

/**
 * A presenter serves one view from attach until detach; results that arrive after detach are
 * dropped.
 */
public interface IBasePresenter<V> {
    void attach(V view);

    void detach();
}
