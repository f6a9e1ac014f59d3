/*
 * Renders one row per AppCategoryList, made of a title bar and a nested RecyclerView of that
 * category's apps. On each bind it creates a new AppAdapter and layout manager for the inner list:
 * a three-column grid when orientation is 0, and a vertical list otherwise. The same orientation
 * is passed to AppAdapter, which uses it to pick the matching row layout. Rows with a null or
 * empty name hide the title bar, and rows with no apps hide the inner list.
 */
package renritor.hdcamera.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import renritor.hdcamera.R;
import renritor.hdcamera.model.AppCategoryList;

public class CategoryAppAdapter extends RecyclerView.Adapter<CategoryAppAdapter.CategoryViewHolder> {

    ArrayList<AppCategoryList> categoryAppList;
    Context context;
    LayoutInflater layoutInflater;
    View view;
    /**
     * These three fields are reassigned on every bind, so they only refer to the objects created
     * for the most recently bound row.
     */
    AppAdapter objAppAdapter;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    CardClickListener objCardClickListener;

    public CategoryAppAdapter(Context context, ArrayList<AppCategoryList> categoryAppList,
                              CardClickListener objCardClickListener) {
        this.context = context;
        this.categoryAppList = categoryAppList;
        layoutInflater = LayoutInflater.from(context);
        this.objCardClickListener = objCardClickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.row_category_app, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The name is set before the blank check, so a blank name leaves an empty title inside a
        // hidden bar.
        holder.txtCategory.setText(categoryAppList.get(position).getTabcategory_name());
        holder.llMainCategory.setVisibility(View.VISIBLE);
        if (categoryAppList.get(position).getTabcategory_name() != null &&
                !categoryAppList.get(position).getTabcategory_name().equals("")) {
            // A recycled row may have had its title bar hidden.
            holder.llCategory.setVisibility(View.VISIBLE);
            holder.txtCategory.setText(categoryAppList.get(position).getTabcategory_name());
            // Grid categories get a raised card (elevation 2f) and list categories a flat one
            // (0f).
            if (categoryAppList.get(position).getOrientation() == 0){
                holder.cvCategory.setCardElevation(2f);
            } else {
                holder.cvCategory.setCardElevation(0f);
            }
        } else {
            holder.llCategory.setVisibility(View.GONE);
        }

        // Null or empty app_data hides the inner list. With five apps and orientation 0, the grid
        // below shows two rows: three apps, then two.
        if (categoryAppList.get(position).getApp_data() != null && categoryAppList.get(position).getApp_data().size() > 0) {
            holder.rvApps.setVisibility(View.VISIBLE);
            if (categoryAppList.get(position).getOrientation() == 0){
                objAppAdapter = new AppAdapter(context, categoryAppList.get(position).
                        getApp_data(), categoryAppList.get(position).getOrientation());
                gridLayoutManager
                        = new GridLayoutManager(
                        context,
                        3);
                holder.rvApps.setLayoutManager(gridLayoutManager);

            } else {
                objAppAdapter = new AppAdapter(context, categoryAppList.get(position).
                        getApp_data(), categoryAppList.get(position).getOrientation());
                linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                holder.rvApps.setLayoutManager(linearLayoutManager);
            }
            // Setting a new adapter on a recycled row replaces whatever the previous category's
            // inner list showed.
            holder.rvApps.setAdapter(objAppAdapter);
        } else {
            holder.rvApps.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryAppList.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView txtMore, txtCategory;
        ImageView ivMore;
        RecyclerView rvApps;
        LinearLayout llMore, llCategory, llMainCategory;
        CardView cvCategory;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            cvCategory = (CardView)itemView.findViewById(R.id.cvCategory);
            llMainCategory = (LinearLayout)itemView.findViewById(R.id.llMainCategory);
            llCategory = (LinearLayout)itemView.findViewById(R.id.llCategory);
            txtMore = (TextView)itemView.findViewById(R.id.txtMore);
            txtCategory = (TextView)itemView.findViewById(R.id.txtCategory);
            ivMore = (ImageView)itemView.findViewById(R.id.ivMore);
            rvApps = (RecyclerView)itemView.findViewById(R.id.rvApps);
            llMore = (LinearLayout)itemView.findViewById(R.id.llMore);
        }
    }

    /**
     * Callback taking a name, held in objCardClickListener after construction.
     */
    public interface CardClickListener {
        void OnCardClick(String name);
    }
}
