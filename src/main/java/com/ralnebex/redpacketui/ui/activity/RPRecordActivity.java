/*
 * Shows the signed-in user's packet records: the record fragment is built from the user name in
 * the SDK's token data. The activity is registered with ActivityStack while it lives, and it
 * offers showLoading and hideLoading to switch its progress bar.
 */
package com.ralnebex.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketui.ActivityStack;
import com.ralnebex.redpacketui.R;
import com.ralnebex.redpacketui.ui.fragment.RedPacketRecordFragment;

/**
 * The signed-in user's red packet records, shown by RedPacketRecordFragment.
 */
public class RPRecordActivity extends FragmentActivity {
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_activity_record);
        // It is registered here and removed in onDestroy, so the stack holds it only while it is
        // alive.
        ActivityStack.getInstance().addActivity(this);
        progress = findViewById(R.id.progressBar1);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.record_fragment_container, RedPacketRecordFragment.newInstance(RedPacket.getInstance().getTokenData().userName, null))
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
    }
}
