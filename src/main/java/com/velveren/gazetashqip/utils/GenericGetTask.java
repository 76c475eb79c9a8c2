/*
 * Fetches a URL in the background and parses the body as JSON. On the UI thread it then hands
 * either a JSON object or a JSON array to an OnHttpResponse callback, or reports an error.
 */
package com.velveren.gazetashqip.utils;

import android.os.AsyncTask;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenericGetTask extends AsyncTask<Void, Void, Boolean> {


	private OnHttpResponse notify;
	private String urlCall;
	
	private JSONObject result = null;
	private JSONArray results = null;

	public GenericGetTask(String urlCall, OnHttpResponse notify) {
		super();
		this.notify = notify;
		this.urlCall = urlCall;
	}

	public String convertStreamToString(InputStreamReader is) {
	    // The \\A delimiter matches only at the start of input, so the single token is the whole
	    // stream; an empty stream yields an empty string.
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			Utils.log("api call:{" + urlCall +"}");
			URL url = new URL(urlCall);
			InputStream in = url.openStream();
			InputStreamReader reader = new InputStreamReader(in);
			String resp = convertStreamToString(reader);
			reader.close();
			Utils.log("resp: " + resp);
			
			try{
			result = new JSONObject(resp);
			}catch(Exception e){
				Utils.log("error json to object");
			}
			
			// Object parsing failed, so the body is parsed as an array; if that throws too, the
			// outer catch returns false.
			if(result==null)
				results = new JSONArray (resp);
				
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return ((results!=null)||(result!=null));
	}

	@Override
	public void onPostExecute(Boolean resultVal) {

		// An object result takes priority over an array; when notify is null, the outcome is only
		// logged.
		if (resultVal && result != null) {
			Utils.log("request ok");
			if (notify != null)
				notify.onNotificationInfoComplete(result);   /// vazhdon kod ketu
		} 
		else if (resultVal && results != null) {
			Utils.log("request ok");
			if (notify != null)
				notify.onNotificationInfoComplete(results);   /// vazhdon kod ketu
		} 
		else {
			Utils.log("request failed");
			if (notify != null)
				notify.onNotificationInfoError();
		}

		super.onPostExecute(resultVal);

	}

}
