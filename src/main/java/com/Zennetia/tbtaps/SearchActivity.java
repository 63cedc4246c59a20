/*
 * Runs a Pixabay search for the trimmed field text when the search icon is tapped, and lists the
 * hits. The click handler builds the query URL and hands it to RequestNetwork with
 * _search_request_listener. On success that listener parses the hits into listmap_results and
 * installs a fresh Recyclerview1Adapter over them; on failure it only shows a toast. Each row
 * shows the hit's preview image and user name, and a tap starts ViewPhotoActivity with its
 * largeImageURL.
 */
package com.Zennetia.tbtaps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opened from the home search bar. Searches Pixabay for the typed words and lists the matching
 * photos; a tap on one opens it in ViewPhotoActivity.
 */
public class SearchActivity extends AppCompatActivity {
	
	/**
	 * Hits of the last successful search, one Gson-parsed map per hit, read by key (previewURL,
	 * user, largeImageURL). Each answer replaces the list rather than clearing it.
	 */
	private ArrayList<HashMap<String, Object>> listmap_results = new ArrayList<>();
	/**
	 * One Intent reused for every row tap; each tap sets its class and url extra again before
	 * starting it.
	 */
	private Intent i1 = new Intent();
	
	private EditText edittext1;
	private ImageView imageview1;
	private RecyclerView recyclerview1;
	
	private RequestNetwork search;
	private RequestNetwork.RequestListener _search_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.search);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		edittext1 = findViewById(R.id.edittext1);
		imageview1 = findViewById(R.id.imageview1);
		recyclerview1 = findViewById(R.id.recyclerview1);
		search = new RequestNetwork(this);
		
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Trimming first means a field of only spaces, as PagesTest types, is refused with
				// a toast and sends no request.
				if (edittext1.getText().toString().trim().equals("")) {
					SketchwareUtil.showMessage(getApplicationContext(), "Type something to search");
					return;
				}
				try {
					// URLEncoder turns spaces into '+', so "Blue sky" becomes q=Blue+sky. The
					// listener is read at click time, so it is already set even though it is
					// assigned below.
					search.startRequestNetwork("GET", "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=".concat(URLEncoder.encode(edittext1.getText().toString().trim(), "UTF-8")).concat("&image_type=photo&pretty=true"), "search", _search_request_listener);
				} catch (java.io.UnsupportedEncodingException e) {
				}
			}
		});
		
		// RequestNetwork posts both callbacks through runOnUiThread, so these methods may touch
		// the views directly.
		_search_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// parse only the JSON array contained in the response, as HomeActivity does
				listmap_results = new Gson().fromJson(_response.substring(_response.indexOf("["), _response.lastIndexOf("]") + 1), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				// A new adapter over the new list replaces the old one. An answer whose hits array
				// is empty yields "[]" and so an adapter with no rows.
				recyclerview1.setAdapter(new Recyclerview1Adapter(listmap_results));
			}
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// The adapter is left as it was, which is none before the first successful search.
				SketchwareUtil.showMessage(getApplicationContext(), "Search failed: ".concat(_message));
			}
		};
	}
	
	private void initializeLogic() {
		// RecyclerView lays out no rows without a layout manager; this one stacks the results
		// vertically.
		recyclerview1.setLayoutManager(new LinearLayoutManager(this));
	}
	
	/**
	 * Binds one search_item row per hit of the list given at construction, keeping that same list
	 * object.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View _v = getLayoutInflater().inflate(R.layout.search_item, parent, false);
			return new ViewHolder(_v);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			final ImageView img = _view.findViewById(R.id.img);
			final TextView user = _view.findViewById(R.id.username);
			// Only the small previewURL image is loaded into the row; ViewPhotoActivity fetches
			// the large one.
			Glide.with(getApplicationContext()).load(Uri.parse(_data.get(_position).get("previewURL").toString())).into(img);
			user.setText(_data.get(_position).get("user").toString());
			// The listener is set anew at each bind and captures that bind's position, so a
			// recycled view opens the hit it now shows.
			_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View _view) {
					i1.setClass(getApplicationContext(), ViewPhotoActivity.class);
					i1.putExtra("url", _data.get(_position).get("largeImageURL").toString());
					startActivity(i1);
				}
			});
		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
}
