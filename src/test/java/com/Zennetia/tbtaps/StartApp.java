package com.Zennetia.tbtaps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import pixabay.PixabayStandIn;

/**
 * Starts the app in its host, as its users would: not a test (the README's start command runs it,
 * the test command leaves it out). Robolectric creates HomeActivity with storage access granted
 * and the Pixabay stand-in up; once the feed shows, the window is drawn into target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PixabayStandIn standIn = PixabayStandIn.start();
		// Granted up front, so no permission answer is needed, unlike startFed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RecyclerView feed = home.findViewById(R.id.recyclerview1);
		// Waits until at least one row exists and every laid-out row has its bitmap, so the
		// picture shows images, not empty rows.
		HomeActivityTest.waitFor(() -> {
			for (int i = 0; i < feed.getChildCount(); i++) {
				if (!(((ImageView) feed.getChildAt(i).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return feed.getChildCount() > 0;
		});
		View window = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// Relative to the working directory, so the target folder must exist there.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn: " + png.getAbsolutePath());
		// Only rows laid out on the window are printed, not the whole feed.
		for (int i = 0; i < feed.getChildCount(); i++) {
			System.out.println("Row " + (i + 1) + ": " + ((TextView) feed.getChildAt(i).findViewById(R.id.username)).getText());
		}
		standIn.stop();
	}
}
