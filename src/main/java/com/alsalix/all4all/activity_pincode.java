/*
 * Looks up postal PIN codes for a post office name and lists each match with its district and
 * state. The search button hides the keyboard and calls getPinCodes, which reads the server reply
 * on the single worker thread. On the main thread, the reply is parsed into four parallel arrays
 * and pinCodeList is rebuilt. The screen is wired up only if a network is active when it is
 * created.
 */
package com.alsalix.all4all;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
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
 * Screen that looks up postal PIN codes by post office name and lists the matches. Lookups run on
 * worker, one after another, and each reply is shown on the main thread.
 */
public class activity_pincode extends AppCompatActivity {
    /**
     * Set by the connect step and read by the next step of the same worker task; a failed connect
     * leaves its earlier value in place.
     */
    BufferedInputStream bis;
    EditText searchPIN;
    Button searchBtn;
    String urlAddress = "https://app-backend.example/app/app_php/pincode.php?";
    String line = null;
    String result = null;
    /**
     * Parallel arrays from the latest reply, where index i in each describes one post office. post
     * is null whenever the latest reply did not parse.
     */
    String[] post, pinCode, dist, stat;

    public ArrayList<pin_code> pinCodeList;
    private RecyclerView mRecyclerView;
    private adapter_pincode mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One thread, so lookups run one at a time in the order the button was tapped.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pincode);
        // Permits HTTP reads on the main thread, though getPinCodes reads on worker.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        ConnectivityManager check_connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = check_connectivity.getActiveNetworkInfo();
        // Without an active network no views are bound, so the button does nothing.
        if (info != null) {
            pinCodeList = new ArrayList<>();
            mRecyclerView = findViewById(R.id.recyclerPin);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            // getPinCodes clears and refills this same list, then notifyDataSetChanged is enough
            // to redraw.
            mAdapter = new adapter_pincode(getApplicationContext(), pinCodeList);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            searchBtn = findViewById(R.id.searchPinCode);
            searchPIN = findViewById(R.id.searchPost);

            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    getPinCodes(searchPIN.getText().toString());
                    // At this point getPinCodes has only queued the request and the list is
                    // unchanged; the real refresh is the notify inside getPinCodes once the reply
                    // is shown.
                    mAdapter.notifyDataSetChanged();
                }

            });
        }
    }

    private void getPinCodes(String post) {
        // Tests the box text, which is the same text the button passed in as post. Whitespace-only
        // text passes this check and is sent.
        if (searchPIN.getText().toString().length() != 0) {
            // The name is percent-encoded. Example: "Kottayam North" is sent as post=Kottayam%20North.
            String url = "https://app-backend.example/app/app_php/search_pincode.php?post=".concat(Uri.encode(post)).replaceAll(" ", "%20");
            worker.execute(() -> {
            // A failed request leaves no reply, rather than the previous one.
            result = null;
            try {
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setRequestMethod("GET");
                bis = new BufferedInputStream(con.getInputStream());
            } catch (Exception e) {
            }
            try {
                // If no stream has ever been set, bis is null, the reader throws, and result stays
                // null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
                StringBuilder sb = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                bis.close();
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A final copy, so the main-thread code sees this lookup's reply even if worker
            // overwrites result.
            final String reply = result;
            runOnUiThread(() -> {
            // The reply must be a JSON array of objects. Keys o, p, d and s fill post, pinCode,
            // dist and stat. Without a reply that parses, post stays null.
            this.post = null;
            try {
                JSONArray jArray = new JSONArray(reply);
                this.post = new String[jArray.length()];
                pinCode = new String[jArray.length()];
                dist = new String[jArray.length()];
                stat = new String[jArray.length()];
                // A missing key throws partway through, leaving the later entries null.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jsonData = jArray.getJSONObject(i);
                    this.post[i] = jsonData.getString("o");
                    pinCode[i] = jsonData.getString("p");
                    dist[i] = jsonData.getString("d");
                    stat[i] = jsonData.getString("s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cleared in place so mAdapter, which holds this list, sees the new rows.
                pinCodeList.clear();
                pinCodeList.trimToSize();
            } catch (Exception e) {
            }
            if (this.post != null) {
                for (int i = 0; i < this.post.length; i++) {
                    // pin_code takes the PIN first, then the office name, district and state,
                    // which is not the order the arrays are filled.
                    pinCodeList.add(new pin_code(pinCode[i], this.post[i], dist[i], stat[i]));
                }
                // pinCode.length equals this.post.length, since all four arrays are sized from the
                // same reply.
                StyleableToast.makeText(getApplicationContext(), "Place : " + searchPIN.getText().toString() + "\n" +
                        pinCode.length + " Matches Found", R.style.mytoast).show();
            } else {
                StyleableToast.makeText(getApplicationContext(), "Place : " + searchPIN.getText().toString() + "\n" +
                        "No Results", R.style.mytoast).show();
            }
            mAdapter.notifyDataSetChanged();
            });
            });
        } else {
            // Shown when the box is empty.
            Snackbar.make(findViewById(R.id.activityUtils), "പോസ്റ്റ് ഓഫീസിൻ്റെ പേര് രേഖപ്പെടുത്തുക", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the focused view, if there is one.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends worker once the lookups already queued have run.
        worker.shutdown();
    }
}
