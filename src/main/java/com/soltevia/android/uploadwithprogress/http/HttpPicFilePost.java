/*
 * Uploads one picture file with memberid and typeid as a multipart POST to the "uploadpic" action
 * on a background thread, with a progress dialog that cannot be cancelled. Bytes written are shown
 * as a percentage of totalSize, and the task returns the response body, or null on any exception.
 * onPostExecute sets isUpload and shows a success toast only when the JSON "result" is 1. The HTTP
 * client's connection manager is shut down after every attempt, and the dialog is dismissed both
 * after completion and on cancellation.
 */
package com.soltevia.android.uploadwithprogress.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import org.json.JSONObject;
import com.soltevia.android.entity.NtspHeader;
import com.soltevia.android.util.Config;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpPicFilePost extends AsyncTask<String, Integer, String> {
	private Context context;
	private ProgressDialog pd;
	private File picfile;
	private String memberid;
	private String typeid;
	private long totalSize;
	private boolean isUpload;

	public boolean isUpload() {
		return isUpload;
	}

	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * Only the context is stored; picfile, memberid and typeid stay null with this constructor.
	 */
	public HttpPicFilePost(Context context, File picfile) {
		this.context = context;
	}

	public HttpPicFilePost(Context context, File picfile, String memberid, String typeid) {
		this.context = context;
		this.memberid = memberid;
		this.picfile = picfile;
		this.typeid = typeid;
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

		HttpPost httpPost = new HttpPost(Config.uploadServer() + "/mobile/service_upload.php?action=uploadpic");

		try {
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(

			new CustomMultipartEntity.ProgressListener() {

				@Override
				public void transferred(long num) {
					// Same percentage rule as the other uploads: 600 of 2400 bytes gives 25.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}

			});

			multipartContent.addPart("file[]", new FileBody(picfile));
			multipartContent.addPart("ntspheader", new StringBody(JSON.toJSONString(new NtspHeader())));

			multipartContent.addPart("memberid", new StringBody(memberid));
			multipartContent.addPart("typeid", new StringBody(typeid));

			// Computed after every part is added, since the listener needs the full length while
			// the request is written.
			totalSize = multipartContent.getContentLength();

			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			String serverResponse = EntityUtils.toString(response.getEntity());
			return serverResponse;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after the response body has been read or after a failure, releasing the
			// client's connections in both cases.
			httpClient.getConnectionManager().shutdown();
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
		// No null check is needed, because onPreExecute has always created pd before this runs.
		pd.dismiss();
		try {
			// A missing or non-numeric "result" reads as 0 and is treated as a failure; a null
			// result fails to parse and reaches the catch.
			int res = new JSONObject(result).optInt("result");
			if (res == 1) {
				isUpload = true;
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
		// onPostExecute does not run after cancellation, so the dialog has to be dismissed here.
		pd.dismiss();
	}
}
