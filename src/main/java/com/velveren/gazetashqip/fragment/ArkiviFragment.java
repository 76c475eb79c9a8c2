/*
 * Shows the files in the archive directory as a list and lets the user open or delete them. kariko
 * lists Utils.getArkiviDir() and either fills the list through ArkivAdapter or shows the
 * empty-state text. A tap opens the file through hap, and a long press offers open or delete. A
 * delete sends the refresh broadcast, and the receiver registered in onCreate catches it and
 * reloads the list.
 */
package com.velveren.gazetashqip.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velveren.gazetashqip.R;
import com.velveren.gazetashqip.ReaderActivity;
import com.velveren.gazetashqip.adapter.ArkivAdapter;
import com.velveren.gazetashqip.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ArkiviFragment extends Fragment {

    private TextView txt_bosh;
    private ListView list;
    private ProgressBar progressBar;

    /**
     * The null check on list covers broadcasts that arrive before onCreateView has built the
     * views, since kariko touches list, txt_bosh and progressBar.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("receiver Got message: " + intent);
            if(list != null){
                kariko();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered in onCreate and removed in onDestroy, so the receiver outlives view
        // recreation; these two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver,
                new IntentFilter(Utils.FORCE_REFRESH_INTENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainV = inflater.inflate(R.layout.fragment_arkivi, container, false);
        list = (ListView) mainV.findViewById(R.id.list);
        txt_bosh = (TextView) mainV.findViewById(R.id.txt_bosh);
        progressBar = (ProgressBar) mainV.findViewById(R.id.progressBar);


        // This must stay after the three findViewById assignments, because kariko uses all of
        // them.
        kariko();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The cast assumes the adapter set by kariko returns File items.
                final File gazeta = (File) parent.getAdapter().getItem(position);
                hap(gazeta);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                final File gazeta = (File) parent.getAdapter().getItem(pos);
                final CharSequence[] items = {"Lexoje", "Eliminoje"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Veprimi");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 0 is the first entry of items and opens the file; any other index
                        // deletes it.
                        if(item == 0){
                            hap(gazeta);
                        }else{
                            gazeta.delete();
                            // The broadcast reaches this fragment's own receiver, which reloads
                            // the list so the deleted file disappears.
                            Utils.sendRefreshIntent(getActivity());

                            Toast.makeText(getActivity(), "Gazeta u fshi me sukses", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                // Returning true consumes the long press, so the plain item click does not also
                // fire.
                return true;
            }
        });

        return mainV;
    }

    /**
     * The "pref_player" flag defaults to false, which means the built-in ReaderActivity, given the
     * absolute path as "path". When the flag is true, an ACTION_VIEW intent for application/pdf is
     * tried first. If startActivity throws, for example because no installed app handles PDFs, a
     * toast is shown and the built-in reader is used instead.
     */
    private void hap(File gazeta) {
        boolean externalPlayer = getActivity().getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE).getBoolean("pref_player", false);

        if(!externalPlayer) {
            Intent intent = new Intent(getActivity(), ReaderActivity.class);
            intent.putExtra("path", gazeta.getAbsolutePath());
            startActivity(intent);
        }else{

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(gazeta), "application/pdf");
                // NO_HISTORY keeps the external viewer out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Nuk keni nje lexues te jashtem, po hapim me lexuesin tone..", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                intent.putExtra("path", gazeta.getAbsolutePath());
                startActivity(intent);
            }
        }
    }

    /**
     * Rebuilds the adapter from scratch on each call and skips names beginning with ".". For
     * example, a directory holding "a.pdf" and ".nomedia" yields one row. The progress bar is
     * shown and hidden within this same synchronous call.
     */
    private void kariko(){
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<File> arkivi = new ArrayList<File>();
        File direktoria = Utils.getArkiviDir();
        File[] files = direktoria.listFiles();
        for(int i = 0 ; i < files.length; i ++){
            File file = files[i];
            if(!file.getName().startsWith("."))
                arkivi.add(file);
        }

        // If no visible files remain, the list is hidden and txt_bosh is shown.
        if(arkivi != null && arkivi.size() > 0) {
            list.setAdapter(new ArkivAdapter(getActivity(), arkivi));

            txt_bosh.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }else{
            txt_bosh.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
    }
}
