/*
 * Callback for GenericGetTask: one error method and two completion overloads, for JSON object or
 * JSON array replies.
 */
package com.velveren.gazetashqip.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OnHttpResponse {

	 
	public abstract void onNotificationInfoError();

	public abstract void onNotificationInfoComplete(JSONObject result);
	
	public abstract void onNotificationInfoComplete(JSONArray result);


}
