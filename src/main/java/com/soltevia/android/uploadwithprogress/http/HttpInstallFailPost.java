/*
 * Sends the files of one install-failure report as a single multipart POST on a background thread,
 * with a horizontal progress dialog that cannot be cancelled. onPreExecute shows the dialog.
 * doInBackground builds a CustomMultipartEntity, whose listener turns bytes written into a
 * percentage using totalSize, sends the request and returns the response body, or null on any
 * exception. onPostExecute dismisses the dialog and reads the JSON "result" field. On 1 it hands
 * an intent back to the calling InstallFailTicklingActivity with result code 2 and finishes it;
 * otherwise it only shows a failure toast.
 */
package com.soltevia.android.uploadwithprogress.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import org.json.JSONObject;
import com.soltevia.android.activity.InstallFailTicklingActivity;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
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

public class HttpInstallFailPost extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpMultipartPost";
	private Context context;
	private ProgressDialog pd;
	private List<String> filePathList;
	private String tradeid;
	private String type;
	private String description;
	private long totalSize;
	private int currIndex;
	private int requestCode;
	/**
	 * False from onPreExecute until a response with result 1 arrives; callers can poll it through
	 * isUpload().
	 */
	private boolean isUpload;

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * index and requestCode are not used for the request; they are only echoed back as "currIndex"
	 * and "requestCode" in the success intent.
	 */
	public HttpInstallFailPost(Context context, List<String> filePathList, String tradeid, String type, String description, int index, int requestCode) {
		this.context = context;
		this.filePathList = filePathList;
		this.tradeid = tradeid;
		this.description = description;
		this.type = type;
		this.currIndex = index;
		this.requestCode = requestCode;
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
		HttpPost httpPost = new HttpPost(Config.uploadServer() + "/mobile/service_upload.php?action=upload_fail");

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
			      new CustomMultipartEntity.ProgressListener() {
				      @Override
				      public void transferred(long num) {
					      // Dividing as float avoids integer division to 0: with 512 of 2048 bytes
					      // written, 0.25 * 100 gives 25.
					      publishProgress((int) ((num / (float) totalSize) * 100));
				      }
			      });

			for (int i = 0; i < filePathList.size(); i++) {
				File tempFile = new File(filePathList.get(i));
				// Paths that do not exist are skipped without notice, so the request may carry no
				// file parts at all.
				if (tempFile != null && tempFile.exists()) {
					multipartContent.addPart("file[]", new FileBody(tempFile));
				}
			}
			multipartContent.addPart("ntspheader", new StringBody(JSON.toJSONString(new NtspHeader())));
			multipartContent.addPart("tradeid", new StringBody(tradeid));
			multipartContent.addPart("type", new StringBody(type));
			// The description is URL-encoded as UTF-8 before it becomes a part; a null description
			// makes encode throw, which ends in the catch and a null result.
			multipartContent.addPart("description", new StringBody(URLEncoder.encode(description, "utf-8")));
			// Read only after every part is added and before execute, because the progress
			// listener divides by it while the entity is written.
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
			// optInt yields 0 when "result" is missing or not numeric, so that case counts as a
			// failure.
			int res = new JSONObject(result).optInt("result");
			if (res == 1) {
				isUpload = true;
				Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
				Intent dataIntent = new Intent();
				dataIntent.putExtra("currIndex", currIndex);
				dataIntent.putExtra("requestCode", requestCode);
				// orderType is always 5 for this upload, and subscribeTime is a fixed string.
				dataIntent.putExtra("orderType", 5);
				dataIntent.putExtra("subscribeTime", "wwwwwwwwwwwwww");
				((InstallFailTicklingActivity) context).setResult(2, dataIntent);
				((InstallFailTicklingActivity) context).finish();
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
	 * Creates the file if it is absent and opens a stream that overwrites it; the caller must
	 * close the stream.
	 */
	public static FileOutputStream getFileOS(String path) throws IOException {
		File file = new File(path);
		if (!file.exists())
			file.createNewFile();
		return new FileOutputStream(file);
	}
}
