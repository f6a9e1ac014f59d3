/*
 * Shows a full-screen pager of app lists with one tab per TabList entry, and asks for confirmation
 * on back press. Tab data comes from the shared Globals.exitTabLists. When that list is empty, it
 * is filled in one of two ways: an asynchronous TabListJSONParser request whose result arrives in
 * OnTabListReceived, or, offline, by parsing JSON saved under the "exit_json" preference. Every
 * path ends in SetTabLayout, which rebuilds the pager adapter from Globals.exitTabLists. The
 * auto-advance runnable and the pager's touch listener share handler and stopSliding, so a user
 * drag can pause the automatic paging.
 */
package renritor.hdcamera.activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renritor.hdcamera.R;
import renritor.hdcamera.fragment.AppListFragment;
import renritor.hdcamera.gcm_notification.PreferencesUtils;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.global.NetworkChangeReceiver;
import renritor.hdcamera.model.TabList;
import renritor.hdcamera.parser.TabListJSONParser;

public class ExitActivity extends AppCompatActivity implements TabListJSONParser.TabListListener {
    PageAdapter itemPagerAdapter;
    private ViewPager viewPager;
    private CoordinatorLayout mainActivity;
    private PreferencesUtils pref;
    private Handler handler;
    private Runnable animateViewPager;
    private Toolbar app_bar;
    private TabLayout tabLayout;
    private TabListJSONParser objTabListJSONParser;
    /**
     * Delay in milliseconds between automatic page advances; runnable passes it to postDelayed.
     */
    static final int duration = 5000;
    /**
     * Set to true by a drag and cleared when the finger lifts. While it is true, the auto-advance
     * runnable neither moves the page nor reschedules itself.
     */
    private boolean stopSliding;
    private AlertDialog alertDialog;
    private BroadcastReceiver mNetworkBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        objTabListJSONParser = new TabListJSONParser();
        mainActivity = (CoordinatorLayout) findViewById(R.id.mainActivity);
        pref = PreferencesUtils.getInstance(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // When online, a fresh list is requested even if tabs are already cached. The cached or
        // stored tabs set up below stay on screen until OnTabListReceived replaces them with a
        // non-empty result.
        if (Globals.CheckNet(this)) {
            RequestTabList();
        }
        // Globals.exitTabLists outlives this activity, so a list loaded earlier is shown at once
        // without waiting for the network.
        if (Globals.exitTabLists.size() > 0) {
            SetTabLayout();
        } else {
            if (Globals.CheckNet(this)) {
                RequestTabList();
            } else {
                // Offline with nothing in memory, the last saved server response is the only
                // source of tabs.
                showMoreApps(pref.getPrefString("exit_json"));
            }
        }
    }
    /**
     * Expects a string of the form {"status": ..., "data": [...]}, and only a non-empty status
     * together with a data array leads to tabs. A null or empty string does nothing. getString and
     * getJSONArray throw JSONException when a key is absent; the catch logs it and the current
     * pager is left unchanged.
     */
    private void showMoreApps(String strResponse) {
        if (!TextUtils.isEmpty(strResponse)) {
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                if (jsonObject != null && jsonObject.getString("status")
                        != null && !jsonObject.getString("status").equals("")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null) {
                        // Replaces the shared list, so later calls to SetTabLayout or
                        // setNetworkdetail reuse these tabs.
                        Globals.exitTabLists = objTabListJSONParser.SetTabListPropertiesFromJSONArray(jsonArray);
                        if (Globals.exitTabLists != null
                                && Globals.exitTabLists.size() > 0) {
                            SetTabLayout();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds the auto-advance task but does not post it; a fresh Handler is created on each call.
     * Each run moves one page ahead and wraps from the last page (size - 1) back to 0, so size 3
     * cycles 0, 1, 2, 0. It reposts itself after duration ms only while stopSliding is false.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {
                    if (viewPager.getCurrentItem() == size - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager, duration);
                }
            }
        };
    }
    private void RequestTabList() {
        objTabListJSONParser.SelectAllTabs(this);
    }

    /**
     * Called back by TabListJSONParser after SelectAllTabs. A null or empty result is ignored, so
     * the existing tabs stay.
     */
    @Override
    public void OnTabListReceived(ArrayList<TabList> tabLists) {
        if (tabLists != null && tabLists.size() > 0) {
            Log.e("arraylist", " " + tabLists.size());
            Globals.exitTabLists = tabLists;
            SetTabLayout();
        }
    }
    /**
     * Creates a new adapter on every call and gives each fragment its zero-based index cnt. With
     * three tabs, the fragments get 0, 1 and 2, which match their pager positions.
     */
    private void SetTabLayout() {
        itemPagerAdapter = new PageAdapter(getSupportFragmentManager());
        int cnt = 0;
        for (TabList objTabList : Globals.exitTabLists) {
            itemPagerAdapter.AddFragment(AppListFragment.createInstance(objTabList, cnt),
                    objTabList);
            cnt++;
        }
        viewPager.setAdapter(itemPagerAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // Tab titles come from PageAdapter.getPageTitle, which is the TabList tab name.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from intercepting the drag, so horizontal swipes reach the
                // pager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        stopSliding = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move of a drag cancels any pending auto-advance. handler stays
                        // null until runnable has been called, hence the check.
                        if (handler != null && !stopSliding) {
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                }
                // Returning false leaves the event for the ViewPager itself, so swiping still
                // works.
                return false;
            }
        });
    }

    /**
     * Holds two parallel lists that are always appended together in AddFragment, so index i in
     * each belongs to the same tab. A position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    static class PageAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<TabList> fragmentTitleList = new ArrayList<>();
        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        public void AddFragment(Fragment fragment, TabList title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }
        public Fragment GetCurrentFragment(int position) {
            return fragmentList.get(position);
        }
        public TabList GetTabList(int position){
            return fragmentTitleList.get(position);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position).getTab_name();
        }
    }
    /**
     * Rebuilds tabs when Globals.exitTabLists is non-empty. Otherwise it fetches when online, or
     * falls back to the saved JSON.
     */
    public void setNetworkdetail() {
        if (Globals.exitTabLists.size() > 0) {
            SetTabLayout();
        } else {
            if (Globals.CheckNet(this)) {
                RequestTabList();
            } else {
                showMoreApps(pref.getPrefString("exit_json"));
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on each resume and unregistered in onPause,
        // which keeps registration balanced across the lifecycle.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }
    /*
        on back press
     */
    @Override
    public void onBackPressed() {
        alertForExit();
    }

    /**
     * Both buttons end the activity, but only Yes sets RESULT_OK for the caller.
     */
    private void alertForExit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure, You wanted to leave editing?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                setResult(RESULT_OK);
                finish();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is kept in the alertDialog field so this handler can dismiss it.
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
