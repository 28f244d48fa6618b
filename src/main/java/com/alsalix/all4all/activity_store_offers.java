/*
 * Shows a two-column grid of offer images for one store, whose id arrives in the "user_id" intent
 * extra. onCreate appends that id to URL_OFFERS and calls loadOffers, which fetches the offers
 * with Volley while a progress dialog shows. It then calls increaseView, which sends a view-count
 * request through OkHttp. A parsed reply builds the image URLs and item codes and sets a new
 * store_offers_adapter; a failed request shows the error message in a toast.
 */
package com.alsalix.all4all;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activity_store_offers extends AppCompatActivity {

    private String userID;

    /**
     * Ends with "userid=" so onCreate can append the id once; loadOffers then reads the completed
     * URL.
     */
    private String URL_OFFERS = "https://app-backend.example/app/app_php/fetchoffers.php?userid=";

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private store_offers_adapter adapter;

    /**
     * Parallel arrays, where images[i] and item_code[i] describe the same offer.
     */
    private String[] images;
    private String[] item_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_offers);
        userID = this.getIntent().getStringExtra("user_id");
        // A missing extra gives null, which string concatenation turns into the text "null" in the
        // URL.
        URL_OFFERS = URL_OFFERS + userID;
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        loadOffers();
        increaseView(userID);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void loadOffers(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Utilities");
        progressDialog.show();
        // Volley delivers both listeners on the main thread, so they can dismiss the dialog and
        // set the adapter directly.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, URL_OFFERS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The reply must be an object with an "offers" array whose items carry "img"
                    // and "id". Example: img "a.jpg" for store 7 gives an image URL ending in
                    // user_files/7/a.jpg.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray offers = jsonObject.getJSONArray("offers");
                    images = new String[offers.length()];
                    item_code = new String[offers.length()];
                    for(int i=0;i<offers.length();i++){
                        JSONObject jsonObject1 = offers.getJSONObject(i);
                        images[i] = "https://app-backend.example/app/images/user_files/"+userID+"/"+jsonObject1.getString("img");
                        item_code[i] = jsonObject1.getString("id");
                    }
                    adapter = new store_offers_adapter(getApplicationContext(),images,item_code);
                    recyclerView.setAdapter(adapter);
                }catch (JSONException e){
                    // On a parse error the dialog is already gone and no adapter is set, so the
                    // grid stays empty.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    private void increaseView(String store_id){
        OkHttpClient client = new OkHttpClient();
        String client_url = "https://app-backend.example/app/app_php/views_stores.php?store_id="+store_id;
        Request request = new Request.Builder().url(client_url).build();
        // OkHttp runs this call off the main thread. The outcome is ignored, the reply closed,
        // and failures are silent.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                response.isSuccessful();
                response.close();
            }
        });
    }
}
