/*
 * Shows one tab's content: an optional promotional banner with an Open/Download button, and a
 * vertical list of app categories. createInstance stores the TabList under "tab" and the position
 * under "TabPosition"; onCreateView reads only "tab" back. The banner appears only when both its
 * image and its package are set. The button either launches that package or sends the user to its
 * store page.
 */
package renritor.hdcamera.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import renritor.hdcamera.R;
import renritor.hdcamera.adapter.CategoryAppAdapter;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.TabList;

public class AppListFragment extends Fragment implements CategoryAppAdapter.CardClickListener, View.OnClickListener {

    private RecyclerView rvCategories;
    private LinearLayoutManager linearLayoutManager;
    private CategoryAppAdapter categoryAppAdapter;
    private ImageView ivbanner;
    private Button btnDownload;
    private LinearLayout llBanner;

    TabList objTabList;

    /**
     * Argument keys must match the ones read in onCreateView.
     */
    public static AppListFragment createInstance(TabList objTabList, int currentTab) {
        AppListFragment itemTabFragment = new AppListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab", objTabList);
        bundle.putInt("TabPosition", currentTab);
        itemTabFragment.setArguments(bundle);
        return itemTabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_itemlist, container, false);
        rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);

        this.llBanner = (LinearLayout) view.findViewById(R.id.llBanner);
        this.ivbanner = (ImageView) view.findViewById(R.id.ivbanner);
        this.btnDownload = (Button) view.findViewById(R.id.btnDownload);
        this.btnDownload.setOnClickListener(this);
        // The list stays hidden until SetRecyclerView confirms there are categories to show.
        rvCategories.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // This requires arguments from createInstance; without them getArguments returns null.
        objTabList = getArguments().getParcelable("tab");

        // Both values are needed: the image fills the banner and the package drives the button, so
        // either one null or empty hides the whole banner.
        if (objTabList.getBanner_image() == null || objTabList.getBanner_image().equals("") ||
                objTabList.getBanner_package() == null || objTabList.getBanner_package().equals("")) {
            this.llBanner.setVisibility(View.GONE);
        } else {
            this.llBanner.setVisibility(View.VISIBLE);
            // Loads the image as a center-cropped bitmap, showing the logo drawable until it
            // arrives.
            Glide
                    .with(getActivity())
                    .load(objTabList.getBanner_image())
                    .asBitmap().centerCrop()
                    .placeholder(R.drawable.logo)
                    .into(this.ivbanner);

            // The label reflects install state when the view is created; onClick checks again
            // through the launch intent.
            if (Globals.isAppInstalled(getActivity(), objTabList.getBanner_package())) {
                this.btnDownload.setText("Open");
            } else {
                this.btnDownload.setText("Download");
            }
        }

        if (objTabList.getCategories() != null && objTabList.getCategories().size() > 0) {
            SetRecyclerView();
        } else {
            rvCategories.setVisibility(View.GONE);
        }

        return view;

    }

    private void SetRecyclerView() {
        // This fragment is passed as the card click listener, so card taps reach OnCardClick.
        categoryAppAdapter = new CategoryAppAdapter(getActivity(), objTabList.getCategories(), this);
        rvCategories.setVisibility(View.VISIBLE);
        rvCategories.setAdapter(categoryAppAdapter);
        rvCategories.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void OnCardClick(String searchKey) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDownload) {
            // A non-null launch intent means the package is installed and launchable.
            Intent launchIntent = getActivity().getPackageManager()
                    .getLaunchIntentForPackage(objTabList.getBanner_package());
            if (launchIntent != null) {
                // Starts the other app in its own task rather than this fragment's.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(launchIntent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + objTabList.getBanner_package());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    // The market scheme needs an app that handles it; if none does,
                    // ActivityNotFoundException falls through to the web store URL.
                    getActivity().startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + objTabList.getBanner_package())));
                }
            }
        }
    }
}
