/*
 * Shows an about screen: it fills the title, app name and version text, installs the toolbar with
 * its title hidden, and builds a five-group expandable list from string resources. Clicking group
 * 2, 3 or 4 opens the privacy policy page, opens a store developer page, or shares the app. The
 * click handler returns false, so the list still expands and collapses the group. Every view
 * lookup goes through findCachedViewById, which stores each found view in viewCache.
 */
package com.zenlenor.ringtoneapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlenor.mp3ringtonesfreedownload.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.utils.Utils;

public final class AboutActivity extends AppCompatActivity {
    /**
     * Group titles in display order; the click listener tests these positions, so reordering the
     * headers in initListData changes which row triggers which action.
     */
    private ArrayList<String> listDataHeader;
    /**
     * Keyed by header text, so two headers with the same string would share one entry, and the
     * later put would replace the earlier list.
     */
    private HashMap<String, ArrayList<String>> listDataChild;
    private ExpandableListAdapter adapter;
    /**
     * The same object as this, used as the Context for the toasts shown from the click lambda.
     */
    private final Context context = this;
    /**
     * Views keyed by resource id; only non-null lookups are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView aboutTitle = (TextView) findCachedViewById(R.id.aboutTitle);
        aboutTitle.setText(getString(R.string.about_app_title));
        TextView name = (TextView) findCachedViewById(R.id.appName);
        name.setText(getString(R.string.app_name));
        TextView version = (TextView) findCachedViewById(R.id.appVersion);
        version.setText("2.45");
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Must run before the loop below, which reads both listDataHeader and listDataChild.
        initListData();
        // Each header is a group row and its list the group's child rows, as one-line text items.
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (String header : listDataHeader) {
            groups.add(Collections.singletonMap("text", header));
            List<Map<String, String>> rows = new ArrayList<>();
            // Each header has a list put under it in initListData; groups 2 to 4 get empty lists
            // and so have no child rows.
            for (String row : listDataChild.get(header)) rows.add(Collections.singletonMap("text", row));
            children.add(rows);
        }
        adapter = new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
        ((ExpandableListView) findCachedViewById(R.id.expandableList)).setAdapter(adapter);
        ((ExpandableListView) findCachedViewById(R.id.expandableList)).setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Position 2 is the privacy policy header. The page opens only if some activity
            // resolves the VIEW intent; otherwise the error toast shows. An exception also shows
            // the toast and is reported to Crashlytics.
            if (groupPosition == 2) {
                try {
                    Uri uri = Uri.parse("https://www.appmaker.example/privacy-policy/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // start App if app is installed
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            // Position 3 is the more-apps header; it opens the developer's store page with a VIEW
            // intent.
            if (groupPosition == 3) {//More apps
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
            }

            // Position 4 shares a message built from the share template, the app name and the
            // package name.
            if (groupPosition == 4) {
                Utils.Companion.shareText(getString(R.string.share_template, getString(R.string.app_name), getPackageName()), AboutActivity.this);
            }
            // Returning false leaves the click unconsumed, so the default expand or collapse still
            // runs.
            return false;
        });
    }

    private void initListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();

        // Add header data
        listDataHeader.add(getString(R.string.alarm_sounds_title_guide));
        listDataHeader.add(getString(R.string.widget_title_guide));
        listDataHeader.add(getString(R.string.privacy_policy));
        listDataHeader.add(getString(R.string.moreapps));
        listDataHeader.add((getString(R.string.share)));

        // Only the first two groups get a child row, and the widget text has the app name
        // formatted into it.
        ArrayList<String> alarm_sound = new ArrayList<>();
        alarm_sound.add(getString(R.string.alarm_sound_text_guide));

        ArrayList<String> widget = new ArrayList<>();
        widget.add((String.format(getString(R.string.widget_text_guide), getString(R.string.app_name))));

        ArrayList<String> privacy_policy = new ArrayList<>();

        ArrayList<String> moreapps = new ArrayList<>();

        ArrayList<String> share = new ArrayList<>();

        // Keys are read back from listDataHeader so they are exactly the strings the loop in
        // onCreate looks up.
        listDataChild.put(listDataHeader.get(0), alarm_sound); // Header, Child data
        listDataChild.put(listDataHeader.get(1), widget);
        listDataChild.put(listDataHeader.get(2), privacy_policy);
        listDataChild.put(listDataHeader.get(3), moreapps);
        listDataChild.put(listDataHeader.get(4), share);
    }

    /**
     * Returns the cached view for the id, or calls findViewById and caches the result when it is
     * found. A null result is not cached, so each later call for that id searches again.
     */
    public View findCachedViewById(int i) {
        var cachedView = viewCache.get(i);
        if (cachedView == null) {
            cachedView = findViewById(i);
            if (cachedView != null) {
                viewCache.put(i, cachedView);
            }
        }
        return cachedView;
    }
}
