/*
 * Builds the profile page: six menu rows, the member's completed count, score and name, a
 * time-of-day greeting, and the avatar. The root view is inflated once and cached. Unlike the
 * widget setup, the member request runs on every onCreateView and again in onResume, and its reply
 * writes into the cached widgets. GetAmPm picks the greeting from the current hour. The avatar is
 * reloaded only while the shared mpnet.userpicrefresh flag is set. The exit row asks for
 * confirmation and then hands off to MyApplication.loginOut through the host MainActivity.
 */
package com.soltevia.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valmedex.custom.CircleImage;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyInfoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout rl_tickling,rl_about,rl_setting,rl_updatemyinfo,rl_exit,rl_notice;
    /**
     * Root view cached across onCreateView calls, so lookups and listeners are set up only once.
     */
    private View view;
    private Intent intent;
    private TextView tv_completenum,tv_score,tv_username,tv_hello;
    private CircleImage tv_titlepic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on the first call; later calls reuse the same widgets and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_myinfo, null);
            rl_tickling = (LinearLayout) view.findViewById(R.id.rl_tickling);
            rl_about = (LinearLayout) view.findViewById(R.id.rl_about);
            rl_setting = (LinearLayout) view.findViewById(R.id.rl_setting);
            rl_updatemyinfo = (LinearLayout) view.findViewById(R.id.rl_updatemyinfo);
            rl_exit = (LinearLayout) view.findViewById(R.id.rl_exit);
            rl_notice = (LinearLayout) view.findViewById(R.id.rl_notice);
            tv_titlepic = (CircleImage) view.findViewById(R.id.tv_titlepic);
            tv_completenum = (TextView) view.findViewById(R.id.tv_completenum);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_hello = (TextView) view.findViewById(R.id.tv_hello);
            rl_notice.setOnClickListener(this);
            rl_tickling.setOnClickListener(this);
            rl_about.setOnClickListener(this);
            rl_setting.setOnClickListener(this);
            rl_updatemyinfo.setOnClickListener(this);
            rl_exit.setOnClickListener(this);
        }
        // Runs on every onCreateView, not only the first. A null UserInfo throws here, because
        // nothing catches it.
        String userId = ((MyApplication) this.getActivity().getApplication()).getUserInfo().getMemberid();
        memberinfo(userId);
        // A cached view may still belong to an earlier container, and adding it again would throw
        // IllegalStateException, so it is removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl_notice and rl_updatemyinfo both open UserInfoUpdateActivity.
            case R.id.rl_notice:
                intent = new Intent(this.getActivity(), UserInfoUpdateActivity.class);
        		startActivity(intent);
                break;
            case R.id.rl_tickling:
                intent = new Intent(this.getActivity(), TicklingActivity.class);
        		startActivity(intent);
                break;
            case R.id.rl_about:
                intent = new Intent(this.getActivity(), AboutUsActivity.class);
        		startActivity(intent);
                break;
            case R.id.rl_setting:
                intent = new Intent(this.getActivity(), SettingActivity.class);
        		startActivity(intent);
                break;
            case R.id.rl_updatemyinfo:
                intent = new Intent(this.getActivity(), UserInfoUpdateActivity.class);
        		startActivity(intent);
                break;
            case R.id.rl_exit:
                
            	// Logout needs confirmation. The negative button carries the logout action, and
            	// the positive button only dismisses the dialog.
            	AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
                builder.setIcon(R.drawable.icon_alert);
    			builder.setTitle("确定退出登录吗？");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {                
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	logOut();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {               
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //表示取消，不做任何事情。                   
                    }
                });
                
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * The host activity must be a MainActivity, or the cast throws ClassCastException.
     */
    private void logOut() {
        ((MainActivity) this.getActivity()).getMyApplication().loginOut();
    }
    /**
     * Fetches member data for userid and sets the count, score, name and greeting. The avatar is
     * redrawn only while mpnet.userpicrefresh is set, a flag separate from the home page's
     * mainpicrefresh.
     */
    public void memberinfo(String userid) {
        final UserAPI user = new UserAPI();
        user.memberinfo(this.getActivity(),userid,new SolteViaAsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // memberinfo arrives as a JSON string and is parsed a second time into an
                        // object.
                        JSONObject memberInfo = JSONObject.parseObject(response.getString("memberinfo"));
                        
                        tv_completenum.setText(memberInfo.getString("wancheng"));
                        tv_score.setText(memberInfo.getString("welldone"));
                        tv_username.setText(memberInfo.getString("truename"));
                        // For example, at 14:30 GetAmPm returns the 13 to 17 greeting, followed by
                        // a full-width comma, the name and a full-width exclamation mark. A
                        // missing truename shows as "null".
                        tv_hello.setText(GetAmPm() +"，"+ memberInfo.getString("truename") +"！");
                        
                        if(mpnet.userpicrefresh == true){
                       	 	// Cleared before loading, so each setting of the flag gives one avatar
                       	 	// redraw; later refreshes skip the image.
                       	 	mpnet.userpicrefresh = false;
                        
	                        // No placeholder or error image is given to the loader.
	                        final Bitmap defaultBitmap = null;
	                		final Bitmap errorBitmap = null;
	                		AsynImageLoader asynLoader = new AsynImageLoader(
	                				new Handler(), defaultBitmap, errorBitmap);
	                		
	                        // A numeric touxiang1 picks a bundled avatar; otherwise the touxiang
	                        // value is loaded asynchronously.
	                        if(isNumeric00(memberInfo.getString("touxiang1"))){
		                        InputStream is ;
		                        // Values 1 to 12 map to txpic1 to txpic12; any other integer, such
		                        // as 0 or 13, falls back to txpic1.
		                        switch (Integer.valueOf(memberInfo.getString("touxiang1")))
		        				{
		        				case 1:
		        					 is = getResources().openRawResource(R.drawable.txpic1); 	
		        					break ;
		        				case 2:
		        					 is = getResources().openRawResource(R.drawable.txpic2); 	
		        					break ;
		        				case 3:
		        					 is = getResources().openRawResource(R.drawable.txpic3); 	
		        					break ;
		        				case 4:
		        					 is = getResources().openRawResource(R.drawable.txpic4);
		        					break ;
		        				case 5:
		        					 is = getResources().openRawResource(R.drawable.txpic5); 	
		        					break ;
		        				case 6:
		        					 is = getResources().openRawResource(R.drawable.txpic6); 	
		        					break ;
		        				case 7:
		        					 is = getResources().openRawResource(R.drawable.txpic7); 	
		        					break ;
		        				case 8:
		        					 is = getResources().openRawResource(R.drawable.txpic8); 	
		        					break ;
		        				case 9:
		        					 is = getResources().openRawResource(R.drawable.txpic9);
		        					break ;
		        				case 10:
		        					 is = getResources().openRawResource(R.drawable.txpic10); 	
		        					break ;
		        				case 11:
		        					 is = getResources().openRawResource(R.drawable.txpic11); 	
		        					break ;
		        				case 12:
		        					 is = getResources().openRawResource(R.drawable.txpic12); 	
		        					break ;
		        				default:
		        					 is = getResources().openRawResource(R.drawable.txpic1); 
		        					break;
		        				}
		                    	BitmapFactory.Options opt = new BitmapFactory.Options();			            
		                    	opt.inJustDecodeBounds = false;
		                        // Half width and half height, so a 200x200 resource decodes to
		                        // 100x100.
		                        opt.inSampleSize = 2;
		                        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		                        // The bitmap is already decoded; a failed close only prints its
		                        // stack trace.
		                        try { is.close(); } catch (IOException e) { e.printStackTrace(); }
		                        tv_titlepic.setImageBitmap(bm);
		               
		    				}else{
		    					// If touxiang is absent or empty, the current avatar is left
		    					// unchanged.
		    					if(memberInfo.getString("touxiang") != null && !memberInfo.getString("touxiang").equals("")){	 
		    						String content = memberInfo.getString("touxiang");
		    		    			// The source reaches the loader only through the view's tag,
		    		    			// so the tag is set before loadBitmap is called.
		    		    			tv_titlepic.setTag(content);	
		    		    			asynLoader.loadBitmap(tv_titlepic);
		    					}
		    				}
                        }
                    }
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }
    /**
     * Maps the current local hour to one of five greetings, by hour bands 0 to 8, 9 to 10, 11 to
     * 12, 13 to 17 and 18 to 23. Together the bands cover every hour from 00 to 23, so res is
     * never left null. For example, 10:59 gives "10", which falls in the 9 to 10 band.
     */
    public String GetAmPm() {  
        SimpleDateFormat sdf = new SimpleDateFormat("HH",Locale.getDefault());  
        Date curDate = new Date(System.currentTimeMillis());  
        String str = sdf.format(curDate); 
        String res = null;
        // "HH" always gives two digits, so "09" parses to 9 and the string is never empty.
        int check = Integer.valueOf(str);
        if(check >= 0 && check < 9){
        	res = "早上好";
        }
        if(check >= 9 && check < 11){
        	res = "上午好";
        }
        if(check >= 11 && check < 13){
        	res = "中午好";
        }
        if(check >= 13 && check < 18){
        	res = "下午好";
        }
        if(check >= 18 ){
        	res = "晚上好";
        }
        return res;  
    } 
    /**
     * Returns whether str parses as a base-10 int. Null and values outside the int range return
     * false, and each false result prints a line to standard output.
     */
    public static boolean isNumeric00(String str) {
		boolean resultInt = true;
		try {
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			System.out.println("异常：\"" + str + "\"不是数字/整数...");
			resultInt = false;
		}
		return resultInt;
	}
    @Override
	public void onResume() {
		super.onResume();
		
		// A null UserInfo throws here uncaught. When the fragment first appears, this call and the
		// one in onCreateView both send a request.
		String userId = ((MyApplication) this.getActivity().getApplication()).getUserInfo().getMemberid();
		
	    memberinfo(userId);
	}
}
