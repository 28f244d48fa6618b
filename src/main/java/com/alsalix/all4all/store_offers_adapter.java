/*
 * Shows offer images in a RecyclerView from two parallel arrays, images and item_code, where one
 * index describes one offer. Each row loads its image with Glide. A tap opens activity_item_zoom
 * with the image URL and a "hideButton" extra of "1", then sends the matching item code to the
 * server with OkHttp to count the view. The row count comes from images alone, so item_code needs
 * at least as many entries.
 */
package com.alsalix.all4all;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class store_offers_adapter extends RecyclerView.Adapter<store_offers_adapter.MyViewHolder>{
    private Context context;
    /**
     * Indexed by adapter position, in step with item_code.
     */
    private String[] images;
    private String[] item_code;
    public store_offers_adapter(Context context,String[] images,String[] item_code){
        this.context = context;
        this.images = images;
        this.item_code = item_code;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stores_offers_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // loading the offer image using Glide library
        Glide.with(context).load(images[position]).into(holder.Album);

        holder.Album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        Intent intent= new Intent(v.getContext(), activity_item_zoom.class);
                        intent.putExtra("url",images[position]);
                        intent.putExtra("hideButton","1");
                        v.getContext().startActivity(intent);
                // report the view to the server
                increaseView(item_code[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }
//**********Method to increase views*****
    private void increaseView(String item_code){
        // Instantiate an OkHttpClient object.
        OkHttpClient client = new OkHttpClient();
        //Building a url
        String url="https://app-server.example/app/app_php/views_offers.php?item_id=";
        // Encoding keeps characters such as & in the code from ending the parameter.
        url=url+Uri.encode(item_code);
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection; no body is read.
                response.isSuccessful();
                response.close();
            }
        });

    }

    /**
     * Holds the one image view of an offer row, looked up once when the row is inflated.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView Album;

        public MyViewHolder(View itemView) {
            super(itemView);

            Album = itemView.findViewById(R.id.album);
        }
    }
}
