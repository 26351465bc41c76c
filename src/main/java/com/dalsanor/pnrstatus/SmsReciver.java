package com.dalsanor.pnrstatus;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.InfoReader;
import util.InfoWriter;
import util.PNRStatusInfo;
import util.PNR_DataParserNew;

/**
 * Receives incoming SMS broadcasts and takes a 10-digit PNR out of each message body.
 */
public class SmsReciver extends BroadcastReceiver {
	private PNRStatusInfo pnrStatusInfo;
	private PNR_DataParserNew parser;
	private static ProgressDialog myPd_ring;
	private LinkedHashMap<String, PNRStatusInfo> searchedPNR;
	private String finalUrl;

    String pnr;
	String url1 = "http://api.railwayapi.com/pnr_status/pnr/", url2 = "/apikey/YOUR_API_KEY/";
    String url;

	InfoWriter writer = new InfoWriter();
	Context context;

	final SmsManager sms = SmsManager.getDefault();

	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Bundle intentExtras = intent.getExtras();
		try {
			// Each element of "pdus" is the byte array of one message part. If the extras or
			// "pdus" are missing, the resulting exception is caught and logged below.
			Object[] sms = (Object[]) intentExtras.get("pdus");

			for (int i = 0; i < sms.length; ++i) {
				SmsMessage smsMessage = SmsMessage
						.createFromPdu((byte[]) sms[i]);

				smsMessage.getDisplayOriginatingAddress();
				String message = smsMessage.getDisplayMessageBody();

                 // With several parts, pnr keeps the last part's PNR that matched; a part with no
                 // match leaves it as it was.
                 String found=extractPNR(message);
                 if (found != null) {
                     pnr=found;
                 }

			}
			if (pnr != null) {
				openBroadCast(pnr);
			}
		} catch (Exception e) {
			Log.d("=====>", e.getMessage());
		}

	}

	String extractPNR(String str)
	{
        // Upper-casing lets "pnr:" and "Pnr:" match as well. The colon must follow directly, with
        // no space before the digits.
        String upper=str.toUpperCase();
        // Takes exactly the first ten digits after "PNR:", even if more digits follow. For
        // example, "pnr:12345678901" gives "1234567890".
        String pattern= "PNR:\\d{10}";

		Pattern r = Pattern.compile(pattern);

		// Now create matcher object.

		Matcher m = r.matcher(upper);

		if (m.find( )) {

            String smsPnr=m.group(0);
            return   extractDigits(smsPnr);

		}

		return null;
	}

    /**
     * Returns the first run of ten digits in match, or null if there is none.
     */
    public String extractDigits(String match) {
        String pattern = "\\d{10}";
        Pattern r = Pattern.compile(pattern);
        // Now create matcher object.
        Matcher m = r.matcher(match);
        if (m.find()) {
            return m.group(0);
        }

        return null;
    }

    /**
     * Stores the PNR and starts the status fetch. The URL is url1 + pnr + url2.
     */
    public void openBroadCast(String pnr)
    {
        try {
            this.pnr = pnr;
            finalUrl = url1 + pnr + url2;

            WSTask task = new WSTask();
                    task.execute();


        } catch (Exception e) {
        }

    }

      class WSTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                finalUrl = url1 + pnr + url2;

                pnrStatusInfo = new PNRStatusInfo();
                parser = new PNR_DataParserNew(finalUrl, pnrStatusInfo);
                parser.fetchJSON();

                // A result is stored only when a train number was parsed, as PNR_INPUT does. It
                // joins the saved searches, with the notify rows that its report and the status
                // watch read.
                if (!pnrStatusInfo.getTrainNumber().equals("")) {
                    searchedPNR = new InfoReader().readSearchedPNR();
                    searchedPNR.put(pnrStatusInfo.getPnrNumber(), pnrStatusInfo);
                    writer.writeSearchedPNR(searchedPNR);
                    new DbHelper(context).insertNotify(pnrStatusInfo);
                }


            } catch (Exception e) {

            }

            return null;
        }

        protected void onPostExecute(String result) {

        }
    }
}
