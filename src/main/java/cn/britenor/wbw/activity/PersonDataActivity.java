/*
 * Lets a logged-in user view and edit a profile: nickname, sex, birthday, city, school and
 * entrance year, plus an avatar and links to the mobile-binding and real-name screens. On start it
 * shows the cached avatar, then posts the token to fetch the profile and fills the views in that
 * request's onFinish. The avatar goes cameraDialog, then camera or gallery, then onActivityResult,
 * then startPhotoZoom, then onActivityResult with PHOTO_CROP, then setPic and upload, which keeps
 * the returned URL in uploadPic. Saving runs check to copy view text into fields, then
 * updatePersonData, which posts them and, on code 0, writes them into the cached UserInfo and
 * closes the screen.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.britenor.imageutils.ImageUtils;
import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.entity.PersonUserInfo;
import cn.britenor.wbw.entity.UserInfo;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.PersonUserInfoResult;
import cn.britenor.wbw.result.UploadPicResult;
import cn.britenor.wbw.utils.FileUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 个人信息修改
 */
@EActivity(R.layout.activity_person_data)
public class PersonDataActivity extends BaseActivity {
    /**
     * Request code for the mobile-binding and real-name screens. onActivityResult reads their
     * outcome by result code, not by this request code.
     */
    private static final int REQUESTCODE = 5;
    /**
     * Used as the request code for the city picker, and also as the result code onActivityResult
     * checks before reading the picked address.
     */
    public static final int CITY_RESULT_CODE = 6;

    @ViewById
    ImageView iv_head_pic; //头像
    @ViewById
    EditText et_nickname;
    @ViewById
    TextView et_sex; //性别
    @ViewById
    TextView et_birthday; //生日
    @ViewById
    TextView et_city; //城市
    @ViewById
    TextView tv_is_moblie; //是否绑定手机
    @ViewById
    TextView tv_mobile;
    @ViewById
    TextView tv_is_realname; //是否绑定身份证
    @ViewById
    TextView tv_realname_authentication;
    @ViewById
    RelativeLayout rl_realname_authenticatio; //实名认证
    @ViewById
    RelativeLayout rl_mobile;  //手机绑定
    @ViewById
    EditText et_guaduate_school; //毕业院校
    @ViewById
    TextView et_entrance_year; //入学年份


    /**
     * Profile returned by getUserInfo. It is read only in that request's onFinish, and only after
     * flag shows it was set.
     */
    private PersonUserInfo personUserInfo;

    /**
     * Snapshot fields. check fills them from the views just before updatePersonData sends them and
     * copies them into the cached UserInfo.
     */
    private String nickName = "";
    private String sex = ""; //性别
    private String birthday = ""; //生日
    private String city = ""; //所在城市
    private String guaduateSchool = ""; //毕业院校
    private String entranceYear = "";    //入学年份

    /**
     * Request codes routed in onActivityResult: camera and gallery results both go to cropping,
     * and the crop result goes to upload. The TYPE_ values are not request codes; they tell the
     * date listener which view to fill.
     */
    private static final int PHOTOGRAPH_REQUEST_CODE = 1; // 照相
    private static final int ALBUM_REQUEST_CODE = 2;  // 相册
    private static final int PHOTO_CROP = 3; // 剪切
    private static final int TYPE_BIRTHDAY = 4; //生日
    private static final int TYPE_ENTRANCE_YEAR = 5; //入学年份

    /**
     * fileName is the camera output path set in cameraDialog and reopened for
     * PHOTOGRAPH_REQUEST_CODE. updataFilePath is the cropped file that upload sends and then shows
     * as the avatar.
     */
    private String fileName = "";
    private String updataFilePath = null;
    /**
     * Shared by upload and getUserInfo. Each sets it false in onStart and true on success, then
     * reads it in onFinish, so a reset at the start of each request is what keeps one request's
     * result from leaking into the other.
     */
    private boolean flag = false;
    /**
     * Server URL of the avatar uploaded in this session. updatePersonData falls back to the stored
     * head URL when it is empty.
     */
    private String uploadPic = "";

    private String[] sexArray = null; //获取性别选择的字符串数组
    private String[] cameraArray = null; //获取照相选择的字符串数组

    /**
     * Crop output URI created by startPhotoZoom and resolved to a file path when PHOTO_CROP
     * returns.
     */
    private Uri uriFile; //图片Uri

    /**
     * Shared by the date pickers. Each picked date is written here before it is validated, so the
     * next dialog opens at the last picked date, even a rejected one. Its time of day stays the
     * time the activity was created.
     */
    final Calendar calendar = Calendar.getInstance();

    @AfterViews
    void init() {
        // Shows the cached avatar right away, before the profile request returns.
        if (PreferencesUtils.isLogin(PersonDataActivity.this)) {  //加载图片
            UserInfo userInfo = PreferencesUtils.getUser(PersonDataActivity.this);
            if (StringUtils.isNotEmpty(userInfo.getHeadUrl())) {
                ImageUtils.setImageRound(userInfo.getHeadUrl(), iv_head_pic);
            } else {
                ImageUtils.setImageRound(PreferencesUtils.getUser(PersonDataActivity.this).getHeadUrl(), iv_head_pic);
            }
        }

        // At this point the texts are still whatever the layout holds. Only the "pending"
        // real-name text or the "authenticated" mobile text disables its row; getUserInfo later
        // overwrites both texts.
        if (tv_is_realname.getText().toString().equals(getString(R.string.m_person_realname_failure_text))) {
        } else if (tv_is_realname.getText().toString().equals(getString(R.string.person_not_authentication))) {
        } else if (tv_is_realname.getText().toString().equals(getString(R.string.m_person_realname_wait_text))) {
            rl_realname_authenticatio.setEnabled(false);
        }
        if (tv_is_moblie.getText().toString().trim().equals(getResources().getString(R.string.m_person_is_authentication_text))) {
            rl_mobile.setEnabled(false);
        }
        // getUserInfo is asynchronous. getArrayString fills the option arrays used by the dialogs
        // and by getUserInfo's onFinish when it maps the sex code.
        getUserInfo();
        getArrayString();
    }

    /**
     * 点击事件
     */
    @Click({R.id.ib_back, R.id.ib_save, R.id.iv_head_pic, R.id.rl_mobile, R.id.rl_realname_authenticatio, R.id.rl_sex,
            R.id.rl_birthday, R.id.rl_city, R.id.rl_entrance_year, R.id.et_realname})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back: //左上角返回
                // Result code 4 is returned to the caller on leaving; the back key does the same
                // in onKeyDown.
                setResult(4, new Intent());
                finish();
                break;
            case R.id.ib_save: //右上角保存
                // check only copies the trimmed view text into the fields, and updatePersonData
                // sends those fields.
                if (check()) {
                    updatePersonData();
                }
                break;
            case R.id.iv_head_pic: //点击图像
                cameraDialog();
                break;
            case R.id.rl_mobile: //手机绑定
                MobileVerifyActivity_.intent(PersonDataActivity.this).startForResult(REQUESTCODE);
                break;
            case R.id.rl_realname_authenticatio: //实名认证
                RealnameAuthenticationActivity_.intent(PersonDataActivity.this).startForResult(REQUESTCODE);
                break;
            case R.id.rl_sex: //性别选择
                sexDialog();
                break;
            case R.id.rl_birthday: //生日
                timePickDialog(TYPE_BIRTHDAY);
                break;
            case R.id.rl_city: //所在城市

                // isFlag=true is passed to SelectAddressActivity. The chosen address comes back in
                // onActivityResult under "address", with result code CITY_RESULT_CODE.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFlag", true);
                Intent intent = SelectAddressActivity_.intent(PersonDataActivity.this).get()
                        .putExtras(bundle);
                startActivityForResult(intent, CITY_RESULT_CODE);
                break;
            case R.id.rl_entrance_year: //入学年份
                timePickDialog(TYPE_ENTRANCE_YEAR);
                break;
        }
    }

    /*
     * 获取数组
     */
    private void getArrayString() {
        sexArray = getResources().getStringArray(R.array.select_sex);
        cameraArray = getResources().getStringArray(R.array.select_camera);
    }

    /*
     * 性别选择
     */
    private void sexDialog() {
        new AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setItems(sexArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The chosen option text is shown as is. updatePersonData later maps
                        // exactly "男" to 1 and any other text to 0.
                        et_sex.setText(sexArray[i]);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * 日期选择，所选日期不能晚于当前时间
     *
     * @param type TYPE_BIRTHDAY 或 TYPE_ENTRANCE_YEAR
     */
    private void timePickDialog(final int type) {
        // Captured when the dialog opens and used as the latest allowed date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Only year, month and day change, and the creation time of day is kept. Example:
                // picking today gives a time earlier than c, so compareTo is not 1 and the date is
                // accepted. Picking tomorrow gives 1, and the date is rejected with a message.
                calendar.set(year, monthOfYear, dayOfMonth);

                switch (type) {
                    case TYPE_BIRTHDAY:
                        if (!(calendar.compareTo(c) == 1)) { //当前时间必须大于等于生日时间
                            et_birthday.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        } else {
                            showMessage("请选择正确时间");
                        }
                        break;
                    case TYPE_ENTRANCE_YEAR:
                        if (!(calendar.compareTo(c) == 1)) { //当前时间必须大于等于入学时间
                            // The entrance year is kept as a full yyyy-MM-dd date and later sent
                            // as studyYear.
                            et_entrance_year.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        } else {
                            showMessage("请选择正确时间");
                        }
                        break;
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /*
     * 照相  从本地选择
     */
    private void cameraDialog() {

        new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setItems(cameraArray, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index follows the order of the select_camera array: 0 is the camera
                        // and 1 is the gallery.
                        switch (i) {
                            case 0: //照相获取照片
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The directory and an empty target file are created first so the
                                // camera app can write to them through EXTRA_OUTPUT. The path is
                                // kept in fileName because onActivityResult rebuilds the URI from
                                // it instead of reading the result intent.
                                File m_file = new File(FileUtil.photoPath);
                                if (!m_file.exists()) {
                                    m_file.mkdirs();
                                }

                                // The millisecond timestamp gives each capture a new file name.
                                fileName = FileUtil.photoPath + System.currentTimeMillis() + ".jpg";
                                File file = new File(fileName);
                                if (!file.exists()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Uri mOutPutFileUri = Uri.fromFile(file);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                                startActivityForResult(intent, PHOTOGRAPH_REQUEST_CODE);
                                break;
                            case 1: //从本地选择
                                // The picked image's URI arrives as data.getData() in
                                // onActivityResult.
                                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(picture, ALBUM_REQUEST_CODE);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();


    }

    /**
     * Starts the system crop action for a square 100x100 image. The image is written to a new file
     * rather than returned in the intent, because "return-data" is false, and the result comes
     * back as PHOTO_CROP, where uriFile is read.
     */
    public void startPhotoZoom(Uri mOutPutFileUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mOutPutFileUri, "image/*");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);

        // Uses a fresh timestamped name, and deletes any file with the same name so the crop
        // writes a new one.
        String updateFilePath = FileUtil.photoPath + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(updateFilePath);
        if (file.exists()) {
            file.delete();
        }
        uriFile = Uri.fromFile(file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_CROP);
    }


    /**
     * @param filePath 要上传的图片路径
     */
    private void setPic(String filePath) {
        // Kept in a field because upload's onFinish needs the local path to show the new avatar.
        this.updataFilePath = filePath;
        upload();
    }

    /**
     * 图片上传
     */
    private void upload() {
        File file = new File(updataFilePath);
        String url = Urls.SERVER_URL + Urls.UPLOAD_PICS;
        RequestParams params = ParamUtils.getParams();
        try {
            // The token here is read from the "user_token" preference key, while the other
            // requests take it from the cached UserInfo.
            params.put("token", PreferencesUtils.getString(PersonDataActivity.this, "user_token"));
            params.put("filedata", file);
            params.put("type", 1);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(PersonDataActivity.this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress(R.string.upload_image);
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody, UploadPicResult.class);
                // Code 0 takes the URL of the first entry in the data list. Code 40001 is handled
                // as an invalid token through showExit. Any other code leaves flag false, so
                // onFinish reports failure.
                if (uploadPicResult.getCode() == 0) { //success
                    uploadPic = uploadPicResult.getData().get(0).getPicUrl();
                    flag = true;
                } else if (uploadPicResult.getCode() == 40001) { //token error
                    showExit();
                } else { //failure
                    uploadPicResult.getMsg();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                if (flag) { //上传头像成功 赋值
                    PreferencesUtils.saveHeadUrl(PersonDataActivity.this, uploadPic);
                    ImageUtils.setImageRound("file://" + updataFilePath, iv_head_pic);
                    showMessage(R.string.modifh_avatar_success);
                } else {
                    showMessage(R.string.modify_avatar_failure);
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo steps run only on RESULT_OK. The three checks further down go by result code
        // alone, whatever the request code was.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PHOTOGRAPH_REQUEST_CODE: //照相
                    // The camera was given EXTRA_OUTPUT, so the photo is read from the remembered
                    // fileName.
                    startPhotoZoom(Uri.fromFile(new File(fileName)));
                    break;
                case ALBUM_REQUEST_CODE: //相册
                    startPhotoZoom(data.getData());
                    break;
                case PHOTO_CROP:
                    //上传头像到服务器
                    try {
                        String path;
                        // A content URI is resolved to a file path through the MediaStore DATA
                        // column; a file URI's path is used directly. Any exception while
                        // resolving or uploading is caught and printed, and the avatar is left as
                        // it was.
                        if (uriFile != null && "content".equals(uriFile.getScheme())) {
                            Cursor cursor = this.getContentResolver().query(uriFile,
                                    new String[]{MediaStore.Images.ImageColumns.DATA},
                                    null, null, null);
                            cursor.moveToFirst();
                            path = cursor.getString(0);
                            cursor.close();
                        } else {
                            path = uriFile.getPath();
                        }
                        setPic(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // SelectAddressActivity reports its pick with CITY_RESULT_CODE as the result code.
        if (resultCode == CITY_RESULT_CODE && data != null) { //城市回调值
            Bundle bundle = data.getExtras();
            String address = bundle.getString("address");
            et_city.setText(address);
        }
        // A child screen reports that something was submitted. The row is then shown as pending or
        // authenticated and disabled, matching what init and getUserInfo do for those states.
        if (resultCode == RealnameAuthenticationActivity.RESULTCODE) { //实名认证为其他状态
            tv_is_realname.setText(getString(R.string.m_person_realname_wait_text));
            rl_realname_authenticatio.setEnabled(false);
        }
        if (resultCode == MobileVerifyActivity.RESULTCODE) {  //手机绑定为其他状态
            tv_is_moblie.setText(getString(R.string.m_person_is_authentication_text));
            rl_mobile.setEnabled(false);
        }
    }

    /*
     * 验证
     */
    private boolean check() {
        // Always returns true. It only copies the trimmed text into the fields and performs no
        // validation.
        nickName = et_nickname.getText().toString().trim();
        sex = et_sex.getText().toString().trim();
        birthday = et_birthday.getText().toString().trim();
        city = et_city.getText().toString().trim();
        guaduateSchool = et_guaduate_school.getText().toString().trim();
        entranceYear = et_entrance_year.getText().toString().trim();
        return true;
    }

    /**
     * isSave is set on code 0 in the save request's onSuccess and read in its onFinish, so the
     * screen closes only after the progress dialog is dismissed. userInfo is the cached user that
     * is reloaded, updated and written back on save.
     */
    private boolean isSave = false;
    private UserInfo userInfo = null;

    /*
     * 修改资料
     */
    private void updatePersonData() {
        String url = Urls.SERVER_URL + Urls.SAVE_INFO;
        RequestParams params = ParamUtils.getParams();
        params.put("token", PreferencesUtils.getUser(this).getToken());
        params.put("nickname", nickName);
        // Sex is sent as 1 only for the exact text "男"; any other text, including an empty one,
        // sends 0.
        params.put("sex", sex.equals("男") ? 1 : 0);
        params.put("city", city);
        params.put("birthday", birthday);
        // Without a new upload in this session, the stored head URL is sent again so the server
        // keeps the current avatar.
        if (StringUtils.isEmpty(uploadPic)) {
            uploadPic = PreferencesUtils.getUser(PersonDataActivity.this).getHeadUrl();
        }
        params.put("headUrl", uploadPic);
        params.put("studyYear", entranceYear);
        params.put("school", guaduateSchool);
        HttpRequst.post(PersonDataActivity.this, url, params, new HttpResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showProgress(R.string.begin_save);
                isSave = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody, BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        showMessage(R.string.save_success);
                        isSave = true;
                        // The cached copy gets the same values that were sent, plus the mobile
                        // text from the screen. Readers of PreferencesUtils then see the changes
                        // without fetching the profile again.
                        userInfo = PreferencesUtils.getUser(PersonDataActivity.this);
                        userInfo.setNickname(nickName);
                        userInfo.setMobile(tv_mobile.getText().toString().trim());
                        userInfo.setHeadUrl(uploadPic);
                        if (sex.equals("男")) {
                            userInfo.setSex(1);
                        } else {
                            userInfo.setSex(0);
                        }
                        userInfo.setBirthday(birthday);
                        userInfo.setCity(city);
                        userInfo.setGraduateSchool(guaduateSchool);
                        userInfo.setEntranceYear(entranceYear);
                        PreferencesUtils.saveUser(PersonDataActivity.this, userInfo);
                    } else if (baseResult.getCode() == 40001) { //token error
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    // A parse exception is printed and isSave stays false, so the screen stays
                    // open.
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
                // Only a successful save closes the screen; any error leaves the form open so the
                // user can retry.
                if (isSave) {
                    finish();
                }
            }
        });

    }

    /*
     * 获取用户信息
     */
    private void getUserInfo() {
        String url = Urls.SERVER_URL + Urls.USER_GETINFO;
        RequestParams requestParams = ParamUtils.getParams();
        // The token comes from the cached UserInfo.
        requestParams.put("token", PreferencesUtils.getUser(this).getToken());


        HttpRequst.post(PersonDataActivity.this, url, requestParams, new HttpResponHandler() {
            @Override
            public void onStart() {
                super.onStart();
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    PersonUserInfoResult personUserInfoResult = JSONUtils.getGson().fromJson(responseBody, PersonUserInfoResult.class);
                    // flag is set only when the code is 0 and data is non-null; otherwise onFinish
                    // leaves the views as they are. onFailure does nothing, so a network error
                    // keeps the layout defaults.
                    if (personUserInfoResult.getCode() == 0) {
                        if (personUserInfoResult.getData() != null) {
                            flag = true;
                            personUserInfo = personUserInfoResult.getData();
                        }
                    } else if (personUserInfoResult.getCode() == 40001) { //token error
                        showExit();
                    } else {
                        showMessage(personUserInfoResult.getMsg());
                    }
                } catch (Exception e) {
                    printError(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (flag) {
                    et_nickname.setText(personUserInfo.getNickname());
                    tv_mobile.setText(personUserInfo.getMobile());
                    tv_realname_authentication.setText(personUserInfo.getRealname());
                    et_birthday.setText(personUserInfo.getBirthday());
                    et_city.setText(personUserInfo.getCity());
                    et_guaduate_school.setText(personUserInfo.getSchool());
                    et_entrance_year.setText(personUserInfo.getStudyYear());

                    //身份证认证状态 0待审核 1审核通过 2审核不通过 3未认证
                    switch (personUserInfo.getIdCardState()) {
                        case 0:
                            tv_is_realname.setText(getString(R.string.m_person_realname_wait_text));
                            rl_realname_authenticatio.setEnabled(false);
                            break;
                        case 1:
                            tv_is_realname.setText(getString(R.string.m_person_realname_pass_text));
                            rl_realname_authenticatio.setEnabled(false);
                            break;
                        case 2:
                            tv_is_realname.setText(getString(R.string.m_person_realname_failure_text));
                            break;
                        case 3:
                            tv_is_realname.setText(getString(R.string.person_not_authentication));
                            break;
                    }

                    // Server value 1 shows sexArray[0] and 0 shows sexArray[1]. Any other value
                    // leaves the text unchanged.
                    switch (personUserInfo.getSex()) {
                        case 0:
                            et_sex.setText(sexArray[1]);
                            break;
                        case 1:
                            et_sex.setText(sexArray[0]);
                            break;
                    }

                    // Mobile auth 0 enables the binding row and 1 disables it. Any other value
                    // changes nothing.
                    switch (personUserInfo.getMobileAuth()) { //手机认证
                        case 0:
                            tv_is_moblie.setText(getString(R.string.person_not_authentication));
                            rl_mobile.setEnabled(true);
                            break;
                        case 1:
                            tv_is_moblie.setText(getString(R.string.m_person_is_authentication_text));
                            rl_mobile.setEnabled(false);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result 4 as ib_back. The event is still passed to super
        // after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(4, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
