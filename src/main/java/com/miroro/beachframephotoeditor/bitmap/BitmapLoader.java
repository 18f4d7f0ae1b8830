/*
 * Decodes images into Bitmaps in three ways. Files on disk are decoded with a memory-based sample
 * size and then rotated or flipped to match their EXIF orientation. Some asset files hold Base64
 * text that is decrypted with AES using a key and IV from a native library; the plaintext is a
 * second layer of Base64, which decodes to the image bytes. Other assets are read plainly and
 * downsampled toward a requested size. Every decode path catches its own failures, so callers may
 * receive null instead of an exception.
 */
package com.miroro.beachframephotoeditor.bitmap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Base64;

import photopicker.ImagePickerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BitmapLoader {

    public static Bitmap loadOrientedBitmap(Context context, String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Downsample by a power of two when the decoded image would not fit in the memory left to the app
        float imageSize = ((float) options.outWidth * (float) options.outHeight * 4f) / 1024f / 1024f;
        // getMemoryClass returns the approximate heap limit for this app in megabytes. 24 MB of it
        // is held back, and the remainder is clamped to at least 1 so the division below cannot be
        // by zero or a negative number.
        int availableMemory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int allocableMemory = availableMemory - 24;
        allocableMemory = allocableMemory < 1 ? 1 : allocableMemory;
        // The exponent is the whole number of times the image fits into the allocable memory, not
        // a logarithm. For example, 4000x3000 at 4 bytes per pixel is about 45.8 MB. With a memory
        // class of 64, the budget is 40 MB, floor(45.8 / 40) is 1, and the sample size is 2, so
        // the image decodes at 2000x1500.
        options.inSampleSize = (int) Math.pow(2, Math.floor(imageSize / allocableMemory));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Any other orientation value, including normal, leaves the bitmap exactly as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = ImagePickerUtils.rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = ImagePickerUtils.rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = ImagePickerUtils.rotateBitmap(bitmap, 270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    bitmap = ImagePickerUtils.flipBitmap(bitmap, true, false);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    bitmap = ImagePickerUtils.flipBitmap(bitmap, false, true);
                    break;
            }
        } catch (Exception | OutOfMemoryError ignore) {
        }

        return bitmap;
    }


    static { System.loadLibrary("native-lib");}
    /**
     * The UTF-8 bytes of these two strings become the AES key and the IV. The key must encode to
     * 16, 24 or 32 bytes and the IV to 16 bytes, or cipher.init throws.
     */
    public native static String stringHello();
    public native static String stringAic();

    // Key and IV are provided by the native library
    public static String decryptString(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        String keyText = stringHello();
        String ivText = stringAic();

        // The input string is Base64 with no line breaks (NO_WRAP), decrypted with CBC and PKCS5
        // padding, and the resulting bytes are read as UTF-8 text. Exceptions from getInstance and
        // init propagate to the caller, while those from doFinal are swallowed below.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] keyBytes= keyText.getBytes("UTF-8");
        byte[] ivBytes= ivText.getBytes("UTF-8");

        SecretKey key = new SecretKeySpec(keyBytes, "AES");

        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

        byte[] decVal = new byte[str.length()];

        try {
            decVal = cipher.doFinal(Base64.decode(str, Base64.NO_WRAP));
        } catch (Exception ignored) {

        }
        return new String(decVal, "UTF-8");

    }

    public static Bitmap loadEncryptedBitmap(Context context, String filePath) {

        String decryptedString = "";

        try {
            // The asset is read whole as text and decrypted. The decrypted text is itself Base64,
            // which is decoded below into the bytes that BitmapFactory turns into the image.
            InputStream inputStream = context.getAssets().open(filePath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String unDecryptedString = new String(buffer);
            decryptedString = decryptString(unDecryptedString);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        byte[] imageAsBytes = Base64.decode(decryptedString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public static Bitmap loadBitmapWithinBounds(Context context, int[] dimen, String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Turning off inScaled keeps the decoded bitmap at the file's own pixel size, so the
        // bounds read here match the decode below.
        options.inScaled = false;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream;

        try {
            inputStream = assetManager.open(filePath);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ignored) {
        }

        Bitmap bitmap;
        int width = options.outWidth;
        int height = options.outHeight;
        // dimen holds the requested width at index 0 and the requested height at index 1.
        // inSampleSize stays 1 unless the bounds pass reported an image larger than requested.
        int reqWidth = dimen[0];
        int reqHeight = dimen[1];
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfWidth = width / 2;
            int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // For example, a 4000x3000 asset with a request of 1000x800 gives halves of
                // 2000x1500. The loop doubles to 2, then stops because 2000 / 2 is not greater
                // than 1000, so the bitmap decodes at 2000x1500, still at least the requested
                // size.
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // The asset is opened again because the bounds pass consumed and closed the first stream.
        // try-with-resources closes this one, and an IO failure or running out of memory returns
        // null.
        try (InputStream assetStream = assetManager.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(assetStream, null, options);
        } catch (IOException | OutOfMemoryError ignored) {
            return null;
        }
        return bitmap;
    }


}
