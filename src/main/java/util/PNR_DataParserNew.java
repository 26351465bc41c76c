/*
 * Requests a PNR status JSON document by HTTP GET from the URL given at construction and writes
 * its fields into the caller's PNRStatusInfo, which is filled in place. fetchJSON blocks on the
 * network, so on Android it must run off the main thread. Errors are printed and swallowed, so the
 * caller can tell success from failure only by inspecting the info object.
 */
package util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNR_DataParserNew {

	private String urlString = null;

	/**
	 * mergeString appends "(value)" to each of these three, which start empty; two calls with s
	 * "A" make finalstring "(A)(A)".
	 */
	String finalstring = "";
	String finaltnum = "";
	String finaltcurrentstatus = "";
	String datacom;
	public int LENGTH;
	String mergestring = null;
	ArrayList<String> status = new ArrayList<String>();

	public volatile boolean parsingComplete = true;

	private PNRStatusInfo pnrStatusInfo;

	public PNR_DataParserNew(String url, PNRStatusInfo pnrStatusInfo) {
		this.urlString = url;
		this.pnrStatusInfo = pnrStatusInfo;

	}

	@SuppressLint("NewApi")
	public void readAndParseJSON(String in) {
		// Keeps the raw text last passed in.
		datacom = in;
		try {
			JSONObject jsonobject = new JSONObject(in);
			// The array and the four nested objects are looked up before any setter runs, so a
			// missing one throws and leaves pnrStatusInfo unchanged. A missing top-level string
			// key throws after the earlier setters have run.
			JSONArray objectpassenger = jsonobject.getJSONArray("passengers");
			JSONObject objectboardpoint = jsonobject.getJSONObject("boarding_point");
			JSONObject objecttostation = jsonobject.getJSONObject("to_station");
			JSONObject objectfromstation = jsonobject.getJSONObject("from_station");
			JSONObject objectreserveupto = jsonobject.getJSONObject("reservation_upto");

			pnrStatusInfo.setTrainName(jsonobject.getString("train_name"));
			// Logs train name, number and PNR at debug level as each is stored.
			Log.d("XML TNAME", "" + jsonobject.getString("train_name"));
			pnrStatusInfo.setTrainNumber(jsonobject.getString("train_num"));
			Log.d("XML TNUMBER", "" + jsonobject.getString("train_num"));
			pnrStatusInfo.setPnrNumber(jsonobject.getString("pnr"));
			Log.d("XML PNR", "" + jsonobject.getString("pnr"));
			pnrStatusInfo.setDoj(jsonobject.getString("doj"));
			pnrStatusInfo.setClasss(jsonobject.getString("class"));
			pnrStatusInfo.setChartPrepared(jsonobject.getString("chart_prepared"));
			// The passenger count is read from "total_passengers" and kept as a string.
			pnrStatusInfo.setPassengersCount(jsonobject.getString("total_passengers"));
			Log.d("LENGTH", "" + objectpassenger.length());

			ArrayList<String> listPassengerSerial = new ArrayList<String>();
			ArrayList<String> listPassengerBookingStatus = new ArrayList<String>();
			ArrayList<String> listPassengerCurrentStatus = new ArrayList<String>();

			for (int i = 0; i < objectpassenger.length(); i++) {
				JSONObject json = objectpassenger.getJSONObject(i);
				// Serial numbers come from each passenger's "no" key. optString gives "" for a
				// missing key, so all three lists keep exactly one entry per passenger.
				listPassengerSerial.add(json.optString("no").toString());
				listPassengerCurrentStatus.add(json
						.optString("current_status").toString());
				listPassengerBookingStatus.add(json
						.optString("booking_status").toString());
			}
			pnrStatusInfo.setListPassengerBookingStatus(listPassengerBookingStatus);
			pnrStatusInfo.setListPassengerCurrentStatus(listPassengerCurrentStatus);
			pnrStatusInfo.setListPassengerSerial(listPassengerSerial);

			pnrStatusInfo.setBoardingPointStationCode(objectboardpoint.getString("code")
					.toString());
			pnrStatusInfo.setBoardingPointStationName(objectboardpoint.getString("name")
					.toString());
			pnrStatusInfo.setToStationCode(objecttostation.getString("code")
					.toString());
			pnrStatusInfo.setToStationName(objecttostation.getString("name")
					.toString());
			pnrStatusInfo.setFromStationCode(objectfromstation.getString("code")
					.toString());
			pnrStatusInfo.setFromStationName(objectfromstation.getString("name")
					.toString());
			pnrStatusInfo.setReservationUpToStationCode(objectreserveupto.getString("code")
					.toString());
			pnrStatusInfo.setReservationUpToStationName(objectreserveupto.getString("name")
					.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void mergeString(String tnum, String s, String tcurstatus) {
		this.finalstring = finalstring + "(" + s + ")";
		this.finaltnum = finaltnum + "(" + tnum + ")";
		this.finaltcurrentstatus = finaltcurrentstatus + "(" + tcurstatus + ")";
	}

	public void fetchJSON() {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Allows 25 s to connect and 20 s for a read; a timeout throws into the catch below.
			conn.setReadTimeout(20000 /* milliseconds */);
			conn.setConnectTimeout(25000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			InputStream stream = conn.getInputStream();
			String data = convertStreamToString(stream);
			readAndParseJSON(data);
			stream.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	// Reads the whole stream as one token
	static String convertStreamToString(InputStream is) {
		// Uses the platform default charset. "\\A" matches only at the start of input, so next()
		// returns the whole stream, and an empty stream gives "", which JSONObject then rejects
		// inside readAndParseJSON.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
