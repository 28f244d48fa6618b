package com.alsalix.all4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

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

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        Class<?>[] screens = {activity_products_offers.class, activity_phone_book.class, activity_pincode.class,
                ActivityUtility.class, ActivityUtility.class};
        for (int i = 0; i < screens.length; i++) {
            row(list, i).findViewById(R.id.linearLayout).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
        }
        // A utility tile's module is its heading trimmed and upper-cased.
        row(list, 4).findViewById(R.id.linearLayout).performClick();
        assertEquals("BLOOD BANK", shadowOf(main).getNextStartedActivity().getStringExtra("UTILITY"));
    }

    private static add_request form(String... values) {
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.addRequest);
        add_request form = launch(add_request.class, shadowOf(main).getNextStartedActivity());
        int[] ids = {R.id.reqname, R.id.reqJob, R.id.reqPhone, R.id.reqPlace, R.id.reqCity};
        for (int i = 0; i < ids.length; i++) {
            field(form, ids[i]).getEditText().setText(values[i]);
        }
        form.findViewById(R.id.reqBbutton).performClick();
        return form;
    }

    private static TextInputLayout field(add_request form, int id) {
        return form.findViewById(id);
    }

    @Test
    public void addRequestIsSentAndTheFormCleared() throws Exception {
        int before = BackendStub.requests().size();
        add_request form = form("O'Neil Joseph", "Plumber & Electrician", "9876543210", "Pala", "കോട്ടയം");
        waitFor(() -> BackendStub.requests().size() == before + 1 && ShadowToast.getTextOfLatestToast() != null);
        List<String> sent = BackendStub.requests().get(before);
        assertEquals(Arrays.asList("O''Neil Joseph", "Plumber & Electrician", "9876543210", "Pala", "കോട്ടയം"), sent);
        assertEquals("താങ്കളുടെ വിവരങ്ങൾ വിജയകരമായി ചേർത്തു", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(form, R.id.reqname).getEditText().getText().toString());
        assertEquals("", field(form, R.id.reqCity).getEditText().getText().toString());
    }

    @Test
    public void invalidFieldsShowTheirErrorAndSendNothing() throws Exception {
        int before = BackendStub.requests().size();
        String tooLong = "x".repeat(51);
        add_request form = form("", "Plumber", "98765", "Pala", "Kottayam");
        assertEquals("പേര് രേഖപ്പെടുത്തുക ", field(form, R.id.reqname).getError().toString());
        // The chain stops at the first failing field, so the phone is not checked yet.
        assertNull(field(form, R.id.reqPhone).getError());
        assertEquals("ദയവായി എല്ലാ വിവരങ്ങളും നൽകുക.", ShadowToast.getTextOfLatestToast());

        field(form, R.id.reqname).getEditText().setText("Anil");
        form.findViewById(R.id.reqBbutton).performClick();
        assertNull(field(form, R.id.reqname).getError());
        assertEquals(" 10 അക്കം രേഖപ്പെടുത്തുക", field(form, R.id.reqPhone).getError().toString());

        field(form, R.id.reqPhone).getEditText().setText(" 9876543210 ");
        field(form, R.id.reqCity).getEditText().setText(tooLong);
        form.findViewById(R.id.reqBbutton).performClick();
        assertNull(field(form, R.id.reqPhone).getError());
        assertEquals("50 അക്ഷരങ്ങളിൽ കവിയാൻ പാടില്ല", field(form, R.id.reqCity).getError().toString());

        Thread.sleep(300);
        assertEquals(before, BackendStub.requests().size());
    }
}
