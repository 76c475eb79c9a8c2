/*
 * List adapter for newspaper entries. Each row shows a title, a description, a cover image loaded
 * with Picasso and an icon for the entry's state. startDownload runs a DownloadTask for one entry
 * and passes it this adapter and the context. The row's progress bar is attached to the entry each
 * time the row is built.
 */
package com.velveren.gazetashqip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velveren.gazetashqip.R;
import com.velveren.gazetashqip.model.GazetaData;
import com.velveren.gazetashqip.task.DownloadTask;
import com.velveren.gazetashqip.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GazetaSotAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	public ArrayList<GazetaData> gazetat = new ArrayList<GazetaData>();
	private Context context;
	
	public GazetaSotAdapter(Context ctx, ArrayList<GazetaData> data) {
		this.gazetat = data;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;
	}
	
	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each call also
        // creates fresh child views.
        View view = inflater.inflate(R.layout.row_gazeta_sot, null);
        
        TextView titulli = (TextView) view.findViewById(R.id.titulli);
        TextView pershkrimi = (TextView) view.findViewById(R.id.pershkrimi);
        ImageView foto = (ImageView) view.findViewById(R.id.foto);
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
        ImageView tipi = (ImageView) view.findViewById(R.id.tipi);
        
        GazetaData elem = gazetat.get(pos);
        // Hands this row's progress bar to the entry. Because rows are rebuilt on each call, the
        // entry holds the bar of the row built most recently.
        elem.setProgress(progressbar);
        
        titulli.setText(elem.getTitulli());
        pershkrimi.setText(elem.getPershkrimi());
        Picasso.with(context).load(elem.getFoto_url()).into(foto);
        
        // Web entries get the online icon even when downloaded. Otherwise, downloaded entries show
        // the offline icon and the rest show the download icon.
        if (elem.isWeb())
        	tipi.setImageResource(R.drawable.online);
        else if (elem.isShkarikuar())
			tipi.setImageResource(R.drawable.offline);
        else
			tipi.setImageResource(R.drawable.shkarko);
       
		return view;
	}
	
	@Override
	public int getCount() {
		return gazetat.size();
	}

	@Override
	public Object getItem(int position) {
		return gazetat.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void startDownload(int pos) {
		GazetaData data = (GazetaData)getItem(pos);
		DownloadTask down = new DownloadTask(data, this, context);
		Utils.execute(down); 
	}
}
