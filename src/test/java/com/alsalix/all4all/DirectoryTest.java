package com.alsalix.all4all;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DirectoryTest extends BackendTestBase {

    private static ActivityUtility utility(String module, String savedPlace) {
        RuntimeEnvironment.getApplication().getSharedPreferences("APPPREFS", Context.MODE_PRIVATE)
                .edit().putString("searchPlace", savedPlace).commit();
        return launch(ActivityUtility.class, new Intent().putExtra("UTILITY", module));
    }

    /** Opens the phone book and searches it for a name in a place. */
    private static activity_phone_book phoneBook(String name, String place) {
        activity_phone_book book = launch(activity_phone_book.class, new Intent());
        ((EditText) book.findViewById(R.id.searchWhat)).setText(name);
        ((EditText) book.findViewById(R.id.searchPlace)).setText(place);
        book.findViewById(R.id.searchBtn).performClick();
        return book;
    }

    /** The Snackbar's text once it shows, or null. */
    private static String snackbar(android.app.Activity activity) throws Exception {
        idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void utilityListsPlacesAndSearchesByButtonAndDone() throws Exception {
        ActivityUtility a = utility("BLOOD BANK", "Kottayam");
        AutoCompleteTextView place = a.findViewById(R.id.searchAutoCmpltU);
        assertEquals("Kottayam", place.getText().toString());
        waitFor(() -> a.places.length > 0);
        assertArrayEquals(new String[]{"Kottayam", "Pala", "Changanassery"}, a.places);
        assertEquals(3, place.getAdapter().getCount());
        assertEquals("Kottayam", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.searchBtnU).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerViewU);
        // The request runs off the main thread, so the click returns before the rows arrive.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Red Cross Blood Bank", ((TextView) row(list, 0).findViewById(R.id.nameUtils)).getText().toString());
        assertEquals("Place : Kottayam\n1 Matches Found", ShadowToast.getTextOfLatestToast());

        place.setText("pala");
        place.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Place : pala"));
        assertEquals("0482 2212345", ((TextView) row(list, 0).findViewById(R.id.phoneNoUtils)).getText().toString());
        assertEquals("pala", a.getSharedPreferences("APPPREFS", Context.MODE_PRIVATE).getString("searchPlace", null));

        // With the server down, a search shows no results rather than the last ones again, and the
        // screen opens without its places.
        BackendStub.start().close();
        a.findViewById(R.id.searchBtnU).performClick();
        waitFor(() -> "Place : pala\nNo Results".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
        ActivityUtility down = utility("HOSPITAL", "Pala");
        down.findViewById(R.id.searchBtnU).performClick();
        waitFor(() -> "Place : Pala\nNo Results".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, down.places.length);
    }

    @Test
    public void phoneBookSearchesByNameAndPlaceAndKeepsThePlace() throws Exception {
        activity_phone_book a = phoneBook("അനിൽ", "pala");
        RecyclerView list = a.findViewById(R.id.erecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("അനിൽ മാത്യു", ((TextView) row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("സ്ഥലം : pala\n1 Matches Found", ShadowToast.getTextOfLatestToast());

        activity_phone_book again = launch(activity_phone_book.class, new Intent());
        assertEquals("pala", ((EditText) again.findViewById(R.id.searchPlace)).getText().toString());

        // With the server down, a search shows no results rather than the last ones again.
        BackendStub.start().close();
        a.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "സ്ഥലം : pala\nNo Results".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void callCountsAsksPermissionThenConfirmsAndDials() throws Exception {
        ActivityUtility a = utility("HOSPITAL", "Kottayam");
        a.findViewById(R.id.searchBtnU).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerViewU);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        int before = BackendStub.count("call_count.php:04712345678");

        row(list, 0).findViewById(R.id.imageViewUtils).performClick();
        waitFor(() -> BackendStub.count("call_count.php:04712345678") == before + 1);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a).getNextStartedActivity();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, 0).findViewById(R.id.imageViewUtils).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call : 0471 2345678\nCity General Hospital\n\nKottayam", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0091471 2345678", call.getData().toString());
    }

    @Test
    public void infoIconOpensTheProfilePopup() throws Exception {
        activity_phone_book book = phoneBook("Biju", "");
        RecyclerView list = book.findViewById(R.id.erecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.imageInfoPhoneBook).performClick();
        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("profileID"));

        popup_info popup = launch(popup_info.class, open);
        TextView name = popup.findViewById(R.id.profname);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Biju Thomas", name.getText().toString());
        assertEquals("Visit charge", ((TextView) popup.findViewById(R.id.c4)).getText().toString());
        assertEquals("Pala town", ((TextView) popup.findViewById(R.id.v5)).getText().toString());
        ImageView picture = popup.findViewById(R.id.profile_image);
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void noNetworkLeavesTheSearchScreensWithoutListeners() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityUtility utility = utility("HOSPITAL", "Kottayam");
        assertNull(utility.exampleListU);
        assertEquals("", ((TextView) utility.findViewById(R.id.utilityName)).getText().toString());
        assertNull(shadowOf((View) utility.findViewById(R.id.searchBtnU)).getOnClickListener());
        activity_phone_book book = launch(activity_phone_book.class, new Intent());
        assertNull(shadowOf((View) book.findViewById(R.id.searchBtn)).getOnClickListener());
        activity_pincode pin = launch(activity_pincode.class, new Intent());
        assertNull(shadowOf((View) pin.findViewById(R.id.searchPinCode)).getOnClickListener());
    }

    @Test
    public void rulesOfTheLists() throws Exception {
        // A number without a leading 0 gets 0091 in front; the phone book's dialog has its own title.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity_phone_book book = phoneBook("ani", "Kottayam");
        RecyclerView list = book.findViewById(R.id.erecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.imageView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("tel:00919846098460", shadowOf(book).getNextStartedActivity().getData().toString());

        // The info icon shows for a profile id and hides for "0", also on a recycled row.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageInfoPhoneBook).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.imageInfoPhoneBook).getVisibility());

        // A blank name shows the Snackbar and keeps the list; an empty place does the same.
        ((EditText) book.findViewById(R.id.searchWhat)).setText("   ");
        waitFor(() -> snackbarGone(book));
        book.findViewById(R.id.searchBtn).performClick();
        assertEquals("താങ്കൾ തെരയാൻ ആഗ്രഹിക്കുന്നത് രേഖപ്പെടുത്തുക", snackbar(book));
        assertEquals(2, list.getAdapter().getItemCount());
        // Snackbars show one at a time, so the utility's waits until the phone book's has gone.
        waitFor(() -> snackbarGone(book));

        ActivityUtility utility = utility("HOSPITAL", "Pala");
        utility.findViewById(R.id.searchBtnU).performClick();
        waitFor(() -> ((RecyclerView) utility.findViewById(R.id.recyclerViewU)).getAdapter().getItemCount() > 0);
        ((AutoCompleteTextView) utility.findViewById(R.id.searchAutoCmpltU)).setText("");
        utility.findViewById(R.id.searchBtnU).performClick();
        assertEquals("താങ്കൾ തെരയാൻ ആഗ്രഹിക്കുന്ന സ്ഥലം രേഖപ്പെടുത്തുക", snackbar(utility));
        assertEquals(1, ((RecyclerView) utility.findViewById(R.id.recyclerViewU)).getAdapter().getItemCount());
        assertEquals("Pala", utility.getSharedPreferences("APPPREFS", Context.MODE_PRIVATE).getString("searchPlace", null));
    }

    private static boolean snackbarGone(android.app.Activity activity) {
        return activity.findViewById(com.google.android.material.R.id.snackbar_text) == null;
    }
}
