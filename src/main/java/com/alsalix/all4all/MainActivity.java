package com.alsalix.all4all;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: lists the home-screen tiles from the tile_heads and tile_images arrays.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] heads = getResources().getStringArray(R.array.tile_heads);
        String[] images = getResources().getStringArray(R.array.tile_images);
        List<ActivityMainListItem> listItems = new ArrayList<>();
        for (int i = 0; i < heads.length; i++) {
            listItems.add(new ActivityMainListItem(heads[i], images[i]));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MainActivityMyAdapter(listItems, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addRequest) {
            startActivity(new Intent(this, add_request.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
