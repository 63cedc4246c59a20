package com.Zennetia.tbtaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void startAsksForBothStoragePermissions() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
		assertEquals(1000, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
	}
}
