/*
 * Saves one bitmap as a JPEG in the public Pictures folder on a background thread, then, on the
 * main thread, turns off the ImageView's drawing cache and shows a toast if the save failed. The
 * caller passes the bitmap to execute and must already hold the storage permissions listed here.
 * The new file is handed to the media scanner so gallery apps can list it.
 */
package com.cyremex.mayixuanmei.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片保存到外部存储的 Pictures 目录，并通知相册扫描。保存失败时提示
 */
public class SaveImageUtils extends AsyncTask<Bitmap, Void, Boolean> {

    /**
     * Listed for callers to request at runtime before they start the task.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity mActivity;
    private ImageView mImageView;

    public SaveImageUtils(Activity activity, ImageView imageView) {
        mActivity = activity;
        mImageView = imageView;
    }

    @Override
    protected Boolean doInBackground(Bitmap... params) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // When the folder is missing and mkdirs cannot create it, the task stops and reports
            // failure.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // 同时保存多张时文件名也不会重复
            File file = File.createTempFile("IMG_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            // Only the first bitmap given to execute is saved; quality 100 is the least lossy JPEG
            // setting.
            boolean saved = params[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Runs even if compress returned false; the returned flag still carries that failure.
            MediaScannerConnection.scanFile(mActivity, new String[]{file.getAbsolutePath()}, null, null);
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or storage error ends as false, which onPostExecute turns into the failure
            // toast.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // 位图来自 ImageView 的绘图缓存，写完后才释放
        mImageView.setDrawingCacheEnabled(false);
        if (!saved) {
            Toast.makeText(mActivity, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
