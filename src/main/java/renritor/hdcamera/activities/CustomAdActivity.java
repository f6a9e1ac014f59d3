/*
 * Shows every entry in Globals.customAdMasters as a full-screen slide show with a row of progress
 * markers below it, moving forward by itself every five seconds. A single Runnable posted on a
 * Handler drives the auto-advance. It posts itself again after each step, starts in onResume and
 * is removed in onPause and onDestroy. A drag or the previous/next buttons cancel the pending step
 * and restart the timer. The selected page is written to the shared SplashActivity.adCount, which
 * is also the page shown at start, so other screens continue from the same ad.
 */
package renritor.hdcamera.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import renritor.hdcamera.R;
import renritor.hdcamera.adapter.CustomeAdBarAdapter;
import renritor.hdcamera.fragment.SliderFragment;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.CustomAdMaster;

public class CustomAdActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "isStart" intent extra in onCreate, defaulting to false; being static, it
     * keeps the value from the most recent launch.
     */
    public static boolean isStart;
    private ViewPager viewPager;
    private GridLayoutManager gridLayoutManager;
    private SlidePagerAdapter pagerAdapter;
    private CustomeAdBarAdapter objCustomeAdBarAdapter;
    private LinearLayout llPrevious, llNext;
    private RecyclerView rvCustomeAd;
    /**
     * False after onCreate and true after onDestroy; public and static so other classes can read
     * it.
     */
    public static boolean stop;
    private Runnable animateViewPager;
    private Handler handler;
    /**
     * While true, the runnable does nothing and does not post itself again, which ends the
     * auto-advance chain.
     */
    private boolean stopSliding;
    /**
     * Delay between automatic slides, 5 seconds.
     */
    static final int duration = 5000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, since features
        // cannot be added once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_ad);
        isStart = getIntent().getBooleanExtra("isStart", false);
        llPrevious = (LinearLayout) findViewById(R.id.llPrevious);
        llNext = (LinearLayout) findViewById(R.id.llNext);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        // The adapter keeps a reference to this same global list, and addAll has to run before
        // setAdapter because getCount reads that list.
        pagerAdapter.addAll(Globals.customAdMasters);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        viewPager.setAnimation(AnimationUtils.makeInAnimation(this, false));

        rvCustomeAd = (RecyclerView) findViewById(R.id.rvCustomeAd);
        stop = false;
        llPrevious.setOnClickListener(this);
        llNext.setOnClickListener(this);
        SetRecyclerView();
        // Opens on the shared ad index; this has to come after setAdapter so the pager has pages
        // to select.
        viewPager.setCurrentItem(SplashActivity.adCount);
        // Only builds the handler and runnable; the first step is posted in onResume, which relies
        // on handler already existing.
        runnable(Globals.customAdMasters.size());
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over the horizontal drag.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        stopSliding = false;
                        // A tap with no move leaves the chain pending, so it is removed first.
                        handler.removeCallbacks(animateViewPager);
                        handler.postDelayed(animateViewPager, duration);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Only the first move event cancels the pending step; the flag makes later
                        // move events in the same drag skip this.
                        if (handler != null && !stopSliding) {
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                }
                // Returning false lets the ViewPager handle the touch itself.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SplashActivity.adCount = position;
                // Going back to page 0 clears all markers before marking the first one, so a new
                // pass of the markers starts.
                if (position == 0) {
                    objCustomeAdBarAdapter.resetAdShow();
                    objCustomeAdBarAdapter.setAdShow(position, true);
                } else {
                    objCustomeAdBarAdapter.setAdShow(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llPrevious:
                // Cancels the pending step and schedules a new one a full five seconds out, so a
                // manual move is not followed at once by an automatic one.
                stopSliding = true;
                handler.removeCallbacks(animateViewPager);
                stopSliding = false;
                handler.postDelayed(animateViewPager, duration);
                // Wraps backwards: from page 0 with 4 ads it goes to page 3.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(Globals.customAdMasters.size() - 1, true);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.llNext:
                stopSliding = true;
                handler.removeCallbacks(animateViewPager);
                stopSliding = false;
                handler.postDelayed(animateViewPager, duration);
                // Wraps forwards: from the last page it goes back to page 0.
                if (viewPager.getCurrentItem() == Globals.customAdMasters.size() - 1) {
                    viewPager.setCurrentItem(0, true);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                break;
            default:
                break;
        }
    }

    private void SetRecyclerView() {
        // One column per ad, so all progress markers fit in a single row.
        gridLayoutManager = new GridLayoutManager(this, Globals.customAdMasters.size());
        rvCustomeAd.setVisibility(View.VISIBLE);
        // Every entry's shown and complete flags are cleared before the adapter sees them, so the
        // markers start empty on each launch.
        for (int i = 0; i < Globals.customAdMasters.size(); i++) {
            Globals.customAdMasters.get(i).setAds_shown(false);
            Globals.customAdMasters.get(i).setAds_Complete(false);
        }
        objCustomeAdBarAdapter = new CustomeAdBarAdapter(this, Globals.customAdMasters, duration);
        rvCustomeAd.setAdapter(objCustomeAdBarAdapter);
        rvCustomeAd.setLayoutManager(gridLayoutManager);
    }

    /**
     * The Handler is tied to the thread that calls this, the main thread from onCreate.
     * Auto-advance only moves forward: with size 3 the pages go 0, 1, 2, 0, one step every
     * duration, until stopSliding is true or the callback is removed.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            @Override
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

    public void gotoStore(String ads_link) {

        // The link opens in whatever app handles it; when no app can, a toast appears instead of a
        // crash.
        Uri uri = Uri.parse(ads_link);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pages moving off to the left slide as usual, while the page coming in from the right stays
     * in place, fading in and growing from MIN_SCALE up to full size.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        public DepthPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // At position 0.5 the scale is 0.75 + 0.25 * 0.5 = 0.875 and the alpha is 0.5; at
                // position 1 the page is at 0.75 scale and fully transparent.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby fragments alive and saves the state of the
     * others. getItem reads Globals.customAdMasters, the same list given to addAll in onCreate.
     */
    public class SlidePagerAdapter extends FragmentStatePagerAdapter {
        private List<CustomAdMaster> lstCustomAdMasters;

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SliderFragment.createInstance(Globals.customAdMasters.get(position));
        }

        @Override
        public int getCount() {
            return lstCustomAdMasters.size();
        }

        public void addAll(List<CustomAdMaster> lstCustomAdMasters) {
            this.lstCustomAdMasters = lstCustomAdMasters;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no delay, the first step runs on the next pass of the message loop, so the pager
        // moves one page right after resuming and then every five seconds.
        handler.postDelayed(animateViewPager, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // System.gc only asks the VM to collect garbage; it may do nothing.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets other classes see that the slide show is gone.
        stop = true;
        handler.removeCallbacks(animateViewPager);
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume posts a fresh step each time, so removing it here keeps only one chain running.
        handler.removeCallbacks(animateViewPager);
        System.gc();
    }
}
