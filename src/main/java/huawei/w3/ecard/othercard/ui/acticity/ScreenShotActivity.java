/*
 * Takes the photo path from the intent, decodes a downsampled copy and rotates it upright from its
 * EXIF orientation. It then cuts the largest centred 3:4 region and scales it to 300x400 for
 * preview. Confirming writes that bitmap as a JPEG to the app cache and returns the file path with
 * RESULT_OK. An absent or undecodable path shows a toast and finishes at once.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import huawei.w3.ecard.R;
import huawei.w3.ecard.othercard.util.ScreenShot;

import java.io.File;
import java.io.IOException;

/**
 * Crops the photo picked or taken for the work card ("photoPath"): turned upright by its EXIF
 * orientation, its largest centred 3:4 part scaled to 300x400. "Use photo" saves the crop and
 * returns its path as "savePhotoPath"; "Cancel", or a file that is no picture, returns nothing.
 */
public class ScreenShotActivity extends Activity implements View.OnClickListener {

    private static final int WIDTH = 300;
    private static final int HEIGHT = 400;

    /**
     * Built once in onCreate; onClick saves this same bitmap.
     */
    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot);
        mCropped = crop(getIntent().getStringExtra("photoPath"));
        if (mCropped == null) {
            Toast.makeText(this, R.string.othercards_photo_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_screenshot_photo)).setImageBitmap(mCropped);
        findViewById(R.id.btn_screenshot_ok).setOnClickListener(this);
        findViewById(R.id.btn_screenshot_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_screenshot_ok) {
            // The file name is fixed, so each confirmation overwrites the previous crop. The
            // caller must use or copy the file before the next one.
            String savePhotoPath = new File(getCacheDir(), "work_card_photo.jpg").getAbsolutePath();
            ScreenShot.savePic(mCropped, savePhotoPath);
            setResult(RESULT_OK, new Intent().putExtra("savePhotoPath", savePhotoPath));
        }
        // Runs for both buttons. Without RESULT_OK, the caller gets the default cancelled result.
        finish();
    }

    private static Bitmap crop(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still leaves at least 300x400. For a
        // 4000x3000 file: 2000x1500 passes (size 2), 1000x750 passes (size 4), and 500x375 fails
        // on height, so the decode uses size 4 and gives 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= WIDTH
                && options.outHeight / (options.inSampleSize * 2) >= HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        // The full decode returns null when the file is not a picture, and onCreate turns that
        // into the toast.
        if (photo == null) {
            return null;
        }
        Matrix upright = new Matrix();
        upright.postRotate(rotation(path));
        // With rotation 0 the pixels stay as they are. At 90 or 270 degrees width and height swap,
        // which is why the crop is computed after rotating.
        photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), upright, true);
        // Takes the smaller of the width and three quarters of the height. An upright 1000x750
        // gives width 562 and height 749, at offsets 219 and 0. Integer division keeps the region
        // inside the image.
        int width = Math.min(photo.getWidth(), photo.getHeight() * 3 / 4);
        int height = width * 4 / 3;
        Bitmap part = Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2,
                width, height);
        // Scales to exactly 300x400 with filtering; the 3:4 cut means the picture is not stretched
        // beyond rounding.
        return Bitmap.createScaledBitmap(part, WIDTH, HEIGHT, true);
    }

    /**
     * Maps the EXIF orientation to degrees for postRotate. Mirrored or missing orientations, and
     * files whose EXIF can't be read, count as 0.
     */
    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
