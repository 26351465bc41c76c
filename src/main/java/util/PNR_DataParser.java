/*
 * Fetches a PNR status JSON document by HTTP GET from the URL given at construction and copies its
 * fields into the PNRStatusInfo passed in. That object is filled in place rather than returned,
 * and the caller reads the results from it afterwards. fetchJSON blocks on the network, so on
 * Android it has to run off the main thread. Every network or parsing failure is only printed,
 * which leaves the info object partly filled or untouched.
 */
package util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalsanor.pnrstatus.PNR_StatusReport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNR_DataParser {

	private String urlString = null;

	PNR_StatusReport pnrstatus;
	private PNRStatusInfo pnrStatusInfo;
	/**
	 * mergeString appends to these three, which start empty; calling mergeString("1","A","B")
	 * twice makes finalstring "(A)(A)".
	 */
	String finalstring = "";
	String finaltnum = "";
	String finaltcurrentstatus = "";
	String datacom;
	String mergestring = null;
	ArrayList<String> status = new ArrayList<String>();

	public volatile boolean parsingComplete = true;

	public PNR_DataParser(String url, PNRStatusInfo pnrStatusInfo) {
		this.urlString = url;
		this.pnrStatusInfo = pnrStatusInfo;

	}

	@SuppressLint("NewApi")
	public void readAndParseJSON(String in) {
		// Keeps the raw text last passed in.
		datacom = in;
		try {
			JSONObject jsonobject = new JSONObject(in);

			// All five lookups run before any setter, so a missing array or nested object throws
			// here and leaves pnrStatusInfo unchanged. A missing top-level string key throws
			// later, after the earlier setters have already run.
			JSONArray objectpassenger = jsonobject.getJSONArray("passengers");
			JSONObject objectboardpoint = jsonobject
					.getJSONObject("boarding_point");
			JSONObject objecttostation = jsonobject
					.getJSONObject("to_station");
			JSONObject objectfromstation = jsonobject
					.getJSONObject("from_station");
			JSONObject objectreserveupto = jsonobject
					.getJSONObject("reservation_upto");

			pnrStatusInfo.setTrainName(jsonobject.getString("train_name"));
			pnrStatusInfo.setTrainNumber(jsonobject.getString("train_num"));
			pnrStatusInfo.setPnrNumber(jsonobject.getString("pnr"));
			pnrStatusInfo.setDoj(jsonobject.getString("doj"));
			pnrStatusInfo.setClasss(jsonobject.getString("class"));
			pnrStatusInfo
					.setChartPrepared(jsonobject.getString("chart_prepared"));
			pnrStatusInfo.setPassengersCount(jsonobject
					.getString("no_of_passengers"));

			ArrayList<String> listPassengerSerial = new ArrayList<String>();
			ArrayList<String> listPassengerBookingStatus = new ArrayList<String>();
			ArrayList<String> listPassengerCurrentStatus = new ArrayList<String>();

			// optString yields "" for a missing key, so each passenger adds one entry to every
			// list and the lists stay parallel with the array.
			for (int i = 0; i < objectpassenger.length(); i++) {
				JSONObject json = objectpassenger.getJSONObject(i);
				listPassengerSerial.add(json.optString("sr").toString());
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
			// Waits up to 15 s to connect and 10 s for a read; a timeout throws into the catch
			// below.
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(15000 /* milliseconds */);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			conn.connect();

			InputStream stream = conn.getInputStream();

			String data = convertStreamToString(stream);

			// Logs the whole response body at debug level.
			Log.d("call for data=", data + "");

			readAndParseJSON(data);

			stream.close();

		} catch (Exception ee) {
			ee.printStackTrace();
		}

	}

	// Reads the whole stream as one token
	static String convertStreamToString(InputStream is) {
		// Uses the platform default charset. "\\A" matches only at the start of input, so next()
		// returns the rest of the stream, and an empty stream gives "", on which JSONObject later
		// throws.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

}
