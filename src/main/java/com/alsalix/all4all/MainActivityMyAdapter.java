/*
 * Binds a list of items to rows that show a heading and an image, and opens a screen chosen by the
 * heading text when a row is tapped. Each image is first looked up in Picasso's cache only, and a
 * miss triggers a second, network load into the same view. Headings for shopping, phone numbers
 * and pincode each open their own screen. Any other heading opens ActivityUtility, with the
 * uppercased heading as its "UTILITY" extra.
 */
package com.alsalix.all4all;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainActivityMyAdapter extends RecyclerView.Adapter<MainActivityMyAdapter.ViewHolder> {

    private List<ActivityMainListItem> listItems;
    private Context context;

    public MainActivityMyAdapter(List<ActivityMainListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the Picasso callback and the click listener can use it.
        final ActivityMainListItem listItem = listItems.get(position);

        holder.textViewHead.setText(listItem.getHead());

        //Loading image from cache first, falling back to network
        Picasso.with(context)
                .load(listItem.getImageUrl())
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        return;
                    }

                    @Override
                    public void onError() {
                        Picasso.with(context)
                                .load(listItem.getImageUrl())
                                .into(holder.imageView);
                    }
                });


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The heading is trimmed and then compared ignoring case, so " pincode " matches
                // "pincode". Headings are checked in this order, and the first match wins.
                if(listItem.getHead().trim().toUpperCase().equalsIgnoreCase("shopping & offers") ){

                    Intent i = new Intent(view.getContext(), activity_products_offers.class);

                    view.getContext().startActivity(i);

                }else if(listItem.getHead().trim().toUpperCase().equalsIgnoreCase("Phone Numbers")) {

                    Intent i = new Intent(view.getContext(), activity_phone_book.class);
                    // The uppercased heading is passed on, so "Phone Numbers" becomes "PHONE
                    // NUMBERS".
                    i.putExtra("UTILITY", listItem.getHead().trim().toUpperCase());
                    view.getContext().startActivity(i);

                }else if(listItem.getHead().trim().toUpperCase().equalsIgnoreCase("pincode")) {

                    Intent i = new Intent(view.getContext(), activity_pincode.class);
                    view.getContext().startActivity(i);

                }else {

                    Intent i = new Intent(view.getContext(), ActivityUtility.class);
                    // ActivityUtility appends this value to its query addresses, so it must be the
                    // uppercased heading the server expects.
                    i.putExtra("UTILITY", listItem.getHead().trim().toUpperCase());
                    view.getContext().startActivity(i);

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textViewHead ;
        public ImageView imageView;
        /**
         * This is a RelativeLayout despite its name, and it takes the tap for the whole row.
         */
        public RelativeLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewHead = itemView.findViewById(R.id.textViewHead);
            imageView = itemView.findViewById(R.id.imageView);
            linearLayout=itemView.findViewById(R.id.linearLayout);
        }
    }
}
