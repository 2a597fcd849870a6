/*
 * Shows a list of banners, each row an image loaded by Glide from the banner's image link into the
 * bannerImage view. Tapping a row passes the banner's menu ID to the system as a view intent. Rows
 * whose menu ID is empty still get a listener, but it does nothing. The constructor keeps the
 * caller's list by reference, so later changes to that list show only after the adapter is
 * notified.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import java.util.List;

import app.account.Banner;
import app.res.AppResources;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public List<Banner> banners;
    public Context context;

    public BannerAdapter(Context context, List<Banner> bannerList) {
        this.context = context;
        this.banners = bannerList;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutIds.bannerItem, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // The click listener is set again on every bind, so a recycled holder never keeps the tap
        // target of the banner it showed before.
        Banner banner = banners.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty menu ID the tap has no effect at all.
                if (!banner.getMenuID().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The menu ID is parsed as a URI and opened with ACTION_VIEW; if no activity
                    // can handle it, the tap does nothing.
                    intent.setData(Uri.parse(banner.getMenuID()));
                    try {
                        v.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        });

        // Glide is bound to the constructor's context, not the view's. Each bind starts a new load
        // into the same ImageView, which replaces the earlier request of a recycled holder.
        com.bumptech.glide.Glide.with(context)
                .load(banner.getImagelink())
                .into(holder.bannerImage);


    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(AppResources.IdIds.bannerImage);
        }
    }
}
