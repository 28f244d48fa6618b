package com.alsalix.all4all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopsTest extends BackendTestBase {

    @Test
    public void pinCodeLookupListsPostOffices() throws Exception {
        activity_pincode a = launch(activity_pincode.class, new Intent());
        ((EditText) a.findViewById(R.id.searchPost)).setText("kottayam");
        a.findViewById(R.id.searchPinCode).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerPin);
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View second = row(list, 1);
        assertEquals("686002", ((TextView) second.findViewById(R.id.pinCode)).getText().toString());
        assertEquals("Kottayam North", ((TextView) second.findViewById(R.id.postOffice)).getText().toString());
        assertEquals("Kerala", ((TextView) second.findViewById(R.id.statePO)).getText().toString());
        assertEquals("Place : kottayam\n2 Matches Found", ShadowToast.getTextOfLatestToast());
        ImageView postBox = second.findViewById(R.id.postBox);
        waitFor(() -> postBox.getDrawable() != null);

        ((EditText) a.findViewById(R.id.searchPost)).setText("");
        a.findViewById(R.id.searchPinCode).performClick();
        idle();
        TextView snackbar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("പോസ്റ്റ് ഓഫീസിൻ്റെ പേര് രേഖപ്പെടുത്തുക", snackbar.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        // With the server down, a lookup shows no results rather than the last ones again.
        BackendStub.start().close();
        ((EditText) a.findViewById(R.id.searchPost)).setText("pala");
        a.findViewById(R.id.searchPinCode).performClick();
        waitFor(() -> "Place : pala\nNo Results".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void shopsListOpensAShop() throws Exception {
        activity_products_offers a = launch(activity_products_offers.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("Kerala Textiles", ((TextView) second.findViewById(R.id.storeNm)).getText().toString());
        ImageView image = second.findViewById(R.id.stores);
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(activity_store_offers.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("user_id"));
    }

    @Test
    public void shopOffersShowInTwoColumnsAndCountAView() throws Exception {
        int views = BackendStub.count("views_stores.php:41");
        activity_store_offers a = launch(activity_store_offers.class, new Intent().putExtra("user_id", "41"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && BackendStub.count("views_stores.php:41") == views + 1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        ImageView offer = row(list, 2).findViewById(R.id.album);
        waitFor(() -> offer.getDrawable() != null);
    }

    @Test
    public void offerZoomsAndCountsItsView() throws Exception {
        activity_store_offers shop = launch(activity_store_offers.class, new Intent().putExtra("user_id", "42"));
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        int views = BackendStub.count("views_offers.php:2002");
        row(list, 1).findViewById(R.id.album).performClick();
        waitFor(() -> BackendStub.count("views_offers.php:2002") == views + 1);
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals("https://app-backend.example/app/images/user_files/42/shirt.png", open.getStringExtra("url"));

        activity_item_zoom zoom = launch(activity_item_zoom.class, open);
        assertEquals(View.INVISIBLE, zoom.findViewById(R.id.buyThiz).getVisibility());
        ImageView photo = zoom.findViewById(R.id.photo_view);
        waitFor(() -> photo.getDrawable() != null);
        shadowOf(zoom).clickMenuItem(android.R.id.home);
        assertTrue(zoom.isFinishing());
    }

    @Test
    public void buyButtonOpensWhatsAppWithTheImage() {
        // An image address with its own query reaches the chat text whole.
        activity_item_zoom zoom = launch(activity_item_zoom.class, new Intent()
                .putExtra("url", "https://app-backend.example/app/images/user_files/41/rice.png?v=2&w=300#top").putExtra("hideButton", "0"));
        View buy = zoom.findViewById(R.id.buyThiz);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        Intent view = shadowOf(zoom).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("api.whatsapp.com", view.getData().getHost());
        assertEquals("https://app-backend.example/app/images/user_files/41/rice.png?v=2&w=300#top\n\nrഞാൻ ഇത് വാങ്ങാൻ ആഗ്രഹിക്കുന്നു.",
                view.getData().getQueryParameter("text"));
    }
}
