/*
 * Downloads an APK from the start intent's url extra into a soltevia folder on external storage
 * and reports the outcome through notifications. onStartCommand posts a downloading notification
 * and starts a worker thread. The thread calls downloadFile and accepts the file only when the
 * returned value is 101 and isSignedLikeThisApp finds signatures matching this app's. It then
 * posts DOWN_SUCC or DOWN_FAIL to the handler. The handler replaces the notification, opens the
 * installer on success, stops the service and clears the application's downloading flag.
 */
package com.soltevia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.MyApplication;
import com.soltevia.android.activity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AppUpgradeService extends Service {
	/**
	 * Written by the worker thread and read by the handler to build the install URI.
	 */
	private File apkFile;

	private static final String TAG = "AppUpgradeService";
	private NotificationManager nm;  
	//定义Notification的ID  
	private int nfid = 1;  
	//定义跳转activity的intent和PendingIntent  
	private Intent pIntent;  
	private PendingIntent pendingIntent;  
	// NotificationManager对象    
	private NotificationManager manager ;  
	private Notification notification;
	
	private final static int DOWN_SUCC = 1;
	private final static int DOWN_FAIL = 2;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing url extra makes URL construction throw inside the worker, which reports it as
		// DOWN_FAIL.
		final String  appURL = intent.getStringExtra("url");
		//实例化NotificationManager对象    
		manager = (NotificationManager) getApplicationContext().getSystemService( android.content.Context.NOTIFICATION_SERVICE );
		Notification.Builder builder = new Notification.Builder(getApplicationContext());
		pIntent = new Intent();  
        pIntent.setAction(Intent.ACTION_VIEW);  
        pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//让该activity不能被重复打开  
        pIntent.setClass(getApplicationContext(), LoginActivity.class);  
        // The DOWN_FAIL branch reuses this pending intent, so the failure notification also opens
        // LoginActivity.
        pendingIntent = PendingIntent.getActivity(this, 0, pIntent, 0); 
		builder.setContentTitle("网盛灯保姆");
		builder.setContentText("正在下载，请耐心等待");
		builder.setSmallIcon(R.drawable.icon_notice_48);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(nfid, notification);  
		new Thread(){
			public void run(){
				super.run();
				File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"soltevia");
				Log.v(TAG, appDir.getAbsolutePath());
				try{
					if (!appDir.exists()) {
						appDir.mkdirs();
					}
					apkFile = new File(appDir,"soltevia.apk");
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					// With an unknown length, downloadFile returns 101 once the stream ends. With
					// a known length, the returned counter must itself reach 101 for the file to
					// be accepted.
					int precent = downloadFile(appURL,apkFile);
					Message obtainMessage = handler.obtainMessage();
					// Install is offered only when the download completed and the archive is
					// signed like the installed app; anything else goes to DOWN_FAIL.
					if(precent == 101 && isSignedLikeThisApp(apkFile)){
						obtainMessage.what = DOWN_SUCC;
					}else{
						obtainMessage.what = DOWN_FAIL;
					}
					handler.sendMessage(obtainMessage);
				} catch (Exception e) {
					Message obtainMessage = handler.obtainMessage();
					obtainMessage.what = DOWN_FAIL;
					handler.sendMessage(obtainMessage);
				}
			};
		}.start();
		// 服务被系统结束后重启时重新传入下载地址
		return START_REDELIVER_INTENT;
	}
	/**
	 * The handler is built when the service object is created on the main thread, so notification
	 * updates and startActivity run on the main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			manager = (NotificationManager) getApplicationContext().getSystemService( android.content.Context.NOTIFICATION_SERVICE );
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			switch (msg.what) {
			case DOWN_SUCC : //下载成功
					Intent intent=new Intent();  
					intent.setAction(Intent.ACTION_VIEW);  
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");    
						
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);  
					builder=new Notification.Builder(getApplicationContext());
					builder.setContentTitle("网盛灯保姆");
					builder.setContentText("下载完毕,点击安装");
					builder.setSmallIcon(R.drawable.icon_notice_48);
					builder.setContentIntent(pendingIntent);
					notification = builder.getNotification();
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.defaults |= Notification.DEFAULT_SOUND;  
					manager.notify(nfid, notification);  
					// Besides the notification, the installer is opened directly.
					// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
					// context.
					Intent installIntent = new Intent();   
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					installIntent.setAction(android.content.Intent.ACTION_VIEW); 
					installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");   
					startActivity(installIntent);
					AppUpgradeService.this.stopSelf();
					break;
			case DOWN_FAIL : //下载失败
				builder.setContentTitle("网盛灯保姆");
				builder.setContentText("下载失败，请手动下载");
				builder.setSmallIcon(R.drawable.icon_notice_48);
				builder.setContentIntent(pendingIntent);
				notification = builder.getNotification();
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				manager.notify(nfid, notification); 
					AppUpgradeService.this.stopSelf();
					break;
			default :
				AppUpgradeService.this.stopSelf();
				break;
			}
			// Runs after every branch, clearing the flag, including when the download failed
			// before downloadFile raised it.
			setApkdowning(false);
		};
	};
	/**
	 * 下载文件
	 * @param apkFile
	 * @return 返回下载进度值 超过100 就是下载完成了
	 * @throws Exception
	 */
	private int downloadFile(String appURL,File apkFile) throws Exception {
		URL url;
		int currPercent = 0;
		int contentLength;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		HttpURLConnection uc = null;
		try {
			url = new URL(appURL);
			uc = (HttpURLConnection) url.openConnection();
			// Waits 10 s to connect and 20 s per read; a timeout surfaces as an exception that the
			// worker reports as DOWN_FAIL.
			uc.setConnectTimeout(10000);
			uc.setReadTimeout(20000);
			contentLength = uc.getContentLength();
			//判断资源是否正常打开
			if (uc.getResponseCode() == 404) {
				throw new Exception("no found resouces");
			}
			bis = new BufferedInputStream(uc.getInputStream());
			byte[] buf = new byte[1024];
			bos = new BufferedOutputStream(new FileOutputStream(apkFile,false));
			int len = 0;
			int currDownloadSize = 0;
			// The flag is raised only after the response opened; the handler clears it.
			setApkdowning(true);
			while ((len = bis.read(buf)) != -1) {
				bos.write(buf,0,len);
				currDownloadSize +=len;
				// The first read always moves the counter from 0 to 1. After that, with a known
				// length, it rises by one per read only while the bytes so far divided by one
				// percent of the length are at least the counter. For example, a length of 200,000
				// gives 2,000 bytes per percent, so at 6,144 bytes the ratio of 3 allows a rise
				// while the counter is 3 or less.
				if(currPercent !=0  && (contentLength <= 0 || currDownloadSize/(contentLength/100) < currPercent)){
					continue;
				}else {
					currPercent++;
				}
			}
			// 长度未知（分块传输）时读完即下载完成
			return contentLength > 0 ? currPercent : 101;
		} finally {
			// Cleanup runs on success and failure; if a close throws, that exception replaces any
			// earlier one.
			if(uc != null){
				uc.disconnect();
			}
			if (bis != null) {
				bis.close();
			}
			if (bos != null) {
				bos.close();
			}
		}
	}
	/**
	 * Reads the signatures embedded in the archive and compares them, element by element in order,
	 * with the installed package's. An unparsable archive, no signatures, or a missing own package
	 * all yield false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	  /**
	   * Stores the flag on the MyApplication instance, where other components can check whether a
	   * download is in progress.
	   */
	  public void setApkdowning(boolean b) {
		  MyApplication application = (MyApplication)this.getApplication();  
		  application.setApkdowning(b);
	}
}
