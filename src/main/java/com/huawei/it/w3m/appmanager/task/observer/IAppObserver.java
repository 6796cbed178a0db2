/*
 * Declares one callback that receives a source status, a target status and optional data.
 */
package com.huawei.it.w3m.appmanager.task.observer;

public interface IAppObserver {
     void onState(int statsFrom, int statsTo, Object controlData);
}
