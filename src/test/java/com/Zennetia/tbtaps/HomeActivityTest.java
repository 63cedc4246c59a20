/*
 * Robolectric tests of HomeActivity: the permission request, the feed and its paging, the failure
 * dialog, the quality sheet, the drawer, the row actions and the back button. Tests that need the
 * network start a PixabayStandIn. It points the JVM's HTTPS proxy at a local server that answers
 * for pixabay.com and records each URL in asked. waitFor lets background threads work while it
 * runs the main looper, so callbacks posted by RequestNetwork and Glide reach the views. Feed
 * tests go through startFed, which answers the permission request and waits for the first page.
 */
package com.Zennetia.tbtaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;

import pixabay.PixabayStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Set only by tests that need the network; in the others it stays null, and stopStandIn skips
	 * it.
	 */
	private PixabayStandIn standIn;

	@After
	public void stopStandIn() throws Exception {
		if (standIn != null) {
			standIn.stop();
		}
		// Glide outlives a test; without this a later test gets its images from memory, not the stand-in.
		Glide.tearDown();
	}

	/** Runs the main looper, its clock included, until done holds; fails after 20 s of real time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of a 50 ms sleep make the 20 s limit. The sleep lets request and image
		// threads progress, and idling the main looper for 100 ms advances its clock so posted and
		// delayed work, such as RequestNetwork's runOnUiThread callbacks, runs.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// Checked once more after the loop, so a condition met in the last round passes and one
		// never met fails here.
		assertTrue(done.getAsBoolean());
	}

	private static HomeActivity start() {
		// setup() takes the activity through create, start, resume and its first layout.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Starts HomeActivity, answers its permission request (denied) and waits for the feed. */
	private HomeActivity startFed() throws Exception {
		HomeActivity home = start();
		// 1000 is the request code HomeActivity asks with, as startAsksForBothStoragePermissions
		// checks; empty arrays grant nothing.
		home.onRequestPermissionsResult(1000, new String[0], new int[0]);
		waitFor(() -> posts(home).size() > 0);
		return home;
	}

	private static ArrayList<HashMap<String, Object>> posts(HomeActivity home) {
		// Reads the current adapter's _data list, so it reflects whichever page that adapter was
		// built with.
		return ((HomeActivity.Recyclerview1Adapter) list(home).getAdapter())._data;
	}

	private static RecyclerView list(HomeActivity home) {
		return home.findViewById(R.id.recyclerview1);
	}

	private static View row(HomeActivity home, int position) throws Exception {
		// A holder exists only once RecyclerView has bound and laid out that position, which can
		// lag behind the data.
		waitFor(() -> list(home).findViewHolderForAdapterPosition(position) != null);
		return list(home).findViewHolderForAdapterPosition(position).itemView;
	}

	private static Intent nextStarted(HomeActivity home) {
		// Each call removes the intent it returns, so consecutive calls see successive
		// startActivity calls.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startAsksForBothStoragePermissions() {
		// Taken without answering: start alone leaves the request pending.
		ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
	}

	@Test
	public void feedShowsPageOneWithImagesAndAvatars() throws Exception {
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		// 20 is the server's per_page default, and the request URL sends no per_page, so page one
		// is full.
		assertEquals(20, posts(home).size());
		assertEquals("anna_b", posts(home).get(0).get("user"));
		assertEquals("kmarsh", posts(home).get(1).get("user"));
		assertEquals("ozzy77", posts(home).get(4).get("user"));
		View row = row(home, 0);
		assertEquals("anna_b", ((TextView) row.findViewById(R.id.username)).getText().toString());
		ImageView img = row.findViewById(R.id.img);
		ImageView avatar = row.findViewById(R.id.circleimageview1);
		// Waits for both the row bitmap and the avatar request, since each image loads on its own
		// thread.
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && standIn.asked.contains("https://cdn.pixabay.com/user/1007.png"));
		assertNotEquals(0xFFBDBDBD, ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(5, 5));
		// With no quality stored, the row image comes from largeImageURL.
		assertTrue(standIn.asked.contains("https://pixabay.com/get/1007_1280.png"));
		assertNotNull(avatar.getDrawable());
	}

	@Test
	public void loadMoreShowsBufferThenReplacesListWithPageTwo() throws Exception {
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		View buffer = home.findViewById(R.id.buffer_lin);
		assertEquals(View.GONE, buffer.getVisibility());
		home.findViewById(R.id.linear18).performClick();
		// Checked right after the click, before the looper runs, so the loading view must be shown
		// at once.
		assertEquals(View.VISIBLE, buffer.getVisibility());
		waitFor(() -> buffer.getVisibility() == View.GONE);
		// Still 20 rows but another first user: page two replaces page one instead of being
		// appended.
		assertEquals(20, posts(home).size());
		assertEquals("dandelion", posts(home).get(0).get("user"));
		assertTrue(standIn.asked.contains("https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&page=2&q=yellow+flowers&image_type=photo&pretty=true"));
	}

	@Test
	public void failureDialogRetriesTheSamePageAndExitFinishes() throws Exception {
		// Starting and at once stopping a server leaves the proxy pointing at a closed port, so
		// the first feed request fails to connect.
		PixabayStandIn.start().stop();
		HomeActivity home = start();
		home.onRequestPermissionsResult(1000, new String[0], new int[0]);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Failed !!", shadowOf(failed).getTitle().toString());
		// A new server repoints the proxy, so the retry can succeed.
		standIn = PixabayStandIn.start();
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> posts(home).size() == 20);
		// asked.get(0) is the first URL this new server saw, so the retry asked for page 1 again.
		assertEquals("https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&page=1&q=yellow+flowers&image_type=photo&pretty=true", standIn.asked.get(0));
		assertEquals("anna_b", posts(home).get(0).get("user"));
		// Stopping it again makes the load of page two fail and open a second dialog.
		standIn.stop();
		home.findViewById(R.id.linear18).performClick();
		// failed still holds the first dialog, so a different latest instance marks the new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != failed);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets any work the negative button's click posted run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}

	@Test
	public void qualitySheetShowsStoredChoiceSelectStoresAndCancelKeeps() {
		HomeActivity home = start();
		home.findViewById(R.id.imageview4).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Robolectric gives each test empty shared preferences, so this is the choice shown when
		// none is stored.
		assertTrue(((RadioButton) sheet.findViewById(R.id.standard)).isChecked());
		sheet.findViewById(R.id.high).performClick();
		// The sheet's radio buttons are exclusive: checking high unchecks standard.
		assertFalse(((RadioButton) sheet.findViewById(R.id.standard)).isChecked());
		sheet.findViewById(R.id.select_btn).performClick();
		// Select writes the checked choice under key "quality" in the "quality" preferences and
		// dismisses the sheet.
		assertEquals("high", home.getSharedPreferences("quality", Context.MODE_PRIVATE).getString("quality", ""));
		assertFalse(sheet.isShowing());
		home.findViewById(R.id.imageview4).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) again.findViewById(R.id.high)).isChecked());
		again.findViewById(R.id.low).performClick();
		again.findViewById(R.id.cancel_btn).performClick();
		// Cancel stores nothing, so the earlier high remains despite low being checked.
		assertEquals("high", home.getSharedPreferences("quality", Context.MODE_PRIVATE).getString("quality", ""));
	}

	@Test
	public void rowsLoadPreviewForMediumAndLargeImageForUltra() throws Exception {
		// Stored before the activity starts, so the first page is bound with it.
		RuntimeEnvironment.getApplication().getSharedPreferences("quality", Context.MODE_PRIVATE).edit().putString("quality", "medium").commit();
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		waitFor(() -> standIn.asked.contains("https://cdn.pixabay.com/photo/1007_150.png"));
		// medium loads only previewURL, the _150 image, and not largeImageURL.
		assertFalse(standIn.asked.contains("https://pixabay.com/get/1007_1280.png"));
		// Changed mid-run: page two, which holds photo 1168, binds with ultra, so the quality is
		// read again and not only at start.
		home.getSharedPreferences("quality", Context.MODE_PRIVATE).edit().putString("quality", "ultra").commit();
		home.findViewById(R.id.linear18).performClick();
		waitFor(() -> standIn.asked.contains("https://pixabay.com/get/1168_1280.png"));
		assertFalse(standIn.asked.contains("https://cdn.pixabay.com/photo/1168_150.png"));
	}

	@Test
	public void drawerOpensAndItsItemsLeadToTheirPages() throws Exception {
		HomeActivity home = start();
		DrawerLayout drawer = home.findViewById(R.id._drawer);
		home.findViewById(R.id.drawer_icon).performClick();
		View decor = home.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// The host has no screen: drawing runs the drawer's slide, as each frame does on a device.
		waitFor(() -> {
			decor.draw(canvas);
			return drawer.isDrawerOpen(Gravity.START);
		});
		View nav = home.findViewById(R.id._nav_view);
		nav.findViewById(R.id.privacy).performClick();
		assertEquals(PrivacyActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		nav.findViewById(R.id.terms).performClick();
		assertEquals(TermsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		nav.findViewById(R.id.support).performClick();
		assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion cannot pass on the toast just shown.
		ShadowToast.reset();
		nav.findViewById(R.id.offer).performClick();
		assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchBarOpensSearch() {
		HomeActivity home = start();
		home.findViewById(R.id.searchbar).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void rowImageOpensViewPhotoWithItsLargeImage() throws Exception {
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		// Position 1 holds photo 1014, so its image opens that photo's large URL.
		row(home, 1).findViewById(R.id.img).performClick();
		Intent view = nextStarted(home);
		assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("https://pixabay.com/get/1014_1280.png", view.getStringExtra("url"));
		// Starting ViewPhotoActivity with the captured intent checks that its url extra really
		// loads through the server.
		ImageView photo = Robolectric.buildActivity(ViewPhotoActivity.class, view).setup().get().findViewById(R.id.imageview1);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && standIn.asked.contains("https://pixabay.com/get/1014_1280.png"));
	}

	private static Dialog options(View row) {
		// vert_dots opens the options dialog, which the shadow then reports as the latest dialog.
		row.findViewById(R.id.vert_dots).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The device's wallpaper service. Robolectric 4.18.1's own WallpaperManager shadow cannot load on
	 * SDK 35 (it names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks).
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService {
		/**
		 * Static so the test reads what the activity set without holding the shadow instance.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected void setBitmap(Bitmap _bitmap) {
			wallpaper = _bitmap;
		}
	}

	@Test
	@Config(shadows = WallpaperService.class)
	public void photoOptionsOpenCopyDownloadWallpaperAndClose() throws Exception {
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		View row = row(home, 0);
		ImageView img = row.findViewById(R.id.img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		// The first row's largeImageURL, photo 1007; open and copy both expect it.
		String url = "https://pixabay.com/get/1007_1280.png";

		options(row).findViewById(R.id.port).performClick();
		Intent open = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(url, open.getDataString());

		options(row).findViewById(R.id.copy).performClick();
		assertEquals(url, ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Url Is Copied To Clipboard", ShadowToast.getTextOfLatestToast());

		// Rounded down to the whole second because the file name keeps seconds only: a save at
		// 12:00:05.730 is named for 12:00:05, which parses to 12:00:05.000 and would fall below an
		// unrounded before.
		long before = System.currentTimeMillis() / 1000 * 1000;
		options(row).findViewById(R.id.download).performClick();
		long after = System.currentTimeMillis();
		// Exactly one file under LitShots/Saved in external storage means this click saved once.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "LitShots/Saved").listFiles();
		assertEquals(1, saved.length);
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		// FF D8 is the JPEG start-of-image marker, so the saved bytes are a JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals("Image Successfully Saved", ShadowToast.getTextOfLatestToast());
		// The name holds the save's hour, minute and second, so saves minutes apart keep apart.
		long named = new SimpleDateFormat("H-m-s-dd-MM-yyyy").parse(saved[0].getName().replace(".jpg", "")).getTime();
		assertTrue(named >= before && named <= after);

		options(row).findViewById(R.id.wallpaper).performClick();
		// The bitmap already shown in the row's ImageView is the one handed to setBitmap.
		assertEquals(((BitmapDrawable) img.getDrawable()).getBitmap(), WallpaperService.wallpaper);
		assertEquals("Wallpaper Set Successfully , This May Took Some Time.", ShadowToast.getTextOfLatestToast());

		// With no drawable there is nothing to save, and the download reports failure.
		img.setImageDrawable(null);
		options(row).findViewById(R.id.download).performClick();
		assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());

		Dialog dialog = options(row);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void attributionOpensUnsplash() throws Exception {
		standIn = PixabayStandIn.start();
		HomeActivity home = startFed();
		row(home, 0).findViewById(R.id.textview1).performClick();
		Intent attribution = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, attribution.getAction());
		assertEquals("https://unsplash.com", attribution.getDataString());
	}

	@Test
	public void backFinishesAtOnceUnlessRatedThenNeedsTwoPresses() {
		HomeActivity unrated = start();
		unrated.onBackPressed();
		assertTrue(unrated.isFinishing());

		// Stored before the second start so that activity sees it; the first activity was created
		// without it and finished on one press.
		RuntimeEnvironment.getApplication().getSharedPreferences("isRated", Context.MODE_PRIVATE).edit().putString("isRated", "true").commit();
		HomeActivity rated = start();
		rated.onBackPressed();
		assertFalse(rated.isFinishing());
		assertEquals("Click Again To Exit", ShadowToast.getTextOfLatestToast());
		rated.onBackPressed();
		assertTrue(rated.isFinishing());
	}
}
