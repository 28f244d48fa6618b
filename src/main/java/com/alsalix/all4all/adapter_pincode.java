/*
 * Shows postal code records in a RecyclerView, filling each row with the code, post office,
 * district and state of one pin_code entry. Every row also loads the same fixed image from the app
 * server into its picture with Glide, using the context given to the constructor.
 */
package com.alsalix.all4all;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class adapter_pincode extends RecyclerView.Adapter<adapter_pincode.pincodeViewHolder> {
    /**
     * Held by reference; its size sets the row count.
     */
    private ArrayList<pin_code> mPinList;
    private Context cntxt;

    @Override
    public pincodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.utility_pincode,parent,false);
        return new pincodeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(pincodeViewHolder holder, int position) {
        pin_code pin_cd =  mPinList.get(position);
        holder.pinCode.setText(pin_cd.getPinCode());
        holder.postOff.setText(pin_cd.getPost());
        holder.district.setText(pin_cd.getDistrict());
        holder.statePo.setText(pin_cd.getState());
        // The address does not depend on position, so every row shows the same picture.
        String url = "https://app-server.example/images/app/f24.png";
        // The load is bound to the context passed to the constructor, not to the row's view.
        Glide.with(cntxt)
                .load(url)
                .into(holder.postBox);

    }

    @Override
    public int getItemCount() {
        return mPinList.size();
    }
    public adapter_pincode(Context context,ArrayList<pin_code> pinList){
        cntxt =context;
        mPinList = pinList;
    }

    /**
     * Looks up the five views once for each inflated row, so binding needs no lookups.
     */
    public static class pincodeViewHolder extends RecyclerView.ViewHolder{
        public ImageView postBox;
        public TextView pinCode,postOff,district,statePo;
        public pincodeViewHolder(View itemView) {
            super(itemView);
            postBox = itemView.findViewById(R.id.postBox);
            pinCode = itemView.findViewById(R.id.pinCode);
            postOff =itemView.findViewById(R.id.postOffice);
            district = itemView.findViewById(R.id.distPost);
            statePo = itemView.findViewById(R.id.statePO);
    }
}
}
