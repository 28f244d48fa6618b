/*
 * Shows the image from the "url" extra in a zoomable view. A buy button opens a WhatsApp send link
 * carrying that address and a fixed message to a fixed number. The button is hidden when the
 * "hideButton" extra is "1", and the up arrow closes the screen.
 */
package com.alsalix.all4all;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

public class activity_item_zoom extends AppCompatActivity {

    String hide_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        hide_button = getIntent().getStringExtra("hideButton");

        setContentView(R.layout.activity_item_zoom);

        Button buyThiz=findViewById(R.id.buyThiz);

        if(hide_button.equals("1")){

            // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
            buyThiz.setVisibility(View.INVISIBLE);
        }




        PhotoView photoView = findViewById(R.id.photo_view);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(photoView);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buyThiz.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                String messageToSend=getIntent().getStringExtra("url")+ "\n\n" +
                        "rഞാൻ ഇത് വാങ്ങാൻ ആഗ്രഹിക്കുന്നു." ;

                // The whole text is percent-encoded, so an image address with its own ? & or #
                // stays inside the text parameter.
                messageToSend=Uri.encode(messageToSend);

                String number="+915550100000";
                // The number is inserted without encoding. The https link opens in whichever app
                // handles it.
                String url="https://api.whatsapp.com/send?phone="+number+"&text="+messageToSend;

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up simply finishes this activity rather than navigating to a parent. super is
                // still called after the switch.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
