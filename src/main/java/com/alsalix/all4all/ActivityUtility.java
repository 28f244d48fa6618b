/*
 * Lists directory entries for one module and filters them by a place the user types. The module
 * name from the "UTILITY" extra is appended to two query addresses. getPlaces loads the place
 * suggestions, and getUtils loads the entries for a place; each runs its request on worker and
 * then parses the reply on the main thread. The reply is parsed into four parallel arrays, which
 * rebuild exampleListU in place. A call button first queues a call-count request, then checks the
 * phone permission and asks for confirmation before dialling. Because worker has a single thread,
 * the places request queued in onCreate runs before any search or call-count request.
 */
package com.alsalix.all4all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.muddzdev.styleabletoast.StyleableToast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists entries for the module named by the "UTILITY" extra, filtered by a place the user types.
 * Every request here runs on worker, one after another, and its reply is shown on the main thread.
 */
public class ActivityUtility extends AppCompatActivity {

    /**
     * onCreate appends "utils=" and the module name to both addresses, so a module "WATER" gives
     * "...utils.php?utils=WATER".
     */
    String urladdress= "https://directory-app.example/app/app_php/utils.php?";
    String urlAdrsPlace= "https://directory-app.example/app/app_php/places.php?";
    String moduleName;
    /**
     * These are shared by the worker tasks. The single-thread executor runs the tasks one at a
     * time, so one request's stream and text are finished before the next request starts.
     */
    BufferedInputStream is;
    String line = null;
    String result = null;

    /**
     * getUtils fills these on the main thread, and index i of each comes from the i-th JSON
     * object. onCallButtonClick reads them by adapter position, which matches because the list is
     * built in the same order.
     */
    String[] name;
    String[] place;
    String[] phoneNo;
    String[] info;
    // Empty until the places arrive, and when they can't be had.
    String[] places = {};


    AutoCompleteTextView search_Place;
    TextView utilityName;
    Button searchBtn;

    /**
     * The adapter's backing list. It is cleared and refilled, never reassigned, so the adapter
     * keeps seeing the same instance.
     */
    public  ArrayList<data_utility> exampleListU;
    private RecyclerView mRecyclerView;
    private adapterUtility mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Tasks run in the order they are queued: the places request first, then searches and call
     * counts.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility);

        Intent i = getIntent();
        moduleName = i.getStringExtra("UTILITY");
        urladdress = urladdress.concat("utils=").concat(moduleName);
        urlAdrsPlace = urlAdrsPlace.concat("utils=").concat(moduleName);


        // Permits network on the main thread, though the requests below run on worker
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);


        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network. In that case only the
        // layout is shown, with no adapter, list or listeners set up.
        if (netInfo != null) {
            exampleListU = new ArrayList<>();
            mRecyclerView = findViewById(R.id.recyclerViewU);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mAdapter = new adapterUtility(exampleListU);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // The autocomplete gets a new adapter over the places once they arrive.
            getPlaces();
            search_Place=findViewById(R.id.searchAutoCmpltU);
            // places is still empty at this point, because getPlaces has only queued its request.
            // getPlaces replaces this adapter once the reply is parsed.
            search_Place.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,places));
            utilityName=findViewById(R.id.utilityName);
            searchBtn = findViewById(R.id.searchBtnU);
            utilityName.setText(moduleName);
            // The place last saved by saveSearchPlace is restored into the field, or "" if none
            // was saved.
            SharedPreferences prefs = getSharedPreferences(
                    "APPPREFS", MODE_PRIVATE);
            search_Place.setText(prefs.getString("searchPlace",""));
            search_Place.setOnEditorActionListener(editorListener);

            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    getUtils(search_Place.getText().toString());
                    // getUtils fills exampleListU once the reply arrives, and notifies again then.
                    mAdapter.notifyDataSetChanged();
                }
            });



            mAdapter.setOnItemClickListner(new adapterUtility.OnItemClickListner() {
                @Override
                public void onItemClick(int position) {

                    Toast.makeText(getApplicationContext(), "Please Click on Call button to make call", Toast.LENGTH_LONG).show();

                }

                @Override
                public void onInfoImageClick(int position) {
                    Intent intent = new Intent(ActivityUtility.this, popup_info.class);
                    // The info string of the tapped entry is passed to popup_info as "profileID".
                    intent.putExtra("profileID", exampleListU.get(position).getInfo());
                    startActivity(intent);
                }

                @Override
                public void onCallButtonClick(final int position) {

                    // The count request is queued before the permission check, so it is sent even
                    // when permission is missing or the user answers No.
                    increaseCallCount(phoneNo[position]);

// for Android 6.0 or Higher
                    if(ContextCompat.checkSelfPermission(ActivityUtility.this.getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                        // Without the permission, it is only requested (request code 1) and no
                        // call is made on this tap. The user has to tap again once it is granted.
                        ActivityCompat.requestPermissions(ActivityUtility.this,new String[]{android.Manifest.permission.CALL_PHONE},1);
                    } else if(ContextCompat.checkSelfPermission(ActivityUtility.this.getApplicationContext(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
try {
    // A leading 0 is replaced by "0091"; otherwise "0091" is prefixed. For example, "0481234567"
    // gives "tel:0091481234567", and "9876543210" gives "tel:00919876543210".
    String phone_no = "tel:" + (phoneNo[position].substring(0, 1).equals("0") ? "0091" + phoneNo[position].substring(1, phoneNo[position].length()) : "0091" + phoneNo[position]);

    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUtility.this);
    builder.setMessage("Call : " + phoneNo[position].toString() + "\n" + name[position].toString() + "\n\n" + place[position].toString())
            .setCancelable(false)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // ACTION_CALL dials straight away without the dialer's own confirmation, so
                    // the dialog above is the only confirmation step.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(phone_no));
                    startActivity(intent);

                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //  Action for 'NO' Button

                }
            });
    AlertDialog alert = builder.create();
    alert.setTitle(utilityName.getText().toString());
    alert.show();

}catch (Exception e){
    // This is reached when the arrays are null or shorter than position, or when the number is
    // empty and substring throws.
    Toast.makeText(getApplicationContext(), "Please reopen this utility and call", Toast.LENGTH_LONG).show();

}
                    }else {

                        Toast.makeText(getApplicationContext(), "ALL4ALL Can not make phone calls\n\nTo make calls, Grand permission to make call from settings", Toast.LENGTH_LONG).show();

                    }
                }
            });

        }





 }



/**
 * Fills places from the "p" field of each JSON object. A failure at any stage is caught, leaving
 * places as they were.
 */
private void getPlaces() {
    worker.execute(() -> {
    try {
        // The field itself is reassigned, so a module such as "BLOOD BANK" becomes "BLOOD%20BANK"
        // in the stored address.
        urlAdrsPlace = urlAdrsPlace.replaceAll(" ","%20");
        URL url = new URL(urlAdrsPlace);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        is = new BufferedInputStream(urlConnection.getInputStream());

    }catch (Exception e){

    }
    try {
        // If opening the connection failed, is was never set by this request, so this read throws
        // and is caught, and result stays as it was.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder=new StringBuilder();
        while ((line = reader.readLine())!=null){
            // readLine strips line endings, so each one is added back.
            builder.append(line+"\n");
        }
        is.close();
        result = builder.toString();
    }
    catch (Exception e){
        e.printStackTrace();
    }
    final String reply = result;
    // places and search_Place are UI state, so the parsing and the adapter update run on the main
    // thread.
    runOnUiThread(() -> {
    try {
        JSONArray jA=new JSONArray(reply);
        places=new String[jA.length()];

        for (int g=0; g<jA.length(); g++){
            JSONObject jo=jA.getJSONObject(g);

            places[g]=jo.getString("p");

        }
        // With an empty array, places[0] throws; that is caught here, and the adapter below is
        // still set.
        Toast.makeText(ActivityUtility.this,places[0].toString(),Toast.LENGTH_LONG).show();
    }catch (Exception e){
        e.printStackTrace();
    }
    // This runs whether or not parsing succeeded, so the autocomplete always gets whatever places
    // holds now.
    search_Place.setAdapter(new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,places));
    });
    });




}

    private void getUtils(String searchPlace) {

        // The check reads the field, not the parameter; both callers pass the field's text. When
        // the field is empty, nothing is saved or requested.
        if (search_Place.getText().toString().length()==0){

            Snackbar.make(findViewById(R.id.activityUtils), "താങ്കൾ തെരയാൻ ആഗ്രഹിക്കുന്ന സ്ഥലം രേഖപ്പെടുത്തുക", Snackbar.LENGTH_SHORT).show();

            return;
        }else {
            // The place is saved before the request is sent, so it is restored on the next open
            // even if the request fails.
            saveSearchPlace(searchPlace);
        }

        // For example, place "North Gate" appends "&place=North%20Gate", and "A&B" "&place=A%26B".
        String urlToCall = urladdress.concat("&place=").concat(Uri.encode(searchPlace)).replaceAll(" ","%20");

        worker.execute(() -> {
        // A failed request leaves no reply, rather than the previous one.
        result = null;
        try {
            URL url = new URL(urlToCall);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");


            is = new BufferedInputStream(urlConnection.getInputStream());

        }catch (Exception e){

        }


        try {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder=new StringBuilder();
            while ((line = reader.readLine())!=null){
                builder.append(line+"\n");
            }
            is.close();
            result = builder.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        final String reply = result;
        runOnUiThread(() -> {

        // The four arrays are parallel and indexed by result position. If there is no reply or it
        // does not parse, name stays null and the list below is left empty.
        name = null;
        try {
            JSONArray jA=new JSONArray(reply);
            phoneNo=new String[jA.length()];
            name=new String[jA.length()];
            place=new String[jA.length()];
            info=new String[jA.length()];

            for (int i=0; i<jA.length(); i++){
                JSONObject jo=jA.getJSONObject(i);

                phoneNo[i]=jo.getString("m");
                name[i]=jo.getString("n");
                place[i]=jo.getString("p");
                info[i]=jo.getString("i");


            }

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
             // The list is cleared on every reply, so a failed search also removes the previous
             // results. trimToSize then releases the spare capacity.
             exampleListU.clear();
            exampleListU.trimToSize();
        }catch (Exception e){

        }

        // name is null when this search's reply did not parse. An empty JSON array gives length 0
        // and "0 Matches Found".
        if (name!=null){
            for (int x = 0; x < name.length; x++) {

                exampleListU.add(new data_utility(phoneNo[x], name[x], place[x], info[x]));

            }
            // The message reads the field's current text, which may have changed since the request
            // was sent.
            StyleableToast.makeText(getApplicationContext(), "Place : " + search_Place.getText().toString() + "\n"+name.length+" Matches Found", R.style.mytoast).show();


        }else {
            StyleableToast.makeText(getApplicationContext(), "Place : " + search_Place.getText().toString() + "\n"+"No Results", R.style.mytoast).show();


        }
        // This notify comes after the refill and on the main thread, so the list shows the new
        // entries.
        mAdapter.notifyDataSetChanged();
        });
        });






    }


    public void saveSearchPlace(String sp){

        // These are the same preferences and key that onCreate reads. commit writes synchronously
        // on the calling thread, and its boolean result is not used.
        SharedPreferences.Editor editor = getSharedPreferences("APPPREFS", MODE_PRIVATE).edit();
        editor.putString("searchPlace",sp.toString());
        editor.commit();

    }

    private TextView.OnEditorActionListener editorListener=
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Only the Done action starts a search. Returning false leaves the event
                    // unconsumed, so the system's default Done handling still runs.
                    if (actionId==EditorInfo.IME_ACTION_DONE) {

                        hideKeyboard();

                        getUtils(search_Place.getText().toString());
                        mAdapter.notifyDataSetChanged();

                    }
                    return false;
                }

            };

    private  void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    private void increaseCallCount(String phnNo) {

        // Spaces are stripped, e.g. "98 765 43210" becomes "9876543210". It is sent on worker and
        // errors are ignored, so the call flow continues.
        String callCountUrl="https://directory-app.example/app/app_php/call_count.php?mobile=" +phnNo.replaceAll(" ","");
        worker.execute(() -> {
        try {
            new HttpHandler().makeServiceCall(callCountUrl);

        }catch(Exception e){

        }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends worker once the requests already queued have run.
        worker.shutdown();
    }

}
