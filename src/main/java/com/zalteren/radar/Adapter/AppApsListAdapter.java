/*
 * Binds a list of ApplicationItem entries to a RecyclerView. Each row inflates R.layout.item_app,
 * and the adapter uses that layout's root view as the TextView for the app name. A tap on the row
 * starts an ACTION_VIEW intent for the item's link through the context passed to the constructor.
 * The list is kept by reference, so binding and getItemCount read whatever the caller's list holds
 * at that moment.
 */
package com.zalteren.radar.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteren.radar.Models.ApplicationItem;
import com.zalteren.radar.R;

import java.util.List;

/** One grid cell per app with its name; tapping a cell opens the app's link. */
public class AppApsListAdapter extends RecyclerView.Adapter<AppApsListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not copied; after the caller changes this list it must notify the adapter, or rows and item
     * count disagree.
     */
    private final List<ApplicationItem> applicationItems;

    public AppApsListAdapter(Context context, List<ApplicationItem> applicationItems) {
        this.context = context;
        this.applicationItems = applicationItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the root must be a
        // TextView, since ViewHolder casts it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ApplicationItem item = applicationItems.get(position);
        holder.name.setText(item.getAppName());
        // Set again on every bind, replacing the listener of the row's previous item, so a
        // recycled row opens its current item's link.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is the application's, so the link opens in a new task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return applicationItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if item_app's root is not a TextView.
            name = (TextView) itemView;
        }
    }
}
