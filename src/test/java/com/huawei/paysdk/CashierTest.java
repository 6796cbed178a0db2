package com.huawei.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.huawei.it.w3m.core.system.FrontiaApplication;
import com.huawei.it.w3m.core.utility.LanguageUtils;
import com.huawei.paysdk.csinterface.ICallback;
import com.huawei.paysdk.model.PayTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import huawei.w3.ecard.AppHost;
import stubserver.CashierBackend;
import stubserver.StubServer;

/** The pay SDK's cashier (jobs Y1-Y3) against the cashier's stand-in, which never completes a
 *  payment. Each test plays WechatpayActivity's part: a juhe order string opens the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class CashierTest {

    /** What the cashier answered its caller. */
    static class Caller implements ICallback {
        final List<String> responses = new ArrayList<String>();
        int shows;

        @Override
        public void onReponse(String data) {
            responses.add(data);
        }

        @Override
        public void onShow() {
            shows++;
        }
    }

    private Activity activity;
    private final Caller caller = new Caller();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanguageUtils.saveLanguage("zh");
    }

    /** WechatpayActivity.chargeByJuhe's order data from "trade_order_no#timestamp#version#sign#amount". */
    private static Map<String, Object> order(String juhe) {
        String[] f = juhe.split("#");
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("trade_order_no", f[0]);
        data.put("timestamp", f[1]);
        data.put("paySource", "ANDROID");
        data.put("version", f[2]);
        data.put("sign", f[3]);
        data.put("lan", LanguageUtils.getLanguage().equals("zh") ? "zh" : "en");
        data.put("tradeAmount", f[4]);
        data.put("title", "E-card recharge");
        return data;
    }

    private ExpandableListView openCashier(String juhe) {
        DialogUtil.showPayDialog(activity, order(juhe), caller);
        AppHost.settle();
        assertEquals(1, caller.shows);
        Dialog cashier = ShadowDialog.getLatestDialog();
        assertTrue(cashier.isShowing());
        return (ExpandableListView) cashier.findViewById(R.id.gips_pay_list_view);
    }

    /** The visible texts under a view, in screen order. */
    private static void texts(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> texts(View root) {
        List<TextView> views = new ArrayList<TextView>();
        texts(root, views);
        List<String> texts = new ArrayList<String>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static void tap(Dialog dialog, String text) {
        List<TextView> views = new ArrayList<TextView>();
        texts(dialog.getWindow().getDecorView(), views);
        for (TextView view : views) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + texts(dialog));
    }

    @Test
    public void cashierListsTheOrdersToolsAndEachChoiceEndsUnpaid() {
        ExpandableListView list = openCashier("T1001#1700000000#1.0#s1001#100.0");
        Dialog cashier = ShadowDialog.getLatestDialog();
        assertTrue(texts(cashier).contains("E-card recharge"));
        assertTrue(texts(cashier).contains("￥100.0"));
        assertEquals("zh", CashierBackend.order("T1001").get("lan"));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("支付宝", ((PayTools) list.getExpandableListAdapter().getGroup(0)).getBankNameAlias());
        assertEquals("微信支付", ((PayTools) list.getExpandableListAdapter().getGroup(1)).getBankNameAlias());

        for (int tool = 0; tool < 2; tool++) {
            list.performItemClick(null, tool, tool);
            AppHost.settle();
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert != cashier && alert.isShowing());
            List<String> texts = texts(alert);
            assertEquals("支付未完成，请选择其他支付方式", texts.get(0));
            assertTrue(texts.contains("选择其他支付方式") && texts.contains("关闭"));
            tap(alert, "选择其他支付方式");
            assertFalse(alert.isShowing());
            assertTrue(cashier.isShowing());
        }
        assertTrue(caller.responses.isEmpty());
    }

    @Test
    public void closeGuideClosesTheCashierAndAnswersTheCaller() {
        ExpandableListView list = openCashier("T1002#1700000001#1.0#s1002#50");
        Dialog cashier = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 0, 0);
        AppHost.settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        tap(alert, "关闭");
        assertFalse(alert.isShowing());
        assertFalse(cashier.isShowing());
        assertEquals(1, caller.responses.size());
        assertEquals(null, caller.responses.get(0));
    }

    @Test
    public void payAppReturnIsCheckedWithTheCashier() throws Exception {
        openCashier("T1003#1700000002#1.0#s1003#20");
        Dialog cashier = ShadowDialog.getLatestDialog();
        // What WXPayEntryActivity sends when WeChat returns: even a "paid" code is only the app's
        // word; the cashier's reply decides, and this one (unsigned) is refused.
        activity.sendBroadcast(new Intent("wxPayFinished").putExtra("code", "0").putExtra(Constants.BANKRETURN, "tx"));
        // The sync check's reply, on a clock that stands still, so no poll starts before it.
        for (int i = 0; i < 500 && caller.responses.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(cashier.isShowing());
        assertEquals(1, caller.responses.size());
        assertEquals(null, caller.responses.get(0));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请求失败，请稍后重试", texts(alert).get(0));
        assertTrue(texts(alert).contains("我知道了"));
    }

    @Test
    public void withoutNetworkTheCashierSaysSoOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LanguageUtils.saveLanguage("en");
        DialogUtil.showPayDialog(activity, order("T1004#1700000003#1.0#s1004#20"), caller);
        AppHost.settle();
        assertEquals(null, CashierBackend.order("T1004"));
        assertEquals("[The network is not available. Please check your network settings., I see]",
                texts(ShadowDialog.getLatestDialog()).toString());
        assertEquals(1, caller.responses.size());
        assertEquals(1, caller.shows);
    }

    @Test
    public void resultCheckWithoutNetworkSendsNothing() {
        openCashier("T1005#1700000004#1.0#s1005#20");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.sendBroadcast(new Intent("aliPayFinished").putExtra("code", "6001"));
        AppHost.settle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("网络不可用，请检查网络设置", texts(ShadowDialog.getLatestDialog()).get(0));
        assertEquals(1, caller.responses.size());
    }

    @Test
    public void refusedOrderShowsTheCashiersReasonAndGuide() {
        Map<String, Object> data = order("T1006#1700000005#1.0#s1006#20");
        data.remove("sign");
        DialogUtil.showPayDialog(activity, data, caller);
        AppHost.settle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("[订单信息不完整：缺少sign, 关闭]", texts(alert).toString());
        assertEquals(null, CashierBackend.order("T1006"));
        assertEquals(1, caller.responses.size());
        tap(alert, "关闭");
        assertFalse(alert.isShowing());
        assertEquals(1, caller.responses.size());
    }

    @Test
    public void bankAndSmsScreensOpenTheirLayouts() {
        Activity bank = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        assertEquals("[支持绑定的银行]", texts(bank).toString());
        Activity sms = Robolectric.buildActivity(SmsActivity.class).setup().get();
        assertEquals("[请输入短信验证码]", texts(sms).toString());
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }
}
