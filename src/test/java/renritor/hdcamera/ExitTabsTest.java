/*
 * Robolectric tests of ExitActivity's tab screen. Each test sets the app's state through AppState:
 * a reset, then the network on or off and an optional cached "exit_json" value. It then starts the
 * activity and reads the TabLayout, the ViewPager's fragment pages and the RecyclerViews nested in
 * them. The helpers find the tabs, wait for two of them, get a page's view, register a launchable
 * package with the shadow package manager, and turn the next started intent into a Uri that can be
 * compared. The parser and adapter tests call TabListJSONParser and CategoryAppAdapter directly on
 * the served "exit" JSON.
 */
package renritor.hdcamera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

import renritor.hdcamera.activities.ExitActivity;
import renritor.hdcamera.adapter.CategoryAppAdapter;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.AppCategoryList;
import renritor.hdcamera.model.AppList;
import renritor.hdcamera.model.TabList;
import renritor.hdcamera.parser.TabListJSONParser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen is fixed at 360 by 900 dp, so the rows and children that the tests pick by index are
 * laid out under one known size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ExitTabsTest {

    @Before
    public void setUp() throws Exception {
        // Tests change shared state such as Globals.exitAppLists and the cached JSON, so every
        // test begins from this reset.
        AppState.reset();
    }

    private static TabLayout tabs(Activity activity) {
        return activity.findViewById(R.id.tabLayout);
    }

    private static boolean hasTabs(Activity activity) throws Exception {
        // Waits up to 5000 for the tab count to reach exactly 2 and returns false if it does not.
        // Offline tests with no cache expect 0 tabs, so they read the count directly instead of
        // calling this.
        return Start.settle(() -> tabs(activity).getTabCount() == 2, 5000);
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Takes the pager's adapter as a FragmentStatePagerAdapter and returns the view of the
        // fragment that getItem gives for the position. The tests call it only after waiting, once
        // the pages are laid out.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static void install(String pkg) {
        // Registers pkg as an installed app whose activity pkg.Main can be launched, so the screen
        // treats the app as present and offers to open it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        // The MAIN and LAUNCHER filter is what gives the package a launch intent. The package
        // entry alone has no activity that can be launched.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static Uri opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with an explicit component is an app launch and is reported as
        // launch:<package>. One without a component is reported by its data Uri, such as a market
        // link, so both kinds can be checked with assertEquals. If nothing was started, the intent
        // is null and this throws NullPointerException.
        return intent.getComponent() != null ? Uri.parse("launch:" + intent.getComponent().getPackageName()) : intent.getData();
    }

    @Test
    public void showsTheServedTabsWithTheirBannersAndCategories() throws Exception {
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        assertTrue(hasTabs(activity));
        assertEquals("Editors", tabs(activity).getTabAt(0).getText());
        assertEquals("Fun", tabs(activity).getTabAt(1).getText());
        // The condition is never true, so the result is ignored and the call is only a bounded
        // wait that lets pending work fill the pages.
        Start.settle(() -> false, 300);
        View editors = page(activity, 0);
        assertEquals(View.VISIBLE, editors.findViewById(R.id.llBanner).getVisibility());
        assertEquals("Download", ((TextView) editors.findViewById(R.id.btnDownload)).getText());
        // Only the Editors page shows a banner; the Fun page keeps its banner hidden.
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.llBanner).getVisibility());
        RecyclerView categories = editors.findViewById(R.id.rvCategories);
        RecyclerView grid = categories.getChildAt(0).findViewById(R.id.rvApps);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The row text is the category title, the More label, then the three app names of the
        // grid, each followed by a newline.
        assertEquals("Top Editors\nMore\nRetro Film Filters\nMirror Cam Effects\nText On Photo\n",
                Start.screen(categories.getChildAt(0)));
        RecyclerView list = categories.getChildAt(1).findViewById(R.id.rvApps);
        // The second category is a plain vertical list. GridLayoutManager extends
        // LinearLayoutManager, so it has to be excluded explicitly.
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager
                && !(list.getLayoutManager() instanceof GridLayoutManager));
        assertTrue(Start.screen(list).startsWith("Beauty Selfie Lab\n50K+\nInstall\n"));

        // None of these apps is installed, so each click opens its Play Store page. The banner
        // button points at the same app as the first grid card.
        grid.getChildAt(0).findViewById(R.id.cvApp).performClick();
        assertEquals(Uri.parse("market://details?id=example.retro.film"), opened(activity));
        editors.findViewById(R.id.btnDownload).performClick();
        assertEquals(Uri.parse("market://details?id=example.retro.film"), opened(activity));
        list.getChildAt(1).findViewById(R.id.btnDownload).performClick();
        assertEquals(Uri.parse("market://details?id=example.slow.motion"), opened(activity));
    }

    @Test
    public void installedAppsAreOpenedInsteadOfTheirStorePage() throws Exception {
        // Offline, with the served exit JSON in the cache, the tabs load without a fetch.
        // Installing two of the listed apps turns their buttons into Open and makes them launch
        // the app.
        AppState.online(false);
        AppState.cache("exit_json", AppState.served("exit"));
        install("example.retro.film");
        install("example.selfie.lab");
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        Start.settle(() -> false, 300);
        View editors = page(activity, 0);
        assertEquals("Open", ((TextView) editors.findViewById(R.id.btnDownload)).getText());
        editors.findViewById(R.id.btnDownload).performClick();
        // The launch: form shows that the intent named the installed package's component rather
        // than carrying a market Uri.
        assertEquals(Uri.parse("launch:example.retro.film"), opened(activity));
        RecyclerView categories = editors.findViewById(R.id.rvCategories);
        ((RecyclerView) categories.getChildAt(0).findViewById(R.id.rvApps)).getChildAt(0)
                .findViewById(R.id.cvApp).performClick();
        assertEquals(Uri.parse("launch:example.retro.film"), opened(activity));
        // The first row of the list category holds example.selfie.lab, which was installed above.
        View selfie = ((RecyclerView) categories.getChildAt(1).findViewById(R.id.rvApps)).getChildAt(0);
        assertEquals("Open", ((TextView) selfie.findViewById(R.id.btnDownload)).getText());
        selfie.findViewById(R.id.btnDownload).performClick();
        assertEquals(Uri.parse("launch:example.selfie.lab"), opened(activity));
    }

    @Test
    public void offlineTheTabsComeFromTheCache() throws Exception {
        AppState.online(false);
        AppState.cache("exit_json", AppState.served("exit"));
        // setupActivity returns with the activity created and resumed, and the count is read with
        // no wait. The cached tabs must therefore be in place by then.
        assertEquals(2, tabs(Robolectric.setupActivity(ExitActivity.class)).getTabCount());
    }

    @Test
    public void aReturningNetworkFetchesTheTabsEvenWhenTheExitGridHasApps() throws Exception {
        AppState.online(false);
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        // With no network and no cache there are no tabs. The test then adds an entry to
        // Globals.exitAppLists so the exit grid is not empty, and checks that this does not stop
        // the broadcast from fetching the tabs.
        assertEquals(0, tabs(activity).getTabCount());
        Globals.exitAppLists.add(new AppList());
        AppState.online(true);
        // The CONNECTIVITY_ACTION broadcast reaches the activity's receiver, which now sees the
        // network as online.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(hasTabs(activity));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowReboundFromAnEmptyCategoryShowsTheTitleAndAppsOfTheNext() throws Exception {
        AppState.online(false);
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        // Builds the first tab's categories from the served JSON and inserts a category with an
        // empty name at the front. Position 0 is then the empty category and position 1 the first
        // real one.
        ArrayList<AppCategoryList> categories = new TabListJSONParser().SetTabListPropertiesFromJSONArray(
                new JSONObject(AppState.served("exit")).getJSONArray("data")).get(0).getCategories();
        AppCategoryList empty = new AppCategoryList();
        empty.setTabcategory_name("");
        categories.add(0, empty);
        RecyclerView.Adapter adapter = new CategoryAppAdapter(activity, categories, null);
        // One holder is created and bound twice, as happens when a RecyclerView reuses a row. The
        // second bind must show again the title and apps that the first bind hid.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.llCategory).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.rvApps).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.llCategory).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rvApps).getVisibility());
    }

    @Test
    public void backAsksToLeaveEditingAndYesReturnsOk() throws Exception {
        AppState.online(false);
        ExitActivity activity = Robolectric.setupActivity(ExitActivity.class);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("leave editing?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before isFinishing and the
        // result code are read.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aBadCategoryNullsItsTabsCategoriesAndABadTabFieldNullsTheList() throws Exception {
        TabListJSONParser parser = new TabListJSONParser();
        JSONArray data = new JSONObject(AppState.served("exit")).getJSONArray("data");
        // Setting orientation to portrait in the second tab's first category makes that tab's
        // categories null, while the tab keeps its other fields, such as its name.
        data.getJSONObject(1).getJSONArray("categories").getJSONObject(0).put("orientation", "portrait");
        ArrayList<TabList> tabs = parser.SetTabListPropertiesFromJSONArray(data);
        assertNotNull(tabs.get(0).getCategories());
        assertNull(tabs.get(1).getCategories());
        assertEquals("Fun", tabs.get(1).getTab_name());
        // An invalid banner_status, a field of the tab itself, makes the whole parse return null
        // instead of a list.
        data.getJSONObject(0).put("banner_status", "maybe");
        assertNull(parser.SetTabListPropertiesFromJSONArray(data));
    }
}
