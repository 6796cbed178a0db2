/*
 * Plays a looping video after a charge completes and returns the user to the main screen. On first
 * open, the video is copied from the app assets into the external cache directory. A MediaPlayer
 * then plays that file on a SurfaceView. The player is prepared and started only when the surface
 * exists, and it is released when the surface goes away. When the launching intent marks this as a
 * first charge, the card number is saved to preferences before the views are set up.
 */
package huawei.w3.ecard.ui.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;
import huawei.w3.ecard.util.SharePreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChargeSuccessActivity extends IAdminBaseActivity implements SurfaceHolder.Callback{
	/**
	 * Log tag built from the runtime class name, so a subclass logs under its own name.
	 */
	protected final String TAG = "huawei.w3.ecard  "+this.getClass().getSimpleName().toString();
	
	private SurfaceView mTopupSv;
	private MediaPlayer mVideoPlayer;
	private Button mChargeSuccessBackBtn;
	private String mChargeNum;
	private int miActivityType;
	private boolean mbFirst = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_charge_success);
		Intent intent = getIntent();
		if(intent != null){
			mChargeNum = intent.getStringExtra("last_consumer_card_number");
			// Defaults to 1 when the extra is missing; the value is only logged here.
			miActivityType = intent.getIntExtra("activity_type", 1);
			mbFirst = intent.getBooleanExtra("bFirst", false);
		}
		// The preference key ends with the logged-in user name, so each user keeps their own last
		// card number; when bFirst is false nothing is written.
		if(mbFirst){
			SharePreUtil.saveString(this, "last_consumer_card_number" +LoginUtil.getUserName(), mChargeNum);
		}
		LogUtil.i(TAG, "onCreate--->mChargeNum:"+mChargeNum);
		LogUtil.i(TAG, "onCreate--->miActivityType:"+miActivityType);
		LogUtil.i(TAG, "onCreate--->mbFirst:"+mbFirst);
		initView();
		initData();
		initEvent();
	}

	private void initView(){
		mChargeSuccessBackBtn = (Button) findViewById(R.id.btn_chargesuccess_back);
		mTopupSv = (SurfaceView) findViewById(R.id.sv_ecard_charge_success_video);
	}
	
	
	@SuppressWarnings("resource")
	private void initData(){
		File filePath = this.getExternalCacheDir();
		if(!filePath.exists()) { 
			filePath.mkdirs();
		}
		// The cached copy is reused on later launches and copied again only when it is missing or
		// zero bytes long.
		File file= new File(filePath, "lingkuan.mp4");
		LogUtil.i(TAG, file.getAbsolutePath());
		// copy the video out of the assets on first use
		if(!file.exists() || file.length() <= 0){
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				AssetManager assetManager =  this.getAssets();
				byte[] buffer = new byte[1024];
				int len;
				is = assetManager.open("lingkuan.mp4");
				if(is == null){
					return;
				}
				fos = new FileOutputStream(file);
				if(fos == null){
					return;
				}
				// Only len bytes are written each pass, so a final partial chunk (say 300 of 1024
				// bytes) does not carry stale buffer data into the file.
				while((len = is.read(buffer)) > 0){
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				// The streams are nulled after a normal close so the finally block does not close
				// them a second time.
				fos = null;
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is removed, so the next launch sees it missing and copies
				// it again.
				file.delete();
			}finally{
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// Only the data source is set here; prepare and start wait for surfaceCreated, because
			// playback needs a display surface.
			mVideoPlayer = new MediaPlayer();
			mVideoPlayer.setDataSource(file.getAbsolutePath());
			mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
						
				}
			});
			if(mVideoPlayer != null){
				mTopupSv.getHolder().addCallback(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initEvent(){
		mChargeSuccessBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dealGoBack();
			}
		});
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is null again after surfaceDestroyed released it, for example when the screen
		// comes back, so it is rebuilt from the same cached file.
		if(mVideoPlayer == null){
			mVideoPlayer = new MediaPlayer();
			try {
				mVideoPlayer.setDataSource(new File(this.getExternalCacheDir(), "lingkuan.mp4").getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
				mVideoPlayer.release();
				mVideoPlayer = null;
				return;
			}
		}
		mVideoPlayer.setDisplay(holder);
		try {
			mVideoPlayer.setLooping(true);
			mVideoPlayer.prepare();
			mVideoPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mVideoPlayer == null){
			return;
		}
		// Releasing and nulling the player here is what lets the next surfaceCreated build a fresh
		// one.
		mVideoPlayer.stop();
		mVideoPlayer.release();
		mVideoPlayer = null;
	}
	@Override
	public void onBackPressed() {
		LogUtil.i(TAG, "onBackPressed--->:");
		dealGoBack();
	}
	
	/**
	 * The button and the back key both go to MainActivity with a flag and the card number, then
	 * finish so this screen leaves the back stack.
	 */
	private void dealGoBack() {
		Intent intent = new Intent();
		intent.setClassName(this.getApplicationInfo().packageName, MainActivity.class.getName());
		intent.putExtra("KEY_ECARD_FROM_CHARGESUCCESSFUL_ACTIVITY", true);
		intent.putExtra("last_consumer_card_number", mChargeNum);
		startActivity(intent);
		finish();
	}
}
