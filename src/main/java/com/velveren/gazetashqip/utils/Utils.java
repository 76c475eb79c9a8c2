/*
 * Static helpers and constants shared across the app: debug-only logging, a connectivity check,
 * drawable lookup from figure tags, the app's install time, a way to launch AsyncTasks, and the
 * date-stamped archive folders used by downloads. DownloadTask builds its file names from
 * getDataSot and moves files from getArkiviDirTemp to getArkiviDir. It then calls
 * sendRefreshIntent so listeners reload.
 */
package com.velveren.gazetashqip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Utils {
	
	public static final String PREF = "gazetashqip"; 
	public static final String LOG_TAG = "gazetalog";
	public static final String LOG_TAG_S = "gazetalogs";
	public static final String APP_PACKAFGE = "com.velveren.gazetashqip";
	
	//remote api
	public static final String GAZETA_SERVER = "http://www.gazeta-api.example/android/gazetashqip/api.php";
	/**
	 * Action string of the local broadcast sent by sendRefreshIntent; receivers must register for
	 * this exact value.
	 */
	public static final String FORCE_REFRESH_INTENT = APP_PACKAFGE + ".refresh";


    // market links
    // more
    public static final String GOOGLE_MORE = "market://search?q=com.velveren&c=apps";
    public static final String AMAZON_MORE = "amzn://apps/android?p=com.velveren";
    public static final String GOOGLE_MORE_ALTERNATVE = "http://play.google.com/store/search?q=com.velveren&c=apps";
    public static final String AMAZON_MORE_ALTERNATVE = "http://www.amazon.com/gp/mas/dl/android?p=com.velveren&showAll=1";
    // rate
    public static final String GOOGLE_RATE = "market://details?id=" + APP_PACKAFGE;
    public static final String AMAZON_RATE = "amzn://apps/android?p=" + APP_PACKAFGE;
    public static final String GOOGLE_RATE_ALTERNATVE =  "http://play.google.com/store/apps/details?id=" +APP_PACKAFGE;
    public static final String AMAZON_RATE_ALTERNATVE =  "http://www.amazon.com/gp/mas/dl/android?p=" +APP_PACKAFGE + "&showAll=1";
	
	public static final boolean GOOGLE = true;
    
	/**
	 * While this is false, log and logz write nothing.
	 */
	public static final boolean DEV_BUILD = false;
	
    @SuppressLint("SdCardPath")
	public static String DB_PATH_TMP = "/data/data/" + APP_PACKAFGE + "/";
	@SuppressLint("SdCardPath")
	public static String DB_PATH =  "/data/data/" + APP_PACKAFGE + "/databases/";
	
	
	public static void log(String s){
		if(DEV_BUILD)
		Log.e(Utils.LOG_TAG, s);
	}
	
	public static void logz(String s){
		if(DEV_BUILD)
		Log.e(Utils.LOG_TAG_S, s);
	}
	
	/**
	 * Returns false when there is no active network or when it is neither connected nor
	 * connecting.
	 */
	public static boolean testNetwork(Context c){
		
		boolean res = true;
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || 
        		!cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
        	res = false;
        }
        
        return res;
	}
	
	/**
	 * Strips FIG and square brackets from the tag and looks up drawable q_ plus the rest, so
	 * [FIG12] maps to q_12; getIdentifier returns 0 when no such drawable exists.
	 */
	public static int getImg(String fig_domanda, Context c ){

		String nn = fig_domanda.replace("FIG", "").replace("[", "").replace("]", "");		
		
		int id = c.getResources().getIdentifier("q_" + nn  , "drawable", APP_PACKAFGE);
		
		log("res_id=" + id +" n:" + "q_" + fig_domanda);
		
        return id;
	}
	
	
	/**
	 * Uses the same stripping as getImg, so [FIG12] becomes FIG 12.
	 */
	public static String getImgName(String fig_domanda){
		
		String nn = fig_domanda.replace("FIG", "").replace("[", "").replace("]", "");
		
		return "FIG " + nn;
	}
	

	
	@SuppressLint("NewApi")
	public static Date getAppFirstInstallTime(Context c) {
		  long  kur = 0;
		  try {
		        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
		            PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(),0);
		            kur =  packageInfo.firstInstallTime;
		        } else {
		            ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), 0);
		            String sAppFile = appInfo.sourceDir;
		            kur =  new File(sAppFile).lastModified();
		        }
		   } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		   }
		  return new Date(kur);
	}
	
	/**
     * Shortcut for calling {@link AsyncTask#execute(Object...)} in the proper way.
     *
     * @param asyncTask The async task to execute.
     */
	public static  < P, T extends AsyncTask< P , ?, ? > >  void execute( T asyncTask ) {
        // Passes a null params array, so the task receives no arguments.
        execute( asyncTask, ( P[] ) null );
    }

    /**
     * Shortcut for calling {@link AsyncTask#execute(Object...)} or {@link AsyncTask#executeOnExecutor(Executor, Object...)} in the proper way.
     *
     * @param asyncTask The async task to execute.
     * @param params    The actual params.
     */

    @SuppressLint("NewApi")
	public static  <P, T extends AsyncTask< P, ?, ? > >  void execute( T asyncTask, P... params ) {
        // From Honeycomb on, the thread pool executor lets tasks run in parallel instead of on the
        // default serial queue.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
        	asyncTask.execute(params);
        }
    }
    
    

    
    /**
     * Builds day_month_year without zero padding. Calendar.MONTH counts from 0, hence the +1, so
     * day 5 of the third month gives 5_3_ followed by the year. File names depend on this exact
     * format.
     */
    public static String getDataSot(){
    	
    	Calendar cal = GregorianCalendar.getInstance();
    	
    	String res = cal.get(Calendar.DAY_OF_MONTH) +
    			"_" + (cal.get(Calendar.MONTH) + 1) +
    			"_" + cal.get(Calendar.YEAR);
    	
    	return res;
    	
    }
    
    /**
     * Returns the hidden .gazetashqip folder on external storage, creating it on each call when it
     * is missing.
     */
    public static File getArkiviDir(){
    	File sdCardRoot = Environment.getExternalStorageDirectory();

        File myDir = new File(sdCardRoot,".gazetashqip");
        myDir.mkdirs(); // this method will create a directory only if it doesnt exist , 
                                      // else it will do nothing
        return myDir;
    }
    
    
    /**
     * The .temp folder sits inside the archive folder and holds partial downloads until
     * DownloadTask renames them up one level.
     */
    public static File getArkiviDirTemp(){
    	File sdCardRoot = Environment.getExternalStorageDirectory();

        File myDir = new File(sdCardRoot,".gazetashqip/.temp");
        myDir.mkdirs(); // this method will create a directory only if it doesnt exist , 
                                      // else it will do nothing
        return myDir;
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers in this app process see the refresh.
     */
    public static void sendRefreshIntent(Context cntx) {
        Utils.log("sendRefreshIntent");
        Intent intent = new Intent(FORCE_REFRESH_INTENT);
        LocalBroadcastManager.getInstance(cntx).sendBroadcast(intent);
    }
    
    
}
