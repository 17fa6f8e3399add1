/*
 * Collects a name, an ID number and photos of both sides of an ID card, then submits them for
 * identity verification. Tapping a card image stores the side (0 front, 1 back) and opens a
 * two-item camera/album action sheet. The picked picture comes back through onActivityResult. Only
 * landscape pictures are compressed, saved as a JPEG under the cache directory and uploaded by
 * uploadIdImage. Each upload answer sets or clears frontUploaded or backUploaded. onClick calls
 * submitVerifyInfo only when both flags are set and both fields pass their checks. Every request
 * goes through identityApi and is added to subscriptions bound to this activity.
 */
package com.solvario.peacemetro.views.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvario.peacemetro.BaseActivity;
import com.solvario.peacemetro.R;
import com.solvario.peacemetro.api.IdentityApi;
import com.solvario.peacemetro.model.entity.StationResponse;
import com.solvario.peacemetro.util.BitmapUtil;
import com.solvario.peacemetro.views.controls.ActionSheetColor;
import com.solvario.peacemetro.views.controls.ActionSheetDialog;
import com.solvario.peacemetro.views.controls.HintDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import retrofit.mime.TypedFile;

import rx.android.app.AppObservable;
import rx.schedulers.Schedulers;

/**
 * VerifyIdActivity
 * 实名认证(身份证信息)
 */

public class VerifyIdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Subdirectory of getCacheDir() where saveBitmap writes each picture before it is uploaded.
     */
    private static final String PIC_DIR = "pic";


    /**
     * Set from side at the start of every upload; a side other than 0 or 1 leaves the previous
     * value, which is null before the first upload.
     */
    private String imageType;
    /**
     * Shared between the picking and uploading steps. It is set when the sheet opens and read
     * again when the upload answer arrives. If the other image is tapped before that answer, the
     * result is applied to the newer side.
     */
    private int side;
    private ImageView titleBackImage;//标题条返回按钮
    private TextView titleText;//标题条标题内容
    private EditText nameEdit;
    private TextView submitButton;
    private EditText idNumberEdit;
    private ImageView frontImage;
    private ImageView backImage;
    /**
     * Reassigned by every saveBitmap call, so it must be read right after saving; onActivityResult
     * passes it straight to uploadIdImage.
     */
    private File imageFile;
    /**
     * Taken from the launching intent's "uuid" extra and sent with every photo upload and with the
     * final submission; a missing extra leaves it null.
     */
    private String uuid;
    /**
     * True only while the server's last answer for the front was "success". A failed answer or a
     * network error clears it again.
     */
    private boolean frontUploaded = false;
    private boolean backUploaded = false;
    private int pendingCount = 0;
    //调用网络api
    private IdentityApi identityApi;

    public VerifyIdActivity() {
        super(R.layout.activity_verify_identity);
    }

    //show image source dialog
    private void showImageSourceDialog(int side) {
        // The side is stored before the sheet opens because the picture returns later through
        // onActivityResult, which does not say which side it belongs to.
        this.side = side;
        new ActionSheetDialog(VerifyIdActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("相机", ActionSheetColor.Blue, new VerifyIdCameraListener(this))
                .addSheetItem("相册", ActionSheetColor.Blue, new VerifyIdAlbumListener(this))
                .show();
    }

    //上传身份证照片
    private void uploadIdImage(File file, String fileName, Bitmap bitmap) {
        if (side == 0)
            imageType = "zwei_id_front";
        if (side == 1)
            imageType = "zwei_id_back";


        // The saved JPEG is sent as a generic binary part through Retrofit's TypedFile, alongside
        // uuid, the file name and the type string.
        TypedFile photo = new TypedFile("application/octet-stream", file);
        //上传照片
        subscriptions.add(AppObservable.bindActivity(this, identityApi.uploadIdPhoto(uuid, fileName, imageType, photo))
                .subscribeOn(Schedulers.io ())
                .subscribe(answer -> {
                    // The cached file is deleted on both success and error, once the server has
                    // answered.
                    file.delete();
                    onUploadResult(bitmap, answer);
                }, t -> {
                    file.delete();
                    onUploadError(t);
                }));

    }

    /**
     * A network failure is reported like a rejected upload. The current side's flag is cleared, so
     * submission is refused until that side is uploaded again.
     */
    final void onUploadError(Throwable t) {
        showMessage("添加身份证照片失败");
        if (side == 0) {
            frontUploaded = false;
        } else if (side == 1) {
            backUploaded = false;
        }
    }

    final void onRequestError(Throwable t) {
        showMessage("请求错误");
    }

    /**
     * Only an exact "success" result sets RESULT_OK for the caller and closes the screen. Any
     * other result keeps the form open for another try.
     */
    private void onSubmitResult(StationResponse answer) {
        if (answer.getResult().equals("success")) {
            showMessage("提交身份信息成功！");
            setResult(RESULT_OK);
            finish();
        } else {
            showMessage("提交身份信息失败！");

        }
    }

    /**
     * The answer is the raw response string and must equal "success" exactly. On success the
     * compressed bitmap is shown in the image for the current side and that side's flag is set.
     */
    final void onUploadResult(Bitmap bitmap,String answer) {
        if (answer.equals("success")) {
            if (side == 0) {
                frontImage.setImageBitmap(bitmap);
                frontUploaded = true;

            } else if (side == 1) {
                backImage.setImageBitmap(bitmap);
                backUploaded = true;

            }
            showMessage("添加身份证照片成功");

        } else {
            showMessage("添加身份证照片失败");
            if (side == 0) {
                frontUploaded = false;

            } else if (side == 1) {
                backUploaded = false;

            }
        }
    }

    /**
     * Sends the three fields uuid, name and idno with the text exactly as typed. onClick calls
     * this only after its checks, so name is non-empty and idno has 18 characters.
     */
    private void submitVerifyInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("name", nameEdit.getText().toString());
        map.put("idno", idNumberEdit.getText().toString());
        //请求实名认证
        subscriptions.add(AppObservable.bindActivity(this, identityApi.submitIdentity(map)).subscribeOn(Schedulers.io ())
                .subscribe(this::onSubmitResult, this::onRequestError));

    }

    /**
     * 将bitmap以JPEG格式保存到应用私有的图片目录
     *
     * @param bitmap   要保存的图片
     * @param filename 文件名
     */
    public void saveBitmap(Bitmap bitmap, String filename) throws IOException {
        {
            FileOutputStream fos = null;
            // The directory is created on demand, and mkdirs returning false for an existing
            // directory is harmless here. Each call replaces imageFile with the new file.
            File filepath = new File(getCacheDir(), PIC_DIR);
            imageFile = new File(filepath, filename);
            try {
                filepath.mkdirs();
                imageFile.createNewFile();
                fos = new FileOutputStream(imageFile);

                // Quality 100 is the highest JPEG setting that Bitmap.compress accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();


            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is caught here. Other IOExceptions, such as one from
                // createNewFile or flush, propagate to the caller's catch, which shows the failure
                // message.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Read before any request can start; all later calls use this value.
        uuid = getIntent().getStringExtra("uuid");
        titleBackImage = (ImageView) findViewById(R.id.title_img_back);
        titleText = (TextView) findViewById(R.id.title_txt_title);

        nameEdit = (EditText) findViewById(R.id.edt_name);
        idNumberEdit = (EditText) findViewById(R.id.edt_verify_id);
        frontImage = (ImageView) findViewById(R.id.verify_id_front);
        backImage = (ImageView) findViewById(R.id.verify_id_back);
        submitButton = (TextView) findViewById(R.id.submit);

        titleText.setText(getResources().getString(R.string.verify_id));//设置标题条标题内容
        titleBackImage.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Created from the inherited restAdapter. This happens before any click can run an upload
        // or submission, because clicks are handled only after initViews returns.
        identityApi = restAdapter.create(IdentityApi.class);
        submitButton.setOnClickListener(this);


    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Case 380 is marked as the camera result and 381 as the album result; any other request
        // code is ignored.
        switch (requestCode) {
            case 380:// 拍照
                if (resultCode == RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        // The camera branch reads its picture from the "data" extra as a Bitmap. A
                        // null intent or a result other than RESULT_OK does nothing.
                        Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        // Only landscape pictures are accepted. For example, 640x480 is uploaded,
                        // while 480x640 or a square picture opens the hint dialog instead.
                        if (photo.getWidth() > photo.getHeight()) {
                            // A failure while saving or starting the upload shows a message, and the
                            // side's uploaded flag keeps its previous value.
                            try {
                                // The name is "id_", the current milliseconds, "_", then a random
                                // number from 100000 to 999999. For example, Math.random() = 0.5
                                // gives (0.5*9+1)*100000 = 550000.
                                String fileName = "id_" + System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";
                                saveBitmap(BitmapUtil.compressBitmap(photo), fileName);
                                // compressBitmap is called twice: once for the file that is saved
                                // and once for the bitmap shown after a successful upload.
                                uploadIdImage(imageFile, fileName, BitmapUtil.compressBitmap(photo));
                            } catch (Exception ex) {
                                showMessage("添加身份证照片失败");
                            }
                        } else {

                            // The camera and album hint dialogs differ only in their confirm
                            // listener, which is given this activity.
                            HintDialog infoDialog = new HintDialog(this, R.style.customDialog,
                                    R.mipmap.dialog_hint, getResources().getString(R.string.verify_id_upload_error_hint), getResources().getString(R.string.confirm));
                            infoDialog.setOnConfirmListener(new VerifyIdCameraHintListener(this));
                            infoDialog.show();

                        }
                    }

                }
                break;
            case 381:// 相册
                if (resultCode == RESULT_OK) {
                    // The album picture is loaded from the returned Uri through the content
                    // resolver. Any exception is swallowed and leaves photo null.
                    ContentResolver resolver = getContentResolver();
                    //照片的原始资源地址Uri
                    Uri originalUri = imageReturnedIntent.getData();
                    Bitmap photo = null;
                    try {
                        //使用ContentProvider通过URI获取原始图片
                        photo = MediaStore.Images.Media
                                .getBitmap(resolver, originalUri);

                    } catch (Exception e) {
                    }
                    // A picture that cannot be opened or decoded leaves photo null.
                    if (photo == null) {
                        showMessage("添加身份证照片失败");
                    } else if (photo.getWidth() > photo.getHeight()) {

                        try {

                            // Uses the same naming scheme and the same save-then-upload order as
                            // the camera branch.
                            String fileName = "id_" + System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 100000) + ".jpg";
                            saveBitmap(BitmapUtil.compressBitmap(photo), fileName);
                            uploadIdImage(imageFile, fileName, BitmapUtil.compressBitmap(photo));
                        } catch (Exception ex) {
                            showMessage("添加身份证照片失败");
                        }
                    } else {
                        HintDialog infoDialog = new HintDialog(this, R.style.customDialog,
                                R.mipmap.dialog_hint, getResources().getString(R.string.verify_id_upload_error_hint), getResources().getString(R.string.confirm));
                        infoDialog.setOnConfirmListener(new VerifyIdAlbumHintListener(this));
                        infoDialog.show();

                    }
                }

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_back:
                finish();
                break;
            case R.id.verify_id_front:
                showImageSourceDialog(0);
                break;
            case R.id.verify_id_back:
                showImageSourceDialog(1);
                break;
            case R.id.submit:
                // The checks run in order and show only the first failing message: empty name, an
                // ID that is not 18 characters long, front not uploaded, back not uploaded.
                // Lowercasing does not change the length, so a 17-character number fails either
                // way.
                if (nameEdit.getText().toString().length() == 0) {
                    showMessage("请输入姓名");
                } else if (idNumberEdit.getText().toString().toLowerCase().length() != 18) {
                    showMessage("请输入18位身份号");
                } else if (!frontUploaded) {
                    showMessage("请上传身份证(正面)");
                } else if (!backUploaded) {
                    showMessage("请上传身份证(反面)");
                } else {
                    submitVerifyInfo();
                }
                break;

        }
    }
}
