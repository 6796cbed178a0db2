package huawei.w3.me.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Stand-in for the QR service of the host's "me" bundle (com.huawei.works.me), which the host
 * publishes to the other bundles (BundleManager.callServiceSync): it encodes text into a QR image
 * and reads the text back from an image, a file or a URI, with ZXing. A method answers null when
 * it finds no QR code.
 */
public class QRCodeService {

    private final Context context;

    public QRCodeService(Context context) {
        this.context = context;
    }

    public Bitmap createQRCodeBitmap(String content, int imageSize) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, imageSize, imageSize,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            int[] pixels = new int[imageSize * imageSize];
            for (int y = 0; y < imageSize; y++) {
                for (int x = 0; x < imageSize; x++) {
                    pixels[y * imageSize + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, imageSize, imageSize, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /** The QR image as PNG. */
    public InputStream createQRCodeStream(String content, int imageSize) {
        Bitmap bitmap = createQRCodeBitmap(content, imageSize);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    public String parseQRCodeUri(Uri uri) {
        try {
            return parse(context.getContentResolver().openInputStream(uri));
        } catch (IOException e) {
            return null;
        }
    }

    public String parseQRCode(String imgPath) {
        try {
            return parse(new FileInputStream(imgPath));
        } catch (IOException e) {
            return null;
        }
    }

    private String parse(InputStream image) throws IOException {
        try {
            return parseQRCodeBitmap(BitmapFactory.decodeStream(image));
        } finally {
            image.close();
        }
    }

    public String parseQRCodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
