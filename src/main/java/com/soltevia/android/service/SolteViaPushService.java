/*
 * Long-running MQTT client that turns pushed messages into notifications. onCreate builds the
 * client and options, taking topics from stored preferences or a default. It then starts a
 * single-thread scheduler that checks the connection every 60 seconds and, when it is down,
 * connects on a new thread. Connection results and arrived messages reach a main-thread handler as
 * codes 1, 2 and 3. After a successful connect the handler subscribes. For a message it parses
 * title, content and type, picks a sound, and sets the extras that open LoginActivity. onDestroy
 * disconnects the client and stops the scheduler.
 */
package com.soltevia.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.soltevia.android.activity.LoginActivity;
import com.soltevia.android.activity.R;
import com.soltevia.android.util.Config;
import com.soltevia.android.util.DeviceUtils;
import com.soltevia.android.util.MyLog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 
 * MQTT消息推送服务
 */
public class SolteViaPushService extends Service {
	public static final String TAG = "SolteViaPushService";
	// 通知管理器
	private NotificationManager manager;
	// 定义Notification的ID
	private int nfid = 1;
	// 定义跳转activity的intent和PendingIntent
	private Intent pIntent;
	private PendingIntent pendingIntent;
	private SharedPreferences spf;
	// MQTT配置
	private MqttClient mqttClient;
	private MqttConnectOptions mqttOptions;
	private ScheduledExecutorService scheduler;
	// 连接地址
	private String host = Config.pushServer();
	// 连接用户名
	private String userName = "admin";
	// 连接密码
	private String passWord = "YOUR_MQTT_PASSWORD";
	// 消息队列名
	private String myTopic = "t1/topic";
	// 订阅的消息
	private String[] topics = null;
	// 订阅消息的级别
	private int[] pris = { 1, 2, 3 };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			MyLog.v(TAG, "onCreate start");
			super.onCreate();
			// The order matters: the scheduler's first check runs immediately and reads
			// mqttClient, so the client must already be built.
			this.initMQTTConnection();
			this.startMqttReconnect();
			// 实例化NotificationManager对象
			manager = (NotificationManager) getApplicationContext()
					.getSystemService(
							android.content.Context.NOTIFICATION_SERVICE);
			MyLog.v(TAG, "onCreate end");
		} catch (Exception e) {

		}
	}

	@Override
	public void onDestroy() {
		MyLog.v(TAG, "onDestroy start");
		super.onDestroy();
		// Any MqttException from disconnect, such as when no connection is open, is only printed,
		// and the scheduler is still shut down.
		if (this.mqttClient != null) {
			try {
				this.mqttClient.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
		if (this.scheduler != null) {
			this.scheduler.shutdownNow();
		}
		MyLog.v(TAG, "onDestroy end");
	}

	/**
	 * 
	 * 初始化MQTT连接参数
	 */
	private void initMQTTConnection() {
		MyLog.v(TAG, "initMQTTConnection start");
		try {
			spf = getSharedPreferences("soltevia_config",
					Context.MODE_PRIVATE);
			// Expects a JSON array of topic strings: ["a/b","c"] becomes two topics. An absent or
			// empty value falls back to the public topic.
			String topicArr = spf.getString("subscribearr", null);
			if (!TextUtils.isEmpty(topicArr)) {
				MyLog.v(TAG, topicArr);
				List<String> listTopic = JSON.parseArray(topicArr, String.class);
				topics = listTopic.toArray(new String[listTopic.size()]);
			} else {
				topics = new String[] { "dengshifu/public" };
			}
			MyLog.v(TAG, JSON.toJSONString(topics));
			// The device id serves as the MQTT client id that identifies this client to the
			// broker.
			String deviceid = DeviceUtils.getDeviceID(SolteViaPushService.this.getApplicationContext());
			MyLog.v(TAG, "deviceid:"+deviceid);
			// In-flight message state is kept only in memory and is lost when the process ends.
			mqttClient = new MqttClient(host, deviceid,
					new MemoryPersistence());
			// MQTT的连接设置
			mqttOptions = new MqttConnectOptions();
			// 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，
			// 这里设置为true表示每次连接到服务器都以新的身份连接
			mqttOptions.setCleanSession(true);
			// 设置连接的用户名
			mqttOptions.setUserName(this.userName);
			// 设置连接的密码
			mqttOptions.setPassword(this.passWord.toCharArray());
			// 设置超时时间 单位为秒
			mqttOptions.setConnectionTimeout(10);
			// 设置会话心跳时间 单位为秒 服务器会每隔1.5*20秒的时间向客户端发送个消息判断客户端是否在线，但这个方法并没有重连的机制
			mqttOptions.setKeepAliveInterval(20);
			// 设置回调
			mqttClient.setCallback(new MqttCallback() {
				@Override
				public void connectionLost(Throwable cause) {
					// A lost connection is only logged; it recovers on the scheduler's next check,
					// up to 60 seconds later.
					MyLog.v(TAG, "connectionLost start");
				}

				@Override
				public void messageArrived(String topic, MqttMessage message)
						throws Exception {
					MyLog.v(TAG, "messageArrived start");
					Message msg = new Message();
					msg.what = 1;
					// The payload's text form travels to the handler as what=1.
					msg.obj = message.toString();
					MyLog.v(TAG, topic + "---" + message.toString());
					handler.sendMessage(msg);
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					MyLog.v(TAG, "deliveryComplete start");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 启动MQTT客户端重连机制
	 */
	private void startMqttReconnect() {
		MyLog.v(TAG, "startMqttReconnect start");
		try {
			// 定义一个线程池，来维护客户端的重连机制
			scheduler = Executors.newSingleThreadScheduledExecutor();
			// Initial delay 0 and period 60,000 ms: the first check runs at once, then once a
			// minute. Per ScheduledExecutorService, an exception thrown from run suppresses all
			// later runs.
			scheduler.scheduleAtFixedRate(new Runnable() {
				public void run() {
					MyLog.v(TAG, "isConnected:"+mqttClient.isConnected());
					if (!mqttClient.isConnected()) {
						mqttConnect();
					}
				}
			}, 0, 60 * 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * MQTT客户端开始连接，并订阅服务器消息
	 */
	private void mqttConnect() {
		// connect blocks up to the 10-second timeout, so it runs on its own thread and reports 2
		// on success or 3 on failure.
		new Thread(new Runnable() {
			public void run() {
				try {
					mqttClient.connect(mqttOptions);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread along with the service, so every code is handled on the main
	 * looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					MyLog.v(TAG, "handleMessage succ msg:" + (String) msg.obj);
					String MsgText = (String) msg.obj;
					String contentMsg;
					String titleMsg;
					String typeMsg="";
					// 消息格式：标题[*]内容[*]类型
					if (MsgText.indexOf("[*]") > -1) {
						titleMsg = MsgText.substring(0, MsgText.indexOf("[*]"));
						contentMsg = MsgText.substring(MsgText.indexOf("[*]")+3);
						if (contentMsg.indexOf("[*]") > -1) {
							typeMsg  = contentMsg.substring(contentMsg.indexOf("[*]")+3);
							contentMsg  = contentMsg.substring(0,contentMsg.indexOf("[*]"));
						}else {
							typeMsg = "1";
						}
					}else {
						titleMsg = "网盛灯保姆";
						contentMsg = MsgText;
					}
					Uri UriSound = null;
					// Types outside 1 to 5, including the empty type, leave UriSound null, so the
					// notification carries no custom sound.
					if (typeMsg.equals("1")) {
						UriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.newserverdingdan);
					}else if (typeMsg.equals("2")) {
						UriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.newsysgonggao);
					}else if (typeMsg.equals("3")) {
						UriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.cancelserverdingdan);
					}else if (typeMsg.equals("4")) {
						UriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.chaoshiweiyuyue);
					}else if (typeMsg.equals("5")) {
						UriSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.chaoshidingdan);
					}
						pIntent = new Intent();
		                pIntent.setAction(Intent.ACTION_VIEW);  
		                pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//让该activity不能被重复打开
		                pIntent.setClass(getApplicationContext(), LoginActivity.class);
					// The requestCode passed to LoginActivity is 3 for type 1, 5 for type 3, and 6
					// for types 2, 4 and 5. Types 3 to 5 also pass the title and content.
					if (typeMsg.equals("1")) {
			                pIntent.putExtra("requestCode", 3);
					}else if(typeMsg.equals("2")){
		                pIntent.putExtra("requestCode", 6);
					}else if(typeMsg.equals("3")){
		                pIntent.putExtra("requestCode", 5);
		                pIntent.putExtra("contentMsg", contentMsg);
		                pIntent.putExtra("titleMsg", titleMsg);
					}else if(typeMsg.equals("4")){
		                pIntent.putExtra("requestCode", 6);
		                pIntent.putExtra("contentMsg", contentMsg);
		                pIntent.putExtra("titleMsg", titleMsg);
					}else if(typeMsg.equals("5")){
		                pIntent.putExtra("requestCode", 6);
		                pIntent.putExtra("contentMsg", contentMsg);
		                pIntent.putExtra("titleMsg", titleMsg);
					}
		                // Request code 0 with FLAG_CANCEL_CURRENT replaces the previous pending
		                // intent, so only the latest extras are delivered.
		                pendingIntent = PendingIntent.getActivity(SolteViaPushService.this, 0, 
		                		pIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
						Notification.Builder builder = new Notification.Builder(getApplicationContext());
						builder = new Notification.Builder(getApplicationContext());
						builder.setContentTitle(titleMsg);
						builder.setContentText(contentMsg);
						builder.setSmallIcon(R.drawable.icon_notice_48);
						builder.setContentIntent(pendingIntent);
						final Notification notification = builder.getNotification(); 
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.sound = UriSound; 
						// The same nfid is used every time, so each push replaces the previous
						// notification instead of stacking.
						manager.notify(nfid, notification);  
					break;
				case 2:
					MyLog.v(TAG, "handleMessage mqtt 连接成功");
					try {
						// Subscribing again after each connect is needed because clean sessions
						// make the broker drop earlier subscriptions.
						mqttClient.subscribe(topics);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// A failed connect is only logged; the retry comes from the scheduler's next
				// check.
				case 3:
				default:
					MyLog.v(TAG, "handleMessage mqtt 连接失败，系统正在重连");
					break;
				}
			} catch (Exception e) {
			}
		};
	};
}
