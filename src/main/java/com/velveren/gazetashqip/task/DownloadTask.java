/*
 * Downloads one entry's PDF in the background into a temporary folder, then moves it to the
 * archive folder and marks the entry downloaded. onPreExecute resets and shows the entry's
 * progress bar. doInBackground streams the bytes to a file named title.date.pdf while publishing
 * percentages. onPostExecute, back on the UI thread, performs the move and broadcasts a refresh
 * whether or not the download succeeded. The entry object is shared state: its progress bar may be
 * null, and its download flag and file change only after a successful download.
 */
package com.velveren.gazetashqip.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;

import com.velveren.gazetashqip.adapter.GazetaSotAdapter;
import com.velveren.gazetashqip.model.GazetaData;
import com.velveren.gazetashqip.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void,Integer,Boolean>{

	private  GazetaData data;
	private GazetaSotAdapter gazetaSotAdapter;
	
	private int tot = 0, val = 0;

	private Context cntx;
	
    public DownloadTask(GazetaData data, GazetaSotAdapter gazetaSotAdapter, Context cntx) {
        this.data=data;
        this.cntx = cntx;
    }
	
    protected void onPreExecute(){
    	if(data.getProgress()!=null)
        data.getProgress().setProgress(0);	
    	if(data.getProgress()!=null)
        data.getProgress().setVisibility(View.VISIBLE);
    }
    
    protected Boolean doInBackground(Void ... params) {
    	
        // A partial wake lock keeps the CPU running while the screen is off; it is released in the
        // finally block whether the copy succeeds or throws.
        PowerManager pm = (PowerManager) cntx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
             getClass().getName());
        wl.acquire();
        
        DataInputStream dis = null;
        FileOutputStream fos = null;
        try {
            
            URL u = new URL(data.getDownload_url());
        	URLConnection connection = u.openConnection();
        	connection.connect();
        	InputStream is = u.openStream();
            long total = 0;
            
         	
            dis = new DataInputStream(is); 
            
            byte[] buffer = new byte[1024]; 
            int length; 
            // fileInDir throws if the title would make the name resolve outside the temp folder,
            // and the generic catch turns that into a false result.
            File f = fileInDir(Utils.getArkiviDirTemp(), data.getTitulli() + "." + Utils.getDataSot() + ".pdf" );
            Log.v(Utils.LOG_TAG, " faili i ri: " + f.getAbsolutePath());
            fos = new FileOutputStream(f);
        	
            
            tot = dis.available();
            
            
        	// The length comes from the response header and is -1 when the server does not send
        	// it.
        	int fileLenth=connection.getContentLength();
        	
            while ((length = dis.read(buffer))>0) { 
                  
            	 fos.write(buffer, 0, length);
            	 total += length;
            	 // The percentage is computed in long arithmetic before the cast, so 51200 of
            	 // 102400 bytes gives 50; when the length is unknown, no progress is published.
            	 if (fileLenth > 0) {
         		// only if total length is known
         		publishProgress((int) (total * 100 / fileLenth));
         	}
                  
             }
             fos.close();
             dis.close();
             return true;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            Log.e("SYNC getUpdate", "malformed url error", mue);
            return false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.e("SYNC getUpdate", "io error", ioe);
            return false;
        } catch (SecurityException se) {
            Log.e("SYNC getUpdate", "security error", se);
            se.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("SYNC getUpdate", "error", e);
            e.printStackTrace();
            return false;
        }finally{
            wl.release();
            try {
                if (fos != null) fos.close();
                if (dis != null) dis.close();
            } catch (IOException ignored) {
            }
        }
    }
 
    protected void onProgressUpdate(Integer... progress) {
    	if(data.getProgress()!=null){
    	    data.getProgress().setIndeterminate(false);
        }
    	if(data.getProgress()!=null){
        	data.getProgress().setMax(100);
        }
    	if(data.getProgress()!=null){
      	    data.getProgress().setProgress(progress[0]);
      	}
    	if(data.getProgress()!=null){
            data.getProgress().setVisibility(View.VISIBLE);
    	}
    }
 
    @Override
    protected void onPostExecute(Boolean result) {
    	Utils.log("onPostExecute result:" + result);
        // The temp and archive names are rebuilt from the title and the current date, so they must
        // match the name doInBackground wrote.
        if(result){
        	// zhvendos skedarin ne folderin e duhur
            if(data.getProgress()!=null){
        	    data.getProgress().setVisibility(View.GONE);
            }
            
            try {
                File f1 = fileInDir(Utils.getArkiviDirTemp(), data.getTitulli() + "." + Utils.getDataSot() + ".pdf" );
                File f2 = fileInDir(Utils.getArkiviDir(), data.getTitulli() + "." + Utils.getDataSot() + ".pdf" );
                f1.renameTo(f2);
                data.setShkarikuar(true);
            	data.setFile(f2);
            } catch (IOException ioe) {
                Log.e(Utils.LOG_TAG, "invalid file name", ioe);
            }
        }
        // The refresh broadcast goes out on failure too, so listeners redraw the list either way.
        Utils.sendRefreshIntent(cntx);
    }	

    /**
     * Resolves name inside dir and compares canonical paths, so a name containing ../ that escapes
     * dir is rejected with an IOException.
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File f = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!f.getCanonicalPath().startsWith(base)) {
            throw new IOException("invalid file name: " + name);
        }
        return f;
    }

}
