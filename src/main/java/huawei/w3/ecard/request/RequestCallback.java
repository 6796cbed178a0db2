/*
 * Callback that reports an integer event code with an untyped argument.
 */
package huawei.w3.ecard.request;

public interface RequestCallback {
    void callBack(int event, Object arg);
}
