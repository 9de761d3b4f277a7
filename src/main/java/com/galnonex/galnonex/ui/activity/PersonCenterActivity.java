/*
 * Shows and edits the signed-in user's profile: nickname, avatar, sex, area and phone. Profile
 * data comes from the server or, when offline, from the accessInfo held by the base activity, and
 * setDate2View shows it as Preference hints. Each edit is sent at once through upDateUser, whose
 * reply refreshes the views and rewrites the cached accessInfo JSON in settings. A new avatar is
 * picked, then cropped, then uploaded to Qiniu storage with the path and token from getQnConfig,
 * and the returned key is saved as the user's picture.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QnUploadRequest;
import com.galnonex.galnonex.Req.UserInfoUpdateRequest;
import com.galnonex.galnonex.Rsp.QnUploadResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.tool.FileUtils;
import com.galnonex.galnonex.ui.dialog.BottomDialog;
import com.galnonex.galnonex.ui.dialog.Dialog;
import com.galnonex.galnonex.ui.dialog.PickPhotoDialog;
import com.galnonex.galnonex.ui.view.AddrPickerWindow;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.Preference;
import com.galnonex.galnonex.ui.view.WheelPicker;
import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.BitmapUtils;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.StringUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

public class PersonCenterActivity extends BaseActivity {
    private ImageView ivIcon;
    private Preference pfNick;
    private Preference pfSex;
    private Preference pfArea;
    private Preference pfPhone;
    /**
     * onActivityResult tells the photo pick, the crop and the nickname screen apart by these
     * request codes, so the three values must stay distinct.
     */
    private static final int PICK_PHOTO_CODE = 1000;
    private static final int CROP_PHOTO_CODE = 1001;
    private static final int CHANGE_NICK_NAME = 1002;
    private Dialog sexDialog;
    private PickPhotoDialog dialog;
    private boolean hasChange = false;
    private WheelPicker sexWheelPicker;
    /**
     * Holds the upload path and token for updataPhoto.
     */
    private QnUploadResponse qnUploadResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // Fetches the upload path and token that updataPhoto needs. qnUploadResponse stays null
        // until this succeeds, and onFail leaves it unset; updataPhoto then asks again.
        getQnConfig();
    }

    private void getQnConfig() {
        // Asks for upload settings for a "pic" under "userinfo".
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.GET_QINIU).requestParams(new QnUploadRequest("pic", "userinfo")).build();
        new HttpRequest<QnUploadResponse>(this, requestEntity) {
            @Override
            protected void onSuccess(QnUploadResponse result) {
                super.onSuccess(result);
                qnUploadResponse = result;
            }

            @Override
            protected void onFail(Rsp result) {
            }
        }.post();
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        pfNick = (Preference) findViewById(R.id.pf_nick);
        pfArea = (Preference) findViewById(R.id.pf_area);
        pfSex = (Preference) findViewById(R.id.pf_sex);
        pfPhone = (Preference) findViewById(R.id.pf_phone);
        // Only these three views are wired to onClick here.
        for (int id : new int[]{R.id.iv_icon, R.id.tv_back, R.id.tv_save}) findViewById(id).setOnClickListener(this);
    }

    private void initUserInfo() {
        // Online, the profile is queried with caching enabled, and onRestore shows a cached copy
        // only when one is returned. Offline, the accessInfo kept by the base activity is shown
        // instead.
        if (AndroidUtils.isNetworkAvailable(this)) {
            RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_USER_INFO).requestParams(new ReqData()).isShouldCache(true).build();
            new HttpRequest<AccessInfo>(this, requestEntity) {
                @Override
                protected void onSuccess(AccessInfo result) {
                    super.onSuccess(result);
                    setDate2View(result);
                }

                @Override
                protected void onFail(Rsp result) {
                }

                @Override
                protected void onRestore(AccessInfo result) {
                    super.onRestore(result);
                    if (result != null)
                        setDate2View(result);
                }
            }.post();
        } else {
            setDate2View(accessInfo);
        }
    }

    /**
     * Nickname, phone and sex are shown as hints, not as text. An invalid nickname gives an empty
     * hint, and an invalid avatar URL leaves the current image in place.
     */
    private void setDate2View(AccessInfo result) {
        pfNick.setHint(StringUtils.isValid(result.getNickName()) ? result.getNickName() : "");
        if (StringUtils.isValid(result.getAvatar())) {
            ImageLoader.loadImage(PersonCenterActivity.this, result.getAvatar(), ivIcon);
        }
        pfPhone.setHint(result.getPhoneNumber());
        pfSex.setHint(result.getSex());
    }

    @Override
    protected void onInit() {
        super.onInit();
        dialog = new PickPhotoDialog(PersonCenterActivity.this, PICK_PHOTO_CODE, getString(R.string.upload_image));
        sexWheelPicker = new WheelPicker(this);
        // The wheel lists the entries of R.array.sex, in that order.
        sexWheelPicker.setAdapter(new WheelPicker.StringArrayAdapter(getResources().getStringArray(R.array.sex)));
        sexDialog = new BottomDialog(this) {
            @Override
            public void onConfirm() {
                super.onConfirm();
                // The picker's line index starts at 0 and the value sent starts at 1, so picking
                // the first line (index 0) sends sex 1. Nickname and picture are passed as null so
                // that only sex changes.
                upDateUser(null, null, sexWheelPicker.getSelectLine() + 1);
            }
        };
        sexDialog.setTitle(getString(R.string.set_sex));
        sexDialog.setContentView(sexWheelPicker);
        sexDialog.setDefaultButton();
        initUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_icon:
                dialog.show();
                break;
            case R.id.tv_back:
                onBackPressed();
                break;
            // Save only leaves the screen, like back, because each change was already sent when it
            // was made.
            case R.id.tv_save:
                onBackPressed();
                break;
            case R.id.pf_nick:
                startActivityForResult(new Intent(this, InputActivity.class), CHANGE_NICK_NAME);
                break;
            case R.id.pf_sex:
                sexDialog.show();
                break;
            case R.id.pf_area:
            case R.id.pf_mine_address:
                AddrPickerWindow addrPickerWindow = new AddrPickerWindow(this, "选择地区") {
                    @Override
                    public void onConfirm(String provinceItem, String cityItem, String areaItem) {
                        super.onConfirm(provinceItem, cityItem, areaItem);
                        // The chosen area is only shown as a hint; no request sends it.
                        pfArea.setHint(provinceItem + cityItem + areaItem);
                    }
                };
                addrPickerWindow.show(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the pick succeeds, the photo goes on to the crop screen, whose result comes back
        // under CROP_PHOTO_CODE.
        if (requestCode == PICK_PHOTO_CODE) {
            if (resultCode == RESULT_OK && dialog != null) {
                dialog.doCropImage(this, data, CROP_PHOTO_CODE);
            } else if (resultCode == RESULT_CANCELED) {
                getToastDialog().showToast(R.string.img_cancel);
            } else {
                getToastDialog().showToast(R.string.img_fail);
            }
        }
        if (requestCode == CROP_PHOTO_CODE) {
            if (resultCode == RESULT_OK && dialog != null) {
                // The cropped file is previewed and uploaded only if it exists and decodes to a
                // bitmap. Otherwise nothing happens and no message is shown.
                File file = dialog.getPhotoFileFromResult(this, data);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtils.getBitmap(file);
                    if (bitmap != null) {
                        ivIcon.setImageBitmap(bitmap);
                        updataPhoto(file);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                getToastDialog().showToast("图片剪切取消");
            } else {
                getToastDialog().showToast("图片剪切失败");
            }
        }

        if (requestCode == CHANGE_NICK_NAME && resultCode == RESULT_OK) {
            // InputActivity returns the new nickname in the "nick" extra.
            String nick = data.getStringExtra("nick");
            upDateUser(nick, null, null);
        }
    }

    private void updataPhoto(File file) {
        // Without the upload settings nothing is sent; they are asked for again for the next try.
        if (qnUploadResponse == null) {
            getToastDialog().showToast("更新头像失败");
            getQnConfig();
            return;
        }
        UploadManager uploadManager = new UploadManager();
        // The storage key is the upload path, the current time in milliseconds, a dot and the
        // file's extension, with "jpg" passed as the fallback. For an upload path "a/", a time of
        // 123 and extension png, the key is "a/123.png".
        uploadManager.put(file.getPath(), qnUploadResponse.getUploadPath() + System.currentTimeMillis() + "." + FileUtils.getExtensionName(file.getPath(), "jpg"),
                qnUploadResponse.getUpLoadToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, final ResponseInfo info, JSONObject response) {
                        // runOnUiThread puts the dialog and the profile update on the main thread,
                        // whatever thread calls complete. On success, the uploaded key becomes the
                        // new picture.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getToastDialog().dismiss();
                                if (info.isOK()) {
                                    upDateUser(null, key, null);
                                } else {
                                    getToastDialog().showToast("更新头像失败");
                                }
                            }
                        });

                    }
                }, null);
    }

    /**
     * Callers pass null for each field they are not changing. On success the reply is shown, and
     * four of its fields are merged into the shared accessInfo. That object is then written back
     * to settings as JSON under "accessInfo", so later reads of that entry see the change.
     */
    private void upDateUser(String nickName, String pic, Integer sex) {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.UPDATE_USER).requestParams(new UserInfoUpdateRequest(nickName, pic, sex)).build();
        new HttpRequest<AccessInfo>(this, requestEntity) {
            @Override
            protected void onSuccess(AccessInfo result) {
                super.onSuccess(result);
                setDate2View(result);
                accessInfo.setMemberStatus(result.getMemberStatus());
                accessInfo.setAvatar(result.getAvatar());
                accessInfo.setGender(result.getGender());
                accessInfo.setNickName(result.getNickName());
                settings.edit().putString("accessInfo", JsonUtils.toJson(accessInfo)).commit();
            }
        }.post();
    }
}
