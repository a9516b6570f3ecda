/*
 * Collects a new user's profile (nickname, gender, birthday and avatar) and sends it through
 * MineViewModel. The avatar comes either from server-recommended lists kept per gender, or from a
 * camera shot or album pick that UCrop crops to a square before the view model uploads it. Results
 * come back as EventBus events registered in dataObserver, and each handler updates the
 * nickNameValid and avatarValid flags that together enable the done button. A successful profile
 * update refreshes AppSession, opens LabelEditFragment and finishes the host activity.
 */
package com.ixsatra.iu.user.ui.mine.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PathUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ixsatra.iu.arch.mvvm.log.Logger;
import com.ixsatra.iu.arch.mvvm.base.AbsLifecycleFragment;
import com.ixsatra.iu.arch.mvvm.event.EventBus;
import com.ixsatra.iu.common.image.loader.ImageLoader;
import com.ixsatra.iu.common.image.loader.PhotoImageEngine;
import com.ixsatra.iu.common.base.AppSession;
import com.ixsatra.iu.common.utils.TimeUtil;
import com.ixsatra.iu.common.utils.TextSanitizer;
import com.ixsatra.iu.common.utils.upload.FileUploader;
import com.ixsatra.iu.common.utils.track.EventTracker;
import com.ixsatra.iu.common.widget.CircularImageView;
import com.ixsatra.iu.common.widget.dialog.LoadingDialogUtils;
import com.ixsatra.iu.common.widget.photopicker.PickerFileUtils;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.UserDataRecommendAvatarEntity;
import com.ixsatra.iu.user.ui.adapter.UserAvatarAdapter;
import com.ixsatra.iu.user.ui.advertise.PopupListAdapter;
import com.ixsatra.iu.user.ui.fragment.LabelEditFragment;
import com.ixsatra.iu.user.ui.login.listener.OnTimeSelectedListener;
import com.ixsatra.iu.user.ui.mine.MineViewModel;
import com.ixsatra.iu.user.utils.BirthdayPicker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserDataFragment extends AbsLifecycleFragment<MineViewModel> implements View.OnClickListener {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    /**
     * Request codes passed to EasyPermissions; the matching results arrive in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1;
    private static final int REQUEST_PERMISSION_STORAGE = 2;
    /**
     * Path of the cropped file handed to the view model for upload, kept so onAvatarUploaded can
     * show the local image once the upload succeeds.
     */
    private String localAvatarPath;
    /**
     * Outcome of the latest camera permission result; written only in onRequestPermissionsResult.
     */
    private boolean permissionsGranted = true;

    /**
     * The camera path asks for camera plus both storage permissions, while the album path below
     * asks only for the two storage ones.
     */
    private static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 需要请求的权限
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ConstraintLayout rootLayout;
    private ImageView cameraIcon;
    private EditText nickNameInput;
    private TextView noAvatarTip;
    private Group recommendAvatarGroup;
    private RecyclerView avatarList;
    private TextView tvGenderMale;
    private TextView tvGenderFemale;
    private View genderMaleBg;
    private View genderFemaleBg;
    private TextView tvBirth;
    private TextView btnDone;
    /**
     * Marked selected once a birthday has been picked, so its look changes after the first choice.
     */
    private View timeSelectView;
    /**
     * 1 selects the male views and list; refreshGenderSelection treats any other value as female.
     * The value is sent as a string, so 1 becomes "1".
     */
    private int gender = 1;
    /**
     * Sent as is if the user never opens the picker; a pick replaces it with TimeUtil's formatted
     * date.
     */
    private String birthday = "2002-01-01";
    /**
     * Both flags must be true for refreshSubmitButton to enable the done button.
     */
    private boolean nickNameValid = false;
    private boolean avatarValid = false;
    private String nickName;
    /**
     * Null until an avatar is chosen, a recommended URL after a pick, and an empty string after a
     * successful upload; submitUserInfo sends whatever it holds.
     */
    private String avatarUrl;
    private UserAvatarAdapter avatarAdapter;
    /**
     * Filled by addAll in onRecommendAvatarLoaded, so a second event appends to the lists instead
     * of replacing them.
     */
    private List<String> maleAvatars = new ArrayList<>();
    private List<String> femaleAvatars = new ArrayList<>();

    /**
     * MediaStore entry created in openCamera; used as the image source when the camera result
     * carries no data URI.
     */
    private Uri cameraImageUri;
    private Uri pendingImageUri;
    private static final int REQUEST_EASY_PHOTOS = 5; // 相册选择头像
    private static final int REQUEST_CAMERA_CAPTURE = 6; // 拍照选择头像
    private static final int REQUEST_PICK_IMAGE = 7;

    private CircularImageView avatarView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_data;  // 我的资料页面
    }


    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Handlers are bound with this fragment as lifecycle owner, each keyed by an event name
        // the view model exposes.
        EventBus.getInstance().with(viewModel.uploadAvatarEvent, Boolean.class).observe(this, this::onAvatarUploaded);
        EventBus.getInstance().with(viewModel.recommendAvatarEvent, UserDataRecommendAvatarEntity.class).observe(this, this::onRecommendAvatarLoaded);
        EventBus.getInstance().with(viewModel.updateUserInfoEvent, Boolean.class).observe(this, this::onUserInfoUpdated);
    }

    /**
     * Ends the upload started in onActivityResult's crop branch; the loading dialog shown there is
     * dismissed here in both outcomes.
     */
    private void onAvatarUploaded(Boolean success) {
        dismissLoading();
        if (success) {  // 头像上传成功
            ToastUtils.showShort("头像上传成功");
            // Clears any recommended URL so a later submit does not send a recommended avatar over
            // the uploaded one.
            avatarUrl = "";
            // Displays the local cropped file rather than a remote copy.
            ImageLoader.getInstance().loadImage(getContext(), localAvatarPath, avatarView);
            avatarValid = true;
        } else {
            // The avatar set before (a recommended one or an earlier upload) stays set and shown.
            avatarValid = avatarUrl != null;
            ToastUtils.showShort("头像上传失败");
        }
        refreshSubmitButton();
    }

    /**
     * The male list is loaded first, and refreshGenderSelection then swaps in the list for the
     * current gender. The first entry is auto-selected, so the avatar counts as valid without a
     * tap. Example: if gender is 2 when the event arrives, the female list is shown and its first
     * URL becomes avatarUrl.
     */
    private void onRecommendAvatarLoaded(UserDataRecommendAvatarEntity avatars) {  // 设置推荐头像
        Logger.debug("getUserRecommendAvatar---" + avatars.toString());
        maleAvatars.addAll(avatars.getList().getMale());
        femaleAvatars.addAll(avatars.getList().getFemale());
        avatarAdapter.setNewInstance(maleAvatars);

        // initView makes the group visible before requesting recommendations, so this branch runs
        // for the first event.
        if (recommendAvatarGroup.getVisibility() == View.VISIBLE) {
            refreshGenderSelection();
            if (avatarAdapter.getData().size() > 0) {
                onAvatarSelected(avatarAdapter.getItem(0));

            }
        }
    }

    /**
     * 更新用户信息后返回结果
     */
    private void onUserInfoUpdated(Boolean result) {
        Logger.debug("updateUserInfoEk---" + result);
        dismissLoading();
        // A false result only closes the loading dialog; the user stays on the page with no
        // message.
        if (result) {
            // The session is refreshed before leaving, so the next screen reads the updated user.
            AppSession.refreshUser();
            finishEditing();
        }
    }


    private void finishEditing() {
        LabelEditFragment.Companion.start(getContext());
        // Finishing the host activity removes this page from the back stack after the label screen
        // starts.
        getActivity().finish();
    }

    private void dismissLoading() {
        LoadingDialogUtils.dismiss();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The toolbar back button is hidden, so the user leaves this page only through a
        // successful submit.
        findView(R.id.iv_iubar_left_btn).setVisibility(View.GONE);
        TextView title = findView(R.id.tv_iubar_title);
        title.setText("你的资料");

        avatarView = findView(R.id.placeAvatar);
        avatarView.setOnClickListener(this);
        cameraIcon = findView(R.id.camera);
        rootLayout = findView(R.id.cl_root);
        cameraIcon.setOnClickListener(this);
        nickNameInput = findView(R.id.et_nike_name);
        noAvatarTip = findView(R.id.noAvatar);
        noAvatarTip.setOnClickListener(this);
        recommendAvatarGroup = findView(R.id.avatarGroup);
        avatarList = findView(R.id.recycleView);
        tvGenderMale = findView(R.id.tv_man);
        tvGenderFemale = findView(R.id.tv_woman);
        genderMaleBg = findView(R.id.vv_man_bg);
        genderMaleBg.setOnClickListener(this);
        genderFemaleBg = findView(R.id.vv_woman_bg);
        timeSelectView = findView(R.id.ib_tap_time_slect);
        genderFemaleBg.setOnClickListener(this);
        findView(R.id.iv_input_nick_clear).setOnClickListener(this);
        findView(R.id.ib_tap_time_slect).setOnClickListener(this);
        tvBirth = findView(R.id.tv_birth);
        tvBirth.setOnClickListener(this);
        btnDone = findView(R.id.done);
        btnDone.setOnClickListener(this);
        // The adapter must exist before refreshGenderSelection runs below, since that method swaps
        // its data.
        avatarAdapter = new UserAvatarAdapter();
        avatarList.setAdapter(avatarAdapter);
        avatarAdapter.setOnAvatarClickListener(this::onRecommendAvatarClick); // 设置头像
        // Tapping empty space hides the keyboard opened by the nickname field.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(UserDataFragment.this.nickNameInput);
            }
        });
        viewModel.loadUserData();
        bindNickNameInput();
        // Starts as male and shows the male list, which stays empty until onRecommendAvatarLoaded
        // fills it.
        gender = 1;
        refreshGenderSelection();
        // The group has to be visible before the recommendation request so that
        // onRecommendAvatarLoaded auto-selects the first avatar.
        showRecommendAvatars();
        viewModel.getUserRecommendAvatar();
    }

    /**
     * The position is ignored; only the URL matters.
     */
    private void onRecommendAvatarClick(int position, String item) {
        EventTracker.onEvent(getContext(), "2012");
        onAvatarSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.onEvent(getContext(), "2003");
    }

    private void bindNickNameInput() {
        nickNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(UserDataFragment.this.getContext(), "2013");
            }
        });
        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is checked after trimming and TextSanitizer.filter, so "  ab  " counts as
                // 2 characters.
                nickName = s.toString().trim();
                nickName = TextSanitizer.filter(nickName);
                validateNickName();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).
                statusBarDarkFont(false).
                fitsSystemWindows(true).
                statusBarColor(R.color.iu_color_primary).
                init();
    }

    @Override
    public void onClick(View v) {
        // Gender taps only swap the views and list; they leave avatarUrl as it is, so an avatar
        // picked under the other gender stays selected for submit.
        if (v.getId() == R.id.vv_man_bg) {
            EventTracker.onEvent(getContext(), "2014");
            gender = 1;
            refreshGenderSelection();
        } else if (v.getId() == R.id.vv_woman_bg) {
            EventTracker.onEvent(getContext(), "2015");

            gender = 2;
            refreshGenderSelection();
        } else if (v.getId() == R.id.tv_birth || v.getId() == R.id.ib_tap_time_slect) {
            EventTracker.onEvent(getContext(), "2016");
            showBirthdayPicker();
        } else if (v.getId() == R.id.placeAvatar || v.getId() == R.id.camera) {
            EventTracker.onEvent(getContext(), "2009");
            showAvatarSourceDialog();
        } else if (v.getId() == R.id.noAvatar) {
            showRecommendAvatars();
        } else if (v.getId() == R.id.tv_birth) {
            showBirthdayPicker();
        } else if (v.getId() == R.id.done) {
            EventTracker.onEvent(getContext(), "2017");
            submitUserInfo();
        } else if (v.getId() == R.id.iv_input_nick_clear) {
            // Clearing the text fires the TextWatcher, which empties nickName, marks it invalid
            // and disables done.
            nickNameInput.getEditableText().clear();
        }
    }

    private void submitUserInfo() {
        showLoading("用户信息同步中...");
        // No validity check here; the done button is enabled only while both flags are true.
        // gender + "" turns 2 into "2".
        viewModel.updateUserInfo(nickName, gender + "", birthday, avatarUrl);
    }


    /**
     * The shown code only ever sets this group visible.
     */
    private void showRecommendAvatars() {
        recommendAvatarGroup.setVisibility(View.VISIBLE);
    }


    /**
     * The item order fixes the positions onAvatarSourceSelected reads: 0 is camera, 1 is gallery
     * and 2 is cancel.
     */
    private void showAvatarSourceDialog() {
        final String[] items = new String[]{this.getString(R.string.update_icon_camera), this.getString(R.string.update_icon_gallery), this.getString(R.string.cancel)};
        final AlertDialog imgAlbumDialog = new AlertDialog.Builder(this.getContext(), R.style.CustomBgTransparentDialog).create();
        // The custom layout is set after show(), so it replaces the content AlertDialog installs
        // when it is shown.
        imgAlbumDialog.show();
        Window window = imgAlbumDialog.getWindow();
        View view = getLayoutInflater().inflate(R.layout.shop_poplayout, null);
        window.setContentView(view);
        TextView vipName = view.findViewById(R.id.vipName);
        vipName.setVisibility(View.GONE);
        ListView listView = view.findViewById(R.id.shop_pop_listview);
        PopupListAdapter adapter = new PopupListAdapter(this.getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> onAvatarSourceSelected(imgAlbumDialog, parent, itemView, position, id));
    }


    /**
     * Cancel returns before the storage-state check. Every other path dismisses the dialog at the
     * end, whether the action started, a permission request began, or storage was missing.
     */
    private void onAvatarSourceSelected(AlertDialog imgAlbumDialog, AdapterView parent, View itemView, int position, long id) {
        if (position == 2) {
            imgAlbumDialog.dismiss();
            return;
        }


        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            if (position == 0) {
                // When permissions are missing, the action resumes from onRequestPermissionsResult
                // instead of here.
                if (hasPermissions(PERMISSIONS_CAMERA)) {
                    Log.e("用户资料统计", "拍照");
                    EventTracker.onEvent(getContext(), "2010");
                    openCamera();
                } else {
                    requestPermissions(REQUEST_PERMISSION_CAMERA, PERMISSIONS_CAMERA);
                }

            } else if (position == 1) {
                if (hasPermissions(PERMISSIONS_STORAGE)) {
                    EventTracker.onEvent(getContext(), "2011");
                    openAlbum();
                } else {
                    requestPermissions(REQUEST_PERMISSION_STORAGE, PERMISSIONS_STORAGE);
                }

            }
        } else {
            ToastUtils.showShort("未检测到sd卡");
        }
        imgAlbumDialog.dismiss();
    }


    private boolean hasPermissions(String[] permission) {
        return EasyPermissions.hasPermissions(getContext(), permission);
    }

    private void requestPermissions(int requestCode, String[] permission) {
        EasyPermissions.requestPermissions(this, getActivity().getString(com.ixsatra.iu.common.R.string.tips_access_permisson),
                requestCode, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera needs every result granted, and the loop stops at the first denial.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            for (int g : grantResults) {
                if (g != PackageManager.PERMISSION_GRANTED) {
                    permissionsGranted = false;
                    break;
                } else {
                    permissionsGranted = true;
                }
            }
            if (permissionsGranted) {
                openCamera();
            } else {
                ToastUtils.showShort("请正确设置权限");
            }
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // 权限请求被中断时结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                ToastUtils.showShort("请正确设置权限");
            }
        }
    }

    /**
     * An empty MediaStore image row is created first, titled with the current time, and its URI
     * goes out as EXTRA_OUTPUT so the camera writes the full-size image there. The URI is kept in
     * cameraImageUri for the result branch.
     */
    private void openCamera() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, name);
        cameraImageUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

        startActivityForResult(imageCaptureIntent, REQUEST_CAMERA_CAPTURE);
    }

    private void openAlbum() {
        // Single selection with the puzzle and clean menus off; the file provider authority comes
        // from AppSession. The result returns under REQUEST_EASY_PHOTOS.
        EasyPhotos.createAlbum(this,false,false, PhotoImageEngine.getInstance())
                .setFileProviderAuthority(AppSession.fileProviderAuthority)
                .setCount(1)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(REQUEST_EASY_PHOTOS);
    }


    private void showBirthdayPicker() {
        // Hides the keyboard first so it does not cover the picker.
        KeyboardUtils.hideSoftInput(tvBirth);
        BirthdayPicker.show(getContext(), new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(Date date, View v) {
                // birthday and the label get the same formatted string, so what is shown is what
                // gets submitted.
                birthday = TimeUtil.INSTANCE.getDate(date.getTime());
                tvBirth.setText(TimeUtil.INSTANCE.getDate(date.getTime()));
                timeSelectView.setSelected(true);
            }
        });
    }

    private void validateNickName() {
        // Valid lengths are 1 to 9 inclusive, counted in Java chars: an empty name or a 10-char
        // name disables done.
        nickNameValid = nickName.length() >= 1 && nickName.length() <= 9;
        refreshSubmitButton();
    }


    /**
     * Besides the selected state and the avatar border color, each branch loads that gender's list
     * and resets the adapter's selection highlight; avatarUrl and avatarValid are not touched.
     */
    private void refreshGenderSelection() {
        if (gender == 1) {
            avatarView.setBorderColor(Color.parseColor("#00A7FF"));
            genderMaleBg.setSelected(true);
            tvGenderMale.setSelected(true);
            genderFemaleBg.setSelected(false);
            tvGenderFemale.setSelected(false);
            avatarAdapter.setNewInstance(maleAvatars);
            avatarAdapter.resetSelection();
        } else {
            avatarView.setBorderColor(Color.parseColor("#C67683"));
            genderFemaleBg.setSelected(true);
            tvGenderFemale.setSelected(true);
            genderMaleBg.setSelected(false);
            tvGenderMale.setSelected(false);
            avatarAdapter.setNewInstance(femaleAvatars);
            avatarAdapter.resetSelection();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA:
                    openCamera();
                    break;
                case REQUEST_EASY_PHOTOS: // easyphoto
                    if(data == null){
                        return;
                    }
                    // With setCount(1) in openAlbum, the list holds the one picked photo.
                    ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    Uri dataUri = resultPhotos.get(0).uri;
                    cropImage(dataUri);
                    break;
                case REQUEST_CAMERA_CAPTURE:
                    Uri imageUri = null;
                    // A URI returned by the camera app is preferred; otherwise the row inserted in
                    // openCamera is used, since with EXTRA_OUTPUT the image is written there.
                    if (data != null && data.getData() != null) {
                        imageUri = data.getData();
                    }
                    if (imageUri == null && cameraImageUri != null) {
                        imageUri = cameraImageUri;
                    }
                    cropImage(imageUri);
                    break;
                case UCrop.REQUEST_CROP: // 裁剪
                    if(data == null){
                        return;
                    }
                    // The output is the file URI built in cropImage, so getPath gives a local file
                    // path.
                    Uri resultUri = UCrop.getOutput(data);
                    String imagePath = resultUri.getPath();
                    File file = new File(imagePath);
                    if (file.exists()) {
                        String filePath = file.getPath();

                        // The upload starts first and the loading dialog follows; onAvatarUploaded
                        // dismisses it.
                        prepareAvatarUpload(filePath);
                        showLoading("正在上传中...请稍候");
                    } else {
                        ToastUtils.showShort("图片存储异常");
                    }
                    break;
                case 292:
                    uploadImage(data.getStringExtra("img_path"), "feed");
                    break;
            }
        }
    }

    private void showLoading(String msg) {
        LoadingDialogUtils.show(getContext(),msg);
    }

    private void prepareAvatarUpload(String path) {
        viewModel.uploadAvatar(path);
        // Kept for onAvatarUploaded to load into avatarView on success.
        localAvatarPath = path;
    }


    private void uploadImage(final String filePath, String key) {
        FileUploader.getInstance().upload(filePath, key, ((success, code, message, url) -> onImageUploaded(filePath, success, code, message)));
    }

    /**
     * Follows the same avatar rules as onAvatarUploaded: success clears avatarUrl and shows the
     * local file, while failure stays valid only if an avatar was set earlier. It shows no toast
     * and closes no dialog.
     */
    private void onImageUploaded(String filePath, boolean success, int code, String message) {
        if (success) {
            avatarValid = true;
            avatarUrl = "";
            ImageLoader.getInstance().loadImage(getContext(), filePath, avatarView);
        } else {
            avatarValid = avatarUrl != null;
        }
        refreshSubmitButton();
    }


    private void refreshSubmitButton() {
        // The one place the done button's state is set; every change to either flag goes through
        // here.
        btnDone.setEnabled(nickNameValid && avatarValid);
    }

    private void onAvatarSelected(String avatarUrl) {
        // The parameter shadows the field, so this. is needed to store it.
        this.avatarUrl = avatarUrl;
        ImageLoader.getInstance().loadImage(getContext(), avatarUrl, avatarView);
        avatarValid = true;
        refreshSubmitButton();
    }

    private void cropImage(Uri uri) {
        // The crop output goes to a newly named .jpg in the app's internal cache directory.
        String outputFileName = PickerFileUtils.createFileName("jpg");
        File cropImageFile = PickerFileUtils.createFile(PathUtils.getInternalAppCachePath() + File.separator + outputFileName);
        Uri cropImageFileUri = Uri.fromFile(cropImageFile);
        UCrop.Options uCropOptions = new UCrop.Options();

        // Bottom controls are hidden, and with free-style crop off, the 1:1 ratio below cannot be
        // changed by the user.
        uCropOptions.setHideBottomControls(true);
        uCropOptions.setToolbarColor(ActivityCompat.getColor(getContext(), com.ixsatra.iu.common.R.color.color_181818));
        uCropOptions.setStatusBarColor(ActivityCompat.getColor(getContext(), com.ixsatra.iu.common.R.color.color_181818));
        uCropOptions.setFreeStyleCropEnabled(false);
        uCropOptions.setAllowedGestures(1, 2, 3);
        uCropOptions.setToolbarWidgetColor(ActivityCompat.getColor(getContext(), com.ixsatra.iu.common.R.color.white));
        uCropOptions.setToolbarCancelDrawable( com.ixsatra.iu.common.R.mipmap.commom_picker_back);

        // UCrop starts its activity for this fragment, so the result comes back to
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, cropImageFileUri)    //裁剪，启动activity
                .withAspectRatio(1.0f, 1.0f)    //指定裁剪的比例
                .withOptions(uCropOptions)
                .start(getContext(), this);
        if (cropImageFile.exists()) {
            cropImageFile.delete();
        }
    }
}
