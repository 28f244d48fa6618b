/*
 * Shows phone book entries in a RecyclerView. Each row gets the entry's number, name and place,
 * plus an info icon that appears only when the entry's info value is not "0". Taps on the row, the
 * call icon and the info icon all go to one listener, which receives the row's adapter position.
 * The listener must be set before rows are created, because each view holder keeps the listener it
 * was given at construction and later calls to the setter do not reach holders that already exist.
 */
package com.alsalix.all4all;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class adapter_phone_book extends RecyclerView.Adapter<adapter_phone_book.phoneBookViewHolder> {

    /**
     * The list is held by reference, so changes made to it elsewhere need the matching notify call
     * to keep the row count and positions in step.
     */
    private ArrayList<data_phone_book> mExampleList;

    private OnItemClickListner mListner;

    /**
     * Every callback receives an adapter position that indexes the list passed to the constructor.
     */
    public interface OnItemClickListner{
        void onItemClick(int position);
        void onCallButtonClick(int position);
        void onInfoImageClick(int position);
    }

    public void setOnItemClickListner(OnItemClickListner listner)
    {
        mListner = listner;
    }

    public static class phoneBookViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImageView,mImageInfo;
        public TextView mTextView1,mTextView2,place;
        /**
         * The listener is final so the three click handlers can capture it; a null listener makes
         * every tap do nothing.
         */
        public phoneBookViewHolder(View itemView,final OnItemClickListner listner) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageView);
            mTextView1 = itemView.findViewById(R.id.phoneNo);
            mTextView2 = itemView.findViewById(R.id.name);
            place =itemView.findViewById(R.id.place);
            mImageInfo = itemView.findViewById(R.id.imageInfoPhoneBook);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner!=null){
                        // The position is read at click time rather than stored at bind time, so a
                        // recycled or moved row reports where it is now; taps that arrive while
                        // the position is NO_POSITION, such as during removal, are dropped.
                        int position= getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listner.onItemClick(position);
                        }
                    }
                }
            });
            mImageInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner!=null){
                        int position= getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listner.onInfoImageClick(position);
                        }
                    }
                }
            });
            // Taps on this image go to onCallButtonClick, apart from taps on the rest of the row.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listner!=null){
                        int position= getAdapterPosition();
                        if (position!=RecyclerView.NO_POSITION){
                            listner.onCallButtonClick(position);
                        }
                    }
                }
            });
        }
    }
    public adapter_phone_book (ArrayList<data_phone_book> exampleList){
        mExampleList = exampleList;
    }
    @Override
    public phoneBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_book_items,parent,false);
        return new phoneBookViewHolder(v,mListner);
    }

    @Override
    public void onBindViewHolder(phoneBookViewHolder holder, int position) {
    data_phone_book currentItem = mExampleList.get(position);
    holder.mImageView.setImageResource(R.drawable.call);
    holder.mTextView1.setText(currentItem.getmPhoneNo());
    holder.mTextView2.setText(currentItem.getmName());
    holder.place.setText(currentItem.getmPlace());
    // The icon is reset on every bind because holders are reused, so a recycled row that once
    // showed it does not keep it. INVISIBLE still takes space, so the row layout does not shift.
    // Example: info "0" keeps it hidden, while "12" shows it.
    holder.mImageInfo.setVisibility(View.INVISIBLE);
    // equals is called on the info value, so an entry with null info throws here.
    if (!currentItem.getmInfo().equals("0")){
        holder.mImageInfo.setImageResource(R.drawable.info);
        holder.mImageInfo.setVisibility(View.VISIBLE);
    }
    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
