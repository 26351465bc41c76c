/*
 * An Android screen for looking up train booking status by a ten-digit PNR. On launch it scans the
 * SMS inbox for "PNR:" followed by ten digits and loads earlier results through InfoReader. If
 * none are stored and a network is up, it fetches every number found in SMS with WSTaskSmsPnr.
 * Typed numbers go through WSTask and tapped rows go through WSTasknew; both wrap the PNR between
 * two string resources to form the request URL, fill a PNRStatusInfo through PNR_DataParserNew,
 * save the map with InfoWriter and open PNR_StatusReport. searchedPNR is the shared state, and
 * list mirrors its values by index, so row positions and ItemPosition only stay correct while the
 * two are rebuilt together.
 */
package com.dalsanor.pnrstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.Data;
import util.InfoReader;
import util.InfoWriter;
import util.MonthInString;
import util.PNRStatusInfo;
import util.PNR_DataParserNew;

public class PNR_INPUT extends Activity implements OnClickListener, OnItemSelectedListener {
	/**
	 * Zero-padded day and month strings used only to assemble currentdate.
	 */
	String strCurrentDay;
	String strCurrentMonth;
	/**
	 * Today's date as dd-MM-yyyy, the format checkValidPnr parses it with.
	 */
	String currentdate;
	private EditText pnrNumber;
	private ResultsAdapter adapter;
	private ListView lv;
	private PNRStatusInfo pnrStatusInfo;
	/**
	 * Keyed by PNR number in insertion order; putting a number already present replaces its value
	 * but keeps its position, so list indexes stay stable across re-fetches.
	 */
	private LinkedHashMap<String, PNRStatusInfo> searchedPNR = new LinkedHashMap<String, PNRStatusInfo>();
	/**
	 * Snapshot of searchedPNR values; adapter rows, removeItem positions and the ItemPosition
	 * extra all index into it.
	 */
	private ArrayList<PNRStatusInfo> list = new ArrayList<PNRStatusInfo>();
	/**
	 * pnr is set before a task is executed, because WSTask and WSTasknew read it from this field
	 * in doInBackground.
	 */
	String pnr, url1, url2;
	private String finalUrl;
	private PNR_DataParserNew parser;

	private String[] menulist = { "PNR STATUS" };
	private ArrayList<String> objects = new ArrayList<String>();
	/**
	 * Static and shared by all tasks: each onPreExecute replaces it and the matching onPostExecute
	 * dismisses whichever dialog it currently holds.
	 */
	private static ProgressDialog myPd_ring = null;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	String msgdata = "";
	/**
	 * Every ten-digit number found in SMS bodies, in inbox order, with duplicates kept.
	 */
	ArrayList<String> alStoreSmsPnr = new ArrayList<String>();
	ArrayList<String> alRemainPnr;
	int pnrcount;
	File file;

	private TextView tvRecentSearches, tvClearAll;
	boolean doubleBackToExitPressedOnce = false;
	ArrayList<String> alPNR = new ArrayList<String>();
	ArrayList<String> alDATE = new ArrayList<String>();
	SimpleDateFormat dfDate1 = new SimpleDateFormat("dd-MM-yyyy");
	InfoWriter writer = new InfoWriter();
	ImageView Back;
	LinearLayout lLayout;

	String getbody, getDate, getPNR;
	Date date1, date2;

	int itemPosition;
	ImageView changelogo;
	DisplayMetrics metrics;
	int width;
	int height;

	Context con = this;
	String getpnrSub;
	private InterstitialAd interstitial;

	/**
	 * Wires the whole screen. The SMS scan must finish before the stored-map check, because the
	 * fetch branch sends alStoreSmsPnr as the task parameter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pnr__input);
		// Clears any notification posted with id 1 when the screen opens.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		this.startService(new Intent(this, MainService.class));
		lLayout = (LinearLayout) findViewById(R.id._llayout);
		tvRecentSearches = (TextView) findViewById(R.id.tvRecentSearches);
		lv = (ListView) findViewById(R.id.list);
		AdView mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A missing key defaults to true, so the first launch after install takes this branch
		// exactly once.
		if (prefs.getBoolean("firstTime", true)) {
			Log.d("====>", "RATEIF");
			// Schedule the rate prompt for tomorrow
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			c.add(Calendar.DATE, 1);
			prefs.edit().putString("date", df.format(c.getTime())).commit();
			prefs.edit().putBoolean("firstTime", false).commit();
			this.startService(new Intent(this, MainService.class));

			// Removes SearchedPNR.txt from the external storage root so a first launch starts
			// without it; clearAllCall checks this same path.
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(path + File.separator + "SearchedPNR.txt");
			if (file.exists()) {
				file.delete();
				Log.d("FILE DELETED", "" + file.getName());
			}

			else {
				Log.d("FILE NOT EXIST", "");
			}
		}

		else {
			Log.d("====>", "RATEELSEIF");
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			// The stored date is compared as a dd/MM/yyyy string, so the prompt appears only on
			// that exact calendar day and only while "rated" is false.
			if (prefs.getBoolean("rated", false) == false
					&& prefs.getString("date", "").equals(
							df.format(c.getTime()))) {
				new RateAsynk(this).execute();
			}

		}

		// Calendar.MONTH is zero-based, hence the +1. For example, day 7 of month index 2 gives
		// "07" and "03", so currentdate reads "07-03-" followed by the year.
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH);
		currentMonth += 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);

		if (currentDay < 10) {
			strCurrentDay = "0" + currentDay;
		} else {
			strCurrentDay = "" + currentDay;
		}
		if (currentMonth < 10) {
			strCurrentMonth = "0" + currentMonth;
		} else {
			strCurrentMonth = "" + currentMonth;
		}

		currentdate = strCurrentDay + "-" + strCurrentMonth + "-" + currentYear;

		Uri inboxURI = Uri.parse("content://sms/inbox");
		// Get Content Resolver object from which to query the content provider
		ContentResolver cr = getContentResolver();
		// Fetch SMS Message from Built-in Content Provider
		Cursor c1 = cr.query(inboxURI, null, null, null, null);
		// Each message body goes to extractPNR, which appends any numbers it finds to
		// alStoreSmsPnr.
		if (c1.moveToFirst()) {
			do {
				msgdata = c1.getString(c1.getColumnIndexOrThrow("body"));
				extractPNR(msgdata);
			} while (c1.moveToNext());
		}
		c1.close();

		searchedPNR = new InfoReader().readSearchedPNR();
		Log.d("CHECKAFTER", "" + searchedPNR.size());
		if (searchedPNR.size() > 0) {
			list = new ArrayList<>(searchedPNR.values());

			// A non-negative ItemPosition extra names a row of list to delete before drawing; -1
			// is the default when the extra is absent. The row is removed from both storage and
			// the notify tables.
			Intent i = getIntent();
			if (i != null) {
				int receivedItemPosition = i
						.getIntExtra("ItemPosition", -1);
				if (receivedItemPosition != -1) {
					removeItemWithoutRedraw(receivedItemPosition);
				}
			}
			showList();
		} else {
			// SMS numbers are fetched only when nothing is stored yet; otherwise the stored list
			// is shown and the SMS results are left unused.
			if (isConnectingToInternet()) {
				if (alStoreSmsPnr.size() > 0) {
					new WSTaskSmsPnr().execute(alStoreSmsPnr);
				}

			} else {
				showDialog("No internet connection!", this);
			}
		}

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// One third of the screen width in pixels, and the full height.
		width = metrics.widthPixels / 3;
		height = metrics.heightPixels;

		changelogo = (ImageView) findViewById(R.id.imageView2);
		pnrNumber = (EditText) findViewById(R.id.pnrNumber);
		Button btnSearch = (Button) findViewById(R.id.btnSearch);

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnectingToInternet()) {
					// The button only checks the length, so ten characters of any kind start a
					// lookup.
					if (pnrNumber.getText().length() == 10) {
						open();
					} else {
						showDialog("Invalid PNR number.", PNR_INPUT.this);
					}
				} else {
					showDialog("No internet connection !", PNR_INPUT.this);
				}
			}
		});

		tvClearAll = (TextView) findViewById(R.id.tvCleanAll);
		tvClearAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAll();
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isConnectingToInternet()) {
					open(list.get(position).getPnrNumber(), position);
				} else {
					showDialog("No internet connection !", PNR_INPUT.this);
				}
			}
		});

		pnrNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Starts a lookup as soon as the text reaches ten characters. Long.parseLong
				// throws on non-digits, and the empty catch then skips the search silently. A
				// number that parses to zero is also skipped.
				String typed = pnrNumber.getText().toString();
				int length = typed.length();
				try {
					if (length == 10) {
						if (isConnectingToInternet()) {
							long typedNumber = Long.parseLong(typed);
							if (typedNumber > 0) {
								open();
							}
						} else {
							showDialog("No internet connection !",
									PNR_INPUT.this);
						}
					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * network list is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	/**
	 * interstitial stays null until InterstitialWSTask's onPostExecute creates it, so this must
	 * not run before that.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Upper-cases the body so "pnr:" also matches, then hands each "PNR:" plus ten-digit match to
	 * storeSmsPnr. The digits must follow the colon directly: "Pnr:12345678901" yields
	 * "PNR:1234567890", but "PNR: 1234567890" is not matched. Always returns null.
	 */
	String extractPNR(String msg) {
		msg = msg.toUpperCase();
		String smsPnr = null;
		Pattern pattern = Pattern.compile("PNR:\\d{10}");
		Matcher matcher = pattern.matcher(msg);

		while (matcher.find()) {
			smsPnr = matcher.group(0);
			storeSmsPnr(smsPnr);
		}

		return null;
	}

	/**
	 * Pulls the ten digits back out of the "PNR:" match and records them; always returns null.
	 */
	public String storeSmsPnr(String pnr) {

		pnr = pnr.toUpperCase();

		String pnrnumber = null;
		Pattern pattern = Pattern.compile("\\d{10}");
		Matcher matcher = pattern.matcher(pnr);

		while (matcher.find()) {
			pnrnumber = matcher.group(0);
			alStoreSmsPnr.add(pnrnumber);

		}

		return null;
	}

	/**
	 * A second BACK within 2000 ms exits; otherwise the flag is raised and the Handler lowers it
	 * again after the delay.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {

			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Please click BACK again to exit",
					Toast.LENGTH_SHORT).show();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unused")
	public void checkValidPnr(String getPnr, String getDate) {
		SimpleDateFormat dfDate1 = new SimpleDateFormat("dd-MM-yyyy");
		try {
			if (dfDate1.parse(getDate).before(dfDate1.parse(currentdate))) {

			} else {

				alPNR.add(getPnr);
				alDATE.add(getDate);
				openSmsPnr(getPnr, getDate);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * showListSms returns true whenever searchedPNR is non-null, so a fetch is attempted only when
	 * the map is null or the refresh threw.
	 */
	public void openSmsPnr(String pnrvalue, String datevalue) {
		url1 = getResources().getString(R.string.url1);
		url2 = getResources().getString(R.string.url2);

		try {
			boolean listShown = showListSms();
			if (!listShown) {
				pnr = pnrvalue;
				if (pnr.equals("") || (pnr.equals("null"))) {
				} else {
					finalUrl = url1 + pnr + url2;
					WSTaskSmsPnr tasksms = new WSTaskSmsPnr();
					tasksms.execute();
				}

			} else {
				showList();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Copies the typed text into pnr for WSTask; an empty field sets an error on the input
	 * instead.
	 */
	public void open() {
		url1 = getResources().getString(R.string.url1);
		url2 = getResources().getString(R.string.url2);

		try {
			pnr = pnrNumber.getText().toString();
			if (pnr.equals("")) {
				pnrNumber.setError("Pls Enter PNR Number");
			} else {
				finalUrl = url1 + pnr + url2;
				WSTask task = new WSTask();
				task.execute();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Records the tapped row's position so WSTasknew can pass it to the report screen as
	 * ItemPosition.
	 */
	public void open(String pnr, int position) {
		try {
			this.pnr = pnr;
			itemPosition = position;
			if (pnr.equals("")) {
				pnrNumber.setError("Pls Enter PNR Number");
			} else {
				WSTasknew task = new WSTasknew();
				task.execute();
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Wraps the map in a serializable Data so the searches can be put into the saved state.
		Data data = new Data();
		data.setLinkedMap(searchedPNR);
		outState.putSerializable("pnrData", data);

	}

	/**
	 * Takes the number list as its first parameter and fetches each number in turn on one
	 * background thread. Each success is put into searchedPNR, the whole map is rewritten and a
	 * notify row is inserted. The map is therefore changed off the UI thread.
	 */
	class WSTaskSmsPnr extends
			AsyncTask<ArrayList<String>, Integer, String> {
		String url1 = getResources().getString(R.string.url1);
		String url2 = getResources().getString(R.string.url2);
		Thread thread = new Thread();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					PNR_INPUT.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setMessage("Fetching PNR from Messages...");
			myPd_ring.setCancelable(false);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myPd_ring.show();
		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {
			ArrayList<String> alParam = params[0];
			for (int i = 0; i < alParam.size(); i++) {
				finalUrl = url1 + alParam.get(i) + url2;
				pnrStatusInfo = new PNRStatusInfo();
				parser = new PNR_DataParserNew(finalUrl, pnrStatusInfo);
				parser.fetchJSON();

				// An empty train number is how a failed or unknown lookup shows up, so such
				// results are neither stored nor shown.
				if (!pnrStatusInfo.getTrainNumber().equals("")) {
					searchedPNR.put(pnrStatusInfo.getPnrNumber(),
							pnrStatusInfo);
					writer.writeSearchedPNR(searchedPNR);
					new DbHelper(PNR_INPUT.this).insertNotify(pnrStatusInfo);

				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// The busy message appears only when nothing at all is stored, so partial success
				// still shows the list.
				if (searchedPNR.size() > 0) {
					showList();
				} else {
					showDialog("Server is too busy, Please try after some time.",
							PNR_INPUT.this);
				}

				pnrNumber.setText("");
			} catch (Exception e) {
			}
			myPd_ring.dismiss();
		}
	}

	/**
	 * Waits 120000 ms (two minutes) in the background, then creates and loads an interstitial that
	 * shows itself once loaded.
	 */
	class InterstitialWSTask extends
			AsyncTask<ArrayList<String>, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(ArrayList<String>... params) {

			try {
				Thread.sleep(120000);

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			interstitial = new InterstitialAd(PNR_INPUT.this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adRequest1 = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest1);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
			});

		}
	}

	/**
	 * Re-fetches a stored row. Unlike WSTask, it inserts no notify row and passes the tapped
	 * position through unchanged.
	 */
	class WSTasknew extends AsyncTask<String, Integer, String> {
		String url1 = getResources().getString(R.string.url1);
		String url2 = getResources().getString(R.string.url2);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					PNR_INPUT.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setMessage("Fetching PNR Status...");
			myPd_ring.setCancelable(false);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myPd_ring.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				finalUrl = url1 + pnr + url2;
				pnrStatusInfo = new PNRStatusInfo();
				parser = new PNR_DataParserNew(finalUrl, pnrStatusInfo);
				parser.fetchJSON();

				// A successful re-fetch of an existing key replaces the value in place, so the row
				// keeps its position.
				if (!pnrStatusInfo.getTrainNumber().equals("")) {
					searchedPNR.put(pnrStatusInfo.getPnrNumber(),
							pnrStatusInfo);
					writer.writeSearchedPNR(searchedPNR);

				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Log.d("pnrStatusINFO1", "" + pnrStatusInfo.getTrainNumber());
				if (!pnrStatusInfo.getTrainNumber().equals("")) {
					if (searchedPNR.size() > 0) {
						tvRecentSearches.setText("My Recent Searches ("
								+ searchedPNR.size() + ")");
					}
					Intent intent = new Intent(PNR_INPUT.this,
							PNR_StatusReport.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PNRInfo", pnrStatusInfo);
					intent.putExtra("bundle", bundle);
					intent.putExtra("ItemPosition", itemPosition);
					startActivity(intent);
					finish();
				} else {
					showDialog("Server is too busy, Please try after some time.",
							PNR_INPUT.this);

				}
			} catch (Exception e) {

			}
			myPd_ring.dismiss();
		}
	}

	/**
	 * Fetches a typed number. A success is stored, saved and recorded for notification before the
	 * report screen opens.
	 */
	class WSTask extends AsyncTask<String, Integer, String> {
		String url1 = getResources().getString(R.string.url1);
		String url2 = getResources().getString(R.string.url2);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myPd_ring = new ProgressDialog(new ContextThemeWrapper(
					PNR_INPUT.this,
					android.R.style.Theme_DeviceDefault_Dialog));
			myPd_ring.setMessage("Fetching PNR Status...");
			myPd_ring.setCancelable(false);
			myPd_ring.setInverseBackgroundForced(true);
			myPd_ring.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myPd_ring.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				finalUrl = url1 + pnr + url2;
				pnrStatusInfo = new PNRStatusInfo();
				parser = new PNR_DataParserNew(finalUrl, pnrStatusInfo);
				parser.fetchJSON();

				if (!pnrStatusInfo.getTrainNumber().equals("")) {
					searchedPNR.put(pnrStatusInfo.getPnrNumber(),
							pnrStatusInfo);

					writer.writeSearchedPNR(searchedPNR);
					new DbHelper(PNR_INPUT.this).insertNotify(pnrStatusInfo);

				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (!pnrStatusInfo.getTrainNumber().equals("")) {
					if (searchedPNR.size() > 0) {
						tvRecentSearches.setText("My Recent Searches ("
								+ searchedPNR.size() + ")");
					}
					Intent intent = new Intent(PNR_INPUT.this,
							PNR_StatusReport.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("PNRInfo", pnrStatusInfo);
					intent.putExtra("bundle", bundle);
					// ItemPosition is the key's index in insertion order: with keys A, B, C,
					// fetching B sends 1, and a new number appended after them sends 3.
					intent.putExtra("ItemPosition", new ArrayList<String>(searchedPNR.keySet())
							.indexOf(pnrStatusInfo.getPnrNumber()));
					// With NO_HISTORY the report screen is not kept on the back stack once the
					// user leaves it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
					finish();

				} else {
					showDialog("Server is too busy, Please try after some time.",
							PNR_INPUT.this);
				}

			} catch (Exception e) {

			}
			myPd_ring.dismiss();

		}
	}

	/**
	 * Modal message titled with the app name; OK only dismisses it.
	 */
	private void showDialog(String message, Activity context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.setTitle(context.getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * Deletes the PNR from the "pnr_notify" and "notify" tables and from the map, rebuilds list
	 * from the map and rewrites storage. The adapter is left untouched, so the caller must redraw.
	 * pos must be a valid index into list.
	 */
	private void removeItemWithoutRedraw(final int pos) {
		Log.d("REMOVE ITEM POSITION", "" + pos);

		DbHelper helper = new DbHelper(this);
		helper.deleteData(list.get(pos).getPnrNumber(), "pnr_notify", "pnr");
		DbHelper helper1 = new DbHelper(this);
		helper1.deleteData(list.get(pos).getPnrNumber(), "notify", "pnr");

		searchedPNR.remove(list.get(pos).getPnrNumber());
		list.remove(pos);

		list = new ArrayList<PNRStatusInfo>(searchedPNR.values());

		InfoWriter infoWriter = new InfoWriter();
		infoWriter.writeSearchedPNR(searchedPNR);
	}

	/**
	 * Rereads the map from storage first, which replaces any in-memory entries. It then removes
	 * the row at pos and rebinds the adapter. A failure such as an out-of-range pos is swallowed
	 * and leaves the screen as it was.
	 */
	private void removeItem(final int pos) {
		try {
			searchedPNR = new InfoReader().readSearchedPNR();

			DbHelper helper = new DbHelper(this);
			helper.deleteData(list.get(pos).getPnrNumber(), "pnr_notify", "pnr");
			DbHelper helper1 = new DbHelper(this);
			helper1.deleteData(list.get(pos).getPnrNumber(), "notify", "pnr");

			searchedPNR.remove(list.get(pos).getPnrNumber());
			list.remove(pos);

			objects = new ArrayList<String>();
			for (int j = 0; j < list.size(); j++) {
				objects.add(list.get(j).getTrainName());
			}

			lv.setVisibility(View.VISIBLE);
			adapter = new ResultsAdapter(this, R.layout.listrow, objects);
			lv.setAdapter(adapter);
			tvRecentSearches.setText("My Recent Searches ("
					+ searchedPNR.size() + ")");
			InfoWriter infoWriter = new InfoWriter();
			infoWriter.writeSearchedPNR(searchedPNR);
			// Hides the whole panel once the last entry is gone.
			if (searchedPNR.size() == 0) {
				lLayout.setVisibility(View.INVISIBLE);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	private void clearAll() {
		clearAllCall();

	}

	/**
	 * The confirmation appears only if SearchedPNR.txt exists at the external storage root. Yes
	 * empties and saves the map and blanks the list; No does nothing.
	 */
	private void clearAllCall() {
		try {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(path + File.separator + "SearchedPNR.txt");
			if (file.exists()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Confirm!!");
				builder.setMessage("Are you sure you want to delete all recent searches?");
				builder.setCancelable(false);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (searchedPNR.size() > 0) {
									searchedPNR.clear();
									Log.d("AFTER CLEAR DATA"
											+ searchedPNR.size(), ""
											+ String.valueOf(searchedPNR));
									InfoWriter infoWriter = new InfoWriter();
									infoWriter.writeSearchedPNR(searchedPNR);
								}
								ArrayList<String> lst = new ArrayList<String>();
								adapter = new ResultsAdapter(PNR_INPUT.this,
										R.layout.listrow, lst);
								lv.setAdapter(adapter);
								tvRecentSearches.setText("My Recent Searches ("
										+ searchedPNR.size() + ")");
								lLayout.setVisibility(View.INVISIBLE);
							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reloads the stored map off the UI thread, then draws it on the UI thread.
	 */
	class WSTask2 extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			searchedPNR = new InfoReader().readSearchedPNR();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			showList();
		}
	}

	/**
	 * Rebuilds list from the map and drops journeys dated before the cutoff. It saves the pruned
	 * map and, if any rows remain, binds objects, which holds PNR numbers, to a new adapter.
	 */
	private void showList() {
		if (searchedPNR.size() > 0) {
			list = new ArrayList<PNRStatusInfo>(searchedPNR.values());

			objects = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				PNRStatusInfo pnrStatusInfo = list.get(i);
				// doj must split on "-" into day, month and year; fewer than three parts throws
				// ArrayIndexOutOfBoundsException.
				String doj = pnrStatusInfo.getDoj();
				String[] split2 = doj.split("-");
				String month = split2[1];
				String yr = split2[2];
				String day = split2[0];
				// The pattern "dd-M-yyyy" accepts the month with or without a leading zero.
				// Formatting and reparsing the cutoff drops its time of day, so only calendar
				// dates are compared. A journey falling exactly on the cutoff compares as 0 and is
				// kept.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy");
				Date pnrDate = null;
				Date futureDate = null;
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, -2);
				String dateBefore = sdf.format(c.getTime());
				try {
					pnrDate = sdf.parse(day + "-" + month + "-" + yr);
					futureDate = sdf.parse(dateBefore);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Journeys older than two days are dropped from the list
				if (pnrDate.compareTo(futureDate) < 0){
					// removeItemWithoutRedraw rebuilds list from searchedPNR, so the entries after i shift
					// left by one. Stepping i back makes the loop look again at the same index,
					// which now holds the next entry.
					removeItemWithoutRedraw(i);
					i--;
					}
				else{
					objects.add(list.get(i).getPnrNumber());
				}
			}
			tvRecentSearches
					.setText("My Recent Searches (" + searchedPNR.size() + ")");
			// Saves the map even when nothing was pruned.
			InfoWriter infoWriter = new InfoWriter();
			infoWriter.writeSearchedPNR(searchedPNR);

			if (objects.size() > 0) {
				lv.setVisibility(View.VISIBLE);
				for (int j = 0; j < objects.size(); j++) {
					if (objects.get(j).equals("")) {
						removeItem(j);
					}
				}

				lLayout.setVisibility(View.VISIBLE);
				adapter = new ResultsAdapter(this, R.layout.listrow, objects);
				lv.setAdapter(adapter);
				lv.invalidate();
			}

		}

	}

	/**
	 * Updates the count label and rebuilds list newest-first. The loop only reads each number, and
	 * objects is left empty. Returns true whenever the map is non-null, and false if it is null or
	 * the refresh threw.
	 */
	private boolean showListSms() {
		boolean check = false;
		try {
			if (searchedPNR != null) {
				tvRecentSearches
						.setText("My Recent Searches (" + searchedPNR.size()
								+ ")");
				list = new ArrayList<PNRStatusInfo>(searchedPNR.values());
				Collections.reverse(list);
				objects = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).getPnrNumber();
				}
				check = true;
			} else {
				check = false;
			}

		} catch (Exception e) {
		}
		return check;
	}

	/**
	 * The count comes from a copy of list2 taken at construction, but each row's content is read
	 * from the outer list by position. The strings passed in must therefore line up with list
	 * index by index.
	 */
	class ResultsAdapter extends ArrayAdapter<String> {
		ArrayList<String> list2;
		String merge = "";

		public ResultsAdapter(Context context, int textViewResourceId,
				ArrayList<String> list2) {
			super(context, textViewResourceId,
					list2.toArray(new String[] {}));
			this.list2 = list2;

		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView. The close icon removes the
		 * row's own position.
		 */
		public View getCustomView(final int position, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.pnr_listrow, parent, false);

			TextView tvDOJ = (TextView) row.findViewById(R.id.tvDOJ);
			TextView tvPNR = (TextView) row.findViewById(R.id.tvPNRNumber);
			TextView tvTrainNumber = (TextView) row
					.findViewById(R.id.tvTrainNumber);
			TextView tvTrainName = (TextView) row
					.findViewById(R.id.tvTrainName);
			TextView tvSourceStation = (TextView) row
					.findViewById(R.id.tvStartStationName);
			TextView tvDestinationStation = (TextView) row
					.findViewById(R.id.tvEndStationName);
			TextView tvStatus = (TextView) row.findViewById(R.id.tvStatus);

			ImageView btnClose = (ImageView) row
					.findViewById(R.id.buttonClose);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeItem(position);
				}
			});

			LinearLayout layout = (LinearLayout) row
					.findViewById(R.id.linearLayout);

			PNRStatusInfo pnrStatusInfo = list.get(position);

			String doj = pnrStatusInfo.getDoj();
			String[] split2 = doj.split("-");
			String month = split2[1];
			String yr = split2[2];
			String day = split2[0];

			// The month number indexes MonthInString.months from zero, so a doj of "12-3-…" uses
			// months[2].
			String m = MonthInString.months[Integer.parseInt(month) - 1];
			String finalDate = day + "-" + m + "-" + yr;

			// Rows with an empty train number are returned with their fields left unset.
			if (pnrStatusInfo.getTrainNumber().equals("")
					|| pnrStatusInfo.getTrainNumber().equals(null)) {
			} else {

				tvDOJ.setText(finalDate);
				tvPNR.setText("(" + pnrStatusInfo.getPnrNumber() + ")");
				tvTrainNumber.setText(pnrStatusInfo.getTrainNumber());
				tvTrainName.setText(pnrStatusInfo.getTrainName());
				tvSourceStation.setText(pnrStatusInfo.getFromStationCode());
				tvDestinationStation.setText(pnrStatusInfo.getToStationCode());

				if (list != null && list.size() > 0) {

					ArrayList<String> srPassengerCurrentStatus = list.get(
							position).getListPassengerCurrentStatus();
					String str = "";
					// For passengers with current status CNF it appends the booking status plus a
					// space; for others it appends the current status directly. With current
					// statuses "CNF" and "RAC 5" and first booking status b0, the text is " b0 RAC
					// 5 ". The last passenger decides the colour: green for CNF, otherwise the
					// delay colour.
					for (int i = 0; i < srPassengerCurrentStatus.size(); i++) {
						// The typeface is loaded from the assets file arial.ttf once per
						// passenger.
						Typeface tf = Typeface.createFromAsset(
								getApplicationContext().getAssets(),
								"arial.ttf");
						tvStatus.setTypeface(tf);
						if (srPassengerCurrentStatus.get(i).equalsIgnoreCase(
								"CNF")) {
							str = str
									+ list.get(position)
											.getListPassengerBookingStatus()
											.get(i) + " ";
							tvStatus.setText(str);
							tvStatus.setTextColor(getResources().getColor(
									R.color.green));
						} else {
							str = str + srPassengerCurrentStatus.get(i);
							tvStatus.setText(" " + str + " ");
							tvStatus.setTextColor(getResources().getColor(
									R.color.delay_text_Color));
						}
					}
				}

			}
			return row;
		}
	}

	/**
	 * Empty handlers required by the implemented listener interfaces; the real click handling is
	 * done by the anonymous listeners set up in onCreate.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
