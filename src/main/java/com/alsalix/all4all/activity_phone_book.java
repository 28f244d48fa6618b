/*
 * Searches a phone directory on a server by name and place, lists the matches and lets the user
 * call one after confirming in a dialog. The search button, the keyboard Done action and the row
 * callbacks set up in onCreate all lead to getUtils. getUtils builds the query URL and reads the
 * reply on the single worker thread. Then, on the main thread, it parses the reply into the
 * parallel arrays, rebuilds exampleList2 and notifies mAdapter. A call tap first queues a count
 * request through increaseCallCount, then needs CALL_PHONE before the dialog appears. The last
 * searched place is saved in shared preferences and restored into the place box on start.
 */
package com.alsalix.all4all;

import android.Manifest;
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
import android.widget.Button;
import android.widget.EditText;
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
 * Screen that searches a phone directory by name and place, lists the matches and offers to call
 * each one. Requests run on worker, one after another, and each reply is shown on the main thread.
 */
public class activity_phone_book extends AppCompatActivity{

    /**
     * Parallel arrays filled from one server reply, where index i in each array describes the same
     * entry. Each parsed reply replaces them; name is null until a search's reply parses.
     */
    String[] name,phoneNo,place,info;
    /**
     * Ends in "?" so getUtils can append the query parameters directly.
     */
    String urladdress = "https://app-backend.example/app/app_php/utils_phone_no.php?";
    /**
     * Set by the connect step and read by the next step of the same worker task. A failed connect
     * leaves whatever value it held before, which is null before any request.
     */
    BufferedInputStream is;
    String line = null;
    /**
     * Written only on worker; each task copies it into a local reply before handing it to the main
     * thread.
     */
    String result = null;

    /**
     * Rows shown by mAdapter, rebuilt from the parallel arrays, so after a parse row i matches
     * index i of name, phoneNo, place and info.
     */
    public ArrayList<data_phone_book> exampleList2;
    private RecyclerView mRecyclerView;
    private adapter_phone_book mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    EditText search_For,search_Place;
    Button searchBtn;
    String moduleName;
    /**
     * One thread, so searches and call-count requests run one at a time in the order they were
     * queued.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        // Lets this activity's main thread do network I/O, though getUtils opens and reads its
        // HTTP connection on worker.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        ConnectivityManager check_connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = check_connectivity.getActiveNetworkInfo();
        // Only with an active network are views bound and listeners set; otherwise the layout
        // shows but nothing responds.
        if(info!=null) {
            exampleList2 = new ArrayList<>();
            // Both "_" literals are the same interned string, so the != test in getUtils is false
            // and this call only shows the prompt Snackbar. No request is sent before mAdapter
            // exists.
            getUtils("_", "_");

            mRecyclerView = findViewById(R.id.erecyclerView);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            // getUtils clears and refills this same list object rather than replacing it, then
            // calls notifyDataSetChanged, which is enough to redraw the rows.
            mAdapter = new adapter_phone_book(exampleList2);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            search_For = findViewById(R.id.searchWhat);
            search_Place = findViewById(R.id.searchPlace);
            searchBtn = findViewById(R.id.searchBtn);

            // Restores the place stored by saveSearchPlace on the last search, or leaves the box
            // empty the first time.
            SharedPreferences prefs = getSharedPreferences("APPPREFS", MODE_PRIVATE);
            String sPlace = prefs.getString("searchPlace", "");
            search_Place.setText(sPlace);

            search_For.setOnEditorActionListener(editorListener);
            search_Place.setOnEditorActionListener(editorListener);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    getUtils(search_For.getText().toString(),search_Place.getText().toString());
                    // getUtils refills the list once the reply arrives, and notifies again then.
                    mAdapter.notifyDataSetChanged();
                }
            });

            mAdapter.setOnItemClickListner(new adapter_phone_book.OnItemClickListner() {
                @Override
                public void onItemClick(int position) {
                    Toast.makeText(getApplicationContext(),"Please Click on Call button to make call",Toast.LENGTH_LONG).show();
                }

                @Override
                public void onInfoImageClick(int position) {
                    Intent intent = new Intent(activity_phone_book.this,popup_info.class);
                    // Hands the row's info value to popup_info under the key "profileID".
                    intent.putExtra("profileID",exampleList2.get(position).getmInfo());
                    activity_phone_book.this.startActivity(intent);
                }

                @Override
                public void onCallButtonClick(int position) {
                    // Queued before the permission check, so the count is sent even when the
                    // permission prompt appears instead of the dialog.
                    increaseCallCount(exampleList2.get(position).getmPhoneNo());
                    if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                        // Request code 1; no result callback is shown here, so after granting, the
                        // user taps Call again to reach the dialog.
                        ActivityCompat.requestPermissions(activity_phone_book.this,new String[]{Manifest.permission.CALL_PHONE},1);
                    } else if(ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Replace a leading 0 with the 0091 country prefix
                            String phone_no;
                            // Example: "04812345678" becomes "00914812345678", and "9876543210"
                            // becomes "00919876543210". An empty number makes substring throw,
                            // which lands in the catch below.
                            if (exampleList2.get(position).getmPhoneNo().substring(0, 1).equals("0")) {
                                phone_no = "0091" + exampleList2.get(position).getmPhoneNo().substring(1, phoneNo[position].length());
                            } else {
                                phone_no = "0091" + exampleList2.get(position).getmPhoneNo();
                            }
                            final String phone_uri = "tel:" + phone_no;
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity_phone_book.this);
                            // The message reads the parallel arrays, not the row object; position
                            // lines up because exampleList2 is rebuilt from those same arrays.
                            alertDialogBuilder.setMessage("Call : " + phoneNo[position].toString() + "\n" + name[position].toString() + "\n\n" + place[position].toString())
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_CALL dials without further user input, which
                                            // is why CALL_PHONE is checked before the dialog is
                                            // built.
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse(phone_uri));
                                            activity_phone_book.this.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle("Phone Book");
                            alertDialog.show();

                        }catch(Exception e){
                            // Any exception while building the number or the dialog ends here
                            // rather than crashing the screen.
                            Toast.makeText(getApplicationContext(),"Please reopen this utility and call",Toast.LENGTH_LONG).show();
                        }
                    } else{
                        Toast.makeText(getApplicationContext(),"ALL4ALL Can not make phone calls\n\nTo make calls, Grand permission to make call from settings",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Returns as soon as the work is queued. The network read runs on worker, and all changes to
     * the arrays, exampleList2 and the views happen inside runOnUiThread.
     */
    private void getUtils(String searchName,String searchPlace){
        // A blank or whitespace-only name skips the request and shows the Snackbar; a blank place
        // is still sent.
        if(searchName!="_" && searchName.trim().length()!=0) {
            // Saved before the request goes out, so the place is remembered even if the request
            // fails.
            saveSearchPlace(searchPlace);
            // Name and place are percent-encoded. Example: "ration shop" becomes "ration%20shop",
            // and "A&B" "A%26B".
            String url = urladdress.concat("search_name=").concat(Uri.encode(searchName))
                    .concat("&place=").concat(Uri.encode(searchPlace))
                    .replaceAll(" ", "%20");
            worker.execute(() -> {
            // A failed request leaves no reply, rather than the previous one.
            result = null;
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                is = new BufferedInputStream(con.getInputStream());
            } catch (Exception e) {
            }
            try {
                // If no stream has ever been set, is is null here, the reader throws, and result
                // stays null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {

                    // The added newlines are only whitespace between JSON tokens, so they do not
                    // change the parse.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy, so the main-thread code sees this request's reply even if worker
            // overwrites result for the next search.
            final String reply = result;
            runOnUiThread(() -> {
            // The reply must be a JSON array of objects. Keys m, n, p and i fill phoneNo, name,
            // place and info. Without a reply that parses, name stays null.
            name = null;
            try {
                // A reply that is not a JSON array throws here and is caught, leaving name null. A
                // missing key throws partway, leaving the later entries null.
                JSONArray jArray = new JSONArray(reply);
                phoneNo = new String[jArray.length()];
                name = new String[jArray.length()];
                place = new String[jArray.length()];
                info = new String[jArray.length()];
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    phoneNo[i] = json_data.getString("m");
                    name[i] = json_data.getString("n");
                    place[i] = json_data.getString("p");
                    info[i] = json_data.getString("i");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cleared in place rather than replaced, because mAdapter holds this exact list
                // object.
                exampleList2.clear();
                exampleList2.trimToSize();
            }catch (Exception e){}
            // An empty array gives a name of length 0, which lands here and reports 0 matches
            // instead of the no-results message.
            if(name != null) {
                for (int i = 0; i < name.length; i++) {
                    exampleList2.add(new data_phone_book(phoneNo[i], name[i], place[i], info[i]));
                }
                // The count shown is name.length, the number of objects in the reply.
                StyleableToast.makeText(getApplicationContext(), "സ്ഥലം : " + search_Place.getText().toString() + "\n" +
                        name.length + " Matches Found", R.style.mytoast).show();

            }else{
                StyleableToast.makeText(getApplicationContext(), "സ്ഥലം : " + search_Place.getText().toString() + "\n" +
                        "No Results", R.style.mytoast).show();
            }
            mAdapter.notifyDataSetChanged();
            });
            });
        } else {
            // Reached for a blank name and for the "_" call from onCreate.
            Snackbar.make(findViewById(R.id.activityUtils), "താങ്കൾ തെരയാൻ ആഗ്രഹിക്കുന്നത് രേഖപ്പെടുത്തുക", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Only IME_ACTION_DONE from either box starts a search. Returning false leaves the event
     * unconsumed, so the default handling still runs.
     */
    private TextView.OnEditorActionListener editorListener=new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE){
                hideKeyboard();
                getUtils(search_For.getText().toString(),search_Place.getText().toString());
                mAdapter.notifyDataSetChanged();
            }
            return false;
        }
    };

    /**
     * Hides the soft keyboard for whichever view has focus; does nothing when no view is focused.
     */
    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if(view != null){
            InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    /**
     * commit writes synchronously on the calling thread; onCreate reads this same key back on the
     * next start.
     */
    public void saveSearchPlace(String sPlace) {
        SharedPreferences preferences = getSharedPreferences("APPPREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("searchPlace", sPlace.toString());
        editor.commit();
    }

    private void increaseCallCount(String m){
        // Spaces are stripped from the number before it goes into the query. It is sent on worker
        // and any exception is swallowed, so the count is best effort and never blocks a call.
        String url = "https://app-backend.example/app/app_php/call_count.php?mobile=" + m.replaceAll(" ","");
        worker.execute(() -> {
        try {
            // The reply from makeServiceCall is discarded.
            new HttpHandler().makeServiceCall(url);
        }catch (Exception e){}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends worker once the requests already queued have run.
        worker.shutdown();
    }

}
