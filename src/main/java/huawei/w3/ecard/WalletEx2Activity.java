/*
 * Shows a wallet menu in which each row opens another screen. The rows lead to the card's main
 * screen (which also records a statistics event), to the parking wallet or its terms, and to the
 * other cards. The back row finishes the activity.
 */
package huawei.w3.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.onlinewallet.ui.OnlineWalletParkingEx;
import huawei.w3.ecard.onlinewallet.ui.ParkingUseStatementActivity;
import huawei.w3.ecard.othercard.ui.acticity.OtherCardsActivity;
import huawei.w3.ecard.ui.activity.MainActivity;
import huawei.w3.ecard.util.SharePreUtil;

/**
 * The wallet the host opens ("ecard" service): one row per card of the bundle.
 */
public class WalletEx2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_ex2);
        findViewById(R.id.rl_wallet_ex2_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_wallet_ex2_ecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletEx2Activity.this, MainActivity.class));
                // Each tap on this row records one count of the event with the statistics service,
                // after the screen has been started.
                StatService.onEvent(WalletEx2Activity.this, "me_Wallet_onebadge", "钱包-一卡通", 1, true);
            }
        });
        findViewById(R.id.rl_wallet_ex2_online_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the parking terms come first until the user has agreed to them (the flag
                // ParkingUseStatementActivity stores)
                boolean agreed = SharePreUtil.getBoolean(WalletEx2Activity.this,
                        "com.huawei.works.ecardsp_parkingusestatement" + LoginUtil.getUserName());
                // The user name is part of the key, so each user who signs in on the device keeps
                // a separate agreement flag and sees the terms until they agree.
                startActivity(new Intent(WalletEx2Activity.this, agreed ? OnlineWalletParkingEx.class : ParkingUseStatementActivity.class));
            }
        });
        findViewById(R.id.rl_wallet_ex2_othercards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletEx2Activity.this, OtherCardsActivity.class));
            }
        });
    }
}
