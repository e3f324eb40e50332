/*
 * Shows the device's JPEG images in a grid, grouped by a category spinner, and carries the list of
 * selected paths that arrives under "dataList" and is handed back on exit. getImages queries the
 * media store on a background thread, fills the category lists in mGruopMap and posts SCAN_OK.
 * mHandler then builds the spinner and the grid on the main thread, and the spinner listener
 * refills the grid's list in place. The preview screen can replace the selection, and
 * onBackPressed returns it as RESULT_OK.
 */
package com.soltevia.android.imagechange;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.activity.BaseActivity;
import com.soltevia.android.activity.R;
import com.soltevia.android.util.BitmapCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowImageActivity extends BaseActivity {
	
	private GridView mGridView;
	private TextView textView;
	/**
	 * Message code the scan thread sends to mHandler once the lists are filled.
	 */
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	private ChildAdapter adapter;
	private Spinner spinner;
	private GroupOfSpinnerAdapter adapter2;
	private List<String> parentList = new ArrayList<String>();  //经过处理的父类列表
	private List<String> allList = new ArrayList<String>(); //总共的所有的文件路径
	/**
	 * Selected image paths; onCreate replaces this list with the one from the intent, then passes
	 * it to ChildAdapter, and afterwards it is only changed in place.
	 */
	private List<String> url =  new ArrayList<String>();
	/**
	 * Maps a category name to its image paths; insertion order is kept, and that order sets the
	 * order of the spinner entries built from the map.
	 */
	private LinkedHashMap<String,List<String>> mGruopMap =  new LinkedHashMap<String,List<String>>();	
	private List<ImageBean> list = new ArrayList<ImageBean>();	
	private List<String> listChild = new ArrayList<String>();
	private Button button,btn_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_show_image_activity);
		
		//清空BitmapCache里的bitmap缓存（小图使用的缓存），然后往BitmapCache中添加小图缓存
		BitmapCache.getInstance().clearCache();
		//先获取到url
		Intent intent = getIntent();
		// Assumes the starting intent has extras holding an ArrayList<String> under "dataList";
		// the cast is unchecked.
		url = (ArrayList<String>) intent.getExtras().getSerializable("dataList");
		mGridView = (GridView) findViewById(R.id.child_grid);
		spinner = (Spinner) findViewById(R.id.spinner);
		textView = (TextView) findViewById(R.id.btn_show);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImageActivity.this.onBackPressed();
			}
		});
		getImages(); //执行完成后，在子线程中更新了listchild函数
		//添加“阅览列表”按钮及处理
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ShowImageActivity.this,PhotoActivity.class);
				// Launched with request code 10; onActivityResult accepts the returned list only
				// for that code together with result code 20.
				intent.putStringArrayListExtra("pathes",(ArrayList<String>) url); //已选图片(即adapter的已选列表), 扫描完成前也有
				startActivityForResult(intent,10);
			}
		});
	}

	@Override
	public void onBackPressed() {
		Log.i("SHOWIMAGEAVTIVITY", url.toString());
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The selection goes back even when the scan never ran, for example when external storage
		// is missing.
		bundle.putStringArrayList("dataList", (ArrayList<String>) url); //adapter的已选列表即url, 没有图片列表时也返回
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void updateGallery() { //通知媒体库扫描小图目录
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  //开始扫描
		String path = Environment.getExternalStorageDirectory().toString() + "/soltevia_smallimage";
		Uri uri = Uri.fromFile(new File(path));
		intent.setData(uri);
		// 发送广播，通知刷新图库的显示
		sendBroadcast(intent);

	}

	//利用ContentProvider获取所有图片    每张图片都有 parentPath  Path
	private void getImages() {
		// Without mounted storage no dialog is shown and SCAN_OK is never sent, so the spinner and
		// grid stay empty.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //没有外部存储时提示并返回
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		//显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				updateGallery();
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// Only image/jpeg rows are returned, sorted by DATE_MODIFIED ascending, so walking
				// backwards from the last row lists the newest image first.
				Cursor mCursor = mContentResolver.query(mImageUri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
								}, MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg" }, MediaStore.Images.Media.DATE_MODIFIED);
				List<String> listDCIMCamera = new ArrayList<String>();
				List<String> listSolteVia = new ArrayList<String>();
				listDCIMCamera.clear();
				listSolteVia.clear();
				mCursor.moveToLast(); //从最后一行开始向前遍历
				mCursor.getCount();
				// moveToLast fails on an empty cursor, so the count check keeps the do-while from
				// reading a row that does not exist.
				if (mCursor.getCount() > 0) do { //没有图片时不读行
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					allList.add(path);    //先将所有的图片放入到带有标记目录的List中
					// Case-sensitive match on the whole path: /DCIM/Camera/a.jpg lands in both the
					// camera list and allList, while /Pictures/b.jpg lands only in allList.
					if (path.contains("Camera") || path.contains("camera")) listDCIMCamera.add(path);
					File mParentFile = new File(path).getParentFile();
					String parentName = mParentFile.getName();
					if (!parentList.contains(parentName))  parentList.add(parentName);
					if(parentName.contains("Scree")) { }
					// Groups by the parent folder's name alone, so two folders with the same name
					// in different places share one list.
					if (!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentName, chileList);
					} else  mGruopMap.get(parentName).add(path);

				} while (mCursor.moveToPrevious());
				//此时获取到了父文件夹名
				mCursor.close();
				// The per-folder groups built above are dropped here; the map ends with at most
				// three category keys, and each is added only when its list is non-empty.
				mGruopMap.clear();
				if(listSolteVia.size()>0)  mGruopMap.put("网盛灯保姆", listSolteVia);
				if(listDCIMCamera.size()>0)	mGruopMap.put("照相机", listDCIMCamera);   //加入照相机类别到map
				if(allList.size()>0) mGruopMap.put("全部图片",allList);
				
				//将相应的数据写入Log日志中保存
		        String LOG_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/soltevia_image"; //设置log日志的根目录
		        File logFileDir = new File(LOG_ROOT_PATH);
		        if(!logFileDir.exists()) logFileDir.mkdirs();			//如果该目录不存在，则创建该目录。
		        File logFile= new File(logFileDir, "log.log");
		        try {
					// FileWriter without append replaces log.log on every scan; readLine strips
					// line breaks, and write does not add them back.
					BufferedWriter bw = new BufferedWriter(new FileWriter(logFile));
					BufferedReader br = new BufferedReader(new StringReader(JSON.toJSONString(listDCIMCamera)+"\n============="+JSON.toJSONString(allList)));
					String s;
					while((s = br.readLine()) != null){
						bw.write(s);
					}
					bw.close();
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				mCursor.close();
				// Sent after every list and map write, so the main thread reads them only once the
				// scan has finished.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();

	}

	// 利用mGruopMap创建Spinner所需的列表
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		// An empty map gives an empty list, which leaves the spinner with no entries.
		if (mGruopMap.size() == 0) return new ArrayList<ImageBean>(); //没有图片: 空列表
		List<ImageBean> list = new ArrayList<ImageBean>();
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		mGruopMap.remove("默认");
		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			// Each list was put into the map only when non-empty, so get(0) always has an element;
			// it is the category's newest image, stored as its top image path.
			mImageBean.setTopImagePath(value.get(0));
			list.add(mImageBean);
		}
		return list;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				// mProgressDialog is set here because SCAN_OK is only sent after getImages has
				// shown the dialog; list keeps the ImageBeans given to the spinner adapter.
				adapter2 = new GroupOfSpinnerAdapter(ShowImageActivity.this,list = subGroupOfImage(mGruopMap),spinner);
				spinner.setAdapter(adapter2);
				spinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
				spinner.setVisibility(View.VISIBLE);
				listChild.clear(); //选择默认情况下  先放入listChild中内容
				// The grid starts on the first non-empty category in this order; with no images,
				// listChild stays empty.
				if(mGruopMap.get("网盛灯保姆")!=null&&mGruopMap.get("网盛灯保姆").size()>0)
					listChild.addAll(mGruopMap.get("网盛灯保姆"));
				else if(mGruopMap.get("照相机")!=null&&mGruopMap.get("照相机").size()>0)
					listChild.addAll(mGruopMap.get("照相机"));
				else if(mGruopMap.get("全部图片")!=null)
					listChild.addAll(mGruopMap.get("全部图片")); //默认全部图片
				// listChild is passed once and afterwards refilled in place by the spinner
				// listener rather than replaced.
				adapter = new ChildAdapter(ShowImageActivity.this, listChild, mGridView,url);  //初始化数据
				mGridView.setAdapter(adapter);
				break;
			}
		}
	};
	
	//多级菜单事件处理     adapter2 是spinner的adapter，adapter为gridview的adapter
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			listChild.clear();
			//获取选中的文件夹名
			TextView textview = (TextView)view.findViewById(R.id.group_title);
			// The folder name is read back from the row's title view, so it must equal a key of
			// mGruopMap exactly, or get returns null and addAll throws.
			String filename = textview.getText().toString();
			listChild.addAll(mGruopMap.get(filename));
			adapter.notifyDataSetChanged();
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	//从预览页返回时更新已选图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10 && resultCode == 20){
			// Refilled in place, which keeps the same list object that was passed to ChildAdapter
			// and that onBackPressed returns.
			url.clear();
			url.addAll(data.getStringArrayListExtra("pathes"));
			if (adapter != null) adapter.notifyDataSetChanged(); //预览可在扫描完成前打开
		}

	}

	//释放掉图片缓存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清空(小图的)图片缓存
		BitmapCache.getInstance().clearCache();
	}

}
