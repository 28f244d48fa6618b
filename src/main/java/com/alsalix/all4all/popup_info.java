/*
 * A popup that shows one profile, fetched from the server by the id in the intent extra
 * "profileID". onCreate sizes the window and the round picture from the screen width and then
 * calls loadProfile. loadProfile sends a GET request and, when the reply arrives, fills a name and
 * ten text fields and loads the picture with Glide. The request queue is kept in a field so
 * onDestroy can stop it.
 */
package com.alsalix.all4all;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class popup_info extends Activity {
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent= getIntent();
        String profile_id = intent.getStringExtra("profileID");

        // This must run before the findViewById calls below and before loadProfile, which looks up
        // its views in this layout.
        setContentView(R.layout.popup_info);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;


        // The window is 80% of the screen width and 60% of its height. The square picture is 60%
        // of the window width and is centred horizontally. Example: a screen 1080 wide gives
        // popupWidth=864, pictureSide=518 and side margins of 173.
        getWindow().setLayout((int)(width*.8), (int)(height*.6));
        // popupWidth holds a value already truncated to int, but as a float, so
        // (popupWidth-pictureSide)/2 keeps the half pixel until the final cast.
        float popupWidth = (int)(width*.8);
        int pictureSide = (int)(popupWidth*.6);
        // Width and height are the same value, so the round picture is not stretched.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pictureSide,
                pictureSide);
        CircleImageView ppImage = findViewById(R.id.profile_image);
        int leftRight = (int)((popupWidth-pictureSide)/2);
        // The top margin is 15 raw pixels and is not scaled for density.
        int topMargin = 15;
        params.leftMargin=leftRight;
        params.topMargin=topMargin;
        ppImage.setLayoutParams(params);
        loadProfile(profile_id);
    }
    /**
     * The id is percent-encoded so characters such as & or # cannot end the parameter. Views are
     * looked up once, before the request, and the response listener captures them as effectively
     * final locals.
     */
    private void loadProfile(String profileId){
        String cmd = "https://app-server.example/app/app_php/profiles.php?info_id=";

        cmd = cmd + Uri.encode(profileId);

        CircleImageView ppic = findViewById(R.id.profile_image);
        TextView pn = findViewById(R.id.profname);
        TextView c1 = findViewById(R.id.c1);
        TextView c2 = findViewById(R.id.c2);
        TextView c3 = findViewById(R.id.c3);
        TextView c4 = findViewById(R.id.c4);
        TextView c5 = findViewById(R.id.c5);
        TextView v1 = findViewById(R.id.v1);
        TextView v2 = findViewById(R.id.v2);
        TextView v3 = findViewById(R.id.v3);
        TextView v4 = findViewById(R.id.v4);
        TextView v5 = findViewById(R.id.v5);
        // Request a JSON response from the provided URL.
        StringRequest request = new StringRequest(Request.Method.GET, cmd,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is expected as {"profile":[{...}]} and only the first element is
                    // read. A missing key or an empty array throws JSONException, which is only
                    // printed, so the views keep their layout defaults.
                    JSONArray result = jsonObject.getJSONArray("profile");


                    JSONObject profileObj = result.getJSONObject(0);

                            pn.setText(profileObj.getString("n"));
                            c1.setText(profileObj.getString("c1"));
                            c2.setText(profileObj.getString("c2"));
                            c3.setText(profileObj.getString("c3"));
                            c4.setText(profileObj.getString("c4"));
                            c5.setText(profileObj.getString("c5"));
                            v1.setText(profileObj.getString("v1"));
                            v2.setText(profileObj.getString("v2"));
                            v3.setText(profileObj.getString("v3"));
                            v4.setText(profileObj.getString("v4"));
                            v5.setText(profileObj.getString("v5"));
                            // The file name from the reply is appended to the image folder address
                            // without encoding.
                            String profileUrl = "https://app-server.example/app/images/profile_pic/"+profileObj.getString("pic");
                            // The application context ties this load to the app's lifecycle rather
                            // than to this popup's.
                            Glide.with(getApplicationContext())
                                    .load(profileUrl)
                                    .into(ppic);

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error status codes appear as a toast, and the views stay
                // unfilled.
                Toast.makeText(getApplicationContext(),error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // A new queue is made for each load; loadProfile runs once per onCreate, and onDestroy
        // stops this queue.
        queue = Volley.newRequestQueue(this);
        queue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's threads end with the popup.
        queue.stop();
    }
}
