/*
 * Inflates view_photo, finds its ImageView, then has Glide load the "url" extra into it.
 * initialize must run before initializeLogic, which uses the field initialize sets.
 */
package com.Zennetia.tbtaps;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the photo at the Intent extra "url" on its own screen.
 */
public class ViewPhotoActivity extends AppCompatActivity {
	
	private ImageView imageview1;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.view_photo);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		imageview1 = findViewById(R.id.imageview1);
	}
	
	private void initializeLogic() {
		// The application context ties the load to the app's lifetime rather than to this
		// activity's.
		Glide.with(getApplicationContext()).load(getIntent().getStringExtra("url")).into(imageview1);
	}
}
