/*
 * Activity whose onCreate inflates the privacy layout, then initialize finds the WebView and gives
 * it a WebViewClient, then initializeLogic loads the page. That order matters because
 * initializeLogic uses the webview1 field that initialize sets.
 */
package com.Zennetia.tbtaps;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's privacy policy as a fixed HTML page in a WebView, as TermsActivity does for the
 * terms.
 */
public class PrivacyActivity extends AppCompatActivity {

	private WebView webview1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
		initialize(savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle savedInstanceState) {
		webview1 = findViewById(R.id.webview1);
		// With a WebViewClient set, links followed in the page load inside this WebView instead of
		// being handed to another app.
		webview1.setWebViewClient(new WebViewClient());
	}

	private void initializeLogic() {
		// The HTML goes into a data: URL without percent-encoding, so added text must not contain
		// '#' or '%', which a URL reads as a fragment start and an escape. PagesTest checks the
		// data:text/html prefix and the title.
		webview1.loadUrl("data:text/html,<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>Privacy Policy</title></head>"
			.concat("<body style='font-family: sans-serif; padding: 1em;'><strong>Privacy Policy</strong>")
			.concat("<p>The photos shown in this app, with their authors' names and pictures, come from Pixabay. Searching sends the words you type to Pixabay.</p>")
			.concat("<p>A photo is saved on your device, under LitShots/Saved, only when you choose Download. The storage permission is asked for that alone.</p>")
			.concat("<p>The image quality you choose is kept on your device and is not sent anywhere.</p>")
			.concat("<p>The app has no account and collects no personal data of its own.</p></body></html>"));
	}
}
