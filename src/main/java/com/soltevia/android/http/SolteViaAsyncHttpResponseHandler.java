/*
 * Extends the loopj response handler so each successful reply is reported twice: first as the raw
 * string, then parsed with fastjson into a JSONObject or JSONArray. sendSuccessMessage posts the
 * two custom message codes, and handleMessage dispatches them on the handler's thread.
 * handleFailureMessage also parses error bodies, so onFailure receives JSON when it can.
 * Subclasses override the onSuccess and onFailure overloads they need; the ones taking a status
 * code forward to the ones without it.
 */
package com.soltevia.android.http;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.HttpStatus;

public class SolteViaAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	public static final int SUCC_MESSAGE_STRING = 100;  
	
	public static final int SUCC_MESSAGE_JSON = 101;
	
	public void onSuccess(JSONObject obj){
		
	}
	
	public void onSuccess(JSONArray obj){
		
	}
	
	public void onSuccess(int statusCode, JSONObject obj){
		onSuccess(obj);
	}
	
	public void onSuccess(int statusCode, JSONArray obj){
		onSuccess(obj);
	}
	
	public void onFailure(Throwable error, JSONObject obj){
		
	}

	public void onFailure(Throwable error, JSONArray obj){
		
	}
	
	/**
	 * A 204 reply sends only the JSON message, carrying an empty JSONObject; otherwise the string
	 * message is queued before parsing, so onSuccess(int, String) still runs even when parsing
	 * then fails and the failure path follows.
	 */
	protected void sendSuccessMessage(int statusCode, String responseBody) {
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            try {
                Message msg = null;
                msg = obtainMessage(SUCC_MESSAGE_STRING, new Object[]{Integer.valueOf(statusCode), responseBody});
                sendMessage(msg);

                Object jsonResponse = parseResponse(responseBody);
                msg = obtainMessage(SUCC_MESSAGE_JSON, new Object[] { Integer.valueOf(statusCode), jsonResponse });
                sendMessage(msg);

            } catch (Exception e) {
                sendFailureMessage(e, responseBody);
            }
        } else {
        	Message msg = obtainMessage(SUCC_MESSAGE_JSON, new Object[] { Integer.valueOf(statusCode), new JSONObject() });
        	sendMessage(msg);
        }
    }
	
	
	@Override
	protected void handleMessage(Message message) {


		 Object[] response = (Object[]) message.obj;
		 // Messages whose payload is not an array of at least two items go to the base class
		 // unchanged.
		 if (response == null || response.length < 2)
			 super.handleMessage(message);
		 else
			 switch(message.what){
			 case SUCC_MESSAGE_JSON:
				 this.handleSuccessJsonMessage((Integer)response[0], response[1]);
				 break;
			 case SUCC_MESSAGE_STRING:
            onSuccess((Integer) response[0], response[1].toString());
         break;
			 default:
				 super.handleMessage(message);
				 break;
			 }

          
        
    }

    protected void handleSuccessJsonMessage(int statusCode, Object jsonResponse) {
        if(jsonResponse instanceof JSONObject) {
            onSuccess(statusCode, (JSONObject)jsonResponse);
        }else if(jsonResponse instanceof JSONArray){
			onSuccess(statusCode, (JSONArray)jsonResponse);
		} else {
            // Reached when parseResponse returned plain text: a body "ok" stays the string "ok",
            // so onFailure gets an exception naming java.lang.String and a null JSONObject.
            onFailure(new Exception("Unexcepted type " + jsonResponse.getClass().getName()), (JSONObject)null);
        }
    }

    protected void handleFailureMessage(Throwable e, String responseBody) {
        try {
        	if(responseBody!=null){
        		Object jsonResponse = parseResponse(responseBody);
        		if(jsonResponse instanceof JSONObject)
        			onFailure(e, (JSONObject)jsonResponse);
        		else if(jsonResponse instanceof JSONArray)
        			onFailure(e, (JSONArray)jsonResponse);
        		else
        			onFailure(e, responseBody);
        	}else{
        		onFailure(e, "");
        	}
        }catch(Exception ex) {
            // A parse error takes the place of the original error here, and the raw body goes to
            // the inherited string overload.
            onFailure(ex, responseBody);
        }
    }

    protected Object parseResponse(String responseBody) throws Exception {
        Object result = null;
        String jsonString = responseBody.trim();
        // Only bodies whose trimmed text begins with '{' or '[' are parsed; anything else,
        // including an empty body, comes back as the trimmed string.
        if(jsonString.startsWith("{") || jsonString.startsWith("[")) {
            result = JSON.parse(jsonString);
        }
        if(result == null)
            result = jsonString;
        return result; 
    }
}
