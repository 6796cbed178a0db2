/*
 * Drives the red-packet screens under Robolectric against the stub server, seeding data through
 * RedPacketExample's direct server calls made as other users, then signing in the viewing user,
 * opening a screen through AppHost or the Host activity, settling, and reading lists and texts.
 * The paging tests expect a first load of a head row plus 12 items, with the rest arriving after a
 * scroll to the end. The member-list test builds the adapter and sticky headers directly, with no
 * server.
 */
package com.ralnebex.redpacketui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnebex.redpacketsdk.bean.RPUserBean;
import com.ralnebex.redpacketsdk.utils.RPPreferenceManager;
import com.ralnebex.redpacketui.adapter.GroupMemberAdapter;
import com.ralnebex.redpacketui.decoration.StickyHeaderDecoration;
import com.ralnebex.redpacketui.recyclerview.widget.LinearLayoutManager;
import com.ralnebex.redpacketui.recyclerview.widget.RecyclerView;
import com.ralnebex.redpacketui.ui.activity.RPRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import huawei.w3.ecard.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {

    @Before
    public void startServer() throws Exception {
        // Each test starts with a running server, since every test except the member list sends
        // requests.
        StubServer.start();
    }

    /**
     * AppHost.view searches the activity's window and any dialogs over it; the cast assumes the id
     * names a RecyclerView.
     */
    private static RecyclerView list(Activity activity, String id) {
        return (RecyclerView) AppHost.view(activity, id);
    }

    /** Scrolls to the end of the list, as the user does to load the next page. */
    private static void scrollToEnd(RecyclerView list) {
        // 100000 pixels is longer than any list here, so the last row comes into view and the next
        // page is asked for; settle then waits out the request and the rebinding.
        list.scrollBy(0, 100000);
        AppHost.settle();
    }

    @Test
    public void r1RequestErrorsShowTheirMessages() throws Exception {
        RedPacketExample.signIn("r1user");
        // Overwriting the token after sign-in makes the record screen's first request fail with
        // the login error checked below.
        RPPreferenceManager.getInstance().setRPToken("expired");
        Activity records = AppHost.launch(new Intent(AppHost.app(), RPRecordActivity.class));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // Binding port 0 takes a free port, and closing it leaves a port with no listener.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        String proxyPort = System.getProperty("http.proxyPort");
        // The retry's request is expected to follow http.proxyPort, so pointing it at the closed
        // port makes the connection fail; the finally block restores it so later requests reach
        // the server.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            AppHost.click(records, "tv_error_retry");
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals("未连接到网络，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNotNull("the retry page is back", AppHost.view(records, "tv_error_retry"));
    }

    @Test
    public void r3PacketDetailPagesThroughItsTakers() throws Exception {
        // Count 20 leaves room, so the viewer's open and the 14 from the loop give 15 takers.
        String packet = RedPacketExample.sendPaid(RedPacketExample.token("r3sender"), "rand", "10.00", 20);
        RedPacketExample.open(RedPacketExample.token("r3viewer"), packet);
        for (int i = 1; i < 15; i++) {
            RedPacketExample.open(RedPacketExample.token("r3taker" + i), packet);
        }
        RedPacketExample.signIn("r3viewer");
        RedPacketExample.Host chat = Robolectric.buildActivity(RedPacketExample.Host.class).setup().get();
        // The detail is asked for from offset 0 with 12 rows, and the group answer puts
        // GroupPacketDetailFragment in the container.
        chat.openPacket(packet);
        AppHost.settle();

        RecyclerView takers = list(chat, "money_detail_list");
        // 1 head row + 12 takers = 13.
        assertEquals("head and the first 12 takers", 13, takers.getAdapter().getItemCount());
        assertEquals("r3viewer", ((TextView) AppHost.view(chat, "tv_money_to_user")).getText().toString());
        scrollToEnd(takers);
        // 1 head + 15 takers + 1 record entry = 17, so 16 is the last position, whose view type is
        // the record entry's.
        assertEquals("all 15 takers and the record entry", 17, takers.getAdapter().getItemCount());
        assertEquals(3, takers.getAdapter().getItemViewType(16));
    }

    @Test
    public void r4RecordsPagePages() throws Exception {
        String token = RedPacketExample.token("r4user");
        for (int i = 1; i <= 15; i++) {
            // Amounts 1.00 to 15.00, so the newest record is 15.00.
            RedPacketExample.sendPaid(token, "avg", i + ".00", 1);
        }
        RedPacketExample.signIn("r4user");
        Activity records = AppHost.launch(new Intent(AppHost.app(), RPRecordActivity.class));

        RecyclerView rows = list(records, "record_list");
        assertEquals("head and the first 12 records", 13, rows.getAdapter().getItemCount());
        assertEquals("15个", ((TextView) AppHost.view(records, "tv_received_count")).getText().toString());
        // view returns the first match, which is the top record row.
        assertEquals("newest first", "15.00元", ((TextView) AppHost.view(records, "tv_item_money_amount")).getText().toString());
        scrollToEnd(rows);
        // 1 head + 15 records = 16, with no closing entry on this list.
        assertEquals(16, rows.getAdapter().getItemCount());
    }

    @Test
    public void r5MemberListHasLetterHeaders() {
        RedPacketExample.Host chat = Robolectric.buildActivity(RedPacketExample.Host.class).setup().get();
        List<RPUserBean> users = new ArrayList<>();
        for (String name : new String[]{"Zoe", "$everyone", "Bob", "Ann", "Amy", "#7"}) {
            RPUserBean user = new RPUserBean();
            user.userNickname = name;
            // Only letters are upper-cased; "#" and "$" keep their own sort letter.
            user.sortLetters = name.startsWith("#") || name.startsWith("$") ? name.substring(0, 1) : name.substring(0, 1).toUpperCase();
            users.add(user);
        }
        // Sorted order is $everyone, Amy/Ann, Bob, Zoe, #7, which the assertions below rely on.
        Collections.sort(users, new RPUserBean());
        RecyclerView members = new RecyclerView(chat);
        members.setLayoutManager(new LinearLayoutManager(chat));
        GroupMemberAdapter adapter = new GroupMemberAdapter(chat, Glide.with(chat));
        StickyHeaderDecoration headers = new StickyHeaderDecoration(adapter);
        members.addItemDecoration(headers);
        members.setAdapter(adapter);
        adapter.setUsers(users);
        chat.setContentView(members);
        AppHost.settle();

        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A row starts a section when its section id differs from the row above.
            boolean startsSection = i == 0 || adapter.getSectionId(i) != adapter.getSectionId(i - 1);
            // Only rows that start a section should have decoration room above them.
            int offset = members.getLayoutManager().getTopDecorationHeight(members.getLayoutManager().findViewByPosition(i));
            assertEquals("header room above row " + i, startsSection, offset > 0);
            if (startsSection) {
                letters.append(((TextView) headers.getHeader(members, i)).getText()).append('|');
            }
        }
        // The leading "|" comes from the "$" section, whose header text is empty.
        assertEquals("|A|B|Z|#|", letters.toString());
        // B's first row is 3, after $everyone at 0 and the two A names.
        assertEquals(3, adapter.getPositionForSection('B'));
    }
}
