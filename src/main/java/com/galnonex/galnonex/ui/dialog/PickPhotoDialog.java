/*
 * Lets the user take or choose a photo, crops it, and copies the result into a cache file.
 * Choosing an option starts the album picker or the camera under the caller's requestCode. The
 * caller then passes the returned Intent to doCropImage, whose result comes back under cropCode,
 * and finally to getPhotoFileFromResult. mCameraUri and mCropUri carry state across these steps,
 * so the same instance must serve all three calls in that order.
 */
package com.galnonex.galnonex.ui.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选头像：从相册选或拍照（结果回到 requestCode），再 doCropImage 裁剪（结果回到 cropCode），
 * 最后 getPhotoFileFromResult 取得裁剪后的图片文件。
 */
public class PickPhotoDialog extends BottomDialog {

    private static final String CROP_FILE_NAME = "avatar_crop.jpg";

    private Activity mActivity;
    /**
     * The activity and request code are used to start the picker and camera, so their results
     * reach the caller's onActivityResult.
     */
    private int mRequestCode;
    // 拍照的输出地址；从相册选时为 null
    private Uri mCameraUri;
    // 裁剪结果的地址
    private Uri mCropUri;

    public PickPhotoDialog(Activity activity, int requestCode, String title) {
        super(activity);
        mActivity = activity;
        mRequestCode = requestCode;
        setTitle(title);
        addOption(R.id.pick_photo_album, "从相册选择");
        addOption(R.id.pick_photo_camera, "拍照");
        // A null confirm label hides that button, leaving only cancel.
        setButton("取消", null);
    }

    private void addOption(int id, String text) {
        TextView option = new TextView(getContext());
        option.setId(id);
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setTextColor(0xff333333);
        option.setGravity(Gravity.CENTER);
        option.setBackgroundColor(0xffffffff);
        option.setOnClickListener(this);
        float density = getContext().getResources().getDisplayMetrics().density;
        // Each option is 48dp tall. The bottom margin is at least 1px; for example, density 0.75
        // truncates to 0, and max keeps a 1px gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density));
        params.bottomMargin = Math.max(1, (int) density);
        getContentlLayout().addView(option, params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_photo_album) {
            // Cleared so that a camera URI from an earlier tap is not used as the crop source if
            // the album returns no data.
            mCameraUri = null;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, mRequestCode);
            dismiss();
        } else if (v.getId() == R.id.pick_photo_camera) {
            // A MediaStore entry is created up front so the camera writes the photo into it.
            // doCropImage falls back to it when the camera result carries no data.
            mCameraUri = newImageUri("avatar_camera_");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // The grant flags let the camera app read and write the output URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivityForResult(intent, mRequestCode);
            dismiss();
        } else {
            // Any other id, such as the cancel button, goes to the parent's handling.
            super.onClick(v);
        }
    }

    private Uri newImageUri(String prefix) {
        ContentValues values = new ContentValues();
        // The timestamp in the display name keeps names distinct between calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, prefix + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Each call adds a new row to the shared image collection and returns its content URI.
        return mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 相册返回的图片（data 里的地址）或刚拍的照片，按 1:1 裁剪，结果回到 cropCode。
     * 手机上没有裁剪程序时不裁剪，直接以原图回到 cropCode。
     */
    public void doCropImage(Activity activity, Intent data, int cropCode) {
        // An album result carries the picked URI in getData. When the returned Intent has no data,
        // the camera output URI saved in onClick is used.
        Uri source = data != null && data.getData() != null ? data.getData() : mCameraUri;
        // With no source, for example after a cancelled album pick, nothing is started and no
        // result reaches cropCode.
        if (source == null) return;
        mCropUri = newImageUri("avatar_crop_");
        // Crop request at a 1:1 aspect and 300x300 output. Because return-data is false, the image
        // is written to mCropUri instead of being returned in the Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, cropCode);
        } catch (ActivityNotFoundException e) {
            mCropUri = source;
            try {
                // createPendingResult routes through the activity's onActivityResult with
                // cropCode. The Intent it carries has no data, so getPhotoFileFromResult falls
                // back to mCropUri, which now holds the uncropped source.
                activity.createPendingResult(cropCode, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(activity, Activity.RESULT_OK, null);
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    /**
     * 把裁剪结果复制到缓存目录的文件里返回；复制失败时文件不存在。
     */
    public File getPhotoFileFromResult(Activity activity, Intent data) {
        // A URI in the crop result is preferred; otherwise the URI saved by doCropImage is used.
        Uri uri = data != null && data.getData() != null ? data.getData() : mCropUri;
        File file = new File(activity.getCacheDir(), CROP_FILE_NAME);
        // Any older file is removed first so that a failed or skipped copy cannot return a
        // previous photo. Callers should check exists().
        file.delete();
        // With no URI, the returned file does not exist.
        if (uri == null) return file;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
        } finally {
            // Both streams are closed even after a failure. closeQuietly skips any stream that was
            // never opened.
            closeQuietly(in);
            closeQuietly(out);
        }
        return file;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
