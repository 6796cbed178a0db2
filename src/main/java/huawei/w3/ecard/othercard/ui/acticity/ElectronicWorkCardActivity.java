/*
 * Shows the signed-in user's electronic work card: name, employee number and a round avatar, plus
 * a light sweep animated by the accelerometer. On create it paints the avatar cached in the app
 * data directory. It then asks the download presenter for the server copy using the fileId kept in
 * shared preferences, and the presenter answers through setUserImage, showDefaultImage,
 * noUploadImg or noChange. A new avatar comes from the camera or gallery, passes through
 * ScreenShotActivity for cropping via chained startActivityForResult calls keyed by the three
 * request codes, and the cropped file is decoded and handed to the upload presenter.
 * userIconBitmap is the one bitmap this screen owns; each replacement first releases it through
 * recycleUserIconBitmap, and onDestroy unregisters the sensor listener and releases it.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.core.login.util.LoginUtil;
import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.EWorkCardInterface.WorkCardSuperInterface;
import huawei.w3.ecard.othercard.Impl.DownloadImgPresenterImpl;
import huawei.w3.ecard.othercard.Impl.UploadImgPresenterImpl;
import huawei.w3.ecard.othercard.entry.UserNameInfo;
import huawei.w3.ecard.othercard.request.RequestUserNameTask;
import huawei.w3.ecard.othercard.ui.widget.RoundAngleImageView;
import huawei.w3.ecard.othercard.util.ScreenShot;
import huawei.w3.ecard.util.EcardUtils;
import huawei.w3.ecard.util.SharePreUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * Function:电子工牌展示界面
 * 
 *.作用：展示电子工牌的界面
 * 
 * 关键逻辑：
 * 
 * 		1.根据fileId和用户账号，下载头像图片
 * 
 * 		2.上传本地的图片
 * 
 */
public class ElectronicWorkCardActivity extends Activity implements View.OnClickListener,
        WorkCardSuperInterface.ElectronicWorkCardViewInterface {

    /** 从本地相册获取图片 */
    private static final int PHOTO_FROM_LOCAL = 1;
    
    /** 从摄像头拍照获取图片 */
    private static final int PHOTO_FROM_CAMERA = 2;
    
    /** 从裁切图片 */
    private static final int PHOTO_FROM_CUT = 3;
    
    /** 当前拍照相片路径 */
    private String mCurrentPhotoPath;
    
    /** 当前相册文件夹 */
    private File albumStorageDir;
    
    /** 获取onCreate 的时间戳 */
    private long me_Global_5s_Ecard_start;
    
    /**
     * 在服务器的fileId,首次为空
     */
    private String mFileId = "";

    /**
     * Placeholder icon shown while no avatar exists; toggled together with mUserIcon and
     * mDefaultContent by showUserIcon and hideUserIcon.
     */
    private ImageView mUserDefaultIcon;
    /**
     * Placeholder content that hides and shows in step with mUserDefaultIcon.
     */
    private View mDefaultContent;
    
    /** 上面打光 */
    private ImageView mLightUpIv;
    
    /** 下面打光 */
    private ImageView mLightDownIv;
    
    /**
     * 用户头像
     */
    private RoundAngleImageView mUserIcon;
    
    /**
     * Tappable avatar area: initView routes it to onClick, which opens the upload panel, and once
     * an avatar is shown that listener is replaced by an empty one so taps do nothing.
     */
    private LinearLayout mUserIconLayout;
    
    /**
     * 用户姓名
     */
    private TextView mUserName;
    
    /**
     * 用户工号
     */
    private TextView mUserId;

    /**
     * 上传布局
     */
    private RelativeLayout mUploadLayout;
    
    /**
     * 图片下载的presenter
     */
    private WorkCardSuperInterface.DownloadImgPresenter mDownloadImgPresenter;
    
    /**
     * 图片上传的presenter
     */
    private WorkCardSuperInterface.UploadImgPresenter mUploadImgPresenter;
    
    /**
     * 当前显示的头像bitmap
     */
    private Bitmap userIconBitmap;
    
    /**
     * 设置头像成功后，同步保存之后的本地图片路径
     */
    private String savePhotoPath;
    /**
     * Both sweep animations are built on first use in beginMoveUp and beginMoveDown and reused
     * after that.
     */
    private TranslateAnimation moveUpAnim;
    private TranslateAnimation moveDownAnim;
    /** 动画结束标识,结束后才能执行下一次动画 */
    private boolean isMove = false;
    /**
     * Set by every sensor event: 1 means sweep up, -1 means sweep down and 0 means no sweep;
     * beginAnimation reads it.
     */
    private int moveAnimType = 0;

    // 晃动手机,工牌上下滑动
    private SensorManager mSensorManager = null;
    /**
     * Accelerometer looked up in onCreate; the listener below is registered for it there.
     */
    private Sensor mSensor = null;
    /**
     * Previous z reading, starting at 0, so the first event is compared against 0.
     */
    private float temp = 0.0f;
    private float z=0;

    /**
     * Each accelerometer event compares the new z value with the previous one. A rise of more than
     * 2 picks the upward sweep and a drop of more than 2 picks the downward one. For example,
     * going from 9.8 to 12.1 gives 2.3 and a sweep up, while going from 9.8 to 7.5 gives -2.3 and
     * a sweep down. Smaller changes pick nothing.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For TYPE_ACCELEROMETER, values[2] is the acceleration along the z axis in m/s².
            z = event.values[2];
            if ((z - temp) > 2) {
                // 屏幕是从下到上
                moveAnimType = 1;
            } else if ((z - temp) < -2) {
                // 手机是从上到下.
                moveAnimType = -1;
            } else {
                moveAnimType = 0;
            }
            // The baseline moves with every event, so the threshold applies to the change between
            // consecutive readings and not to a resting value.
            temp = z;
            beginAnimation();
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
    };
    
    /**
     * Replaces the login name that initView shows once the name request answers; any field that is
     * empty or missing leaves the name already on screen.
     */
    private RequestUserNameTask.GetUsernameListener getNameListener = new RequestUserNameTask.GetUsernameListener(){

        @Override
        public void onGetNameSuccess(UserNameInfo name) {
            if (name != null && mUserName != null) {
                // For English the first word of otherName wins, with nameEn as the fallback; any
                // other language uses nameZh. For example, otherName "Alex Wang" shows as "Alex".
                if ((LoginUtil.getLanguage().equals("en"))) {//英文
                    if(name.getOtherName() != null && !"".equals(name.getOtherName())){
                    	// The name is split on single spaces, so only the text before the first
                    	// space is kept.
                    	String [] names = name.getOtherName().split(" ");
                    	if(names != null){
                    		mUserName.setText(names[0]);
                    	}
                    }else if(name.getNameEn() != null && !TextUtils.isEmpty(name.getNameEn())) {
                        mUserName.setText(name.getNameEn());
                    }

                } else {//中文
                    if(name.getNameZh() != null && !TextUtils.isEmpty(name.getNameZh())){
                        mUserName.setText(name.getNameZh());
                    }
                }
            }
        }

        @Override
        public void onGetNameFailed() {
            
        }
        
    };
    
    /**
     * 根据晃动方向执行滑动动画
     */
    private  void beginAnimation(){
        // Any other value, including 0, starts nothing.
        switch (moveAnimType) {
            case -1: // 工牌从上到下滑动
                beginMoveDown();
                break;
            case 1: // 工牌从下到上滑动
                beginMoveUp();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the lower light and hides the upper one, then starts the sweep only when no sweep is
     * running and the upper light is not shown. The animation moves from (0,0) to (-100,100)
     * pixels, left and down, over 1500 ms. Because fillAfter is false the view snaps back at the
     * end.
     */
    private void beginMoveDown() {
        mLightDownIv.setVisibility(View.VISIBLE);
        mLightUpIv.setVisibility(View.GONE);
        if (moveDownAnim == null) {
            moveDownAnim = new TranslateAnimation(0, -100, 0, 100);
            moveDownAnim.setDuration(1500);
            moveDownAnim.setFillAfter(false);
            moveDownAnim.setRepeatCount(0);
            moveDownAnim.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    isMove = true;
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag lets the next shake start a sweep, and hiding the light
                    // ends the effect until then.
                    isMove = false;
                    moveDownAnim.cancel();
                    mLightDownIv.setVisibility(View.GONE);
                }
            });
        }
        if(!isMove && (mLightDownIv != null) && (!mLightUpIv.isShown())) {
            mLightDownIv.startAnimation(moveDownAnim);
        }
    }

    /**
     * Mirror of beginMoveDown: the upper light moves from (0,0) to (100,-100), right and up, over
     * 1500 ms, and starts only when no sweep is running and the lower light is hidden.
     */
    private void beginMoveUp() {
        mLightDownIv.setVisibility(View.GONE);
        mLightUpIv.setVisibility(View.VISIBLE);
        if (moveUpAnim == null) {
            moveUpAnim = new TranslateAnimation(0, 100, 0, -100);
            moveUpAnim.setDuration(1500);
            moveUpAnim.setFillAfter(false);
            moveUpAnim.setRepeatCount(0);
            moveUpAnim.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                    isMove = true;
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    isMove = false;
                    moveUpAnim.cancel();
                    mLightUpIv.setVisibility(View.GONE);
                }
            });
        }
        if(!isMove && (mLightUpIv != null) && (!mLightDownIv.isShown())) {
            mLightUpIv.startAnimation(moveUpAnim);
        }
    }
  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time that onResume uses to report how long the card took to show.
        me_Global_5s_Ecard_start = System.currentTimeMillis();
        setContentView(R.layout.activity_electronic_work_card);
        initView();
        // Per-user cache file: for user "abc" it is <dataDir>/abc_work_head_icon.jpg, so each
        // account reads and writes its own avatar copy.
        savePhotoPath = getApplicationInfo().dataDir + "/" + LoginUtil.getUserName()
            + "_work_head_icon.jpg";
        // On a fresh create userIconBitmap is still null, so this call does nothing.
        recycleUserIconBitmap();
        // decodeFile gives null when the file is missing or unreadable, which leads to the
        // placeholder branch.
        userIconBitmap = BitmapFactory.decodeFile(savePhotoPath);
        if (userIconBitmap != null) {
            showUserIcon();
            mUserIcon.setImageBitmap(userIconBitmap);
            // Replaces the listener from initView so a card that already has an avatar no longer
            // opens the upload panel on tap.
            mUserIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            hideUserIcon();
        }
        
        // The fileId is stored per user under "<username>_fileId" and is handed to the presenter
        // so it can fetch the server image.
        mFileId = SharePreUtil.getString(EcardApplication.getInstance(), LoginUtil.getUserName() + "_fileId");
        mDownloadImgPresenter = new DownloadImgPresenterImpl(this, this);
        mUploadImgPresenter = new UploadImgPresenterImpl(this, this);
        // checkFirst is called before downLoadImg, and the presenter reports back through this
        // activity's view-interface methods.
        mDownloadImgPresenter.checkFirst();
        mDownloadImgPresenter.downLoadImg(mFileId, LoginUtil.getUserName());
        // Runs asynchronously; the result arrives in getNameListener.
        new RequestUserNameTask(getNameListener).execute();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered here and unregistered only in onDestroy, so events keep arriving between
        // onPause and onDestroy.
        mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each report measures from onCreate and not from the latest
        // resume.
        String data = EcardUtils.GetMeGlobal5s(me_Global_5s_Ecard_start, System.currentTimeMillis());
        StatService.onEvent(this, "me_Global_5s_Ecard", "示例公司电子名片显示", 1, data, true);
    }

    private void initView() {
        // Folder where createBitmapFile puts camera output.
        albumStorageDir = EcardUtils.getAlbumDir();
        mUserIcon = (RoundAngleImageView) findViewById(R.id.user_icon);
        mUserDefaultIcon = (ImageView) findViewById(R.id.default_icon);
        mDefaultContent = (View) findViewById(R.id.default_content);
        mUploadLayout = (RelativeLayout) findViewById(R.id.uoload_layout);
        mUserIconLayout = (LinearLayout) findViewById(R.id.default_layout);
        // This listener stays until an avatar is shown, at which point onCreate or setUserImage
        // replaces it.
        mUserIconLayout.setOnClickListener(this);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserId = (TextView) findViewById(R.id.user_id);
        // Shows the login name at first; getNameListener may replace it with a localized name.
        mUserName.setText(LoginUtil.getLoginZHName());
        mUserId.setText(EcardUtils.getEmployeeNumberByUserName(LoginUtil.getUserName())); // 工号，取出来的是员工号
        mUploadLayout.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.photo_album).setOnClickListener(this);
        findViewById(R.id.favorable_details).setOnClickListener(this);
        findViewById(R.id.setting_btn).setOnClickListener(this);
        
        mLightDownIv = (ImageView) findViewById(R.id.iv_ecard_anti_fake_light_down);
        mLightUpIv = (ImageView) findViewById(R.id.iv_ecard_anti_fake_light_up);
    }

    /**
     * 重写返回键
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Sends the back key through handleBack so an open upload panel closes before the screen
        // finishes.
        handleBack();
    }

    /** 
     * 创建图片文件
     * @return 临时图片文件
     * @throws IOException 
     */
    private File createBitmapFile() throws IOException {
        // Names follow "IMG_yyyyMMdd_HHmmss_" and createTempFile adds a unique part before ".jpg",
        // so two shots in the same second still get separate files; an IOException is thrown when
        // the folder can't be written.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String bitmapName = "IMG_" + timeStamp + "_"; // 图片名称
        File bmF = File.createTempFile(bitmapName, ".jpg", albumStorageDir);
        mCurrentPhotoPath = bmF.getAbsolutePath();
        return bmF;
    }

    /**
     * 从摄像头拍照或者从相册中获取照片
     * 
     * @param actioncode
     */
    @SuppressLint("InlinedApi")
    private void operPhotoIntent(int actioncode) {
        // actioncode doubles as the request code, which is how onActivityResult tells gallery,
        // camera and crop results apart.
        Intent takePhotoIntent = new Intent();

        switch (actioncode) {

            case PHOTO_FROM_LOCAL:
                takePhotoIntent.setType("image/*"); // 针对所有图片类型的选取
                takePhotoIntent.setAction(Intent.ACTION_PICK);
                break;
            case PHOTO_FROM_CAMERA:
                File f;
                try {
                    f = createBitmapFile();
                    mCurrentPhotoPath = f.getAbsolutePath();
                    takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The facing extra is only a hint, and camera apps may ignore it.
                    if (hasFrontFacingCamera()) {
                        takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                    // from Android 7 the camera gets the file through the app's FileProvider
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f) : Uri.fromFile(f));
                    // Lets the camera app write to the content URI built above.
                    takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null path makes the camera-result branch skip cropping.
                    mCurrentPhotoPath = null;
                }
                break;
            default:
                break;
        }
        // An intent is launched only when some app can handle it; otherwise the tap does nothing.
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePhotoIntent, actioncode);
        }
    }

    /**
     * 实现点击事件的接口
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                handleBack();
                break;
            case R.id.setting_btn:
                // The settings button and the first-upload area both open the same panel and
                // differ only in the statistics event they log.
                StatService.onEvent(this, "me_Card_upload", "点击上传名片头像", 1, true);
                mUploadLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.default_layout:
                StatService.onEvent(this, "me_Card_upload_first", "点击首次上传名片头像", 1, true);
                mUploadLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.favorable_details:
                StatService.onEvent(this, "me_Card_view_details", "查看详情", 1, true);
                Intent intent = new Intent(ElectronicWorkCardActivity.this, YiqixiuActivity.class);
                startActivity(intent);
                break;
            // Tapping the panel's own background closes it.
            case R.id.uoload_layout:
                mUploadLayout.setVisibility(View.GONE);
                break;
            case R.id.take_photo:
                StatService.onEvent(this, "me_Card_upload_photo", "选择拍照上传", 1, true);
                // The panel is closed before leaving for the camera or gallery, so it is not open
                // on return.
                mUploadLayout.setVisibility(View.GONE);
                operPhotoIntent(PHOTO_FROM_CAMERA);
                break;
            case R.id.photo_album:
                StatService.onEvent(this, "me_Card_upload_picture", "选择手机相册上传", 1, true);
                mUploadLayout.setVisibility(View.GONE);
                operPhotoIntent(PHOTO_FROM_LOCAL);
                break;
            default:
                break;
        }

    }

    /**
     * 
     * @Description 返回键效果
     * @return void
     */
    public void handleBack() {
        // An open upload panel takes the first back press; only the next one finishes the
        // activity.
        if (mUploadLayout.getVisibility() == View.VISIBLE) {
            mUploadLayout.setVisibility(View.GONE);
        } else {
            finish();
        }

    }

    /**
     * @Description 显示设置了头像的界面
     * @return void
     */
    private void showUserIcon() {
        // The three views switch together, so exactly one of avatar or placeholder is visible.
        mUserIcon.setVisibility(View.VISIBLE);
        mUserDefaultIcon.setVisibility(View.GONE);
        mDefaultContent.setVisibility(View.GONE);
    }

    /**
     * @Description 隐藏头像界面（未设置时调用）
     * @return void
     */
    private void hideUserIcon() {
        mUserIcon.setVisibility(View.GONE);
        mUserDefaultIcon.setVisibility(View.VISIBLE);
        mDefaultContent.setVisibility(View.VISIBLE);
    }

    /**
     * 获取activity的结果
     */
    @Override
    @SuppressLint("SdCardPath")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both lead to the crop screen, and the crop result leads to
        // the upload; cancelled or failed results are dropped.
        super.onActivityResult(requestCode, resultCode, data);
        // 只接受有效数据
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case PHOTO_FROM_LOCAL:
                    if (data != null) {
                        Intent in = new Intent(this, ScreenShotActivity.class);
                        // The gallery Uri is turned into a file path, and the crop screen gets
                        // that path plus a fromCamera flag.
                        mCurrentPhotoPath = EcardUtils.getRealPathFromUri(data.getData(), this);
                        in.putExtra("photoPath", mCurrentPhotoPath);
                        in.putExtra("fromCamera", false);
                        startActivityForResult(in, PHOTO_FROM_CUT);
                    }
                    break;
                case PHOTO_FROM_CAMERA:
                    // The path was set in operPhotoIntent before the camera launched, and it is
                    // empty when creating the file failed.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        Intent intent = new Intent(this, ScreenShotActivity.class);
                        intent.putExtra("photoPath", mCurrentPhotoPath);
                        intent.putExtra("fromCamera", true);
                        startActivityForResult(intent, PHOTO_FROM_CUT);
                    }
                    break;
                case PHOTO_FROM_CUT:
                    // The crop screen returns its saved file under "savePhotoPath"; the local
                    // variable shadows the field, so the avatar cache path stays unchanged.
                    if (data != null && data.hasExtra("savePhotoPath")) {
                        String savePhotoPath = data.getStringExtra("savePhotoPath");
                        Bitmap bm = BitmapFactory.decodeFile(savePhotoPath);
                        /**
                         * 调用上传的方法，把截屏的图片上传到服务器
                         */
                        mUploadImgPresenter.uploadImg(bm, LoginUtil.getUserName());
                        // uploadImg must be done with the bitmap before it returns, because it is
                        // recycled right after.
                        bm.recycle();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** ElectronicWorkCardViewInterface中方法 **/
    /**
     * 设置头像
     * @param img -- 二进制图片
     */
    @Override
    public void setUserImage(byte[] img) {
        // Null bytes or bytes that can't be decoded leave the current display as it is. On success
        // the new bitmap becomes the owned avatar, is shown, disables the tap-to-upload, and is
        // written to the cache path so the next onCreate shows it at once.
        if (img != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(img, 0, img.length);
            if (bm != null) {
                recycleUserIconBitmap();
                userIconBitmap = bm;
                // 创建一个小位图并立即回收
                Bitmap up = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                up.recycle();
                
                showUserIcon();
                mUserIconLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                mUserIcon.setImageBitmap(userIconBitmap);
                // savePhotoPath is set in onCreate, so this writes the per-user cache file.
                if (!TextUtils.isEmpty(savePhotoPath)) {
                    ScreenShot.savePic(userIconBitmap, savePhotoPath);
                }
            }
        }
    }
    
    /**
     * Modal dialog that only its OK button closes; it is skipped while the activity is finishing,
     * since the window may already be gone.
     */
    private void showErrorInfo(String infoStr){
        W3Dialog mNoNetWorkDialog = new W3Dialog(this);
        mNoNetWorkDialog.setCancelable(false);
        mNoNetWorkDialog.setCanceledOnTouchOutside(false);
        mNoNetWorkDialog.setTitleText(getResources().getString(R.string.network_tips));
        mNoNetWorkDialog.setBodyText(infoStr);
        mNoNetWorkDialog.setMiddleButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            mNoNetWorkDialog.show();
        }
    }

    /**
     * 显示默认图片,如果有上次从服务器下载的图片
     */
    @Override
    public void showDefaultImage() {
        // The error dialog appears first, then the screen falls back to the cached file, or to the
        // placeholder when no cached file exists.
        showErrorInfo(getResources().getString(R.string.obtain_data_failed));
        recycleUserIconBitmap();
        userIconBitmap = BitmapFactory.decodeFile(savePhotoPath);
        if (userIconBitmap != null) {
            showUserIcon();
            mUserIcon.setImageBitmap(userIconBitmap);
        } else {
            hideUserIcon();
        }

    }

    /**
     * 如果服务器上无图片
     */
    @Override
    public void noUploadImg() {
        // Nothing exists on the server, so the placeholder is shown.
        hideUserIcon();
    }

    /**
     * 下载的图片没有更新
     */
    @Override
    public void noChange() {
        // The server image is unchanged, so the cached file is used. If that file is missing, the
        // image is requested again with an empty fileId instead of the stored one.
        recycleUserIconBitmap();
        userIconBitmap = BitmapFactory.decodeFile(savePhotoPath);
        if (userIconBitmap != null) {
            showUserIcon();
            mUserIcon.setImageBitmap(userIconBitmap);
        } else {
            mDownloadImgPresenter.downLoadImg("", LoginUtil.getUserName());
        }
    }

    @Override
    public void showPromptDialog() {

    }

    /**
     * 回收当前头像图片
     */
    private void recycleUserIconBitmap() {
        // The isRecycled check avoids a second recycle, and nulling the field makes later calls do
        // nothing.
        if (userIconBitmap != null) {
            if (!userIconBitmap.isRecycled()) {
                userIconBitmap.recycle();
            }
            userIconBitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 取消监听传感器
        mSensorManager.unregisterListener(sensorListener);
        // Stops any running light sweep before the views are torn down.
        if(mLightDownIv != null) {
            mLightDownIv.clearAnimation();
        }
        if(mLightUpIv != null) {
            mLightUpIv.clearAnimation();
        }
        // Releases the owned avatar bitmap last, after the sensor and animations are stopped.
        recycleUserIconBitmap();
        super.onDestroy();
    }
    
    /**
     * @Description 相机的类型
     * @param facing
     *            -- 前置 {@code Camera.CameraInfo.CAMERA_FACING_FRONT} or 后置
     *            {@code Camera.CameraInfo.CAMERA_FACING_BACK}
     * @return -- 支持的camera类型
     */
    @SuppressLint("NewApi")
    private static boolean checkCameraFacing(final int facing) {
        // Before API 9 (Gingerbread) getNumberOfCameras is not available, so the answer is false.
        // After that, one CameraInfo is refilled for each camera index, and the method returns
        // true at the first match.
        if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @Description 判断是否有后置摄像头
     * @return boolean
     */
    public static boolean hasBackFacingCamera() {
        // 0 is the value of Camera.CameraInfo.CAMERA_FACING_BACK.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    /**
     * 
     * @Description 判断是否有前置摄像头
     * @return boolean
     */
    public static boolean hasFrontFacingCamera() {
        // 1 is the value of Camera.CameraInfo.CAMERA_FACING_FRONT, the same value operPhotoIntent
        // passes as the facing extra.
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }

    /**
     * Wraps Build.VERSION.SDK_INT for the version check in checkCameraFacing.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

   
}
