/*
 * Shows and edits the signed-in user's profile. On creation it fetches the profile with the stored
 * token and fills the name, age, sex and phone views. A new avatar is picked from the gallery or
 * camera, cropped to 200x200 into a timestamped file, compressed on a worker thread and uploaded;
 * the returned url is kept in img. The title-bar save action sends name, sex code, age and img
 * back, then finishes and broadcasts "save" on success. The field type decides whether the shared
 * popup serves avatar or sex choice, and path carries the image file from camera to crop to
 * compression.
 */
package com.alrizo.dadajs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.constant.BaseConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.datadispose.DataDispose;
import com.belrimex.modle.BaseInfo;
import com.belrimex.modle.UserInfo;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.JsonMethed;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.util.ToastUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.view.RoundImageView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Title-bar views, pdialog, imageLoader and optionstx are not declared here, so they come from
 * BaseActivity; every task below replaces the shared pdialog in onPreExecute and dismisses it in
 * onPostExecute.
 */
public class Activity_MyInfo extends BaseActivity implements View.OnClickListener {
	RoundImageView usericon;
	LinearLayout ll;
	EditText tv_name;
	EditText tv_age;
	Uri uri;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each must
	 * differ from the others so each result reaches its own branch.
	 */
	protected final int PICTYPE_LIB = 20;
	protected final int PICTYPE_CAMERA = 30;
	private File protraitFile;
	private static final int PHOTO_CLIP = 2;
	private String imageurl = "";
	/**
	 * Set by every saveImg call to the newest timestamped crop path under CACHE_SAVE_IMG_PATH.
	 */
	private static String protraitPath;
	/**
	 * 1 while the popup chooses an avatar source, 2 while it chooses a sex; onClick reads it to
	 * decide what button1 and button2 mean.
	 */
	private int type;
	private PopupWindow pop;
	/**
	 * The type the cached popup was built for, so showPopup rebuilds the window whenever the other
	 * kind of choice is requested.
	 */
	private int matchtype;
	public static String CACHE_SAVE_IMG_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "dds"
			+ File.separator + "Imgs_clip" + File.separator;
	private static final String FILE_SAVEPATH = BaseConstants.CACHE_SAVE_IMG_PATH;
	Uri uri2;
	/**
	 * Holds the camera output file, then the crop output file; the PHOTO_CLIP branch reads and
	 * compresses whatever file this names.
	 */
	String path;
	LinearLayout ll_number;
	LinearLayout ll_jt_myhel;
	TextView tv_number, tv_sex;
	BaseInfo.BaseInfomation baseInfomation;
	UserInfo userInfo;
	String url_;

	String phone = "";
	String nickname = "";
	String sex = "";
	String age = "";
	/**
	 * Avatar url from the profile fetch or the last upload; SaveInfoTask sends this value, so a
	 * save without a new upload keeps the fetched avatar.
	 */
	String img = "";
	UserInfo userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		// Started before initView, yet safe to fill views from: onPostExecute is posted to the
		// main thread and so runs only after onCreate has returned.
		new GetUserInfoTask().execute();
		initView();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		ll = (LinearLayout) findViewById(R.id.ll);
		usericon = (RoundImageView) findViewById(R.id.usericon);
		ll_number = (LinearLayout) findViewById(R.id.ll_number);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_age = (EditText) findViewById(R.id.tv_age);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_number = (TextView) findViewById(R.id.tv_number);
		ll_jt_myhel = (LinearLayout) findViewById(R.id.ll_jt_myhel);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("我的");
		titlebar_right.setText("保存");
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		ll_number.setOnClickListener(this);
		usericon.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		ll_jt_myhel.setOnClickListener(this);
	}

	// 显示选择照片的pop的显示
	protected void showPopup() {
		View popview = LayoutInflater.from(this).inflate(
				R.layout.popwin_photo, null);
		Button bt1 = (Button) popview.findViewById(R.id.button1);
		Button bt2 = (Button) popview.findViewById(R.id.button2);
		Button bt3 = (Button) popview.findViewById(R.id.button3);
		// Only the sex choice relabels the first two buttons; for the avatar choice they keep the
		// labels from the layout.
		if (type == 2) {
			bt1.setText("男");
			bt2.setText("女");
		}
		if (matchtype != type) {
			pop = null;
		}
		// A new view is inflated on every call but only used when the window is rebuilt; a reused
		// window keeps its earlier view, whose buttons got listeners when it was built.
		if (pop == null) {
			matchtype = type;
			pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
		}
		if (!pop.isShowing()) {
			pop.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
		}
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
	}

	// 从相册获取照片
	private void goToPhoto() {
		Intent photointent = new Intent(Intent.ACTION_PICK,

		MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photointent.setType("image/*");

		startActivityForResult(photointent, PICTYPE_LIB);
	}

	// 从照相机获拍照
	private void goToCamera() {
		Intent camerintent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// The file path and uri are kept in fields because the PICTYPE_CAMERA branch crops from
		// the stored uri rather than from the returned intent.
		path = ImageUtils.getCameraFileName();
		uri = Uri.fromFile(new java.io.File(path));

		camerintent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(camerintent, PICTYPE_CAMERA);
	}

	// 裁剪照片
	private void photoClip(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 裁剪框比例1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputY", 200);
		try {

			// With a null bitmap saveImg only creates the directory and returns a fresh
			// timestamped path; nothing is written, the crop activity writes there. If it throws,
			// path keeps its earlier value.
			this.path = saveImg(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result is not correct
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PICTYPE_LIB) {// 相册选取
			if (data == null) // 选择图片失败!
				return;
			try {
				Uri uri = data.getData();
				// The picked image must resolve to a local file path; a path still containing
				// "content:" is rejected with a toast, otherwise the original uri is cropped.
				String urlpath = ImageUtils.getAbsoluteImagePath(this, uri);// 获取到图片的路径
				uri2 = Uri.fromFile(new File(urlpath));
				if (urlpath.contains("content:")) {
					ToastUtils.show(this, "未知图片路径，请选择本地图库");
				} else {
					photoClip(uri);// 图片裁剪
				}
			} catch (Exception e) {

			}
			return;
		} else if (requestCode == PICTYPE_CAMERA) {// 手机拍照

			try {
				// Uses the uri stored by goToCamera, which points to the file the camera wrote.
				photoClip(uri);// 图片裁剪
				return;
			} catch (Exception e) {

			}
		} else if (requestCode == PHOTO_CLIP) {// 裁剪完成
			try {
				FileInputStream in = new FileInputStream(new File(path));
				// The decoded bitmap is kept in a field; the upload itself starts from the
				// compressed copy of the crop file.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();

				ComImg(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String saveImg(Bitmap bitmap) throws Exception {// 保存裁剪的图片到本地
		// Names carry the time to the second as 14 digits, so two calls within one second yield
		// the same path, and with a bitmap the older file is deleted and overwritten.
		String tempFileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String imgpath = "osc_crop_" + tempFileName + ".jpg";
		protraitPath = CACHE_SAVE_IMG_PATH + imgpath;

		File dirFile = new File(CACHE_SAVE_IMG_PATH);
		if (!dirFile.exists()) {

			dirFile.mkdirs();
		}
		String path;
		if (bitmap != null) {
			File myCaptureFile = new File(protraitPath);
			if (myCaptureFile.exists()) {
				myCaptureFile.delete();
			}
			myCaptureFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(myCaptureFile);
			// The bitmap is written at quality 100 into the file just created.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			path = myCaptureFile.getPath();
		} else {
			path = protraitPath;
		}
		return path;
	}

	Bitmap bitmap;
	String compPath;

	void ComImg(final String path) {
		// Created on the calling main thread, so handleMessage runs there and can show a toast or
		// start the upload task.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String path = (String) msg.obj;
				// An empty path is the failure signal sent by the worker thread below.
				if (path.equals("")) {
					ToastUtils.show(Activity_MyInfo.this, "压缩图片失败，请重新选择图片！");
				} else {
					compPath = path;
					try {
						new ImgUploadTasK().execute(path);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Defaults to the empty path, so a null result or an IOException from compressImg
				// both reach the handler as failure.
				Message message = handler.obtainMessage(0, "");
				try {
					File protraitFile = FileUtils.compressImg(new File(path));
					if (protraitFile != null) {
						message = handler.obtainMessage(0,
								protraitFile.getAbsolutePath());
					}
				} catch (IOException e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// button1 and button2 mean camera and gallery when type is 1, and male and female
		// otherwise; button3 only closes the popup.
		switch (v.getId()) {
		case R.id.usericon:
			type = 1;
			showPopup();
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			goTosave();
			break;
		case R.id.tv_sex:
			type = 2;
			showPopup();
			break;
		case R.id.ll_number:
			Intent intent = new Intent();
			intent.setClass(this, Activity_Change_PhoneNumber.class);
			startActivity(intent);
			break;
		case R.id.ll_jt_myhel:// 健康评估
			Intent mIntent = new Intent(this, Activity_HealthPG.class);
			startActivity(mIntent);
			break;
		case R.id.button1:
			pop.dismiss();
			if (type == 1) {
				goToCamera();
			} else {
				tv_sex.setText("男");
			}
			break;
		case R.id.button2:
			pop.dismiss();
			if (type == 1) {
				goToPhoto();
			} else {
				tv_sex.setText("女");
			}
			break;
		case R.id.button3:
			pop.dismiss();
			break;
		default:
			break;
		}
	}

	private void goTosave() {
		new SaveInfoTask().execute();
	}

	public class GetUserInfoTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result)
				throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show("获取失败");
			} else {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					// Status "200" fills the views, "100" reports a bad token and sends the user
					// to login, and any other status shows the server message.
					if (rescode.equals("200")) {
						JsonObject jsonObject = JsonMethed
								.getJsonObject(resultObject.get("data"));
						phone = JsonMethed.getJsonString(jsonObject
								.get("phone"));
						nickname = JsonMethed.getJsonString(jsonObject
								.get("nickname"));
						sex_id = JsonMethed.getJsonString(jsonObject
								.get("sex_id"));
						age = JsonMethed.getJsonString(jsonObject.get("age"));
						img = JsonMethed.getJsonString(jsonObject.get("img"));

						if (!img.equals("")) {
							// Image values starting with "http" are loaded as given; others are
							// relative, so "/a.png" loads from BaseConfig.imgurl + "/a.png".
							if (img.substring(0, 4).equals("http")) {
								imageLoader.displayImage(img, usericon,
										optionstx);
							} else {
								imageLoader.displayImage(BaseConfig.imgurl
										+ img, usericon, optionstx);
							}
						}

						tv_name.setText(nickname);
						tv_age.setText(age);
						// Server sex codes map "1" to male, "2" to female, and any other value,
						// including an empty one, to undisclosed.
						if (sex_id.equals("1")) {
							tv_sex.setText("男");
						} else if (sex_id.equals("2")) {
							tv_sex.setText("女");
						} else {
							tv_sex.setText("保密");
						}
						tv_number.setText(phone);

					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_MyInfo.this);
					} else {
						ForumToast.show(msg);
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_MyInfo.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String token = "";

			// A missing token preference leaves token as the empty string, so the request is still
			// sent and a "100" reply leads to login.
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token",
						null);
			}

			return DataDispose.GetUserInfo(token);
		}
	}

	public class ImgUploadTasK extends AsyncTask<String, Void, String> {
		@Override
		protected void onPostExecute(String result)
				throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show(getString(R.string.hint_Login_Fail));
			} else {
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					if (rescode.equals("200")) {
						JsonObject jsonObject = JsonMethed
								.getJsonObject(resultObject.get("data"));
						String url = JsonMethed.getJsonString(jsonObject
								.get("url"));
						// Storing the url in img is what makes the next save send the new avatar;
						// display always adds the BaseConfig.imgurl prefix here.
						img = url;
						if (!img.equals("")) {
							imageLoader.displayImage(BaseConfig.imgurl + img,
									usericon, optionstx);
						}
					} else {

						ForumToast.show(msg);
					}

				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_MyInfo.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the compressed file path chosen by the ComImg handler.
			return DataDispose.updateIcon(params[0]);
		}
	}

	/**
	 * Filled by GetUserInfoTask from the server's sex_id; SaveInfoTask works from the displayed
	 * sex text instead.
	 */
	String sex_id;

	public class SaveInfoTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPostExecute(String result)
				throws JsonParseException {
			pdialog.dismiss();
			JsonElement jsonElement = JsonMethed.getJsonElement(result);
			if (jsonElement == null) {
				ForumToast.show("保存失败");
			} else {
				System.out.println("jsonElement--->" + jsonElement);
				JsonObject resultObject = JsonMethed
						.getJsonObject(jsonElement);
				if (resultObject != null) {
					String rescode = JsonMethed.getJsonString(resultObject
							.get("status"));
					String msg = JsonMethed.getJsonString(resultObject
							.get("message"));
					if (rescode.equals("200")) {
						// The activity finishes first, then the "save" broadcast tells receivers
						// the profile changed.
						Activity_MyInfo.this.finish();
						Intent intent = new Intent("save");
						sendBroadcast(intent);
					} else if (rescode.equals("100")) {
						ForumToast.show(getString(R.string.token));
						BaseConstants.gotologin(Activity_MyInfo.this);
					}

					else {

						ForumToast.show(msg);
					}

				}

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(Activity_MyInfo.this);
			pdialog.setMessage(getString(R.string.msg_loading));
			pdialog.setCancelable(true);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String token = "";
			if (PreferencesUtils.getStringPreferences("token", "token", null) != null) {
				token = PreferencesUtils.getStringPreferences("token", "token",
						null);
			}
			String sex = "";
			// The code sent back is derived from the displayed text: male gives "1", female "2",
			// and anything else, such as the undisclosed label, gives "3".
			if (tv_sex.getText().toString().equals("男")) {
				sex = "1";
			} else if (tv_sex.getText().toString().equals("女")) {
				sex = "2";
			} else {
				sex = "3";
			}
			// Name, sex code, age and the current img are sent together, so the whole visible
			// profile is saved at once.
			return DataDispose.SaveUserInfo(token, tv_name.getText()
					.toString().intern(), sex, tv_age.getText().toString(),
					img);
		}
	}
}
