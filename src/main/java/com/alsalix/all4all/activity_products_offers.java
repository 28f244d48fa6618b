package com.alsalix.all4all;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shops in a two-column grid; a shop opens activity_store_offers through stores_adapter.
 */
public class activity_products_offers extends AppCompatActivity {

    private String URL_STORES = "https://app-backend.example/app/app_php/fetchstores.php";

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_offers);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        loadStores();
    }

    private void loadStores() {
        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, URL_STORES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply is {"stores":[{"id","name","img"}]}; images lie in each shop's folder.
                    JSONArray stores = new JSONObject(response).getJSONArray("stores");
                    String[] user_id = new String[stores.length()];
                    String[] images = new String[stores.length()];
                    String[] user_name = new String[stores.length()];
                    for (int i = 0; i < stores.length(); i++) {
                        JSONObject store = stores.getJSONObject(i);
                        user_id[i] = store.getString("id");
                        user_name[i] = store.getString("name");
                        images[i] = "https://app-backend.example/app/images/user_files/" + user_id[i] + "/" + store.getString("img");
                    }
                    recyclerView.setAdapter(new stores_adapter(getApplicationContext(), user_id, images, user_name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(request);
    }
}
