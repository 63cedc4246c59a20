/*
 * Shows a scrolling feed of photos fetched as JSON from an image search web API, with a side
 * drawer, a search entry, an image quality chooser and actions for each photo. onCreate wires
 * views and listeners through initialize, then runs initializeLogic only once storage permissions
 * are already granted or the permission result comes back, and initializeLogic sends the first
 * request. Each response replaces listmap_posts and installs a new Recyclerview1Adapter over it.
 * The adapter reads the shared "quality" preference at bind time to pick which image URL to load.
 * The other public methods are helpers for styling views, formatting counts, saving images and
 * measuring the screen, used by these handlers.
 */
package com.Zennetia.tbtaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {
	
	/**
	 * Runs the delayed task that resets exitCounter in onBackPressed; onDestroy cancels it, after
	 * which it can take no more tasks.
	 */
	private Timer _timer = new Timer();
	
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	/**
	 * Page number put into the request URL, kept as a double and cast to long when built into the
	 * query; initializeLogic sets it to 1 and each tap on linear18 adds one before fetching.
	 */
	private double pages = 0;
	private String errorMessage = "";
	
	private HashMap<String, Object> map1 = new HashMap<>();
	private String uploaded = "";
	private String des = "";
	private String alt_des = "";
	private String thumb = "";
	private String responseUltered = "";
	private String color = "";
	private String username = "";
	private String bio = "";
	private String loc = "";
	private String name = "";
	private String prof = "";
	private String totLikes = "";
	private String totPhotos = "";
	private String portfolio = "";
	/**
	 * Count of back presses inside the one-second window; compared with exactly 2 to decide
	 * whether to finish.
	 */
	private double exitCounter = 0;
	private String fontName = "";
	private String typeace = "";
	private String like = "";
	private String view = "";
	
	/**
	 * Current page of results, replaced as a whole by each successful response rather than added
	 * to; each row is one parsed JSON object keyed by field name.
	 */
	private ArrayList<HashMap<String, Object>> listmap_posts = new ArrayList<>();
	/**
	 * Intent fields are reused across clicks, so an extra or class set on one stays until it is
	 * set again.
	 */
	private Intent i1 = new Intent();
	private Intent i2 = new Intent();
	private Intent i3 = new Intent();
	private Intent i4 = new Intent();
	private Intent i5 = new Intent();
	private Intent i6 = new Intent();
	private Intent i7 = new Intent();
	private Intent i8 = new Intent();
	private Intent tele1 = new Intent();
	private Intent sketchrate = new Intent();
	private Intent sketchother = new Intent();
	private Calendar c1 = Calendar.getInstance();
	
	private CollapsingToolbarLayout collapsingtoolbar1;
	private LinearLayout linear12;
	private LinearLayout toolbar;
	private LinearLayout linear2;
	private ImageView drawer_icon;
	private LinearLayout searchbar;
	private ImageView imageview4;
	private TextView textview5;
	private ImageView imageview2;
	private LinearLayout buffer_lin;
	private RecyclerView recyclerview1;
	private LinearLayout linear18;
	private ProgressBar progressbar1;
	private ImageView imageview3;
	private TextView textview6;
	
	private LinearLayout _drawer_linear1;
	private LinearLayout _drawer_linear14;
	private LinearLayout _drawer_imglicence;
	private LinearLayout _drawer_b1;
	private LinearLayout _drawer_privacy;
	private LinearLayout _drawer_b2;
	private LinearLayout _drawer_terms;
	private LinearLayout _drawer_b3;
	private LinearLayout _drawer_support;
	private LinearLayout _drawer_b4;
	private LinearLayout _drawer_offer;
	private LinearLayout _drawer_b5;
	private TextView _drawer_t9;
	private ImageView _drawer_imageview8;
	private TextView _drawer_t3;
	private ImageView _drawer_imageview2;
	private TextView _drawer_t4;
	private ImageView _drawer_imageview3;
	private TextView _drawer_t5;
	private ImageView _drawer_imageview4;
	private TextView _drawer_t6;
	private ImageView _drawer_imageview5;
	private TextView _drawer_t7;
	private ImageView _drawer_imageview6;
	
	private RequestNetwork fetch_data;
	private AlertDialog.Builder d1;
	/**
	 * Holds the chosen image quality under the key "quality" as one of "ultra", "high",
	 * "standard", "medium" or "low"; an empty value is replaced with "standard" when read by
	 * initializeLogic or the quality sheet.
	 */
	private SharedPreferences quality;
	private AlertDialog.Builder d2;
	/**
	 * Read only by onBackPressed; the string "true" under the key "isRated" turns on the
	 * press-twice-to-exit behaviour.
	 */
	private SharedPreferences isRated;
	private RequestNetwork.RequestListener _fetch_data_request_listener;
	private TimerTask t1;
	private ActivityOptionsCompat options1
	;
	private ActivityOptionsCompat options2
	;
	private ActivityOptionsCompat options3
	;
	private ActivityOptionsCompat options4
	;
	private ActivityOptionsCompat options5
	;
	private Intent License = new Intent();
	private Intent attribution = new Intent();
	
	/**
	 * The storage check asks for read and write together under request code 1000, which
	 * onRequestPermissionsResult matches to resume start-up.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		initialize(_savedInstanceState);
		// If either permission is missing, initializeLogic waits for the permission result, so the
		// first fetch and the adapter setup only happen after the user answers.
		if (ContextCompat.checkSelfPermission(this,
			android.Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED 
					|| ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		} else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 1000 is handled; initializeLogic runs on that result without looking at
		// grantResults, so the feed loads whether or not the user granted access.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	/**
	 * Finds every view, builds the preference and dialog objects, and attaches listeners; it sends
	 * no request and sets no adapter, which initializeLogic does later.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The navigation icon goes through onBackPressed, so it follows the same press-twice rule
		// as the hardware back key.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				onBackPressed();
			}
		});
		_drawer = findViewById(R.id._drawer);
		// Both description strings for the toggle reuse the app name resource; syncState then
		// matches the toggle icon to the drawer's current open or closed state.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(HomeActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		// The drawer's own views are looked up inside this container, because ids such as
		// imageview2 and imageview4 also exist in the main layout and a plain findViewById would
		// return those.
		LinearLayout _nav_view = findViewById(R.id._nav_view);
		
		collapsingtoolbar1 = findViewById(R.id.collapsingtoolbar1);
		linear12 = findViewById(R.id.linear12);
		toolbar = findViewById(R.id.toolbar);
		linear2 = findViewById(R.id.linear2);
		drawer_icon = findViewById(R.id.drawer_icon);
		searchbar = findViewById(R.id.searchbar);
		imageview4 = findViewById(R.id.imageview4);
		textview5 = findViewById(R.id.textview5);
		imageview2 = findViewById(R.id.imageview2);
		buffer_lin = findViewById(R.id.buffer_lin);
		recyclerview1 = findViewById(R.id.recyclerview1);
		linear18 = findViewById(R.id.linear18);
		progressbar1 = findViewById(R.id.progressbar1);
		imageview3 = findViewById(R.id.imageview3);
		textview6 = findViewById(R.id.textview6);
		
		_drawer_linear1 = _nav_view.findViewById(R.id.linear1);
		_drawer_linear14 = _nav_view.findViewById(R.id.linear14);
		_drawer_imglicence = _nav_view.findViewById(R.id.imglicence);
		_drawer_b1 = _nav_view.findViewById(R.id.b1);
		_drawer_privacy = _nav_view.findViewById(R.id.privacy);
		_drawer_b2 = _nav_view.findViewById(R.id.b2);
		_drawer_terms = _nav_view.findViewById(R.id.terms);
		_drawer_b3 = _nav_view.findViewById(R.id.b3);
		_drawer_support = _nav_view.findViewById(R.id.support);
		_drawer_b4 = _nav_view.findViewById(R.id.b4);
		_drawer_offer = _nav_view.findViewById(R.id.offer);
		_drawer_b5 = _nav_view.findViewById(R.id.b5);
		_drawer_t9 = _nav_view.findViewById(R.id.t9);
		_drawer_imageview8 = _nav_view.findViewById(R.id.imageview8);
		_drawer_t3 = _nav_view.findViewById(R.id.t3);
		_drawer_imageview2 = _nav_view.findViewById(R.id.imageview2);
		_drawer_t4 = _nav_view.findViewById(R.id.t4);
		_drawer_imageview3 = _nav_view.findViewById(R.id.imageview3);
		_drawer_t5 = _nav_view.findViewById(R.id.t5);
		_drawer_imageview4 = _nav_view.findViewById(R.id.imageview4);
		_drawer_t6 = _nav_view.findViewById(R.id.t6);
		_drawer_imageview5 = _nav_view.findViewById(R.id.imageview5);
		_drawer_t7 = _nav_view.findViewById(R.id.t7);
		_drawer_imageview6 = _nav_view.findViewById(R.id.imageview6);
		fetch_data = new RequestNetwork(this);
		d1 = new AlertDialog.Builder(this);
		// Both preference files are private to the app; quality is read again on every row bind,
		// so a change takes effect for rows bound afterward.
		quality = getSharedPreferences("quality", Activity.MODE_PRIVATE);
		d2 = new AlertDialog.Builder(this);
		isRated = getSharedPreferences("isRated", Activity.MODE_PRIVATE);
		
		drawer_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_clickAnimation(drawer_icon);
				_drawer.openDrawer(android.view.Gravity.START);
			}
		});
		
		searchbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The shared-element transition uses the search bar's transition name, so
				// SearchActivity can animate from it when its layout declares the same name.
				ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(HomeActivity.this, searchbar, androidx.core.view.ViewCompat.getTransitionName(searchbar));
				i8.setClass(getApplicationContext(), SearchActivity.class);
				startActivity(i8, compat.toBundle());
			}
		});
		
		// Opens a bottom sheet of five radio buttons to pick image quality; the sheet's default
		// container background is made transparent so only the rounded white panel drawn by
		// _cornerRadius shows.
		imageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(HomeActivity.this);
				View view = getLayoutInflater().inflate(R.layout.quality, null);
				dialog.setContentView(view);
				dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
				
				LinearLayout quality_bg = view.findViewById(R.id.quality_bg);
				TextView cancel_btn = view.findViewById(R.id.cancel_btn);
				TextView select_btn = view.findViewById(R.id.select_btn);
				
				// Arguments are top-right, top-left, bottom-right and bottom-left radii, so this
				// call rounds the two top corners by 15 and leaves the bottom square.
				_cornerRadius(quality_bg, "#FFFFFF", 15, 15, 0, 0);
				RadioButton ultra = view.findViewById(R.id.ultra);
				RadioButton high = view.findViewById(R.id.high);
				RadioButton standard = view.findViewById(R.id.standard);
				RadioButton medium = view.findViewById(R.id.medium);
				RadioButton low = view.findViewById(R.id.low);
				// An empty preference is treated as a first visit: "standard" is checked and
				// written at once, so the sheet never opens with nothing checked.
				if (quality.getString("quality", "").equals("")) {
					standard.setChecked(true);
					quality.edit().putString("quality", "standard").commit();
				}
				else {
					if (quality.getString("quality", "").equals("ultra")) {
						ultra.setChecked(true);
					}
					if (quality.getString("quality", "").equals("high")) {
						high.setChecked(true);
					}
					if (quality.getString("quality", "").equals("standard")) {
						standard.setChecked(true);
					}
					if (quality.getString("quality", "").equals("medium")) {
						medium.setChecked(true);
					}
					if (quality.getString("quality", "").equals("low")) {
						low.setChecked(true);
					}
				}
				
				select_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Each checked button writes its value in the order ultra, high, standard,
						// medium, low, so if more than one were checked the last one wins; if none
						// is checked the stored value is left as it was.
						if (ultra.isChecked()) {
							quality.edit().putString("quality", "ultra").commit();
						}
						if (high.isChecked()) {
							quality.edit().putString("quality", "high").commit();
						}
						if (standard.isChecked()) {
							quality.edit().putString("quality", "standard").commit();
						}
						if (medium.isChecked()) {
							quality.edit().putString("quality", "medium").commit();
						}
						if (low.isChecked()) {
							quality.edit().putString("quality", "low").commit();
						}
						dialog.dismiss();
					}
				});
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(true);
				dialog.show();
			}
		});
		
		// Loads the next page: for example after start-up pages is 1, one tap makes it 2 and
		// requests page=2, and the reply then replaces the list shown. The tag sent is the current
		// list size as text, which the listener does not read.
		linear18.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				pages++;
				buffer_lin.setVisibility(View.VISIBLE);
				fetch_data.startRequestNetwork("GET", "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&page=".concat(String.valueOf((long)(pages)).concat("&q=yellow+flowers&image_type=photo&pretty=true")), String.valueOf(listmap_posts.size()), _fetch_data_request_listener);
			}
		});
		
		// Shared by the first load, the next-page tap and the retry button, so every reply goes
		// through the same replace-and-show path.
		_fetch_data_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// parse only the JSON array contained in the response
				listmap_posts = new Gson().fromJson(_response.substring(_response.indexOf("["), _response.lastIndexOf("]") + 1), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// A new adapter is built over the new list instead of notifying the old one, so
				// the scroll position starts again from the top.
				recyclerview1.setAdapter(new Recyclerview1Adapter(listmap_posts));
				buffer_lin.setVisibility(View.GONE);
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				buffer_lin.setVisibility(View.GONE);
				d1.setTitle("Failed !!");
				d1.setMessage("Failed To Connect To The Server . Please Try Again.");
				d1.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// Retry sends the page held in pages, so a failed next-page request is
						// repeated for that same page and not for page 1.
						fetch_data.startRequestNetwork("GET", "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&page=".concat(String.valueOf((long)(pages)).concat("&q=yellow+flowers&image_type=photo&pretty=true")), "0", _fetch_data_request_listener);
					}
				});
				d1.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						finish();
					}
				});
				d1.setCancelable(false);
				d1.create().show();
			}
		};
		
		// Privacy and terms share the License intent and only change its target class before
		// starting it.
		_drawer_privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				License.setClass(getApplicationContext(), PrivacyActivity.class);
				startActivity(License);
			}
		});
		
		_drawer_terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				License.setClass(getApplicationContext(), TermsActivity.class);
				startActivity(License);
			}
		});
		
		_drawer_support.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "Coming soon");
			}
		});
		
		_drawer_offer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				SketchwareUtil.showMessage(getApplicationContext(), "Coming soon");
			}
		});
	}
	
	/**
	 * Runs after permissions are settled: styles the window and drawer, sends the first request
	 * and sets up the list, in an order where the adapter over the still-empty list is attached at
	 * once and the response later swaps in a new one.
	 */
	private void initializeLogic() {
		// Walks the whole view tree from the decor view, so it only reaches views that already
		// exist when this runs; rows the adapter adds later keep their own fonts.
		_changeActivityFont("blogger_sans_bold");
		setTitle("Zennetia");
		// Status bar colouring needs API 21; on older versions the window is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#FFFFFFFF"));
		}
		drawer_icon.setColorFilter(0xFF1A242F, android.graphics.PorterDuff.Mode.MULTIPLY);
		// Passing false hides the support action bar, so the custom header in the layout and
		// drawer_icon stand in for it.
		_drawerWithoutActionBar(false);
		_clickAnimation(searchbar);
		// Radius 60 with no elevation and no stroke gives the search bar a pill-shaped light fill.
		_Card_View(searchbar, 60, "#FFF5F8FD", 0, 0, "");
		pages = 1;
		// The first request has no page parameter, while pages is set to 1 just before so that the
		// next-page tap asks for page 2.
		fetch_data.startRequestNetwork("GET", "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=yellow+flowers&image_type=photo&pretty=true", "0", _fetch_data_request_listener);
		recyclerview1.setAdapter(new Recyclerview1Adapter(listmap_posts));
		recyclerview1.setLayoutManager(new LinearLayoutManager(this));
		LinearLayout navView = findViewById(R.id._nav_view);
		DrawerLayout.LayoutParams navViewLayoutParams = (DrawerLayout.LayoutParams)navView.getLayoutParams();
		// getDip(300) turns 300 dp into pixels, for example 600 px at a density of 2.0.
		navViewLayoutParams.width = (int)getDip(300);
		navViewLayoutParams.height = DrawerLayout.LayoutParams.MATCH_PARENT;
		navView.setLayoutParams(navViewLayoutParams);
		navView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Stores "standard" when nothing is set yet, so the adapter's bind step finds a known
		// value from the first row on.
		if (quality.getString("quality", "").equals("")) {
			quality.edit().putString("quality", "standard").commit();
		}
		textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sofiapro_regular.ttf"), Typeface.NORMAL);
		textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/sofiapro_regular.ttf"), Typeface.NORMAL);
	}
	
	/**
	 * Cancelling the timer drops any pending exitCounter reset together with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
	}
	
	/**
	 * With isRated set to "true", the first press shows a toast and the second within about a
	 * second finishes; otherwise one press finishes at once.
	 */
	@Override
	public void onBackPressed() {
		if (isRated.getString("isRated", "").equals("true")) {
			t1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			};
			_timer.schedule(t1, 0);
			t1.cancel();
			// Worked case: press one makes the count 1 and shows the toast, press two within the
			// window makes it 2 and finishes; if the reset task runs first the count goes back to
			// 0.
			exitCounter++;
			if (exitCounter == 2) {
				finish();
			}
			else {
				SketchwareUtil.showMessage(getApplicationContext(), "Click Again To Exit");
			}
			// The reset runs on the UI thread, the same thread that reads and raises exitCounter
			// here.
			t1 = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							exitCounter = 0;
						}
					});
				}
			};
			_timer.schedule(t1, 1000);
		}
		else {
			finish();
		}
	}
	/**
	 * Paints a rounded solid background; colours may be given with or without '#', since any '#'
	 * is removed and one is put back, so "FFF5F8FD" becomes "#FFF5F8FD". A stroke of 0 skips the
	 * border and the stroke colour is never parsed, which lets callers pass an empty string.
	 */
	public void _Card_View(final View _view, final double _value, final String _color, final double _elevation, final double _stroke, final String _stroke_color) {
		if (_stroke == 0) {
			android.graphics.drawable.GradientDrawable radius = new android.graphics.drawable.GradientDrawable();
			radius.setCornerRadius((float)_value);
			radius.setColor(android.graphics.Color.parseColor("#" + _color.replace("#", "")));
			_view.setBackground(radius);
			_view.setElevation((float)_elevation);
		}
		else {
			android.graphics.drawable.GradientDrawable strokedRadius = new android.graphics.drawable.GradientDrawable();
			strokedRadius.setStroke((int)_stroke, android.graphics.Color.parseColor("#" + _stroke_color.replace("#", "")));
			strokedRadius.setCornerRadius((float)_value);
			strokedRadius.setColor(android.graphics.Color.parseColor("#" + _color.replace("#", "")));
			_view.setBackground(strokedRadius);
			_view.setElevation((float)_elevation);
		}
	}
	
	
	/**
	 * Wraps v in a new CardView only when v sits in a LinearLayout; all of the parent's other
	 * children are removed and the card becomes its only child. With any other parent nothing is
	 * attached.
	 */
	public void _addCardView(View v, double margin, double radius, double elevation, double maxElevation, boolean preventCornerOverlap, String color) {
		
		    androidx.cardview.widget.CardView cv = new androidx.cardview.widget.CardView(this);
		    
		    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		    
		    param.setMargins((int)margin, (int)margin, (int)margin, (int)margin);
		    cv.setLayoutParams(param);
		    
		    cv.setCardBackgroundColor(Color.parseColor(color));
		    cv.setRadius((float)radius);
		    cv.setCardElevation((float)elevation);
		    cv.setMaxCardElevation((float)maxElevation);
		    cv.setPreventCornerOverlap(preventCornerOverlap);
		    
		    if (v.getParent() instanceof LinearLayout) {
		        ViewGroup parent = (ViewGroup) v.getParent();
		        parent.removeView(v);
		        parent.removeAllViews();
		        parent.addView(cv);
		        
		        cv.addView(v);
		    }
	}
	/**
	 * True shows the support action bar and false hides it; getSupportActionBar must not be null,
	 * which holds here after setSupportActionBar in initialize.
	 */
	public void _drawerWithoutActionBar(final boolean _t) {
		if (_t) {
			getSupportActionBar().show();
		}
		else {
			if (!_t) {
				getSupportActionBar().hide();
			}
		}
	}
	
	
	/**
	 * Scales the view from 90% up to full size over 300 ms around a pivot at half its width and
	 * 70% of its height; fill-after keeps the final full-size state once it ends.
	 */
	public void _clickAnimation(final View _view) {
		android.view.animation.ScaleAnimation animation = new android.view.animation.ScaleAnimation(0.9f, 1f, 0.9f, 1f,android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.5f, android.view.animation.ScaleAnimation.RELATIVE_TO_SELF, 0.7f); 		animation.setDuration(300);
		animation.setFillAfter(true);
		_view.startAnimation(animation);
	}
	
	
	/**
	 * Fills the view with a two-colour gradient from bottom-left to top-right; the radii are given
	 * top-left, top-right, bottom-left, bottom-right but stored in the order that GradientDrawable
	 * expects, top-left, top-right, bottom-right, bottom-left, as x and y pairs.
	 */
	public void _RadiusGradient4(final View _view, final String _c1, final String _c2, final double _TL, final double _TR, final double _BL, final double _BR, final double _stroke, final String _strokeColor) {
		int[] _colors = {
		Color.parseColor(_c1),
		Color.parseColor(_c2)
		};
		GradientDrawable _gd = new GradientDrawable(GradientDrawable.Orientation.BL_TR, _colors);
		
		// Each radius is cut to a whole number before being stored as a float, so 12.7 becomes 12.
		_gd.setCornerRadii(new float[]{
			(int)_TL, (int)_TL,
			(int)_TR, (int)_TR,
			(int)_BR, (int)_BR,
			(int)_BL, (int)_BL
		});
		// Sets a fixed elevation of 8 whatever the arguments; the stroke colour must be a full
		// colour string that Color.parseColor accepts, or it throws.
		_view.setElevation(8);
		_gd.setStroke((int)_stroke,Color.parseColor(_strokeColor));
		_view.setBackground(_gd);
	}
	
	
	/**
	 * Writes a short count into the view: below 1000 the whole number, otherwise two decimals with
	 * a suffix, for example 2500 gives "2.50 K" and 3400000 gives "3.40 M".
	 */
	public void _countConverter(final double _value, final TextView _view) {
		if (_value < 1000) {
			_view.setText(String.valueOf((long)(_value)));
		}
		else {
			if (_value > 1000 && _value < 1000000) {
				_view.setText(new DecimalFormat("0.00").format(_value / 1000).concat(" K"));
			}
			else {
				if (_value > 1000000 && _value < 1000000000) {
					_view.setText(new DecimalFormat("0.00").format(_value / 1000000).concat(" M"));
				}
				else {
					if (_value > 1000000000) {
						_view.setText(new DecimalFormat("0.00").format(_value / 1000000000).concat(" B"));
					}
				}
			}
		}
	}
	
	
	/**
	 * The image view must hold a BitmapDrawable. Any failure in this block, including a cast or
	 * I/O error, returns false. Quality is the JPEG level from 0 to 100.
	 */
	public boolean _save(final ImageView _imgView, final String _FolderPath, final String _FileName, final double _qualityInPercentage) {
		// The bitmap comes from whatever the ImageView shows at call time, so an image still
		// loading or drawn by a non-bitmap drawable fails the cast and the method returns false.
		try { 
			Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable)_imgView.getDrawable()).getBitmap();
			
			// mkdirs creates any missing parent folders; its result is not checked, and a missing
			// folder shows up as an exception when the stream opens.
			File dir = new File(_FolderPath); dir.mkdirs();
			File image = new File(dir, _FileName); 
			
			FileOutputStream fos = new FileOutputStream(image);  
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, (int)_qualityInPercentage,fos); 
			
			fos.flush(); fos.close(); Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			
			Uri contentUri = Uri.fromFile(image); mediaScanIntent.setData(contentUri); sendBroadcast(mediaScanIntent);
			
		} catch (Exception e) { 
			return false;
		 }
		try { 
			// The path here is made by joining the two strings with nothing between them, so the
			// folder must end in '/' for it to name the file just written; errors from these scans
			// are ignored and do not change the result.
			android.media.MediaScannerConnection.scanFile(this, new String[] {new java.io.File( _FolderPath + _FileName ).getPath()}, new String [] {"image/jpeg"}, null); 
		} catch (Exception e) { 
		}
		try { 
			android.media.MediaScannerConnection.scanFile(this, new String[] {new java.io.File( _FolderPath + _FileName ).getPath()}, new String [] {"image/png"}, null); 
		} catch (Exception e) { 
		}
		// True means the JPEG was written and the scan broadcast sent; the two scanFile calls
		// above never affect it.
		return true;
	}
	
	
	/**
	 * Parameters come top-right first, but the array is filled top-left, top-right, bottom-right,
	 * bottom-left as GradientDrawable requires; the colour must be a string Color.parseColor
	 * accepts.
	 */
	public void _cornerRadius(final View _view, final String _color, final double _TR, final double _TL, final double _BR, final double _BL) {
		android.graphics.drawable.GradientDrawable radius = new android.graphics.drawable.GradientDrawable(); radius.setColor(Color.parseColor(_color));
		radius.setCornerRadii(new float[]{(float)_TL,(float)_TL,(float)_TR,(float)_TR,(float)_BR,(float)_BR,(float)_BL,(float)_BL});
		_view.setBackground(radius);
	}
	
	
	/**
	 * Builds an asset path such as "fonts/blogger_sans_bold.ttf" in the fontName field, which
	 * overrideFonts then reads on every call.
	 */
	public void _changeActivityFont(final String _fontName) {
		fontName = "fonts/".concat(_fontName.concat(".ttf"));
		overrideFonts(this,getWindow().getDecorView());
	}
	/**
	 * Goes down the view tree depth-first, setting the typeface on each text view it reaches. The
	 * font is loaded again on each call, and if loading fails at the root the catch shows one
	 * message and the tree is not walked.
	 */
	private void overrideFonts(final android.content.Context _context, final View _v) {
		try {
			Typeface _font = Typeface.createFromAsset(getAssets(), fontName);
			// Containers are only walked, never given the font themselves; leaves that match none
			// of the checks are left as they are.
			if ((_v instanceof android.view.ViewGroup)) {
				android.view.ViewGroup vg = (android.view.ViewGroup) _v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View v = vg.getChildAt(i);
					overrideFonts(_context, v);
				}
			} else
			if ((_v instanceof TextView )) {
				((TextView)_v).setTypeface(_font);
			} else
			if ((_v instanceof EditText )) {
				((EditText)_v).setTypeface(_font);
			} else
			if ((_v instanceof Button )) {
				((Button)_v).setTypeface(_font);
			}
		} catch(Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), "Error Loading Font");
		}
	}
	@Deprecated
	public void showMessage(String _s) {
		android.widget.Toast.makeText(getApplicationContext(), _s, android.widget.Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Binds each parsed JSON row to a card with photo, avatar and user name; it holds the list it
	 * was given, so data changes come as a new adapter from the response handler.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater _inflater = getLayoutInflater();
			View _v = _inflater.inflate(R.layout.custom_imageview, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			_v.setLayoutParams(_lp);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			final CardView img_bg = _view.findViewById(R.id.cardview1);
			final LinearLayout linear = _view.findViewById(R.id.linear1);
			final LinearLayout linear1 = _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = _view.findViewById(R.id.img_bkg);
			final LinearLayout linear_desc = _view.findViewById(R.id.linear8);
			final LinearLayout linear_alt_des = _view.findViewById(R.id.linear9);
			final LinearLayout linear_tag = _view.findViewById(R.id.linear10);
			final CircleImageView prof = _view.findViewById(R.id.circleimageview1);
			final TextView user = _view.findViewById(R.id.username);
			final TextView upload_at = _view.findViewById(R.id.textview1);
			final ImageView opt = _view.findViewById(R.id.vert_dots);
			final ImageView img = _view.findViewById(R.id.img);
			
			// Plays the scale-in animation each time a card is bound, including when a scrolled
			// card is reused.
			_clickAnimation(img_bg);
			// "standard", "high" and "ultra" load largeImageURL; any other value, including
			// "medium", "low" or empty, loads the smaller previewURL.
			if (quality.getString("quality", "").equals("standard")) {
				Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("largeImageURL").toString())).into(img);
			}
			else {
				if (quality.getString("quality", "").equals("high")) {
					Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("largeImageURL").toString())).into(img);
				}
				else {
					if (quality.getString("quality", "").equals("ultra")) {
						Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("largeImageURL").toString())).into(img);
					}
					else {
						Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("previewURL").toString())).into(img);
					}
				}
			}
			// Each row needs userImageURL, user and largeImageURL keys; a missing key gives null
			// and toString throws.
			Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("userImageURL").toString())).into(prof);
			user.setText(_data.get(_position).get("user").toString());
			// The options dialog's window background is made transparent before the view is set,
			// so only the rounded white panel from _Card_View is seen.
			opt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					final AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).create();
					View view = getLayoutInflater().inflate(R.layout.options, null);
					dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);dialog.setView(view);
					LinearLayout linear1 = view.findViewById(R.id.bg);
					LinearLayout port = view.findViewById(R.id.port);
					LinearLayout copy = view.findViewById(R.id.copy);
					LinearLayout download = view.findViewById(R.id.download);
					LinearLayout close = view.findViewById(R.id.close);
					LinearLayout wallpaper = view.findViewById(R.id.wallpaper);
					_Card_View(linear1, 20, "#FFFFFF", 0, 0, "");
					port.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							// Hands the full-size image URL to any app that handles ACTION_VIEW
							// for it, then closes the dialog.
							i6.setAction(Intent.ACTION_VIEW);
							i6.setData(Uri.parse(_data.get(_position).get("largeImageURL").toString()));
							startActivity(i6);
							dialog.dismiss();
						}
					});
					copy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							((android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("clipboard", _data.get(_position).get("largeImageURL").toString()));
							SketchwareUtil.showMessage(getApplicationContext(), "Url Is Copied To Clipboard");
							dialog.dismiss();
						}
					});
					download.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							// A new Calendar is taken on each tap so the file name reflects the
							// moment of that save.
							c1 = Calendar.getInstance();
							FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/LitShots/Saved"));
							// The name pattern is hour, minutes, seconds, day, month, year. Two saves in
							// the same second of the same day produce the same name, and the
							// second overwrites the first.
							if (_save(img, FileUtil.getExternalStorageDir().concat("/LitShots/Saved/"), new SimpleDateFormat("H-m-s-dd-MM-yyyy").format(c1.getTime()).concat(".jpg"), 100)) {
								SketchwareUtil.showMessage(getApplicationContext(), "Image Successfully Saved");
							}
							else {
								SketchwareUtil.showMessage(getApplicationContext(), "Image Not Saved");
							}
							dialog.dismiss();
						}
					});
					wallpaper.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							// The wallpaper is taken from the drawable in this row's ImageView, so
							// it is the version loaded for the chosen quality and not always the
							// full-size file.
							final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
							try {
								// A failure is logged and told instead of the success message.
								myWallpaperManager.setBitmap(((BitmapDrawable)img.getDrawable()).getBitmap());
								SketchwareUtil.showMessage(getApplicationContext(), "Wallpaper Set Successfully , This May Took Some Time.");
							} catch (Exception e) {
								e.printStackTrace();
								SketchwareUtil.showMessage(getApplicationContext(), "Wallpaper Not Set");
							}
							dialog.dismiss();
						}
					});
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View _view) {
							dialog.dismiss();
						}
					});
					dialog.setCancelable(true);
					dialog.show();
				}
			});
			// Sends the full-size URL as the "url" extra; because i7 is shared, the extra is
			// overwritten on every tap.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					i7.setClass(getApplicationContext(), ViewPhotoActivity.class);
					i7.putExtra("url", _data.get(_position).get("largeImageURL").toString());
					startActivity(i7);
				}
			});
			// Tapping the upload text opens a fixed web address in a browser, whatever row it is
			// on.
			upload_at.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					attribution.setAction(Intent.ACTION_VIEW);
					attribution.setData(Uri.parse("https://unsplash.com"));
					startActivity(attribution);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		/**
		 * Plain holder with no stored views; onBindViewHolder finds each child from itemView
		 * instead.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
