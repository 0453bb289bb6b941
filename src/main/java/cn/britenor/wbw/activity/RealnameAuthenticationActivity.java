/*
 * Collects a real name, an identity card number and photos of both sides of the card, then submits
 * them for identity verification. Tapping a card side records that side in type and offers a
 * choice of camera or album. The picked image goes through the system crop, and the cropped file
 * is uploaded. When the upload succeeds, the returned picture URL is stored for that side and its
 * status label changes. Submit runs isCheck and, if all four inputs are present, posts them and
 * finishes with RESULTCODE on success.
 */
package cn.britenor.wbw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.britenor.result.base.BaseResult;
import cn.britenor.utils.JSONUtils;
import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.http.HttpRequst;
import cn.britenor.wbw.http.HttpResponHandler;
import cn.britenor.wbw.http.Urls;
import cn.britenor.wbw.result.UploadPicResult;
import cn.britenor.wbw.utils.CheckFormat;
import cn.britenor.wbw.utils.FileUtil;
import cn.britenor.wbw.utils.ParamUtils;
import cn.britenor.wbw.utils.PreferencesUtils;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 实名认证
 * 
 * 
 */
@EActivity(R.layout.activity_realname_authentication)
public class RealnameAuthenticationActivity extends BaseActivity {

	@ViewById
	EditText et_realname;
	@ViewById
	EditText et_identity_card;
	@ViewById
	TextView tv_state;
	@ViewById
	TextView tv_state1;
	@ViewById
	TextView tv_upload_fail;

	/**
	 * Dialog items loaded from R.array.select_camera; item 0 starts the camera and item 1 opens
	 * the album.
	 */
	private String[] cameraArray = null;

	private static final int PHOTOGRAPH_REQUEST_CODE = 1;
	private static final int ALBUM_REQUEST_CODE = 2;
	/**
	 * Full path of the file the camera writes to; it is read back when the camera result arrives.
	 */
	private String fileName = "";
	/**
	 * URL returned by the latest successful upload, which onFinish copies into the side chosen by
	 * type.
	 */
	private String uploadPic = "";

	private static final int PHOTO_CROP = 3;
	/**
	 * The crop output file, whose path is read when the crop result arrives.
	 */
	private Uri uriFile;
	private String updataFilePath = null;
	public static final int RESULTCODE = 1;

	/**
	 * These two fields hold the uploaded picture URLs for the front and back sides, not local
	 * paths; empty means that side has not been uploaded yet.
	 */
	private String positiveFilePath = "";
	private String negativeFilePath = "";

	/**
	 * -1 before any side is tapped, 0 for the front, 1 for the back. It must be set before the
	 * picker opens, because upload's onFinish reads it.
	 */
	private int type = -1;
	/**
	 * Shared by both request callbacks: cleared on start, set on a code 0 reply, and read in
	 * onFinish.
	 */
	private boolean flag = false;

	@AfterViews
	void init() {
		getArrayString();

	}


	@Click({ R.id.ib_back, R.id.rl_positive_identity_card,
			R.id.rl_negative_identity_card, R.id.btn_submit })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_submit:
			if (isCheck()) {
				saveIdCard();
			}
			break;
		case R.id.rl_positive_identity_card:// 身份证正面
			type = 0;
			cameraDialog();
			break;
		case R.id.rl_negative_identity_card:// 身份证反面
			type = 1;
			cameraDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * 信息检测
	 */
	private boolean isCheck() {
		// Checks run in order and stop at the first failure, showing only that message. The result
		// is true only when the name, a valid card number and both uploaded URLs are present.
		boolean flag = false;
		if (et_realname.getText().toString().trim().equals("")) {
			showMessage("请输入真实姓名");
		} else if (!CheckFormat.checkIDCardNO(et_identity_card.getText()
				.toString().trim())) {
			showMessage("请输入正确的身份证号码");
		} else if (positiveFilePath.equals("")) {
			showMessage("请上传身份证正面照");
		} else if (negativeFilePath.equals("")) {
			showMessage("请上传身份证反面照");
		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 找到相机选择数组
	 */
	private void getArrayString() {
		cameraArray = getResources().getStringArray(R.array.select_camera);
	}

	/**
	 * 选择相机
	 */
	private void cameraDialog() {
		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setItems(cameraArray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:// 拍照
							// 启动相机程序
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// The photo directory is created on demand so the camera has somewhere
							// to write.
							File dir = new File(FileUtil.photoPath);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							// A timestamp name, photoPath plus milliseconds plus .jpg, gives each
							// capture its own file.
							fileName = FileUtil.photoPath
									+ System.currentTimeMillis() + ".jpg";
							File file = new File(fileName);
							if (!file.exists()) {
								try {
									// The empty file is created before the camera starts; if this
									// fails, the error is only logged and the camera still
									// launches.
									file.createNewFile();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Uri mOutPutFileUri = Uri.fromFile(file);
							// With EXTRA_OUTPUT the camera saves the full image to this file, so
							// the result is read from fileName rather than from the returned
							// intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									mOutPutFileUri);
							startActivityForResult(intent,
									PHOTOGRAPH_REQUEST_CODE);
							break;
						case 1:// 相册
							Intent intent1 = new Intent(Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent1, ALBUM_REQUEST_CODE);
							break;
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the chosen side keeps whatever it had.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOGRAPH_REQUEST_CODE:
				File file_P = new File(fileName);
				Uri uri_P = Uri.fromFile(file_P);
				startPhotoZoom(uri_P);
				break;
			case ALBUM_REQUEST_CODE:
				// The album returns the picked image's content URI in the intent data.
				Uri uri_a = data.getData();
				startPhotoZoom(uri_a);
				break;
			case PHOTO_CROP:
				try {
					String path = null;
					// A content URI is resolved to a file path through the MediaStore DATA column.
					// A file URI, which is what startPhotoZoom builds, gives its path directly.
					if (uriFile != null
							&& "content".equals(uriFile.getScheme())) {
						Cursor cursor = getContentResolver().query(uriFile,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						cursor.moveToFirst();
						path = cursor.getString(0);
						cursor
								.close();
					} else {
						path = uriFile.getPath();
					}
					setPic(path);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while resolving the path shows the failure message instead of
					// uploading.
					showMessage(R.string.modify_avatar_failure);
				}


				break;
			}
		}

	}

	private void setPic(String path) {
		updataFilePath = path;
		upload();
	}

	private void upload() {
		File file = new File(updataFilePath);
		RequestParams params = ParamUtils.getParams();
		String url = Urls.SERVER_URL + Urls.UPLOAD_PICS;

		try {
			// This token is read from the user_token preference.
			params.put("token",PreferencesUtils.getString(this, "user_token"));
			// RequestParams.put throws FileNotFoundException when the file is missing; the catch
			// then shows the failure message and returns before the request is sent.
			params.put("filedata", file);
			params.put("type", 3);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			showMessage(R.string.modify_avatar_failure);
			return;
		}

		HttpRequst.post(this, url, params, new HttpResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgress(R.string.upload_image);
				flag = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {

				UploadPicResult result = JSONUtils.json2Object(responseBody,
						UploadPicResult.class);

				if (result.getCode() == 0) {
					// Only the first returned picture's URL is kept.
					uploadPic = result.getData().get(0).getPicUrl();
					flag = true;
				} else if (result.getCode() == 40001) {
					showExit();
				} else {
					showMessage(result.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				printError(error);

			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgress();
				if (flag) {
					// type decides which side gets the URL. For example, with type 1,
					// negativeFilePath receives uploadPic and tv_state1 shows the uploaded label.
					switch (type) {
					case -1:
						positiveFilePath = "";
						negativeFilePath = "";
						break;
					case 0:
						positiveFilePath = uploadPic;
						tv_state.setText("已上传");
						break;
					case 1:
						negativeFilePath = uploadPic;
						tv_state1.setText("已上传");
						break;
					}
				}
			}
		});
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统的裁图功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The crop is fixed to a 1:1 ratio with a 100 by 100 pixel output.
		intent.setDataAndType(uri, "image/*");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切图片的宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);

		// 裁剪结果保存到文件中，不通过返回数据传递
		String updateFilePath = FileUtil.photoPath + "/"
				+ System.currentTimeMillis() + ".jpg";
		// The crop result goes to a new timestamped file under photoPath; an existing file with
		// that name is deleted first.
		File newFile = new File(updateFilePath);
		if (newFile.exists())
			newFile.delete();
		uriFile = Uri.fromFile(newFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
		// return-data false asks the crop to write only to uriFile, whose path the PHOTO_CROP
		// branch then reads.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_CROP);

	}

	private void saveIdCard(){
		String url = Urls.SERVER_URL + Urls.USER_SAVE_ID_CARD;
		RequestParams requestParams = ParamUtils.getParams();
		// Here the token comes from the stored user object; the two URLs are the ones saved by
		// upload.
		requestParams.put("token", PreferencesUtils.getUser(this).getToken());
		requestParams.put("realname", et_realname.getText().toString().trim());
		requestParams.put("cardNo", et_identity_card.getText().toString()
				.trim());
		requestParams.put("cardFrontUrl", positiveFilePath);// 身份证正面照地址
		requestParams.put("cardBackUrl", negativeFilePath);// 身份证反面照地址
		HttpRequst.post(this, url, requestParams, new HttpResponHandler() {
			@Override
			public void onStart() {
				super.onStart();
				flag = false;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				BaseResult baseResult = JSONUtils.getGson().fromJson(responseBody,
						BaseResult.class);
				if (baseResult.getCode() == 0) {
					flag = true;
				} else if (baseResult.getCode() == 40001) {
					showExit();
				} else {
					showMessage(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Only a code 0 reply sets flag. A network failure or any nonzero code shows the
				// failure message, including 40001 after showExit has run.
				if (flag) {
					// RESULTCODE with an empty intent tells the caller that verification was
					// submitted.
					setResult(RESULTCODE, new Intent());
					finish();
					showMessage("提交成功");
				} else {
					showMessage("提交失败");
				}
			}
		});
	}
	
}
