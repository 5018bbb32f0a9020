/*
 * Lists the installed Bible versions and switches the reader to the one the user taps. onCreate
 * reads the "startBible" extra, which picks both the parent screen (Menu or Bible) and what
 * happens after a choice. loadData fetches the module list and dataLoaded binds it to the list
 * view with this activity as the row click handler, so dataLoaded relies on loadData having run
 * first. onClick either shows the upgrade message or saves the version and leaves.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.symevio.bibliaaio.adapters.IconListAdapter;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class BibleList extends ActivityBase implements View.OnClickListener {

    private ListView listView;
    private boolean startBible;
    private ArrayList<Module> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bible_list);
        initialize(R.layout.bible_list, R.string.versions, R.id.toolbar_versions, -1);
        setBannerEnabled(false);
        startBible = getIntent().getExtras().getBoolean("startBible");
        setParentClass(startBible ? Menu.class : Bible.class);
        listView = (ListView) findViewById(R.id.listView1);
        listView.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id is used as the index into the Bible list, so the adapter must give
        // each row its position as its id.
        Module version = Modules.getInstance(getApplicationContext()).getBibles().get(view.getId());
        String namecol = version.getShortName();
        if (Util.hasLimitationBiblia(getApplicationContext(), view.getId())) {
            showUpdateProMessage();
        } else {
            // Stores the version's short name in the navigator and reloads the chapter so that the
            // reader opens in the new version.
            NAVIGATOR.getInstance(getApplicationContext()).VERSION = namecol;
            NAVIGATOR.getInstance(getApplicationContext()).save();
            Chapter.getInstance(getApplicationContext()).load();
            if (startBible)
                startActivity(new Intent(this, Bible.class));
            else
                GoTo.getInstance().setGoTo();
            finish();
        }
        // The analytics event is logged in both branches, including when the choice was blocked by
        // the limitation check.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Bible");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, namecol);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    @Override
    protected boolean isParentActivityRunning() {
        // Matches the parent chosen in onCreate from the same startBible flag.
        return startBible ? Menu.isRunning : Bible.isRunning;
    }

    @Override
    public void loadData() {
        super.loadData();
        data = Modules.getInstance(getApplicationContext()).getBibles();
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();
        listView.removeAllViewsInLayout();
        listView.invalidate();
        IconListAdapter adapter = new IconListAdapter(this, data, this, R.drawable.biblia);
        listView.setAdapter(adapter);
        listView.invalidate();
        listView.setSelection(0);
    }
}
