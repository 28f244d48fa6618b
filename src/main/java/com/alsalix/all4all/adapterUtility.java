/*
 * Binds a list of data_utility entries to the utility_items layout, one row each, showing phone
 * number, name, place, a call icon and an info icon. Each holder forwards taps on the row, the
 * info icon and the call icon to the listener, passing the adapter position. The info icon is
 * visible only when the entry's info is not "0".
 */
package com.alsalix.all4all;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class adapterUtility extends RecyclerView.Adapter<adapterUtility.utilityViewHolder>{
    private ArrayList<data_utility> mUtilityList;
    private OnItemClickListner mListner;

    public interface OnItemClickListner{
        void onItemClick(int position);
        void onInfoImageClick(int position);
        void onCallButtonClick(int position);
    }

    /**
     * Holders capture the listener when they are created, so it must be set before the first rows
     * are built; a later call does not reach existing holders.
     */
    public void setOnItemClickListner(OnItemClickListner listner){
        mListner=listner;
    }

    public static class utilityViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImageView,mImageInfo;
        public TextView mTextView1,mTextView2,place;
        public utilityViewHolder(@NonNull View itemView,OnItemClickListner listner) {
            super(itemView);
            mImageView=itemView.findViewById(R.id.imageViewUtils);
            mTextView1=itemView.findViewById(R.id.phoneNoUtils);
            mTextView2=itemView.findViewById(R.id.nameUtils);
            place = itemView.findViewById(R.id.placeUtils);
            mImageInfo = itemView.findViewById(R.id.imageInfoUtils);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listner != null){
                        // NO_POSITION means the holder has no current adapter position, for
                        // example while its row is being removed; such taps are dropped.
                        int pos=getAdapterPosition();
                        if(pos!= RecyclerView.NO_POSITION){
                            listner.onItemClick(pos);
                        }
                    }
                }
            });

            mImageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listner != null){
                        int pos=getAdapterPosition();
                        if(pos!= RecyclerView.NO_POSITION){
                            listner.onInfoImageClick(pos);
                        }
                    }
                }
            });

            // The call icon is mImageView, so its taps go to onCallButtonClick.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listner != null){
                        int pos=getAdapterPosition();
                        if(pos!= RecyclerView.NO_POSITION){
                            listner.onCallButtonClick(pos);
                        }
                    }
                }
            });
        }
    }

    public adapterUtility(ArrayList<data_utility> utilityList){
        // Keeps the caller's list rather than a copy, so later changes to it show after a notify
        // call.
        mUtilityList=utilityList;
    }

    @NonNull
    @Override
    public utilityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_items,parent,false);
        return new utilityViewHolder(v,mListner);
    }

    @Override
    public void onBindViewHolder(@NonNull utilityViewHolder holder, int position) {
        data_utility currentUtility= mUtilityList.get(position);
        holder.mImageView.setImageResource(R.drawable.call);
        holder.mTextView1.setText(currentUtility.getPhoneNo());
        holder.mTextView2.setText(currentUtility.getName());
        holder.place.setText(currentUtility.getPlace());
        // Reset on every bind because holders are reused; otherwise an info icon from an earlier
        // row could stay visible. Example: info "0" leaves it hidden, "12" shows it.
        holder.mImageInfo.setVisibility(View.INVISIBLE);
        if(!currentUtility.getInfo().equals("0")){
            holder.mImageInfo.setImageResource(R.drawable.info);
            holder.mImageInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mUtilityList.size();
    }


}
