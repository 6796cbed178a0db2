/*
 * Shows the signed-in user's two identity fields and lets them report the card lost. onCreate
 * inflates the layout and then runs initView, initData and initEvent in that order, because the
 * later two use the views the first one finds. The back bar closes the screen; the button hands
 * this activity and a callback to EcardManager, which starts the lost-card flow.
 */
package huawei.w3.ecard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.R;
import huawei.w3.ecard.common.EcardManager;
import huawei.w3.ecard.request.RequestCallback;

public class LostCardActivity extends IAdminBaseActivity {
    
    // 导航标题栏控件
    private RelativeLayout mLostCardBackRl;
    
    // 个人信息控件
    private TextView mUserNameTv;
    private TextView mEmployeeNumberTv;
    // 挂失控件
    private Button mLostCardBtn;
    
    /**
     * Receives the lost-card request's result code and payload; the body acts on neither, so the
     * screen stays as it is after the request.
     */
    private RequestCallback mCallBack = new RequestCallback() {
        @Override
        public void callBack(int what, Object object) {
        
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostcard);
        initView();
        initData();
        initEvent();
    }
    
    private void initView() {
        mLostCardBackRl = (RelativeLayout)findViewById(R.id.rl_ecard_lostcard_back);
        
        mUserNameTv = (TextView)findViewById(R.id.tv_ecard_lostcard_name);
        mEmployeeNumberTv = (TextView)findViewById(R.id.tv_ecard_lostcard_number);
        
        mLostCardBtn = (Button)findViewById(R.id.btn_ecard_lostcard);
    }
    
    private void initData() {
        // The number field gets LoginUtil.getUserName and the name field gets getLoginZHName; both
        // are read once when the screen is created.
        mEmployeeNumberTv.setText(LoginUtil.getUserName());
        mUserNameTv.setText(LoginUtil.getLoginZHName());
    }
    
    private void initEvent() {
        mLostCardBackRl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                LostCardActivity.this.finish();
            }
        });
        
        mLostCardBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The activity serves as the context for the request, and mCallBack receives the
                // result.
                EcardManager.getInstance().startLostCard(LostCardActivity.this, mCallBack);
            }
        });
    }
}
