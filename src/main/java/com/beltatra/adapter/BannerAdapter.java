/*
 * Shows one card per banner with its title and hands the banner's section id to
 * BannerCallback.selectSection on a tap. The list is kept by reference, so changes to it appear
 * only after the adapter is notified.
 */
package com.beltatra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltatra.R;
import com.beltatra.interfaces.BannerCallback;
import com.beltatra.model.BannerModel;

import java.util.List;

/** A card per banner; a tap selects the banner's section. */
public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<BannerModel> banners;
    private final BannerCallback callback;

    public BannerAdapter(Activity activity, List<BannerModel> banners, BannerCallback callback) {
        this.activity = activity;
        this.banners = banners;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; the card's views are
        // looked up again at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.banner_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BannerModel banner = banners.get(position);
        ((TextView) holder.itemView.findViewById(R.id.banner_title)).setText(banner.getTitle());
        // The listener is set anew on every bind, so a recycled card always points at its current
        // banner.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.selectSection(banner.getSectionId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards instead of failing.
        return banners == null ? 0 : banners.size();
    }
}
