/*
 * Lets the user fill either of two photo slots: the first from the camera once CAMERA permission
 * is granted, the second from the album. Tapping a slot records it in selectedImage. The
 * ImagePicker created in initData reports the chosen file path, and once READ_EXTERNAL_STORAGE is
 * granted the image is loaded into the recorded slot. onActivityResult passes every result to the
 * picker once it exists. A denied permission ends in a toast.
 */
package com.torreren.safeness.usercenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.torreren.ccmuse.imageloader.ImageLoader;
import com.torreren.library.util.ImagePicker;
import com.torreren.library.util.Logger;
import com.torreren.library.base.BasePermissActivity;
import com.torreren.safeness.R;
import com.torreren.safeness.helper.StatusBarHelper;

public class GoodIdealCommitActivity extends BasePermissActivity {

    private ImageView photoOne;
    private ImageView photoTwo;
    /**
     * The slot where the next picked image is shown. It is set on each tap before the picker
     * starts, so the image goes to the most recently tapped slot.
     */
    private ImageView selectedImage;

    private ImagePicker pictureSelector;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GoodIdealCommitActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentViewWithTitle(R.layout.activity_commit_good_ideal,
                R.drawable.close_white,
                R.string.alter_good_ideal);
        photoOne = (ImageView) findViewById(R.id.ivOne);
        // The activity itself is the listener for both slots, and onBtnClick tells them apart by
        // view id.
        photoOne.setOnClickListener(this);
        photoTwo = (ImageView) findViewById(R.id.ivTwo);
        photoTwo.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        StatusBarHelper.with(this).applyTo(R.id.content);
    }

    @Override
    protected void initData() {
        // The picker and its listener exist only after initData runs, which is why
        // onActivityResult checks for null.
        pictureSelector = ImagePicker.create(this);
        pictureSelector.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
            @Override
            public void onImagePicked(final String imagePath) {
                Logger.debug("#####", imagePath);
                // imagePath is final so the Runnable that runs after the permission result can
                // still read it. On grant, the image is loaded into selectedImage, with
                // R.drawable.user_headportrait_big passed as the drawable argument.
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.load(GoodIdealCommitActivity.this, selectedImage, R.drawable.user_headportrait_big, imagePath);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showToast("获取权限失败");
                    }
                });
            }
        });
    }

    @Override
    protected void onBtnClick(View view) {
        super.onBtnClick(view);
        switch (view.getId()) {
            case R.id.ivOne:
                // The slot is recorded before the permission request, because the picked image
                // arrives later through the listener set in initData.
                selectedImage = photoOne;
                requestPermission(Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        pictureSelector.takePhoto();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showToast("获取权限失败");
                    }
                });
                break;
            case R.id.ivTwo:
                selectedImage = photoTwo;
                // The album path asks for no permission here; READ_EXTERNAL_STORAGE is requested
                // only when the picked path comes back.
                pictureSelector.pickFromAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pictureSelector is null until initData has run, and results that arrive earlier are not
        // passed on.
        if (pictureSelector != null) {
            pictureSelector.onActivityResult(requestCode, resultCode, data);
        }
    }
}
