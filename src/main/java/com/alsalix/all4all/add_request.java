/*
 * A popup form that collects a name, job, mobile number, place and city, checks each field and
 * sends all five to the server as query parameters of one GET request. A tap on the button runs
 * the checks in order, and the first failure skips the rest, so later fields keep whatever error
 * they showed before. A toast then asks for all details. When every check passes, saveAddRequest
 * encodes each trimmed value, builds the URL and adds the request to a Volley queue; the fields
 * are cleared only after a reply that parses.
 */
package com.alsalix.all4all;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class add_request extends Activity {
    /**
     * Values are read through each wrapper's EditText, and errors are shown on the wrapper itself.
     */
    private TextInputLayout addReqName,addReqJob,addReqMob,addReqPlace,addReqCity;
    private Button buttonAdd;
    /**
     * Created on the first send and reused after that.
     */
    private RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_request);
        addReqName =findViewById(R.id.reqname);
        addReqJob = findViewById(R.id.reqJob);
        addReqMob = findViewById(R.id.reqPhone);
        addReqPlace = findViewById(R.id.reqPlace);
        addReqCity = findViewById(R.id.reqCity);
        buttonAdd = findViewById(R.id.reqBbutton);

        // The window is sized from the screen in pixels, at 95% of the width and 70% of the
        // height. Example: a 1080 by 1920 screen gives 1026 by 1344.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;


        getWindow().setLayout((int)(width*.95), (int)(height*.7));

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because || short-circuits, a failing name stops the job, mobile, place and city
                // checks from running at all.
                if (!validateName() || !validateJob() || !validateMobile() || !validatePlace() || !validateCity())
                    Toast.makeText(getApplicationContext(), "ദയവായി എല്ലാ വിവരങ്ങളും നൽകുക.", Toast.LENGTH_LONG).show();
                else
                    saveAddRequest();
            }
        });
    }

    /**
     * Only the length of the trimmed text is checked. Empty input and any length other than 10
     * each set their own message. Example: " 9876543210 " trims to 10 characters and passes.
     */
    private boolean validateMobile() {
        String mobileInput = addReqMob.getEditText().getText().toString().trim();
        if (mobileInput.isEmpty()) {
            addReqMob.setError("മൊബൈൽ / ഫോൺ നമ്പർ രേഖപ്പെടുത്തുക");
            return false;
        }
        else if (mobileInput.length()!=10) {
            addReqMob.setError(" 10 അക്കം രേഖപ്പെടുത്തുക");
            return false;
        }
        else{
            // Clearing the error removes a message left by an earlier failed attempt.
            addReqMob.setError(null);
            return true;
        }
    }
    /**
     * The trimmed name must be 1 to 50 characters, so input made only of spaces counts as empty.
     */
    private boolean validateName() {
        String nameInput = addReqName.getEditText().getText().toString().trim();
        if (nameInput.isEmpty()) {
            addReqName.setError("പേര് രേഖപ്പെടുത്തുക ");
            return false;
        }
        else if (nameInput.length()>50){
            addReqName.setError("50 അക്ഷരങ്ങളിൽ കവിയാൻ പാടില്ല");
            return false;
        }
        else{
            addReqName.setError(null);
            return true;
        }
    }
    /**
     * The same 1 to 50 character rule applies, with its own message for an empty field.
     */
    private boolean validateJob() {
        String jobInput = addReqJob.getEditText().getText().toString().trim();
        if (jobInput.isEmpty()) {
            addReqJob.setError("\u0d1c\u0d4b\u0d32\u0d3f\u0d2f\u0d41\u0d1f\u0d46 / \u0d38\u0d4d\u0d25\u0d3e\u0d2a\u0d28\u0d24\u0d4d\u0d24\u0d3f\u0d7b\u0d31\u0d46 \u0d2a\u0d47\u0d30\u0d4d \u0d30\u0d47\u0d16\u0d2a\u0d4d\u0d2a\u0d46\u0d1f\u0d41\u0d24\u0d4d\u0d24\u0d41\u0d15");
            return false;
        }
        else if (jobInput.length()>50){
            addReqJob.setError("50 അക്ഷരങ്ങളിൽ കവിയാൻ പാടില്ല");
            return false;
        }
        else{
            addReqJob.setError(null);
            return true;
        }
    }
    /**
     * The same 1 to 50 character rule applies to the place.
     */
    private boolean validatePlace() {
        String placeInput = addReqPlace.getEditText().getText().toString().trim();
        if (placeInput.isEmpty()) {
            addReqPlace.setError("സ്ഥലം രേഖപ്പെടുത്തുക");
            return false;
        }
        else if (placeInput.length()>50){
            addReqPlace.setError("50 അക്ഷരങ്ങളിൽ കവിയാൻ പാടില്ല");
            return false;
        }
        else{
            addReqPlace.setError(null);
            return true;
        }
    }
    /**
     * The same 1 to 50 character rule applies to the nearby city.
     */
    private boolean validateCity() {
        String cityInput = addReqCity.getEditText().getText().toString().trim();
        if (cityInput.isEmpty()) {
            addReqCity.setError("അടുത്തുള്ള സിറ്റിയുടെ പേര് രേഖപ്പെടുത്തുക");
            return false;
        }
        else if (cityInput.length()>50){
            addReqCity.setError("50 അക്ഷരങ്ങളിൽ കവിയാൻ പാടില്ല");
            return false;
        }
        else{
            addReqCity.setError(null);
            return true;
        }
    }
    /**
     * The fields are read again here, giving the same trimmed strings the checks just accepted.
     * Each value passes through encodeParam so that characters such as & or spaces cannot split
     * the query. Example: a place "A & B" is sent as A%20%26%20B.
     */
    public void saveAddRequest( ) {
        String cmd ="https://app-server.example/app/app_php/add_request.php?";

        cmd = cmd + "name="+ encodeParam(addReqName.getEditText().getText().toString().trim());
        cmd = cmd + "&prof="+ encodeParam(addReqJob.getEditText().getText().toString().trim());
        cmd = cmd + "&phone="+ encodeParam(addReqMob.getEditText().getText().toString().trim());
        cmd = cmd + "&place="+ encodeParam(addReqPlace.getEditText().getText().toString().trim());
        cmd = cmd + "&city="+ encodeParam(addReqCity.getEditText().getText().toString().trim());

        // Volley runs the request off the main thread and calls both listeners back on the main
        // thread, which is why they can update the toasts and fields directly.
        StringRequest request = new StringRequest(Request.Method.GET, cmd,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs for any response that Volley did not treat as an error. The body is
                // expected to be {"result":[{...}]}, and the first entry is read but not used. Only
                // such a body shows the success toast and clears the fields; a malformed one shows
                // the parse error and keeps them.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = jsonObject.getJSONArray("result");
                    // Index 0 throws JSONException when "result" is an empty array, and control
                    // then goes to the catch below.
                    JSONObject message_status = result.getJSONObject(0);
                    Toast.makeText(getApplicationContext(),"താങ്കളുടെ വിവരങ്ങൾ വിജയകരമായി ചേർത്തു", Toast.LENGTH_LONG).show();
                    addReqName.getEditText().setText("");
                    addReqJob.getEditText().setText("");
                    addReqMob.getEditText().setText("");
                    addReqPlace.getEditText().setText("");
                    addReqCity.getEditText().setText("");

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error status codes end here, and the fields keep their
                // values so the form can be sent again.
                Toast.makeText(getApplicationContext(),error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // One queue serves every send of this form, rather than a new one per tap.
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    /**
     * Example: O'Neil becomes O''Neil and is left that way by the encoding, while a\b becomes
     * a%20b.
     */
    private static String encodeParam(String value) {
        // double apostrophes and turn backslashes into spaces, then percent-encode the value
        return Uri.encode(value.replace("'", "''").replace("\\", " "));
    }
}
