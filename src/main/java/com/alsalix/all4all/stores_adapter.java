/*
 * Fills a RecyclerView with one row per store, showing a name and a Glide-loaded image. Tapping
 * the image opens activity_store_offers with that row's user_id as an extra. The three arrays are
 * parallel and indexed by adapter position.
 */
package com.alsalix.all4all;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class stores_adapter extends RecyclerView.Adapter<stores_adapter.MyViewHolder> {
    private String[] images;
    private String[] user_name;
    private String[] user_id;
    private Context ctxt;
    private Context context;


    /**
     * The arrays are kept by reference, so changes to them appear in rows bound afterwards.
     */
    public stores_adapter(Context context, String[] user_id ,String[] images, String[] user_name) {
        this.user_id = user_id;
        this.context = context;
        this.images = images;
        this.user_name = user_name;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // keeps the layout's params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stores_layout,parent,false);

        return new MyViewHolder(v);
    }

    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.store_nm.setText(user_name[position]);
        Glide.with(context).load(images[position]).into(holder.Stores);
        holder.Stores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, so a row bound at position 2
                // sends user_id[2].
                Intent intent = new Intent(v.getContext(), activity_store_offers.class);
                intent.putExtra("user_id",user_id[position]);
                v.getContext().startActivity(intent);
            }
        });
    }



    @Override
    public int getItemCount() {
        // The row count comes from images alone, so a shorter user_name or user_id array throws
        // when those rows bind.
        return images.length;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView Stores;
        TextView store_nm;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every rebind.
            Stores=itemView.findViewById(R.id.stores);
            store_nm=itemView.findViewById(R.id.storeNm);

        }
    }
}
