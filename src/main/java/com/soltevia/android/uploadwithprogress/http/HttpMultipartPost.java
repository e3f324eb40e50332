/*
 * Uploads installation photos with order and feedback fields as one multipart POST on a background
 * thread, behind a progress dialog. Which constructor is used sets imgtype, and that picks the
 * image source. With a path list, each path is either sent as it is or first decoded at half size
 * and recompressed into a new JPEG under UPLOAD_PIC_PATH. With up to four byte arrays, each
 * non-null array is written to a new file and attached. On a response with result 1, path-list
 * uploads are recorded in the photo database and the InstallingActivity grid is refreshed; in both
 * modes the server's fankuiid is passed back to that activity.
 */
package com.soltevia.android.uploadwithprogress.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import org.json.JSONObject;
import com.soltevia.android.activity.InstallingActivity;
import com.soltevia.android.db.SolteViaSQLiteOpenHelper;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.util.Config;
import com.soltevia.android.util.DateTimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpMultipartPost";
	private Context context;
	private ProgressDialog pd;
	private List<String> filePathList;
	private String memberid;
	private String tradeid;
	private String fankuiid;
	private String created;
	private String typeid;
	/**
	 * Holds the sign-in flag as text; doInBackground overwrites it with "1" when it is exactly
	 * "true" and with "0" for anything else.
	 */
	private String SiginSuccess;
	private long totalSize;
	private boolean isUpload;
	/**
	 * True means images come from filePathList; false means they come from img1 to img4.
	 */
	private boolean imgtype;
	private byte[] img1;
	private byte[] img2;
	private byte[] img3;
	private byte[] img4;
	private String orderId;

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * Sets only the context and the path list, so imgtype stays false and doInBackground reads
	 * img1 to img4, which are null here.
	 */
	public HttpMultipartPost(Context context, List<String> filePathList) {
		this.context = context;
		this.filePathList = filePathList;
	}

	public HttpMultipartPost(Context context, List<String> filePathList, String memberid, String tradeid, String fankuiid, String created, String typeid, String SiginSuccess) {
		this.context = context;
		this.filePathList = filePathList;
		this.memberid = memberid;
		this.tradeid = tradeid;
		this.fankuiid = fankuiid;
		this.created = created;
		this.typeid = typeid;
		this.SiginSuccess = SiginSuccess;
		imgtype = true;
	}

	public HttpMultipartPost(Context context, byte[] img1, byte[] img2, byte[] img3, byte[] img4, String memberid, String tradeid, String fankuiid, String created, String typeid, String SiginSuccess) {
		this.context = context;
		this.memberid = memberid;
		this.tradeid = tradeid;
		this.fankuiid = fankuiid;
		this.created = created;
		this.typeid = typeid;
		this.img1 = img1;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		imgtype = false;
		this.SiginSuccess = SiginSuccess;
	}

	@Override
	protected void onPreExecute() {
		isUpload = false;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("图片上传中..");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... values) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();

		HttpPost httpPost = new HttpPost(Config.uploadServer() + "/mobile/service_upload.php?action=upload");

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Gives a percentage of totalSize, e.g. 300 of 1200 bytes gives 25; totalSize
					// is assigned before the request starts writing.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});

			if (imgtype) {
				for (int i = 0; i <= filePathList.size() - 1; i++) {
					// "camera_default" entries are placeholders and are not uploaded.
					if (!filePathList.get(i).equals("camera_default")) {
						// Paths containing "soltevia_smallimage" are attached unchanged, with no
						// resampling.
						if (filePathList.get(i).contains("soltevia_smallimage")) {
							multipartContent.addPart("file[]", new FileBody(new File(filePathList.get(i))));
						} else {
							BitmapFactory.Options option = new BitmapFactory.Options();
							// A sample size of 2 decodes at half width and height, e.g. a
							// 4000x3000 photo becomes 2000x1500, about a quarter of the pixels.
							option.inSampleSize = 2;
							// decodeFile returns null for a file it cannot decode;
							// createSmallPhoto then throws on compress, and the whole upload ends
							// in the catch with a null result.
							Bitmap bitmap = BitmapFactory.decodeFile(filePathList.get(i), option);
							String fName = Config.App.UPLOAD_PIC_PATH + File.separator + DateTimeUtils.getDate(2) + ".jpg";
							File tempFile = createSmallPhoto(bitmap, fName);
							if (tempFile != null && tempFile.exists()) {
								multipartContent.addPart("file[]", new FileBody(tempFile));
							}
						}
					}
				}
			} else {
				if (img1 != null) {
					// The whole copy is written to a new file, because FileBody attaches files
					// rather than byte arrays.
					byte[] data = new byte[img1.length];
					System.arraycopy(img1, 0, data, 0, img1.length);
					String fileName = Config.App.UPLOAD_PIC_PATH + File.separator + DateTimeUtils.getDate(2) + ".jpg";
					FileOutputStream DSendFile = getFileOS(fileName);
					DSendFile.write(data);
					// The stream is closed before the file is attached, so the bytes are on disk
					// when the entity reads them during execute.
					DSendFile.close();
					File tempFile = new File(fileName);
					if (tempFile != null && tempFile.exists()) {
						multipartContent.addPart("file[]", new FileBody(tempFile));
					}
				}
				if (img2 != null) {
					byte[] data = new byte[img2.length];
					System.arraycopy(img2, 0, data, 0, img2.length);
					String fileName = Config.App.UPLOAD_PIC_PATH + File.separator + DateTimeUtils.getDate(2) + ".jpg";
					FileOutputStream DSendFile = getFileOS(fileName);
					DSendFile.write(data);
					DSendFile.close();
					File tempFile = new File(fileName);
					if (tempFile != null && tempFile.exists()) {
						multipartContent.addPart("file[]", new FileBody(tempFile));
					}
				}
				if (img3 != null) {
					byte[] data = new byte[img3.length];
					System.arraycopy(img3, 0, data, 0, img3.length);
					String fileName = Config.App.UPLOAD_PIC_PATH + File.separator + DateTimeUtils.getDate(2) + ".jpg";
					FileOutputStream DSendFile = getFileOS(fileName);
					DSendFile.write(data);
					DSendFile.close();
					File tempFile = new File(fileName);
					if (tempFile != null && tempFile.exists()) {
						multipartContent.addPart("file[]", new FileBody(tempFile));
					}
				}
				if (img4 != null) {
					byte[] data = new byte[img4.length];
					System.arraycopy(img4, 0, data, 0, img4.length);
					String fileName = Config.App.UPLOAD_PIC_PATH + File.separator + DateTimeUtils.getDate(2) + ".jpg";
					FileOutputStream DSendFile = getFileOS(fileName);
					DSendFile.write(data);
					DSendFile.close();
					File tempFile = new File(fileName);
					if (tempFile != null && tempFile.exists()) {
						multipartContent.addPart("file[]", new FileBody(tempFile));
					}
				}
			}

			multipartContent.addPart("ntspheader", new StringBody(JSON.toJSONString(new NtspHeader())));
			multipartContent.addPart("memberid", new StringBody(memberid));
			multipartContent.addPart("tradeid", new StringBody(tradeid));
			multipartContent.addPart("fankuiid", new StringBody(fankuiid));
			multipartContent.addPart("created", new StringBody(created));
			multipartContent.addPart("typeid", new StringBody(typeid));
			// Throws if SiginSuccess is null; the exception is caught below and the task returns
			// null.
			if (SiginSuccess.equals("true")) {
				SiginSuccess = "1";
			} else {
				SiginSuccess = "0";
			}
			multipartContent.addPart("msfqiandao", new StringBody(SiginSuccess));
			// Must follow the last addPart, because the progress listener divides by this length.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);

			HttpResponse response = httpClient.execute(httpPost, httpContext);
			String serverResponse = EntityUtils.toString(response.getEntity());

			return serverResponse;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		pd.setProgress((int) (progress[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		System.out.println("result: " + result);
		if (pd != null)
			pd.dismiss();

		try {
			JSONObject json = new JSONObject(result);
			int res = json.optInt("result");
			if (res == 1) {
				isUpload = true;
				// Taken from the response, 0 if absent, and handed to the activity as text.
				int fankuiid = json.optInt("fankuiid");

				if (imgtype) {
					// Every entry of the original path list is stored against the tradeid,
					// including those skipped or recompressed during the upload, and their
					// original paths are kept.
					for (int i = 0; i < filePathList.size(); i++) {
						SolteViaSQLiteOpenHelper.getInstance(this.context).addPhoto("" + tradeid, filePathList.get(i));
					}
					((InstallingActivity) context).initGridView();
				}
				((InstallingActivity) context).setFankuiid("" + fankuiid);

				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				isUpload = false;
				Toast.makeText(context, "上传失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			isUpload = false;
			Toast.makeText(context, "上传失败,请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}

	/**
	 * Writes bmp as JPEG to path. It starts at quality 80 and drops by 10 while the output is over
	 * 100 KB in whole kilobytes and quality is above 0. For example, 250 KB at 80, 140 at 70 and
	 * 95 at 60 stops at 60. Because the division rounds down, up to 103423 bytes pass. Returns
	 * null if writing fails.
	 */
	public File createSmallPhoto(Bitmap bmp, String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				// A failed create is only logged; the FileOutputStream below still tries to create
				// the file itself.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // quality 0 at the lowest
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	/**
	 * Creates the file when it does not exist and returns a stream that overwrites it; the caller
	 * must close it.
	 */
	public static FileOutputStream getFileOS(String path) throws IOException {
		File file = new File(path);
		if (!file.exists())
			file.createNewFile();
		return new FileOutputStream(file);
	}
}
