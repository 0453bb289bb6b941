/*
 * Lets the user write a text review with a star score and up to five photos for an order, then
 * posts it to the server. init builds a grid adapter over photoList, and photoList and
 * uploadFileList are kept in step with each other. Photos come from the camera or the gallery
 * through an action sheet, and onActivityResult passes each one to addGVPic. Submitting runs
 * check, then upload if there are photos, whose onFinish posts the comment through
 * addActicityComment. State is saved in onSaveInstanceState and restored in onCreate before init
 * runs.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.britenor.imageutils.ImageUtils;
import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.utils.LogUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.PhotoGVAdapter;
import cn.britenor.wbw.entity.Photo;
import cn.britenor.wbw.entity.UploadPic;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UploadPicResult;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;
import cn.britenor.wbw.widget.ActionSheetDialog;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 订单评价
 *
 */
@EActivity(R.layout.activity_order_evaluate)
public class OrderEvaluateActivity extends BaseActivity {

    public static final int REFRESH = 1;

    /**
     * 评价完成后的回调常量
     */
    public static final int RESULT_CODE = 1;

    /**
     * 评价内容
     */
    private String evaluate = "";

    /**
     * 上传图片
     */
    private String uploadPic = "";

    /**
     * 相册回调
     */
    private static final int ALBUM_REQUEST_CODE = 1;

    /**
     * 相机回调
     */
    private static final int PHOTOGRAPH_REQUEST_CODE = 2;

    /**
     * 评价类型
     */
    @Extra
    int evaType;

    /**
     * 订单号
     */
    @Extra
    String orderId;

    /**
     * 评价对象ID，-1 表示不传
     */
    @Extra
    int paramId = -1;

    /**
     * 评价文字输入控件
     */
    @ViewById
    EditText et_evaluate;

    /**
     * 剩余字符
     */
    @ViewById
    TextView tv_remain;

    /**
     * 标题
     */
    @ViewById
    TextView tv_title;

    /**
     * 评价照片
     */
    @ViewById
    GridView gv_photo;

    /**
     * 商品图片
     */
    @ViewById
    ImageView iv_pic;

    /**
     * Image address shown in iv_pic by init.
     */
    @Extra
    String picUrl;

    /**
     * Text shown in tv_title by init.
     */
    @Extra
    String title;

    /**
     * 接收的类型
     */
    @Extra
    int type;

    /**
     * 评分
     */
    @ViewById
    RatingBar rb_evaluate;

    /**
     * 评分
     */
    private int score = 0;

    /**
     * 是否成功
     */
    private boolean flag = false;

    /**
     * Wraps the same photoList instance, so every add or remove on photoList must be followed by
     * notifyDataSetChanged to reach the grid.
     */
    private PhotoGVAdapter adapter = null;

    /**
     * 照片分享 要上传的文件列表
     */
    private ArrayList<String> uploadFileList = null;

    /**
     * 照片集合
     */
    private ArrayList<Photo> photoList = null;

    /**
     * 照片路径
     */
    private String fileName = "";

    /**
     * 上传的文件路径
     */
    private String updataFilePath = null;

    /**
     * 列表位置
     */
    @Extra
    int position;

    /**
     * 上传后的图片地址，逗号分隔
     */
    private String pics = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState stored under the same keys, so a camera or gallery
        // round trip that recreates the activity keeps the pending photo path, the uploaded pics
        // and both lists.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
            pics = savedInstanceState.getString("pics");
            uploadFileList = savedInstanceState.getStringArrayList("uploadFileList");
            photoList = savedInstanceState.getParcelableArrayList("photoList");
        }
    }

    /**
     * Runs after the views are injected, which is after onCreate, so lists restored there are kept
     * and only missing ones are created.
     */
    @AfterViews
    void init() {
        editRemain();
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        // The adapter gets photoList itself, not a copy, which is why addGVPic and
        // onActivityResult change the list and then notify.
        adapter = new PhotoGVAdapter(this, R.layout.photo_item,
                photoList);
        gv_photo.setAdapter(adapter);
        if (uploadFileList == null) {
            uploadFileList = new ArrayList<>();
        }
        ImageUtils.setImage(picUrl, iv_pic);
        tv_title.setText(title);
    }

    @Click({R.id.ib_back, R.id.btn_add_pic, R.id.btn_submit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_add_pic:
                // The limit counts uploadFileList, which grows together with photoList, so a sixth
                // photo is refused before the picker opens.
                if (uploadFileList.size() >= 5) {
                    showMessage(R.string.update_pic_max);
                    return;
                }
                showCamera();
                break;
            case R.id.btn_submit:
                if (check()) {
                    // With photos, upload runs first and calls addActicityComment from its
                    // onFinish once pics holds the server addresses; without photos the comment is
                    // posted at once.
                    if (uploadFileList.size() > 0) {
                        upload();
                    } else {
                        addActicityComment();
                    }
                }
                break;
        }
    }

    /**
     * 点击图片框按钮事件弹出提示
     */
    private void showCamera() {
        new ActionSheetDialog(OrderEvaluateActivity.this)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The camera writes the full image into the file given as EXTRA_OUTPUT, so
                        // fileName is set before launch and read back when PHOTOGRAPH_REQUEST_CODE
                        // returns.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoDir = new File(MyApplication.photoPath);
                        if (!photoDir.exists()) {
                            photoDir.mkdirs();
                        }
                        // Names the file from the photo directory plus the current millisecond
                        // count and ".jpg", so each capture gets its own file.
                        fileName = MyApplication.photoPath
                                + System.currentTimeMillis() + ".jpg";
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
                    }
                }).addSheetItem("从照片库选取图片", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The picker returns a content Uri in the result data, which
                        // onActivityResult turns into a file path.
                        Intent picture = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(picture, ALBUM_REQUEST_CODE);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.v("resultCode:" + requestCode);
        // Only a confirmed result adds a photo; the other branch handles EvaPhotoActivity, which
        // also answers on ALBUM_REQUEST_CODE.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Asks the provider for the DATA column to get a file path that the image
                    // helpers can open.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    try {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // A break inside try still runs finally, so the cursor is closed and
                        // addGVPic is skipped when no path is found.
                        if (!cursor.moveToFirst() || columnIndex == -1 || cursor.isNull(columnIndex)) {
                            break;
                        }
                        fileName = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                    addGVPic();
                    break;
                case PHOTOGRAPH_REQUEST_CODE:
                    // fileName was already set when the camera was launched, so the captured file
                    // can be processed directly.
                    addGVPic();
                    break;
            }
        } else {
            // A non-OK return carrying data comes from EvaPhotoActivity with the indexes of photos
            // to delete in "ids"; a cancelled gallery pick without data is skipped.
            if (requestCode == ALBUM_REQUEST_CODE && data != null) {
                try {
                    //获取要删除图片的索引,逗号分隔
                    String[] ids = StringUtils.split(data.getStringExtra("ids"), ",");
                    // Each index is removed from both lists so they stay aligned, and each removal
                    // applies to the list as left by the one before; with ids "1,3" on five photos
                    // a to e, b goes first, then the item now at index 3, which is e. A missing
                    // extra, a bad number or an index out of range throws, and the catch leaves
                    // the lists as far as they got.
                    for (String id : ids) {
                        //通过索引删除图片集合中对应的图片
                        photoList.remove(Integer.parseInt(id));
                        uploadFileList.remove(Integer.parseInt(id));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Processes the image at fileName and appends it to the upload list and the grid.
     */
    private void addGVPic() {
        //图片旋转
        Bitmap bitmap = ImageUtils.rotaingImage(fileName, 500.0F);
        // A null bitmap means the file could not be decoded, so nothing is saved or listed.
        if (bitmap == null) {// 不是图片，不保存也不添加
            return;
        }
        // Writes the processed bitmap back over the same path; if saving fails the path is still
        // listed with the file as it was.
        try {
            //保存
            ImageUtils.saveFile(bitmap, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both lists get the path at their end, so the same index refers to the same photo in
        // each.
        uploadFileList.add(fileName);
        Photo photo = new Photo(2, fileName);
        photoList.add(photoList.size(), photo);
        adapter.notifyDataSetChanged();
    }

    /**
     * 上传评价图片，成功后发表评论
     */
    private void upload() {
        File[] files = new File[uploadFileList.size()];
        String url = Urls.SERVER_URL + Urls.UPLOAD_PICS;
        RequestParams params = ParamUtils.getParams();
        try {
            // Each listed file goes under its own key, filedata0, filedata1 and so on, in list
            // order.
            params.put("token", PreferencesUtils.getString(OrderEvaluateActivity.this,
                    "user_token"));
            for (int i = 0; i < uploadFileList.size(); i++) {
                params.put("filedata" + i, new File(uploadFileList.get(i)));
            }
            params.put("type", 2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpRequst.post(OrderEvaluateActivity.this, url, params,
                new HttpResponHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgress(R.string.upload_image);
                        // Cleared at start so onFinish reflects only this request.
                        flag = false;
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        UploadPicResult uploadPicResult = JSONUtils.json2Object(responseBody,
                                UploadPicResult.class);
                        // Code 0 joins the returned addresses with commas; for two addresses u1
                        // and u2 the loop builds "u1,u2," and the substring drops the last comma
                        // to give "u1,u2".
                        if (uploadPicResult.getCode() == 0) {
                            List<UploadPic> uploadFiles = uploadPicResult.getData();
                            pics = "";
                            for (UploadPic uploadPic : uploadFiles) {
                                pics += uploadPic.getPicUrl() + ",";
                            }
                            pics = pics.substring(0, pics.length() - 1);
                            flag = true;
                        } else if (uploadPicResult.getCode() == 40001) {
                            showExit();
                        } else {
                            uploadPicResult.getMsg();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable error) {
                        printError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgress();
                        // onFinish follows both success and failure, so the comment is posted only
                        // when flag was set by a code 0 answer.
                        if (flag) {
                            //上传图片成功，调用发表接口
                            addActicityComment();
                            showMessage(R.string.modifh_avatar_success);
                        } else {
                            showMessage(R.string.modify_avatar_failure);
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        super.onRetry(retryNo);
                    }
                }
        );
    }

    /**
     * 检测输入内容
     */
    private boolean check() {
        // Trims the text and truncates the rating to an int, so 3.5 stars sends 3; the trimmed
        // text must be 7 to 150 characters, both ends included.
        boolean result = false;
        evaluate = et_evaluate.getText().toString().trim();
        score = (int) rb_evaluate.getRating();
        if (TextUtils.isEmpty(evaluate)) {
            showMessage(R.string.empty_evaluate);
        } else if (evaluate.length() < 7 || evaluate.length() > 150) {
            showMessage(R.string.over_evaluate_range);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 编辑可输入字符
     */
    private void editRemain() {
        et_evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows 150 minus the current length, so 20 characters shows "130"; at exactly 150
                // the counter is hidden.
                int length = charSequence.length();
                tv_remain.setText(150 - length + "");
                if (length == 150) {
                    tv_remain.setVisibility(View.GONE);
                } else {
                    tv_remain.setVisibility(View.VISIBLE);
                    tv_remain.setText(150 - length + "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 照片GridView 点击事件
     */
    @ItemClick(R.id.gv_photo)
    void photoItemClick(int position) {
        // Hands the whole photo list and the tapped index to EvaPhotoActivity; its answer comes
        // back on ALBUM_REQUEST_CODE and deletions are applied in onActivityResult.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", photoList);
        bundle.putInt("position", position);
        Intent intent = EvaPhotoActivity_.intent(OrderEvaluateActivity.this).get().putExtras(bundle);
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 发表评论
     */
    private void addActicityComment() {
        // Uses evaluate and score as last set by check, and pics as set by upload; orderId, pics
        // and paramId are sent only when present, with -1 meaning no paramId.
        String url = Urls.SERVER_URL + Urls.ACTIVITY_ADD_ACTIVITY_COMMENT;
        RequestParams requestParams = ParamUtils.getParams();
        requestParams.put("token", PreferencesUtils.getUser(OrderEvaluateActivity.this)
                .getToken());
        if (orderId != null) {
            requestParams.put("orderId", orderId);
        }
        requestParams.put("contents", evaluate);
        requestParams.put("score", score);
        if (StringUtils.isNotEmpty(pics)) {
            requestParams.put("pics", pics);
        }
        requestParams.put("type", type);
        if (paramId != -1) {
            requestParams.put("paramId", paramId);
        }
        HttpRequst.post(OrderEvaluateActivity.this, url, requestParams, new HttpResponHandler
                () {
            @Override
            public void onStart() {
                super.onStart();
                // Cleared so a failed or unreadable answer leaves the activity open.
                flag = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Any exception while parsing is caught, leaving flag false so onFinish does
                    // nothing.
                    BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
                            BaseResult.class);
                    if (baseResult.getCode() == 0) {
                        flag = true;
                    } else if (baseResult.getCode() == 40001) {
                        showExit();
                    } else {
                        showMessage(baseResult.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                printError(error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // On success the caller gets RESULT_CODE; for evaType 1 the list position is added
                // so the caller can find the row that was reviewed, then the activity closes.
                if (flag) {
                    showMessage("提交成功");
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    switch (evaType) {
                        case 1:
                            bundle.putInt("position", position);
                            intent.putExtras(bundle);
                            break;
                        default:
                            break;
                    }
                    setResult(RESULT_CODE, intent);
                    OrderEvaluateActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keys must match those read in onCreate; the pending camera path is included because the
        // camera app may cause this activity to be recreated.
        savedInstanceState.putString("fileName", fileName);
        savedInstanceState.putString("pics", pics);
        savedInstanceState.putStringArrayList("uploadFileList", uploadFileList);
        savedInstanceState.putParcelableArrayList("photoList", photoList);
        super.onSaveInstanceState(savedInstanceState);
    }
}
