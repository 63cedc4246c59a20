/*
 * Robolectric tests of the smaller screens: the terms and privacy pages, and the search screen's
 * empty-field check, failure toast, result list and photo tap. The search tests reuse
 * HomeActivityTest.waitFor and a PixabayStandIn. This class has no @After, so the test that keeps
 * a server running stops it and tears Glide down itself.
 */
package com.Zennetia.tbtaps;

import static com.Zennetia.tbtaps.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pixabay.PixabayStandIn;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void termsAndPrivacyLoadTheirPages() {
		WebView terms = Robolectric.buildActivity(TermsActivity.class).setup().get().findViewById(R.id.webview1);
		// Robolectric's WebView shadow records the URL passed to loadUrl, so the page text is
		// checked without rendering it.
		assertTrue(shadowOf(terms).getLastLoadedUrl().startsWith("data:text/html"));
		assertTrue(shadowOf(terms).getLastLoadedUrl().contains("<title>Terms &amp; Conditions</title>"));
		WebView privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get().findViewById(R.id.webview1);
		assertTrue(shadowOf(privacy).getLastLoadedUrl().startsWith("data:text/html"));
		assertTrue(shadowOf(privacy).getLastLoadedUrl().contains("<title>Privacy Policy</title>"));
	}

	@Test
	public void searchRefusesAnEmptyFieldAndReportsAFailure() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText field = search.findViewById(R.id.edittext1);
		field.setText("  ");
		search.findViewById(R.id.imageview1).performClick();
		assertEquals("Type something to search", ShadowToast.getTextOfLatestToast());
		// Starting and at once stopping a server leaves the JVM's HTTPS proxy on a closed port, so
		// the next request fails to connect and takes the error path.
		PixabayStandIn.start().stop();
		field.setText("flowers");
		search.findViewById(R.id.imageview1).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Search failed: "));
		// The error path sets no adapter, so the list still has none.
		assertNull(((RecyclerView) search.findViewById(R.id.recyclerview1)).getAdapter());
	}

	@Test
	public void searchListsTheMatchesOfAllWordsAndOpensOne() throws Exception {
		PixabayStandIn standIn = PixabayStandIn.start();
		try {
			SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
			EditText field = search.findViewById(R.id.edittext1);
			RecyclerView results = search.findViewById(R.id.recyclerview1);
			// The server lists a photo only when both words are among its tags, and the request
			// carries them as q=Blue+sky.
			field.setText("Blue sky");
			search.findViewById(R.id.imageview1).performClick();
			// Waiting for position 1 to be bound, not just for the adapter, ensures the rows exist
			// before they are read.
			waitFor(() -> results.getAdapter() != null && results.findViewHolderForAdapterPosition(1) != null);
			assertEquals(2, results.getAdapter().getItemCount());
			assertTrue(standIn.asked.contains("https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=Blue+sky&image_type=photo&pretty=true"));
			TextView second = results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.username);
			assertEquals("birder", second.getText().toString());
			results.findViewHolderForAdapterPosition(0).itemView.performClick();
			Intent view = shadowOf(search).getNextStartedActivity();
			assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
			assertEquals("https://pixabay.com/get/1098_1280.png", view.getStringExtra("url"));

			// Each answer installs a new adapter, so a change of identity shows the second search
			// was handled even though it yields no rows.
			RecyclerView.Adapter<?> before = results.getAdapter();
			field.setText("purple elephant");
			search.findViewById(R.id.imageview1).performClick();
			waitFor(() -> results.getAdapter() != before);
			assertEquals(0, results.getAdapter().getItemCount());
		} finally {
			standIn.stop();
			Glide.tearDown();
		}
	}
}
