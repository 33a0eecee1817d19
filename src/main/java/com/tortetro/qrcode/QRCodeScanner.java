package com.tortetro.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Hands the scan to the system camera (an image-capture intent) and decodes the QR code in the
 * picture it returns with zxing. The host activity passes its activity results to
 * onActivityResult (AnySDKBaseActivity does).
 */
public class QRCodeScanner {
    private static final String TAG = "QRCodeScanner";
    public static final int REQUEST_CODE = 0x5143;
    private static ScanListener pending;

    public interface ScanListener {
        void onSuccess(String result);

        void onCanceled();
    }

    public static void scan(Activity activity, ScanListener listener) {
        pending = listener;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE);
    }

    /** A cancel, a missing picture or a picture without a QR code ends as onCanceled. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        ScanListener listener = pending;
        pending = null;
        String text = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Object picture = data.getExtras().get("data");
            if (picture instanceof Bitmap) {
                text = decode((Bitmap) picture);
            }
        }
        if (text != null) {
            listener.onSuccess(text);
        } else {
            listener.onCanceled();
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            Log.w(TAG, "no QR code in the picture", e);
            return null;
        }
    }
}
