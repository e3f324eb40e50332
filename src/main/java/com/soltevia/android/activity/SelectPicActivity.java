/*
 * Lets the user choose an avatar and returns the choice to the calling activity through setResult.
 * A preset tap returns SelectType "1" and the preset number "1" to "12" as SelectPic. A camera
 * shot or gallery image returns SelectType "2" and the path of a compressed JPEG. Both image
 * sources arrive in onActivityResult under request codes 1 and 2. Each is decoded at half size,
 * rotated by its EXIF orientation, written as a smaller copy by createSmallPhoto and previewed.
 * scardidpic is the shared state: takePhoto sets it to the camera's target file, onActivityResult
 * replaces it with the compressed copy, the save button returns it, and it survives recreation
 * through the saved instance state.
 */
package com.soltevia.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevia.android.util.Config;
import com.soltevia.android.util.DateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPicActivity extends BaseActivity {

	private RelativeLayout rl_photograph;
	private RelativeLayout rl_albumselect;
	private ImageButton ib_save;
	private Button btn_photograph;
	private Button btn_albumselect;

	/**
	 * Shows the rotated, half-size bitmap of the last camera or gallery image; it is not the
	 * compressed file itself.
	 */
	private ImageView iv_imagepreview;

	// 原始头像
	private ImageView txpic1;
	private ImageView txpic2;
	private ImageView txpic3;
	private ImageView txpic4;
	private ImageView txpic5;
	private ImageView txpic6;
	private ImageView txpic7;
	private ImageView txpic8;
	private ImageView txpic9;
	private ImageView txpic10;
	private ImageView txpic11;
	private ImageView txpic12;

	public Boolean bcardidpic = false;
	/**
	 * Path handed back on save; set by takePhoto before capture and replaced by onActivityResult
	 * with the compressed copy's path.
	 */
	public String scardidpic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectpic);
		/** 预设头像 */
		txpic1 = (ImageView) findViewById(R.id.txpic1);
		txpic1.setOnClickListener(this);
		txpic2 = (ImageView) findViewById(R.id.txpic2);
		txpic2.setOnClickListener(this);
		txpic3 = (ImageView) findViewById(R.id.txpic3);
		txpic3.setOnClickListener(this);
		txpic4 = (ImageView) findViewById(R.id.txpic4);
		txpic4.setOnClickListener(this);
		txpic5 = (ImageView) findViewById(R.id.txpic5);
		txpic5.setOnClickListener(this);
		txpic6 = (ImageView) findViewById(R.id.txpic6);
		txpic6.setOnClickListener(this);
		txpic7 = (ImageView) findViewById(R.id.txpic7);
		txpic7.setOnClickListener(this);
		txpic8 = (ImageView) findViewById(R.id.txpic8);
		txpic8.setOnClickListener(this);
		txpic9 = (ImageView) findViewById(R.id.txpic9);
		txpic9.setOnClickListener(this);
		txpic10 = (ImageView) findViewById(R.id.txpic10);
		txpic10.setOnClickListener(this);
		txpic11 = (ImageView) findViewById(R.id.txpic11);
		txpic11.setOnClickListener(this);
		txpic12 = (ImageView) findViewById(R.id.txpic12);
		txpic12.setOnClickListener(this);
		/** 拍照头像 */
		rl_photograph = (RelativeLayout) findViewById(R.id.rl_photograph);
		rl_photograph.setOnClickListener(this);
		btn_photograph = (Button) findViewById(R.id.btn_photograph);
		btn_photograph.setOnClickListener(this);
		/** 相册头像 */
		rl_albumselect = (RelativeLayout) findViewById(R.id.rl_albumselect);
		rl_albumselect.setOnClickListener(this);
		btn_albumselect = (Button) findViewById(R.id.btn_albumselect);
		btn_albumselect.setOnClickListener(this);
		/** 设置标题 */
		((TextView) findViewById(R.id.tv_title)).setText("选择头像");
		/** 设置回退按钮 */
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		/** 设置保存按钮 */
		ib_save = (ImageButton) findViewById(R.id.ib_save);
		ib_save.setOnClickListener(this);
		/** 预览图片 */
		iv_imagepreview = (ImageView) findViewById(R.id.iv_imagepreview);
		/** 拍照时本页可能被系统回收, 照片路径随状态恢复 */
		if (savedInstanceState != null) {
			scardidpic = savedInstanceState.getString("scardidpic");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("scardidpic", scardidpic);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each preset case builds a fresh result Intent and finishes at once, so no further input
		// on this screen is handled after a preset tap.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.txpic1:
			Intent intent1 = new Intent();
			intent1.putExtra("SelectType", "1");
			intent1.putExtra("SelectPic", "1");
			setResult(RESULT_OK, intent1);
			finish();
			break;
		case R.id.txpic2:
			Intent intent2 = new Intent();
			intent2.putExtra("SelectType", "1");
			intent2.putExtra("SelectPic", "2");
			setResult(RESULT_OK, intent2);
			finish();
			break;
		case R.id.txpic3:
			Intent intent3 = new Intent();
			intent3.putExtra("SelectType", "1");
			intent3.putExtra("SelectPic", "3");
			setResult(RESULT_OK, intent3);
			finish();
			break;
		case R.id.txpic4:
			Intent intent4 = new Intent();
			intent4.putExtra("SelectType", "1");
			intent4.putExtra("SelectPic", "4");
			setResult(RESULT_OK, intent4);
			finish();
			break;
		case R.id.txpic5:
			Intent intent5 = new Intent();
			intent5.putExtra("SelectType", "1");
			intent5.putExtra("SelectPic", "5");
			setResult(RESULT_OK, intent5);
			finish();
			break;
		case R.id.txpic6:
			Intent intent6 = new Intent();
			intent6.putExtra("SelectType", "1");
			intent6.putExtra("SelectPic", "6");
			setResult(RESULT_OK, intent6);
			finish();
			break;
		case R.id.txpic7:
			Intent intent7 = new Intent();
			intent7.putExtra("SelectType", "1");
			intent7.putExtra("SelectPic", "7");
			setResult(RESULT_OK, intent7);
			finish();
			break;
		case R.id.txpic8:
			Intent intent8 = new Intent();
			intent8.putExtra("SelectType", "1");
			intent8.putExtra("SelectPic", "8");
			setResult(RESULT_OK, intent8);
			finish();
			break;
		case R.id.txpic9:
			Intent intent9 = new Intent();
			intent9.putExtra("SelectType", "1");
			intent9.putExtra("SelectPic", "9");
			setResult(RESULT_OK, intent9);
			finish();
			break;
		case R.id.txpic10:
			Intent intent10 = new Intent();
			intent10.putExtra("SelectType", "1");
			intent10.putExtra("SelectPic", "10");
			setResult(RESULT_OK, intent10);
			finish();
			break;
		case R.id.txpic11:
			Intent intent11 = new Intent();
			intent11.putExtra("SelectType", "1");
			intent11.putExtra("SelectPic", "11");
			setResult(RESULT_OK, intent11);
			finish();
			break;
		case R.id.txpic12:
			Intent intent12 = new Intent();
			intent12.putExtra("SelectType", "1");
			intent12.putExtra("SelectPic", "12");
			setResult(RESULT_OK, intent12);
			finish();
			break;

		// The row and its button share one action, so tapping either starts the camera.
		case R.id.rl_photograph:
			takePhoto();
			break;
		case R.id.btn_photograph:
			takePhoto();
			break;

		case R.id.rl_albumselect:
			getPicFromContent();// 从相册选取
			break;
		case R.id.btn_albumselect:
			getPicFromContent();// 从相册选取
			break;

		// The save button is made visible in onActivityResult once an image has been read, and
		// hidden again on a read failure or cancelled capture. That keeps scardidpic pointing at a
		// compressed file when it is returned here.
		case R.id.ib_save:// 保存压缩后的本地图片
			Intent intentend = new Intent();
			intentend.putExtra("SelectType", "2");
			intentend.putExtra("SelectPic", scardidpic);
			setResult(RESULT_OK, intentend);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result from the gallery changes nothing; only a cancelled camera shot is
		// handled, in the else branch below.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2 // 如果是直接从相册获取
			) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the picked content URI to a file path through the DATA column;
						// moveToFirst positions the cursor on the single matching row before
						// reading.
						Cursor actualimagecursor = managedQuery(
								mImageCaptureUri, proj, null, null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						scardidpic = actualimagecursor
								.getString(actual_image_column_index);
						// The save button is shown before decoding; if any later step throws, the
						// catch below hides it again.
						ib_save.setVisibility(View.VISIBLE);
						/** 读取图片信息，修正图片旋转角度 */
						int degree = readPictureDegree(scardidpic);
						BitmapFactory.Options option = new BitmapFactory.Options();
						// A sample size of 2 halves each dimension, e.g. a 4000x3000 image decodes
						// to 2000x1500, using a quarter of the memory.
						option.inSampleSize = 2;// 控制图像显示大小
						Bitmap currPhotoBitmap = BitmapFactory.decodeFile(
								scardidpic, option);
						Matrix m = new Matrix();
						if (degree != 0)
							m.setRotate(degree);
						// With degree 90, a 2000x1500 bitmap comes back as 1500x2000; with degree
						// 0 the matrix is identity and the size is unchanged.
						currPhotoBitmap = Bitmap.createBitmap(currPhotoBitmap,
								0, 0, currPhotoBitmap.getWidth(),
								currPhotoBitmap.getHeight(), m, true);
						/** 生成压缩图片 */
						String erectedPhotoName = DateTimeUtils.getDate(2)
								+ ".jpg";
						File saveDirSmallDir = new File(
								Config.App.UPLOAD_PIC_PATH);
						if (!saveDirSmallDir.exists()) {
							saveDirSmallDir.mkdirs();
						}
						File smallPhotoFile = new File(saveDirSmallDir,
								erectedPhotoName);
						// createSmallPhoto also creates the file when missing, so a failure here
						// only prints the trace and compression still runs.
						if (!smallPhotoFile.exists()) {
							try {
								smallPhotoFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						createSmallPhoto(currPhotoBitmap,
								saveDirSmallDir + "/" + erectedPhotoName);
						// From now on scardidpic names the compressed copy, not the gallery
						// original, so the save button never returns the user's source file.
						scardidpic = saveDirSmallDir + "/" + erectedPhotoName;
						/** 预览图片 */
						iv_imagepreview.setImageBitmap(currPhotoBitmap);
					} catch (Exception e) {
						e.printStackTrace();
						// 图片读取失败: 不能保存未压缩或不存在的图片
						ib_save.setVisibility(View.GONE);
						Toast.makeText(this, "图片读取失败!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			// The camera branch reads the file that takePhoto pre-created and passed as
			// EXTRA_OUTPUT. The path comes from scardidpic rather than data, so it relies on the
			// restored instance state if the activity was recreated.
			if (requestCode == 1 // 如果是拍照获取
			) {
				/** 选择照片后给该ImageView赋值为选择的图片，并压缩处理 */

				ib_save.setVisibility(View.VISIBLE);
				String SelectPic = scardidpic;
				/** 读取图片信息，修正图片旋转角度 */
				int degree = readPictureDegree(scardidpic);
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;// 控制图像显示大小
				Bitmap currPhotoBitmap = BitmapFactory.decodeFile(SelectPic,
						option);
				Matrix m = new Matrix();
				if (degree != 0)
					m.setRotate(degree);
				currPhotoBitmap = Bitmap.createBitmap(currPhotoBitmap, 0, 0,
						currPhotoBitmap.getWidth(),
						currPhotoBitmap.getHeight(), m, true);
				/** 生成压缩图片 */
				String erectedPhotoName = DateTimeUtils.getDate(2) + ".jpg";
				File saveDirSmallDir = new File(Config.App.UPLOAD_PIC_PATH);
				if (!saveDirSmallDir.exists()) {
					saveDirSmallDir.mkdirs();
				}
				File smallPhotoFile = new File(saveDirSmallDir, erectedPhotoName);
				if (!smallPhotoFile.exists()) {
					try {
						smallPhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				createSmallPhoto(currPhotoBitmap, saveDirSmallDir
						+ "/" + erectedPhotoName);
				// As in the gallery branch, the result path now points to the compressed copy
				// rather than the full-size camera file.
				scardidpic = saveDirSmallDir + "/" + erectedPhotoName;
				/** 预览图片 */
				iv_imagepreview.setImageBitmap(currPhotoBitmap);
			}
		} else if (requestCode == 1) {
			// 取消拍照: takePhoto 建的空文件不能作为头像保存
			ib_save.setVisibility(View.GONE);
		}
	}

	/** 拍照获取 */
	public void takePhoto() {
		// Capture only starts when external storage is mounted; otherwise the user gets a toast
		// and scardidpic is left unchanged.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))// 表示外部存储可用
		{
			File dir = new File(Config.App.UPLOAD_PIC_PATH);
			if (!dir.exists()) {
				dir.mkdir();
			}
			bcardidpic = true;
			// scardidpic briefly holds only the file name for building Newphoto, then becomes the
			// full path on the next step.
			scardidpic = DateTimeUtils.getDate(2) + ".jpg";
			File Newphoto = new File(dir, scardidpic);
			scardidpic = Config.App.UPLOAD_PIC_PATH + "/" + scardidpic;
			if (!Newphoto.exists()) {
				try {
					// If the empty target file cannot be created, the camera is not launched and
					// the method returns after the toast.
					Newphoto.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "照片创建失败!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera app write the full image to this file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Newphoto));
			// Request code 1 selects the camera branch in onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 相册获取 */
	private void getPicFromContent() {
		// If no app can handle ACTION_PICK, the exception is swallowed and the tap does nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Writes bmp as JPEG to path, lowering quality until the data is small enough, and returns the
	 * file, or null if writing fails. It starts at quality 80 and drops by 10 while the size in
	 * whole KB is over 100 and quality is above 0. For example, 250 KB at 80 and 90 KB at 70 stops
	 * at 70. Because of integer division, anything under 103424 bytes counts as 100 KB and stops
	 * the loop. At quality 0 it stops whatever the size.
	 */
	public File createSmallPhoto(Bitmap bmp, String path) {
		File file = new File(path);
		// An existing file is kept here but overwritten below, since FileOutputStream truncates
		// it.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，把压缩后的数据存放到
																// baos 中
		while (baos.toByteArray().length / 1024 > 100 && options > 0) // 循环判断如果压缩后图片是否大于
														// 100kb,大于继续压缩(质量最低为 0)
		{
			baos.reset();// 重置 baos 即清空 baos
			options -= 10;// 每次都减少 10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩
																	// options%，把
																	// 压缩后的数据存放到 baos 中
		}

		// 把压缩后的数据写入文件

		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	/** 读取图片属性：旋转的角度 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = -180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
