/*
 * Shows AppList entries as cards with a name and icon. type 1 inflates the exit layout and any
 * other value inflates the splash layout. Tapping a card opens the entry's application link with
 * ACTION_VIEW, and shows a toast when no installed app can handle it. The holder looks up txtName,
 * imgLogo and card_view whatever the type, so both layouts must contain those ids.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renritor.hdcamera.R;
import renritor.hdcamera.model.AppList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {
    int type;
    ArrayList<AppList> appLists = new ArrayList<AppList>();
    Context context;
    LayoutInflater layoutInflater;
    View view;
    public AppListAdapter(Context context, ArrayList<AppList> appLists, int type) {
        this.context = context;
        this.appLists = appLists;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (type == 1){
            view = layoutInflater.inflate(R.layout.list_apps_exit, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.list_apps_splash, parent, false);
        }
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.txtName.setText(appLists.get(position).getApplication_name());
        // Unlike AppAdapter, Glide's memory cache is left on here. The logo placeholder shows
        // while the icon loads.
        Glide.with(context).load(appLists.get(position).getIcon_link())
                .asBitmap().centerCrop().placeholder(R.drawable.logo).into(holder.imgLogo);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        ImageView imgLogo;
        CardView card_view;
        public AppListViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView)itemView.findViewById(R.id.txtName);
            imgLogo = (ImageView)itemView.findViewById(R.id.imgLogo);
            card_view = (CardView)itemView.findViewById(R.id.card_view);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the link belongs to the row's current
                    // item.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.
                                get(getAdapterPosition()).getApplication_link())));
                    } catch (ActivityNotFoundException anfe) {

                        // This toast appears for any link that no installed app can open, not only
                        // store links.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                    }
                }
            });
        }
    }
}
