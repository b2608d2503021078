/*
 * Tools tab that offers office actions and lists recent documents. Four action rows open
 * ScanFilterActivity with a "type" extra naming the action, while the transfer row opens
 * MutualActivity directly. On each resume the list is rebuilt from the word and excel folders
 * given by TonYon. The entries are merged, sorted newest first by their "time" key, and handed to
 * a fresh HomeTooleAdapter.
 */
package com.taltatia.cicloud.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.taltatia.cicloud.R;
import com.taltatia.cicloud.common.mvp.BaseFragment;
import com.taltatia.cicloud.common.utils.FileUtils;
import com.taltatia.cicloud.common.utils.SizeUtil;
import com.taltatia.cicloud.office.ton.TonYon;
import com.taltatia.cicloud.ui.down.MutualActivity;
import com.taltatia.cicloud.ui.home.fragment.adapter.HomeTooleAdapter;
import com.taltatia.cicloud.ui.scan.ScanFilterActivity;
import com.taltatia.cicloud.variety.tool.ClickTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTooleFragment extends  BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_bar)
    FrameLayout ivBar;
    @BindView(R.id.iv_scan)
    LinearLayout ivScan;
    @BindView(R.id.iv_word)
    LinearLayout ivWord;
    @BindView(R.id.iv_excel)
    LinearLayout ivExcel;
    @BindView(R.id.iv_clear)
    LinearLayout ivClear;
    @BindView(R.id.iv_recycler)
    RecyclerView ivRecycler;
    @BindView(R.id.iv_chuan)
    LinearLayout ivChuan;
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_home_toole;
    }

    @Override
    public Object newPresenter() {
        // The fragment keeps no presenter; it handles its clicks and file listing itself.
        return null;
    }

    @Override
    public void setEventListener() {
        ClickTool.setViewClicks(this,ivScan,ivWord,ivExcel,ivClear,ivChuan);

    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in setEventListener reach this method. The transfer row
        // returns before the intent, so type is always one of the four action names when the
        // intent is built.
        String type = "";
        if(v==ivScan){//扫描
            type = "scan";
        }
        if(v==ivWord){//word
            type = "word";
        }
        if(v==ivExcel){
            type = "excel";
        }
        if(v==ivClear){
            type = "clear";
        }
        if(v==ivChuan){//文件传输
            launchActivity(MutualActivity.class);
            return;
        }

        // A single screen serves all four actions; the type extra tells it which one.
        Intent intent = new Intent(getContext(), ScanFilterActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);

    }

    @Override
    public void initView(Intent intent, Bundle bundle) {
        // Pads the bar by the status bar height so the content starts below it.
        int statusBarHeight = SizeUtil.getStatusBarHeight();
        ivBar.setPadding(0,statusBarHeight,0,0);
        ivRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so documents made or deleted on other screens show
        // up on return.
        getFiles();
    }

    /**
     * Gathers the entries from both folders into one list, with the word entries first. If reading
     * an entry throws, the list keeps what was already added. An empty result still gets an
     * adapter, so the old list is replaced.
     */
    private void getFiles(){
        List<JSONObject> jsonObjects = new ArrayList<>();
        // The second argument is the suffix filter handed to FileUtils.getAllFiles: "docx" for the
        // word folder and "xls" for the excel folder.
        JSONArray word = FileUtils.getAllFiles(TonYon.getOfficeDir(getContext(),"word").getAbsolutePath(),"docx");
        JSONArray excel = FileUtils.getAllFiles(TonYon.getOfficeDir(getContext(),"excel").getAbsolutePath(),"xls");
        try {
            if(word.length()>0){//合并
                for(int p =0;p<word.length();p++){
                    jsonObjects.add(word.getJSONObject(p));
                }
            }
            if(excel.length()>0){
                for(int p =0;p<excel.length();p++){
                    jsonObjects.add(excel.getJSONObject(p));
                }
            }
        }catch (Exception e){

        }

        // A list of 0 or 1 entries is already in order, so the sort is skipped.
        if(jsonObjects.size()>1){//排序
            Collections.sort(jsonObjects, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    try {
                        long t1 = o1.getLong("time");
                        long t2 = o2.getLong("time");
                        // The arguments are reversed to sort newest first. For example, if o1 has
                        // time 5 and o2 has time 9, Long.compare(9, 5) is positive, so o1 goes
                        // after o2.
                        return Long.compare(t2, t1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached only when an entry lacks a numeric "time" key. Returning 0 makes
                    // that pair compare as equal instead of throwing.
                    return 0;
                }
            });
        }

        // A new adapter is built on each refresh instead of updating the old one.
        HomeTooleAdapter adapter = new HomeTooleAdapter(jsonObjects);
        ivRecycler.setAdapter(adapter);

    }
}
