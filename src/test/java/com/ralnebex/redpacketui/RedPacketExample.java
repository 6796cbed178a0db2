package com.ralnebex.redpacketui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;
import com.ralnebex.redpacketsdk.contract.RPDetailContract;
import com.ralnebex.redpacketsdk.presenter.impl.PacketDetailPresenter;
import com.ralnebex.redpacketui.ui.fragment.GroupPacketDetailFragment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import huawei.w3.ecard.AppHost;
import stubserver.RedPacketBackend;

/**
 * Plays the chat app that hosts the red-packet SDK: signs its user in to the SDK, shows the SDK's
 * fragments under its own title bar, and opens a packet's detail page as the chat does when a
 * packet message is tapped. The other users of the chat are played through the server's API.
 */
public final class RedPacketExample {
    static final String API = "http://ecardpay.corp.example:8080/redpacket/api/";

    /** The chat screen: a title bar and room for one SDK fragment. */
    public static class Host extends FragmentActivity implements RPDetailContract.View {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            TextView titleBar = new TextView(this);
            titleBar.setId(R.id.title_bar);
            titleBar.setText("chat");
            root.addView(titleBar);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.detail_fragment_container);
            root.addView(container, new LinearLayout.LayoutParams(-1, -1));
            setContentView(root);
        }

        public void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container, fragment).commitNow();
        }

        /** Opens a packet as the chat does: its detail first, then the page that fits it. */
        public void openPacket(String packetId) {
            RedPacketInfo packet = new RedPacketInfo();
            packet.redPacketId = packetId;
            PacketDetailPresenter presenter = new PacketDetailPresenter();
            presenter.attach(this);
            presenter.getPacketDetail(packet, 0, 12);
        }

        @Override
        public void showGroupPacketDetail(HashMap<String, Object> data, String msgDirect, String toNickname, String toAvatarUrl) {
            show(GroupPacketDetailFragment.newInstance(data, msgDirect));
        }

        @Override
        public void showSinglePacketDetail(RedPacketInfo redPacketInfo) {
        }

        @Override
        public void showDetailError(String code, String message) {
        }
    }

    /** The chat signs its user in to the SDK (partner mode). */
    public static void signIn(String user) {
        TokenData token = new TokenData();
        token.authPartner = "ecard";
        token.appUserId = user;
        token.userName = user;
        token.timestamp = String.valueOf(System.currentTimeMillis());
        token.autoRegister = "true";
        token.authSign = "partner-sign";
        RedPacket.getInstance().initRedPacket(AppHost.app(), token, null);
        AppHost.settle();
    }

    /** Another user's app: its token. */
    public static String token(String user) throws Exception {
        return call(null, "token", "user_id=" + user).getJSONObject("data").getString("token");
    }

    /** Another user's app sends a packet and pays its bill (the test's billing answers paid). */
    public static String sendPaid(String token, String type, String amount, int count) throws Exception {
        String bill = call(token, "send", "redPacketType=" + type + "&redPacketAmount=" + amount + "&totalCount=" + count)
                .getJSONObject("data").getString("billRef");
        RedPacketBackend.billingAnswersPaid = true;
        try {
            return call(token, "bill?BillRef=" + bill, null).getJSONObject("data").getString("redPacketId");
        } finally {
            RedPacketBackend.billingAnswersPaid = false;
        }
    }

    public static void open(String token, String packetId) throws Exception {
        call(token, "open", "ID=" + packetId);
    }

    /** One request to the red-packet server through the proxy setting; a form makes it a POST. */
    static JSONObject call(String token, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8"));
    }

    private RedPacketExample() {
    }
}
