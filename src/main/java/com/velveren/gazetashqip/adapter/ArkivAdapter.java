/*
 * List adapter for archived newspaper files. Each row shows a title and a date taken from the file
 * name, and recycled rows are reused through a ViewHolder kept in the view's tag.
 */
package com.velveren.gazetashqip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveren.gazetashqip.R;

import java.io.File;
import java.util.ArrayList;

public class ArkivAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * The constructor replaces this with the list it is passed, without copying it, so later
	 * changes to that list appear after notifyDataSetChanged.
	 */
	public ArrayList<File> gazetat = new ArrayList<File>();
	
	public ArkivAdapter(Context ctx, ArrayList<File> data) {
		this.gazetat = data;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_gazeta_arkiv, null);
			holder = new ViewHolder();
			holder.datax = (TextView)convertView.findViewById(R.id.datax);
			holder.txt = (TextView)convertView.findViewById(R.id.txt);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// File name: the title before the first dot, then the date with "_" as separator and ".pdf"
		File file = gazetat.get(pos);
		// The name must contain a dot. For Title.x_y.pdf the title is Title, and the date text
		// becomes x/y once underscores turn into slashes and .pdf is dropped.
		String tit = file.getName().substring(0, file.getName().indexOf("."));
		String datas = file.getName().substring(file.getName().indexOf(".")+1, file.getName().length()).replace("_", "/").replace(".pdf", "");
		
		holder.txt.setText(tit);
		holder.datax.setText(datas);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView txt, datax;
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
		// The position doubles as the id.
		return position;
	}
}
