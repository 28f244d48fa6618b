package com.alsalix.all4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class HomeScreenTest extends BackendTestBase {

    @Test
    public void tilesShowHeadingAndImage() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        String[] heads = main.getResources().getStringArray(R.array.tile_heads);
        assertEquals(heads.length, list.getAdapter().getItemCount());
        for (int i = 0; i < heads.length; i++) {
            assertEquals(heads[i], ((TextView) row(list, i).findViewById(R.id.textViewHead)).getText().toString());
        }
        ImageView image = row(list, 0).findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);
    }
}
