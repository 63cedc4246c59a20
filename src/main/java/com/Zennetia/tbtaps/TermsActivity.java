/*
 * Shows the app's terms and conditions as a fixed HTML page inside a WebView and tints the status
 * bar white. onCreate inflates the layout, then initialize finds and configures the WebView, then
 * initializeLogic loads the page and styles the window. Both steps share the webview1 field, so
 * they must run in that order, after setContentView. The class also has small deprecated helpers
 * for toasts, view positions, random numbers, list selections and display metrics; none of them
 * are called from within this class.
 */
package com.Zennetia.tbtaps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Screen that holds one WebView filled from a string built into the code, so the terms text itself
 * needs no network fetch to appear.
 */
public class TermsActivity extends AppCompatActivity {

	/**
	 * Set once in initialize and used again in initializeLogic; it stays null until the layout has
	 * been inflated.
	 */
	private WebView webview1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass call must come first so the activity is set up before any view work.
		super.onCreate(savedInstanceState);
		// Inflating the layout here is what lets initialize find webview1; calling findViewById
		// before this would return null.
		setContentView(R.layout.terms);
		// Must run before initializeLogic, which dereferences webview1 without a null check.
		initialize(savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle savedInstanceState) {
		webview1 = findViewById(R.id.webview1);
		// JavaScript and zoom are turned on before any page loads, so they apply to the terms
		// page.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		// Setting any WebViewClient makes link clicks load inside this WebView instead of being
		// handed to an outside browser, because shouldOverrideUrlLoading is not overridden.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
	}

	private void initializeLogic() {
		// JavaScript is set again here; the call has the same effect as in initialize.
		webview1.getSettings().setJavaScriptEnabled(true);
		// Lets scripts open new windows without a user gesture, which bears on the target=_blank
		// links in the page.
		webview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// JELLY_BEAN is API 16, the level where the two file-URL access settings were added, so
		// older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webview1.getSettings().setAllowFileAccessFromFileURLs(true);
			webview1.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		webview1.loadUrl("data:text/html ,<html>".concat("<!DOCTYPE html>\n    <html>\n    <head>\n      <meta charset='utf-8'>\n      <meta name='viewport' content='width=device-width'>\n      <title>Terms &amp; Conditions</title>\n      <style> body { font-family: 'Helvetica Neue', Helvetica, Arial, sans-serif; padding:1em; } </style>\n    </head>\n    <body>\n    <strong>Terms &amp; Conditions</strong> <p>\n                  By downloading or using the app, these terms will\n                  automatically apply to you \u2013 you should make sure therefore\n                  that you read them carefully before using the app. You\u2019re not\n                  allowed to copy or modify the app, any part of the app, or\n                  our trademarks in any way. You\u2019re not allowed to attempt to\n                  extract the source code of the app, and you also shouldn\u2019t try\n                  to translate the app into other languages or make derivative\n                  versions. The app itself, and all the trademarks, copyright,\n                  database rights, and other intellectual property rights related\n                  to it, still belong to Example Studio.\n                </p> <p>\n                  Example Studio is committed to ensuring that the app is\n                  as useful and efficient as possible. For that reason, we\n                  reserve the right to make changes to the app or to charge for\n                  its services, at any time and for any reason. We will never\n                  charge you for the app or its services without making it very\n                  clear to you exactly what you\u2019re paying for.\n                </p> <p>\n                  The Zennetia app stores and processes personal data that\n                  you have provided to us, to provide my\n                  Service. It\u2019s your responsibility to keep your phone and\n                  access to the app secure. We therefore recommend that you do\n                  not jailbreak or root your phone, which is the process of\n                  removing software restrictions and limitations imposed by the\n                  official operating system of your device. It could make your\n                  phone vulnerable to malware/viruses/malicious programs,\n                  compromise your phone\u2019s security features and it could mean\n                  that the Zennetia app won\u2019t work properly or at all.\n                </p> <div><p>\n                    The app does use third-party services that declare their\n                    Terms and Conditions.\n                  </p> <p>\n                    Link to Terms and Conditions of third-party service\n                    providers used by the app\n                  </p> <ul><li><a href=\"https://policies.google.com/terms\" target=\"_blank\" rel=\"noopener noreferrer\">Google Play Services</a></li><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><li><a href=\"https://unity3d.com/legal/terms-of-service\" target=\"_blank\" rel=\"noopener noreferrer\">Unity</a></li><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><!----><li><a href=\"https://www.revenuecat.com/terms\" target=\"_blank\" rel=\"noopener noreferrer\">RevenueCat</a></li></ul></div> <p>\n                  You should be aware that there are certain things that\n                  Example Studio will not take responsibility for. Certain\n                  functions of the app will require the app to have an active\n                  internet connection. The connection can be Wi-Fi or provided\n                  by your mobile network provider, but Example Studio\n                  cannot take responsibility for the app not working at full\n                  functionality if you don\u2019t have access to Wi-Fi, and you don\u2019t\n                  have any of your data allowance left.\n                </p> <p></p> <p>\n                  If you\u2019re using the app outside of an area with Wi-Fi, you\n                  should remember that the terms of the agreement with your\n                  mobile network provider will still apply. As a result, you may\n                  be charged by your mobile provider for the cost of data for\n                  the duration of the connection while accessing the app, or\n                  other third-party charges. In using the app, you\u2019re accepting\n                  responsibility for any such charges, including roaming data\n                  charges if you use the app outside of your home territory\n                  (i.e. region or country) without turning off data roaming. If\n                  you are not the bill payer for the device on which you\u2019re\n                  using the app, please be aware that we assume that you have\n                  received permission from the bill payer for using the app.\n                </p> <p>\n                  Along the same lines, Example Studio cannot always take\n                  responsibility for the way you use the app i.e. You need to\n                  make sure that your device stays charged \u2013 if it runs out of\n                  battery and you can\u2019t turn it on to avail the Service,\n                  Example Studio cannot accept responsibility.\n                </p> <p>\n                  With respect to Example Studio\u2019s responsibility for your\n                  use of the app, when you\u2019re using the app, it\u2019s important to\n                  bear in mind that although we endeavor to ensure that it is\n                  updated and correct at all times, we do rely on third parties\n                  to provide information to us so that we can make it available\n                  to you. Example Studio accepts no liability for any\n                  loss, direct or indirect, you experience as a result of\n                  relying wholly on this functionality of the app.\n                </p> <p>\n                  At some point, we may wish to update the app. The app is\n                  currently available on Android \u2013 the requirements for the \n                  system(and for any additional systems we\n                  decide to extend the availability of the app to) may change,\n                  and you\u2019ll need to download the updates if you want to keep\n                  using the app. Example Studio does not promise that it\n                  will always update the app so that it is relevant to you\n                  and/or works with the Android version that you have\n                  installed on your device. However, you promise to always\n                  accept updates to the application when offered to you, We may\n                  also wish to stop providing the app, and may terminate use of\n                  it at any time without giving notice of termination to you.\n                  Unless we tell you otherwise, upon any termination, (a) the\n                  rights and licenses granted to you in these terms will end;\n                  (b) you must stop using the app, and (if needed) delete it\n                  from your device.\n                </p> <p><strong>Changes to This Terms and Conditions</strong></p> <p>\n                  I may update our Terms and Conditions\n                  from time to time. Thus, you are advised to review this page\n                  periodically for any changes. I will\n                  notify you of any changes by posting the new Terms and\n                  Conditions on this page.\n                </p> <p>\n                  These terms and conditions are effective as of 2022-09-11\n                </p> <p><strong>Contact Us</strong></p> <p>\n                  If you have any questions or suggestions about my\n                  Terms and Conditions, do not hesitate to contact me\n                  at support@studio.example.\n                </p>\n    </body>\n    </html>\n      ").concat("<html>"));
		// LOLLIPOP is API 21, the level where Window.setStatusBarColor exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// A translucent status bar would ignore the colour set below, so that flag is cleared
			// first.
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// setStatusBarColor only takes effect while the window draws its own system bar
			// backgrounds.
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// White is a fixed choice; this call does not change whether the status bar icons are
			// light or dark.
			window.setStatusBarColor(Color.WHITE);
		}
	}

	@Deprecated
	public void showMessage(String _s) {
		// Uses the application context, so the toast does not depend on this activity staying
		// alive; the short duration is fixed.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}

	@Deprecated
	public int getLocationX(View _v) {
		int[] _location = new int[2];
		// getLocationInWindow fills the array with x at index 0 and y at index 1, measured from
		// the window's top-left corner, not the screen's.
		_v.getLocationInWindow(_location);
		return _location[0];
	}

	@Deprecated
	public int getLocationY(View _v) {
		int[] _location = new int[2];
		// Same call as getLocationX, but this method returns the y value from index 1.
		_v.getLocationInWindow(_location);
		return _location[1];
	}

	@Deprecated
	public int getRandom(int _min, int _max) {
		// A new Random is made on each call, so calls share no state.
		Random random = new Random();
		// Both bounds are inclusive: for min 3 and max 7, nextInt(5) gives 0 to 4 and adding 3
		// gives 3 to 7. When max is below min the bound is not positive and nextInt throws
		// IllegalArgumentException.
		return random.nextInt(_max - _min + 1) + _min;
	}

	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can keep entries mapped to false for positions that were checked
		// earlier and later unchecked.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			// Keeping only entries whose value is true drops those stale unchecked positions.
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		// Positions come out in ascending order, since SparseBooleanArray keeps its keys sorted;
		// they are widened to double, so position 4 becomes 4.0.
		return _result;
	}

	@Deprecated
	public float getDip(int _input){
		// Converts density-independent pixels to pixels by multiplying by the display density; for
		// example, 16 dp on a density-2.0 screen gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}

	@Deprecated
	public int getDisplayWidthPixels(){
		// Reads the width in raw pixels from the current display metrics, so the value follows the
		// current orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Deprecated
	public int getDisplayHeightPixels(){
		// Height in raw pixels, read from the same display metrics as the width.
		return getResources().getDisplayMetrics().heightPixels;
	}
}
