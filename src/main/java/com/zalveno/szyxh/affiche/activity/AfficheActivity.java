/*
 * Shows a fixed list of three notice titles and, when one is tapped, reads the matching text file
 * from the app's assets and opens AfficheDeActivity with that title and text as the "title" and
 * "content" extras. Titles and asset names are two parallel arrays matched by list position.
 */
package com.zalveno.szyxh.affiche.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.base.BaseTitleActivity;
import com.zalveno.fast.gofast.util.StreamUtil;
import com.zalveno.szyxh.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AfficheActivity extends BaseTitleActivity {

    @Override
    protected void bindTitleView(TextView titleView) {
        titleView.setText("公告展示");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_affiche;
    }

    @Override
    public void initViews() {

        ListView listView = (ListView) findViewById(R.id.lv_affiche);
        // Final so the click listener can read the tapped title; its order must stay in step with
        // the names array in the listener.
        final List<String> list = new ArrayList<>();
        list.add("学术2016002放射");
        list.add("组建2016002先进专业委员会");
        list.add("组建2016003优秀鉴定专家");

        ArrayAdapter<String> adapter = new ArrayAdapter <String> (AfficheActivity.this,R.layout.affiche_item,R.id.affiche,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asset names by list position: position 0 opens xueshu.txt, so a title added to
                // the list needs an asset name at the same index.
                String[] names = {"xueshu.txt","creato.txt","creatt.txt"};
                try {
                    InputStream txt = getResources().getAssets().open(names[position]);
                    String content = StreamUtil.readStreamToString(txt,"utf-8");
                    startActivity(new Intent(AfficheActivity.this, AfficheDeActivity.class).putExtra("title", list.get(position)).putExtra("content", content));
                } catch (IOException e) {
                    // On a read failure the trace is printed and no detail screen opens.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
