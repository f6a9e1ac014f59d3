/*
 * Binds a list of AppList entries to rows in one of two layouts, picked by orientation. A value of
 * 0 gives grid cells with a name and icon. Any other value gives list rows that also show a
 * download count and an Open or Install button. Tapping the grid card or the list button launches
 * the app if it is installed. Otherwise it opens the app's store page, first through a market:
 * link and then through a web URL when nothing handles that link. onCreateViewHolder,
 * onBindViewHolder and the holder constructor all read the same orientation field, so it must stay
 * fixed for the adapter's life.
 */
package renritor.hdcamera.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rey.material.widget.Button;
import com.rey.material.widget.TextView;

import java.util.ArrayList;

import renritor.hdcamera.R;
import renritor.hdcamera.global.Globals;
import renritor.hdcamera.model.AppList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder>  {
    ArrayList<AppList> appMasterDetails = new ArrayList<AppList>();
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    View view;
    int orientation;

    public AppAdapter(Context context, ArrayList<AppList> appMasterDetails, int orientation) {
        this.context = context;
        this.appMasterDetails = appMasterDetails;
        layoutInflater = LayoutInflater.from(context);
        this.orientation = orientation;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout chosen here must match the branch in the AppViewHolder constructor, because
        // the two layouts are searched for different view ids.
        if (orientation == 0){
            view = layoutInflater.inflate(R.layout.row_apps_grid, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.row_app_list, parent, false);
        }
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.txtAppName.setText(appMasterDetails.get(position).getApplication_name());
        // skipMemoryCache(true) stops Glide from serving icons from its memory cache, so each bind
        // reloads the icon. The logo is shown until the image arrives.
        Glide.with(context).load(appMasterDetails.get(position).getIcon_link())
                .asBitmap().centerCrop().placeholder(R.drawable.logo).skipMemoryCache(true).into(holder.ivApp);

        // Grid holders never look up txtDownloads or btnDownload, so those fields are null there
        // and are touched only for list rows.
        if (orientation != 0){
            // A null or empty download count clears the text a recycled row may still show.
            if (appMasterDetails.get(position).getDownloads() != null && !appMasterDetails.get(position).getDownloads().equals("")){
                holder.txtDownloads.setText(appMasterDetails.get(position).getDownloads());
            } else {
                holder.txtDownloads.setText("");
            }
            // The label reflects the install state at bind time. It changes only when the row is
            // bound again, for example after scrolling back to it.
            if (Globals.isAppInstalled(context, appMasterDetails.get(position).getPackage_name())) {
                holder.btnDownload.setText("Open");
            } else {
                holder.btnDownload.setText("Install");
            }
        }
    }

    @Override
    public int getItemCount() {
        return appMasterDetails.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName, txtDownloads, txtRating;
        ImageView ivApp;
        Button btnDownload;
        CardView cvApp;
        public AppViewHolder(View itemView) {
            super(itemView);
            // Grid rows register the click on the whole card. List rows register it on the
            // download button only.
            if (orientation == 0) {
                txtAppName = (TextView)itemView.findViewById(R.id.txtAppName);
                ivApp = (ImageView)itemView.findViewById(R.id.ivApp);
                cvApp = (CardView)itemView.findViewById(R.id.cvApp);
                cvApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time, so the row's current item is
                        // used. getLaunchIntentForPackage returns null when the package is not
                        // installed or has no launchable activity, which sends the user to the
                        // store instead.
                        Intent mIntent = context.getPackageManager().
                                getLaunchIntentForPackage(appMasterDetails.get(getAdapterPosition()).
                                        getPackage_name());

                        if (mIntent != null) {
                            // The context may not be an Activity, and starting an activity from a
                            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                        } else{
                            Uri uri = Uri.parse("market://details?id="
                                    + appMasterDetails.get(getAdapterPosition()).getPackage_name());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // A market: link needs a store app to handle it. If none does,
                            // ActivityNotFoundException falls through to the same page as a web
                            // URL.
                            try {
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
                                        appMasterDetails.get(getAdapterPosition()).
                                                getPackage_name())));
                            }
                        }
                    }
                });
            } else {
                txtAppName = (TextView)itemView.findViewById(R.id.txtAppName);
                txtDownloads = (TextView)itemView.findViewById(R.id.txtDownloads);
                ivApp = (ImageView)itemView.findViewById(R.id.ivApp);
                btnDownload = (Button)itemView.findViewById(R.id.btnDownload);
                cvApp = (CardView)itemView.findViewById(R.id.cvApp);
                // Same launch-or-store logic as the grid card above, but bound to the button
                // rather than the card.
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = context.getPackageManager().
                                getLaunchIntentForPackage(appMasterDetails.get(getAdapterPosition()).
                                        getPackage_name());

                        if (mIntent != null) {
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                        } else{
                            Uri uri = Uri.parse("market://details?id="
                                    + appMasterDetails.get(getAdapterPosition()).getPackage_name());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
                                        appMasterDetails.get(getAdapterPosition()).
                                                getPackage_name())));
                            }
                        }
                    }
                });
            }
        }
    }
}
