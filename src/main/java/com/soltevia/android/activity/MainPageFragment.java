/*
 * Builds the home dashboard and keeps it filled: six clickable tiles, a count badge, and the
 * member's completed count, score, name and avatar. The root view is inflated once and reused, and
 * each onCreateView detaches it from any earlier parent before returning it. The member id from
 * MyApplication's UserInfo drives two asynchronous requests, one through OrderAPI for the badge
 * and one through UserAPI for member data. Both are sent on first creation and again on every
 * onResume. Replies land in handler callbacks that write straight into the cached widgets, and the
 * shared mpnet.mainpicrefresh flag decides whether the avatar is reloaded.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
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
import com.soltevia.android.api.OrderAPI;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.mpnet;

import java.io.IOException;
import java.io.InputStream;

public class MainPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so widgets are looked up and listeners registered
     * only once per fragment instance.
     */
    private View view;
    /**
     * Badge for the count from loadingyichangnum; it stays invisible until the first successful
     * reply.
     */
    private TextView exceptionnum;
    private TextView personalcenternum;
    private LinearLayout myinfo,serviceorder,exceptionlist,servicedata,balancecentrality,school;
    /**
     * Reassigned to a new Intent on every tile click; no state carries over between clicks.
     */
    private Intent intent;
    private CircleImage tv_titlepic;
    private TextView tv_completenum,tv_score,tv_username;
    public ProgressDialog dialog;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only on the first call. Later calls reuse the same widgets, so click listeners are never
        // registered twice.
        if (view == null) {
            // Inflated without a parent, so nothing is attached here; the fragment manager
            // attaches the returned view.
            view = inflater.inflate(R.layout.fragment_mainpage, null);
            myinfo = (LinearLayout) view.findViewById(R.id.myinfo);
            serviceorder = (LinearLayout) view.findViewById(R.id.serviceorder);
            exceptionlist = (LinearLayout) view.findViewById(R.id.exceptionlist);
            servicedata = (LinearLayout) view.findViewById(R.id.servicedata);
            balancecentrality = (LinearLayout) view.findViewById(R.id.balancecentrality);
            school = (LinearLayout) view.findViewById(R.id.school);
            
            exceptionnum = (TextView) view.findViewById(R.id.exceptionnum);
            personalcenternum = (TextView) view.findViewById(R.id.personalcenternum);
            tv_completenum = (TextView) view.findViewById(R.id.tv_completenum);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_titlepic = (CircleImage) view.findViewById(R.id.tv_titlepic);
            
            // The badge shows only after loadingyichangnum succeeds, so a failed request leaves it
            // hidden.
            exceptionnum.setVisibility(View.INVISIBLE);
            personalcenternum.setVisibility(View.INVISIBLE);
            myinfo.setOnClickListener(this);
            serviceorder.setOnClickListener(this);
            exceptionlist.setOnClickListener(this);
            servicedata.setOnClickListener(this);
            balancecentrality.setOnClickListener(this);
            school.setOnClickListener(this);
            
            //获取异常数量
            try{
            	// Any exception here, such as a null UserInfo, is caught and dropped, so the first
            	// render shows only the layout. onResume sends the same two requests again without
            	// this guard.
            	String userId = ((MyApplication) this.getActivity().getApplication()).getUserInfo().getMemberid();
            	loadingyichangnum(userId);
            	memberinfo(userId);
            }catch (Exception ex){
            }
            
        }
        // A cached view can still be attached to the container from an earlier creation. Adding a
        // view that already has a parent throws IllegalStateException, so it is removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    
    @Override
	public void onResume() {
		super.onResume();
		
		// Runs after onCreateView and on every return to the fragment, for example when a tile
		// activity closes, so the badge and member data are refreshed each time.
		String userId = ((MyApplication) this.getActivity().getApplication()).getUserInfo().getMemberid();
		loadingyichangnum(userId);
    	memberinfo(userId);
	}

    /**
     * Asks OrderAPI for the count for userid, with the third argument fixed at 0. The call returns
     * at once and the reply is handled in the callbacks below.
     */
    public void loadingyichangnum(String userid) {
        final OrderAPI order = new OrderAPI();

        order.GetYiChangNum(this.getActivity(),userid,0,
                new SolteViaAsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                    	// "count" holds a JSON string that is parsed a second time. The value
                    	// under key "1" replaces the label text, and a "0" clears it, yet the
                    	// label is shown either way.
                    	JSONObject count = JSONObject.parseObject(response.getString("count"));
                        // If the parsed object has no "1" key, getString returns null and the
                        // equals call throws before the badge is made visible.
                        if (!count.getString("1").equals("0"))
                            exceptionnum.setText(count.getString("1"));
                        else
                            exceptionnum.setText("");

                        exceptionnum.setVisibility(View.VISIBLE);
                    }

                    // Failure only defers to the base handler, so the badge keeps its previous
                    // text and visibility.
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
     * Fetches the member record for userid. It sets the completed count, score and name, stores
     * the score in mpnet.usertotalscore, and reloads the avatar only while mpnet.mainpicrefresh is
     * set.
     */
    public void memberinfo(String userid) {
        final UserAPI user = new UserAPI();

        user.memberinfo(this.getActivity(),userid,
                new SolteViaAsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                         super.onSuccess(response);
                         // As with the count reply, memberinfo arrives as a JSON string and is
                         // parsed a second time into an object.
                         JSONObject memberInfo = JSONObject.parseObject(response.getString("memberinfo"));
                         tv_completenum.setText(memberInfo.getString("wancheng"));
                         tv_score.setText(memberInfo.getString("welldone"));
                         // Integer.valueOf throws NumberFormatException if welldone is missing or
                         // not an integer. The count and score views are already updated at that
                         // point, but the name and avatar below are not.
                         mpnet.usertotalscore = Integer.valueOf(memberInfo.getString("welldone"));
                         tv_username.setText(memberInfo.getString("truename"));
                         
                         if(mpnet.mainpicrefresh == true){
                        	 // Cleared before loading, so the avatar is redrawn once each time the
                        	 // flag is set. Later refreshes skip the image until the flag is set
                        	 // to true again.
                        	 mpnet.mainpicrefresh = false;
	                         
	                         // No placeholder or error image is given to the loader.
	                         final Bitmap defaultBitmap = null;
	                 		final Bitmap errorBitmap = null;
	                 		AsynImageLoader asynLoader = new AsynImageLoader(
	                 				new Handler(), defaultBitmap, errorBitmap);
	                 		
	                        // A numeric touxiang1 selects a bundled avatar; any other value falls
	                        // through to loading the touxiang value asynchronously.
	                        if(isNumeric00(memberInfo.getString("touxiang1"))){
		                        InputStream is ;
		                        // Values 1 to 12 map to txpic1 to txpic12. Any other integer, such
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
		                        // Decodes at half width and half height, a quarter of the pixels.
		                        // For example, a 200x200 resource becomes 100x100.
		                        opt.inSampleSize = 2;
		                        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		                        // The bitmap is already decoded, so a failed close is ignored.
		                        try {
		                            is.close();
		                        } catch (IOException e) {
		                        }
		                        tv_titlepic.setImageBitmap(bm);
		               
		    				}else{
		    					// If touxiang is absent or empty, the current avatar is left as it
		    					// is.
		    					if(memberInfo.getString("touxiang") != null && !memberInfo.getString("touxiang").equals("")){	 
		    						String content = memberInfo.getString("touxiang");
		    		    			// The image source is passed to the loader only through the
		    		    			// view's tag, so the tag is set before loadBitmap is called.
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

    @Override
    public void onClick(View v) {
        // Each tile opens one screen. myinfo and serviceorder both open MainActivity and differ
        // only in the requestCode extra, 999 or 998.
        switch (v.getId()) {
            case R.id.myinfo:
            	intent = new Intent(this.getActivity(), MainActivity.class);
            	intent.putExtra("requestCode", 999);
	        	startActivity(intent);
                break;
            case R.id.serviceorder:
            	 intent = new Intent(this.getActivity(), MainActivity.class);
            	 intent.putExtra("requestCode", 998);
	        	 startActivity(intent);
                break;
            case R.id.exceptionlist:
            	 intent = new Intent(this.getActivity(), ExceptionActivity.class);
	        	 startActivity(intent);
                break;
            case R.id.servicedata:
            	 intent = new Intent(this.getActivity(), SeviceDataActivity.class);
	        	 startActivity(intent);
                break;
            case R.id.balancecentrality:
	        	 intent = new Intent(this.getActivity(), BalanceListActivity.class);
	        	 startActivity(intent);
                break;
            case R.id.school:
	        	 intent = new Intent(this.getActivity(), SchoolActivity.class);
	        	 startActivity(intent);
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
     * Returns whether str parses as a base-10 int. Null makes parseInt throw
     * NumberFormatException, so it returns false. Values outside the int range, such as
     * "3000000000", also return false. Each false result prints a line to standard output.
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
}
