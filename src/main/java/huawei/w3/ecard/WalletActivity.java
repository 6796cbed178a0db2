/*
 * Shows the wallet screen with three tappable rows. One row closes the screen, one opens the
 * e-card MainActivity and one opens ParkingMainActivity. Each of the two card taps also reports a
 * named analytics event through StatService. onCreate inflates the layout, then initView looks up
 * the rows, then initEvent attaches the listeners; the order matters because the listeners are set
 * on the fields that initView fills.
 */
package huawei.w3.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.it.hwa.android.mobstat.StatService;

import huawei.w3.ecard.parking.ui.activity.ParkingMainActivity;
import huawei.w3.ecard.ui.activity.MainActivity;

/**
 *钱包
 *
 */
public class WalletActivity extends Activity{
    private RelativeLayout backRl;
    private RelativeLayout eCardRl;
    private RelativeLayout parkingCardRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or findViewById returns null and initEvent
        // fails.
        setContentView(R.layout.activity_wallet);
        initView();
        initEvent();
    }

    private void initEvent() {
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        eCardRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Ecard();
                // The analytics event is sent after the e-card screen has been requested, from
                // this activity's context.
                StatService.onEvent(WalletActivity.this,"me_Wallet_onebadge","钱包-一卡通",1, true);
            }
        });

        parkingCardRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2ParkingCard();
                StatService.onEvent(WalletActivity.this,"me_Wallet_parkcard","钱包-停车卡",1, true);
            }
        });
    }

    private void initView() {
        backRl=(RelativeLayout) findViewById(R.id.rl_wallet_back);
        eCardRl=(RelativeLayout) findViewById(R.id.rl_wallet_ecard);
        parkingCardRl=(RelativeLayout) findViewById(R.id.rl_wallet_park);
    }

    private void go2ParkingCard() {
        // An explicit intent to a class in this app with no extras; go2Ecard below follows the
        // same pattern.
        Intent intent = new Intent();
        intent.setClass(this,ParkingMainActivity.class);
        startActivity(intent);
    }

    private void go2Ecard() {
        Intent intent = new Intent();
        intent.setClass(this,MainActivity.class);
        startActivity(intent);
    }
}
