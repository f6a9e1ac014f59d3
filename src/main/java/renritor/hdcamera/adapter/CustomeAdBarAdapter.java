/*
 * Renders one seek bar per custom ad, showing ads already played as full, upcoming ones as empty,
 * and animating the current one. The constructor marks entries from SplashActivity.adCount through
 * setAdShow, then fixes the bar length at a quarter of the given duration. Binding the current
 * (complete) entry starts startPlayProgressUpdater, which reposts Runnables on one shared Handler.
 * Each holder keeps its own pending Runnable so a later bind can cancel it. setAdShow and
 * resetAdShow rewrite the shown/complete flags on the shared list.
 */
package renritor.hdcamera.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

import renritor.hdcamera.R;
import renritor.hdcamera.activities.CustomAdActivity;
import renritor.hdcamera.activities.SplashActivity;
import renritor.hdcamera.model.CustomAdMaster;

public class CustomeAdBarAdapter extends RecyclerView.Adapter<CustomeAdBarAdapter.CustomeAdBarViewHolder> {

    ArrayList<CustomAdMaster> customAdMasters;
    Context context;
    LayoutInflater layoutInflater;
    int duration;

    Handler handler;
    CustomeAdBarViewHolder viewHolder;

    public CustomeAdBarAdapter(Context context, ArrayList<CustomAdMaster> customAdMasters, int duration) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.customAdMasters = customAdMasters;
        // Flags are prepared with no refresh request; the adapter has no rows to redraw yet.
        setAdShow(SplashActivity.adCount,false);
        // Bar maximum: with duration 8000 the max is 2000, reached after 400 ticks of +5.
        this.duration = duration / 4;
        handler = new Handler();
    }

    @Override
    public CustomeAdBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The field declared below keeps only the most recently inflated row.
        view = layoutInflater.inflate(R.layout.list_custome_ad, parent, false);
        CustomeAdBarViewHolder viewHolder = new CustomeAdBarViewHolder(view);
        return viewHolder;
    }

    View view;

    class CustomeAdBarViewHolder extends RecyclerView.ViewHolder {
        View viewBar;
        SeekBar seekBarAd;
        private Runnable progressUpdater;

        public CustomeAdBarViewHolder(final View itemView) {
            super(itemView);


            viewBar = itemView.findViewById(R.id.viewBar);
            seekBarAd = (SeekBar) itemView.findViewById(R.id.seekBarAd);
            // Each holder's maximum is fixed when it is created, from the adapter-wide duration.
            seekBarAd.setMax(duration);
            seekBarAd.setProgress(0);
            seekBarAd.setOnTouchListener(null);
            seekBarAd.setOnClickListener(null);
            // Every callback is empty, so progress changes trigger no other work.
            seekBarAd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final CustomeAdBarViewHolder holder, final int position) {

        // The current ad restarts from zero on every bind and begins ticking at once, after the
        // holder's pending tick, if any, is removed.
        if (customAdMasters.get(position).isAds_Complete()) {

            handler.removeCallbacks(holder.progressUpdater);
            holder.seekBarAd.setProgress(0);
            startPlayProgressUpdater(holder);
        } else {

            // Entries before the current one show a full bar, later ones an empty bar.
            if (customAdMasters.get(position).isAds_shown()) {
                holder.seekBarAd.setProgress(holder.seekBarAd.getMax());

            } else {

                holder.seekBarAd.setProgress(0);
            }

            // For a non-current entry, a tick left over from the holder's earlier binding is
            // cancelled, so a recycled bar stops advancing.
            if (handler != null && holder.progressUpdater != null) {
                handler.removeCallbacks(holder.progressUpdater);
            } else {
                holder.progressUpdater = new Runnable() {
                    public void run() {
                        startPlayProgressUpdater(holder);
                    }
                };
            }
        }


    }


    // Advances the bar and reschedules itself every 5 ms until the ad activity stops.
    public void startPlayProgressUpdater(final CustomeAdBarViewHolder holder) {
        try {

            // Each tick adds 5; SeekBar clamps progress at its max, so extra ticks leave a full
            // bar full.
            holder.seekBarAd.setProgress(holder.seekBarAd.getProgress() + 5);
            // Stored on the holder so onBindViewHolder can remove it; the chain ends on the first
            // run after CustomAdActivity.stop becomes true.
            holder.progressUpdater = new Runnable() {
                public void run() {
                    if (!CustomAdActivity.stop) {
                        startPlayProgressUpdater(holder);
                    }
                }
            };
            handler.postDelayed(holder.progressUpdater, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return customAdMasters.size();
    }

    /**
     * With four entries and currentItem 2, entries 0 and 1 become shown, entry 2 shown and
     * complete, and entry 3 neither. Complete is cleared everywhere first, so at most one entry is
     * complete. A currentItem outside the list, or an empty list, throws IndexOutOfBoundsException
     * at the get call.
     */
    public void setAdShow(int currentItem, boolean isNotify) {
        for (int i = 0; i < customAdMasters.size(); i++) {
            if (i < currentItem) {
                customAdMasters.get(i).setAds_shown(true);
            } else {
                customAdMasters.get(i).setAds_shown(false);
            }
            customAdMasters.get(i).setAds_Complete(false);
        }
        customAdMasters.get(currentItem).setAds_shown(true);
        customAdMasters.get(currentItem).setAds_Complete(true);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void StopHandler() {
    }

    /**
     * Unlike setAdShow, this always refreshes and leaves no entry current.
     */
    public void resetAdShow() {
        for (int i = 0; i < customAdMasters.size(); i++) {
            customAdMasters.get(i).setAds_shown(false);
            customAdMasters.get(i).setAds_Complete(false);

        }
        notifyDataSetChanged();
    }
}
