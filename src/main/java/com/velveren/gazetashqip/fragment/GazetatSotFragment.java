/*
 * Fetches today's newspaper list as JSON through GenericGetTask and shows it in a grid. The notify
 * callback turns each array element into a GazetaData. It marks the item as downloaded when the
 * archive directory already holds a file named title, then today's date from Utils.getDataSot(),
 * then ".pdf". gazetat is shared between that callback and the refresh receiver, which re-checks
 * those files whenever Utils.FORCE_REFRESH_INTENT is broadcast. Tapping an item opens a web view,
 * opens the stored PDF, or asks the adapter to download it.
 */
package com.velveren.gazetashqip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velveren.gazetashqip.R;
import com.velveren.gazetashqip.ReaderActivity;
import com.velveren.gazetashqip.WebviewActivity;
import com.velveren.gazetashqip.adapter.GazetaSotAdapter;
import com.velveren.gazetashqip.model.GazetaData;
import com.velveren.gazetashqip.utils.GenericGetTask;
import com.velveren.gazetashqip.utils.OnHttpResponse;
import com.velveren.gazetashqip.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GazetatSotFragment extends Fragment{

    private TextView txt_bosh;
    private GridView list;
    private ProgressBar progressBar;
    /**
     * Replaced wholesale by each successful fetch, so the receiver always walks the list from the
     * latest response.
     */
    ArrayList<GazetaData> gazetat = new ArrayList<GazetaData>();

    /**
     * Recomputes the expected file for every item; with title "X" and date string D it looks for
     * "X.D.pdf" in the archive directory. A missing file only clears the downloaded flag, and any
     * file set earlier stays on the item.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("receiver Got message: " + intent);
            for(int i = 0; i < gazetat.size(); i ++){
                GazetaData el = gazetat.get(i);
                File okFile = new File(Utils.getArkiviDir(), el.getTitulli() + "." + Utils.getDataSot() + ".pdf");
                if(okFile.exists()){
                    el.setShkarikuar(true);
                    el.setFile(okFile);
                }else{
                    el.setShkarikuar(false);
                }

            }
            // The adapter is null until the first fetch completes, hence the guard.
            if(list != null && list.getAdapter() != null){
                ((GazetaSotAdapter)list.getAdapter()).notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver,
                new IntentFilter(Utils.FORCE_REFRESH_INTENT));
        super.onCreate(savedInstanceState);
    }

    private OnHttpResponse notify =  new OnHttpResponse(){
        @Override
        public void onNotificationInfoError() {
            progressBar.setVisibility(View.GONE);
            txt_bosh.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            txt_bosh.setText("Gabim ne akrikimin e gazetave, kemi hasur ne nje gabim rrjeti, ose kemi probleme me serverin! Kliko ketu per te riporvuar!");
            txt_bosh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The retry passes the same notify callback, so its result comes back into
                    // these handlers. It does not test the network first, unlike karikoGazetat.
                    GenericGetTask gazetaTask = new GenericGetTask("http://www.newsfeed.example/android/gazetashqip/api.php", notify);
                    progressBar.setVisibility(View.VISIBLE);
                    txt_bosh.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    Utils.execute(gazetaTask);

                }
            });
        }

        @Override
        public void onNotificationInfoComplete(JSONArray results) {

            // A fresh list is built, so the adapter created below never shares its backing list
            // with an earlier one.
            gazetat = new ArrayList<GazetaData>();
            for(int i=0; i<results.length(); i++){
                try {
                    // A JSONException, such as a missing key or a wrong type, skips only that
                    // element; the loop carries on with the rest.
                    JSONObject ob = results.getJSONObject(i);

                    GazetaData el = new GazetaData();
                    el.setDownload_url(ob.getString("download_url"));
                    el.setWeb_url(ob.getString("web_url"));
                    el.setFoto_url(ob.getString("foto_url"));
                    el.setTitulli(ob.getString("titulli"));
                    el.setPershkrimi(ob.getString("pershkrimi"));
                    el.setWeb(ob.getBoolean("web"));

                    File okFile = new File(Utils.getArkiviDir(), el.getTitulli() + "." + Utils.getDataSot() + ".pdf");
                    // The title comes from the server response and becomes part of a file name.
                    // Items whose file would resolve outside the archive directory are dropped
                    // here.
                    if(!brendaArkivit(okFile)){
                        continue;
                    }
                    if(okFile.exists()){
                        el.setShkarikuar(true);
                        el.setFile(okFile);
                    }
                    gazetat.add(el);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // LocalBroadcastManager delivers later on the main thread, so this fragment's receiver
            // runs after gazetat and the adapter below are in place. The archive list also
            // reloads.
            Utils.sendRefreshIntent(getActivity());

            progressBar.setVisibility(View.GONE);

            // If every element was skipped or the array was empty, the same error text and retry
            // are shown as for a network failure.
            if(gazetat != null && gazetat.size() > 0) {
                list.setAdapter(new GazetaSotAdapter(getActivity(), gazetat));
                txt_bosh.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }else{
                txt_bosh.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                txt_bosh.setText("Gabim ne akrikimin e gazetave, kemi hasur ne nje gabim rrjeti, ose kemi probleme me serverin! Kliko ketu per te riporvuar!");
                txt_bosh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        GenericGetTask gazetaTask = new GenericGetTask("http://www.newsfeed.example/android/gazetashqip/api.php", notify);
                        progressBar.setVisibility(View.VISIBLE);
                        txt_bosh.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                        Utils.execute(gazetaTask);

                    }
                });
            }
        }

        // This overload only hides the progress bar and the grid and shows txt_bosh. It keeps
        // whatever text and click listener txt_bosh already has.
        @Override
        public void onNotificationInfoComplete(JSONObject results) {
            progressBar.setVisibility(View.GONE);
            txt_bosh.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mainV = inflater.inflate(R.layout.fragment_sot, container, false);
        list = (GridView) mainV.findViewById(R.id.list);
        txt_bosh = (TextView) mainV.findViewById(R.id.txt_bosh);
        progressBar = (ProgressBar) mainV.findViewById(R.id.progressBar);

        // Portrait uses 2 columns and landscape uses 4; onConfigurationChanged applies the same
        // rule.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            list.setNumColumns(2);
        else
            list.setNumColumns(4);
        karikoGazetat();


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {



                // The cast assumes GazetaSotAdapter returns GazetaData items.
                final GazetaData gazeta = (GazetaData) parent.getAdapter().getItem(pos);
                if(gazeta.isWeb()){
                    Intent openWeb = new Intent(getActivity(), WebviewActivity.class);
                    openWeb.putExtra("title", gazeta.getTitulli());
                    // Web items send download_url, not web_url, as the "url" extra.
                    openWeb.putExtra("url", gazeta.getDownload_url());
                    startActivity(openWeb);
                }else {
                    boolean externalPlayer = getActivity().getSharedPreferences(Utils.PREF, Context.MODE_PRIVATE).getBoolean("pref_player", false);
                    // Downloaded items always have a file set, by the fetch callback or the
                    // receiver, so getFile is usable here.
                    if (gazeta.isShkarikuar()) {

                        if(!externalPlayer) {
                            Intent intent = new Intent(getActivity(), ReaderActivity.class);
                            intent.putExtra("path", gazeta.getFile().getAbsolutePath());
                            startActivity(intent);
                        }else{
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(gazeta.getFile()), "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "Nuk keni nje lexues te jashtem, po hapim me lexuesin tone..", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                                intent.putExtra("path", gazeta.getFile().getAbsolutePath());
                                startActivity(intent);
                            }
                        }
                    } else {
                        GazetaSotAdapter adapter = (GazetaSotAdapter) parent.getAdapter();
                        adapter.startDownload(pos);
                    }
                }
            }
        });

        return mainV;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. For
     * example, a title of "../x" resolves outside the directory and returns false. The trailing
     * separator stops a sibling such as "arkivi2" from matching a base of "arkivi". An IOException
     * also returns false, which drops the item.
     */
    private static boolean brendaArkivit(File file) {
        try {
            String baza = Utils.getArkiviDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(baza);
        } catch (IOException e) {
            return false;
        }
    }

    private void karikoGazetat(){

        // With a network, this shows only the progress bar while the task runs. Without one,
        // txt_bosh becomes a button that calls this method again, which re-tests the network
        // before fetching.
        if(Utils.testNetwork(getActivity())){
            GenericGetTask gazetaTask = new GenericGetTask("http://www.newsfeed.example/android/gazetashqip/api.php", notify);
            progressBar.setVisibility(View.VISIBLE);
            txt_bosh.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            Utils.execute(gazetaTask);
        }else{
            progressBar.setVisibility(View.GONE);
            txt_bosh.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            txt_bosh.setText("Nuk keni nje lidhje internet, ju lutemi lidhuni, per te karikuar gazteta. Nderkohe nese kena shkarikuar gazetat e meparshme, mund ti lexoni tani.");
            txt_bosh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    karikoGazetat();
                }
            });
        }
    }

    /**
     * Android calls this only when the activity handles orientation changes itself. Otherwise the
     * fragment is recreated and onCreateView sets the column count instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            list.setNumColumns(2);
        else
            list.setNumColumns(4);
    }
}
