package com.ralnebex.redpacketui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;
import com.ralnebex.redpacketui.ui.fragment.SingleChatPacketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

import huawei.w3.ecard.AppHost;
import stubserver.RedPacketBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SingleChatPacketTest.PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
public class SingleChatPacketTest {

    /** Alipay answers paid while this test sets paid; else the billing stand-in answers. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        static volatile boolean paid;

        @RealObject
        private PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            if (!paid) {
                return reflector(Real.class, real).payV2(orderInfo, showPayLoading);
            }
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "9000");
            result.put("result", "");
            return result;
        }

        @ForType(PayTask.class)
        interface Real {
            @Direct
            Map<String, String> payV2(String orderInfo, boolean showPayLoading);
        }
    }

    private static String tip() {
        return ((TextView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_msg)).getText().toString();
    }

    @Test
    public void r2AmountAndGreetingAreCheckedAndTheSendIsPaidFor() throws Exception {
        StubServer.start();
        RedPacketExample.signIn("r2sender");
        RedPacketInfo packet = new RedPacketInfo();
        packet.redPacketType = "single";
        packet.toUserId = "r2friend";
        RedPacketExample.Host chat = Robolectric.buildActivity(RedPacketExample.Host.class).setup().get();
        chat.show(SingleChatPacketFragment.newInstance(packet));
        EditText amount = (EditText) AppHost.view(chat, "et_money_amount");
        TextView send = (TextView) AppHost.view(chat, "btn_single_put_money");

        amount.setText("300");
        assertEquals("单个红包金额不可超过200元", tip());
        assertFalse(send.isEnabled());
        amount.setText("0.00");
        assertEquals("请输入正确的金额", tip());
        assertFalse(send.isEnabled());
        amount.setText("5.258");
        assertEquals("5.25", amount.getText().toString());
        assertEquals("￥5.25", ((TextView) AppHost.view(chat, "tv_money")).getText().toString());
        AppHost.click(chat, "btn_layout");
        assertEquals("恭喜发财，大吉大利", ((TextView) AppHost.view(chat, "et_greetings")).getText().toString());

        AppHost.click(chat, "btn_single_put_money");
        assertEquals("你取消了支付，红包没有发出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(chat.isFinishing());

        PaidAlipay.paid = true;
        RedPacketBackend.billingAnswersPaid = true;
        try {
            AppHost.click(chat, "btn_single_put_money");
        } finally {
            PaidAlipay.paid = false;
            RedPacketBackend.billingAnswersPaid = false;
        }
        assertTrue("the sent packet goes back to the chat", chat.isFinishing());
        RedPacketInfo sent = shadowOf(chat).getResultIntent().getParcelableExtra("money_info");
        assertEquals("恭喜发财，大吉大利", sent.redPacketGreeting);
        Activity records = AppHost.launch(new Intent(AppHost.app(), RPRecordActivity.class));
        assertEquals("发出", ((TextView) AppHost.view(records, "tv_money_type")).getText().toString());
        assertEquals("5.25元", ((TextView) AppHost.view(records, "tv_item_money_amount")).getText().toString());
    }
}
