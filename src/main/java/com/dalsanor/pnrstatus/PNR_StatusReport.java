/*
 * Shows one saved PNR result taken from the launching intent's "bundle" extra under "PNRInfo". It
 * fills the header views and a passenger table 100 ms after onCreate. A switch writes the PNR's
 * notify flag to the default shared preferences and to the "pnr_notify" table through DbHelper,
 * then confirms with a dialog. On load the switch is set from that table row. The share button
 * builds its text from the SMS inbox or from the shown fields. The delete and back actions both
 * return to PNR_INPUT, and delete also passes the list position it received.
 */
package com.dalsanor.pnrstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import util.MonthInString;
import util.PNRStatusInfo;
import util.PNR_DataParserNew;

public class PNR_StatusReport extends Activity {
    private TextView tvPNR, tvDOJ, tvTrainNumber, tvTrainName, tvFrom, tvTo,
            tvClass, tvChartPrepared;
    private TableLayout passengersTable;
    private PNRStatusInfo pnrStatusInfo;
    /**
     * Holds the share text built by sendSmsPnr; it keeps its value between shares, and that method
     * overwrites it for each inbox row it scans.
     */
    String msgdata = "";
    private ImageView ivsend, ivBack, ivDelete;
    public PNR_DataParserNew object;
    private PNR_INPUT obpnrinput;
    Switch swNotify;
    /**
     * Mirrors the switch after the latest tap and selects which message alertDialogNotify shows.
     */
    boolean boolNotify;

    ImageView changelogo;

    int width;
    DisplayMetrics metrics;
    /**
     * List position read from the "ItemPosition" extra, 0 when absent, and handed back to
     * PNR_INPUT when a delete is confirmed.
     */
    int itemPosition;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr__status_report);
        AdView mAdView = (AdView) findViewById(R.id.adView1);

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A third of the screen width in pixels; e.g. a 1080-pixel-wide display gives 360.
        width = metrics.widthPixels / 3;

        ivBack = (ImageView) findViewById(R.id._back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }

        });
        ivsend = (ImageView) findViewById(R.id._send);
        ivsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendintent = new Intent();
                sendintent.setAction(Intent.ACTION_SEND);
                // The text comes from sendSmsPnr, which queries the SMS inbox on the main thread
                // before the share intent is started for any app that handles plain text.
                String contain = sendSmsPnr();
                sendintent.putExtra(Intent.EXTRA_TEXT, contain);
                sendintent.setType("text/plain");
                startActivity(sendintent);
            }
        });

        swNotify = (Switch) findViewById(R.id._notify);

        swNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch has already toggled when the click arrives, so this is the new state;
                // both branches store it the same way and differ only in the value written.
                boolean isChecked = swNotify.isChecked();
                if (isChecked) {
                    // commit writes synchronously, so the preference is stored before the dialog
                    // appears.
                    sharedPreferences.edit().putBoolean("notify", true)
                            .commit();
                    boolNotify = isChecked;
                    Log.d("======CHECKED", "" + isChecked);

                    ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("notify_status", "true");
                    hashMaps.add(hashMap);

                    Log.d("=====>pnr", tvPNR.getText().toString());
                    DbHelper dbHelper = new DbHelper(PNR_StatusReport.this);
                    // Updates notify_status in the row whose pnr column equals the shown PNR text,
                    // which the delayed fill below sets from pnrStatusInfo.
                    dbHelper.updateData("pnr_notify", tvPNR.getText().toString(), hashMaps, "pnr");


                } else {
                    sharedPreferences.edit().putBoolean("notify", false)
                            .commit();
                    boolNotify = isChecked;
                    Log.d("===-===CHECKED", "" + isChecked);

                    ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("notify_status", "false");
                    hashMaps.add(hashMap);

                    DbHelper dbHelper = new DbHelper(PNR_StatusReport.this);
                    dbHelper.updateData("pnr_notify", tvPNR.getText().toString(), hashMaps, "pnr");
                }
                // Shown after both writes, with the message for the new state.
                alertDialogNotify(boolNotify);
            }
        });

        // The intent must carry a "bundle" extra holding a PNRStatusInfo under "PNRInfo"; without
        // it onCreate stops with an exception here.
        pnrStatusInfo = (PNRStatusInfo) getIntent().getBundleExtra("bundle")
                .get("PNRInfo");
        final Intent in = getIntent();
        if (in != null) {
            itemPosition = in.getIntExtra("ItemPosition", 0);
            Log.d("ITEM POSITION<><<><><><>", "" + itemPosition);
        }
        ivDelete = (ImageView) findViewById(R.id._delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        PNR_StatusReport.this);
                builder.setTitle("Confirm!!");
                builder.setMessage("Are you sure you want to delete the seleted PNR? ");
                // Not cancelable, so back or an outside touch leave it open; only Yes or No close
                // it.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Removes nothing itself: it starts PNR_INPUT with the position, and this
                        // activity is not finished.
                        Intent intentitemposition = new Intent(
                                PNR_StatusReport.this, PNR_INPUT.class);
                        intentitemposition.putExtra("ItemPosition",
                                itemPosition);
                        startActivity(intentitemposition);

                    }

                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Create the alert dialog
                AlertDialog alertDialog = builder.create();
                // Show the Alert Dialog box
                alertDialog.show();
            }
        });

        tvPNR = (TextView) findViewById(R.id.tvPNR);
        tvDOJ = (TextView) findViewById(R.id.tvDOJ);
        tvTrainNumber = (TextView) findViewById(R.id.tvTrainNumber);
        tvTrainName = (TextView) findViewById(R.id.tvTrainName);
        tvFrom = (TextView) findViewById(R.id.tvFrom);
        tvTo = (TextView) findViewById(R.id.tvTo);
        tvClass = (TextView) findViewById(R.id.tvClass);
        tvChartPrepared = (TextView) findViewById(R.id.tvChartPrepared);
        passengersTable = (TableLayout) findViewById(R.id.tablePassengers);

        Handler handler = new Handler();
        // Runs on the main thread 100 ms after onCreate. Any exception is swallowed, such as a
        // malformed date or a null field. Fields after the failing step then stay as laid out.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The journey date is split on hyphens into day, month and year; the month
                    // must be a number from 1 to 12, e.g. month 3 picks months[2], and anything
                    // else throws and ends the fill here.
                    String doj[] = pnrStatusInfo.getDoj().split("-");
                    String month = doj[1];
                    String yr = doj[2];
                    String day = doj[0];

                    String m = MonthInString.months[(Integer.parseInt(month) - 1)];

                    String finalDate = day + "-" + m + "-" + yr;

                    // Only "N" and "Y" are mapped; any other value is shown as received,
                    // upper-cased later.
                    String chart = pnrStatusInfo.getChartPrepared();
                    if (chart.equals("N")) {
                        chart = "Not Prepared";
                    } else if (chart.equals("Y")) {
                        chart = "Prepared";
                    }
                    String forClass = pnrStatusInfo.getClasss();

                    // Both "CC" and " CC" with a leading space map to the same label; every other
                    // class code is shown unchanged.
                    if (forClass.equals("CC")) {
                        forClass = "AC Chair Car";
                    } else if (forClass.equals(" CC")) {
                        forClass = "AC Chair Car";
                    }

                    // Set before the lookup below, because the notify query keys on this text.
                    tvPNR.setText(pnrStatusInfo.getPnrNumber());

                    ArrayList<String> column = new ArrayList<>();
                    column.add("notify_status");
                    Log.d("=====>pnr", tvPNR.getText().toString());
                    // Reads notify_status from "pnr_notify" rows whose pnr matches; only the first
                    // row returned decides the switch.
                    ArrayList<HashMap<String, String>> hashMaps = new DbHelper(PNR_StatusReport.this).getDataWhere("pnr_notify", column, "pnr", tvPNR.getText().toString());
                    Log.d("=====>size", hashMaps.size() + "");
                    // A PNR with no "pnr_notify" row is shown as not watched.
                    boolean status = hashMaps.size() > 0 && hashMaps.get(0).get("notify_status").equals("true");
                    Log.d("======>notify", "" + status);
                    swNotify.setChecked(status);

                    Log.d("REPORT PNR", tvPNR.getText().toString());
                    tvDOJ.setText(finalDate);
                    // This view always gets the fixed label, while the train number itself goes
                    // into tvTrainName.
                    tvTrainNumber.setText("TRAIN");
                    Log.d(">>>>>>>>>>>>>>>>>>>>>>>>>",
                            "" + pnrStatusInfo.getTrainName());

                    // An empty name shows only the number; otherwise the number is followed by the
                    // name in brackets.
                    if (pnrStatusInfo.getTrainName().equals("")) {
                        tvTrainName.setText(pnrStatusInfo.getTrainNumber());
                    } else {
                        tvTrainName.setText(pnrStatusInfo.getTrainNumber()
                                + "(" + pnrStatusInfo.getTrainName() + ")");
                    }
                    tvFrom.setText(pnrStatusInfo.getFromStationName());
                    tvTo.setText(pnrStatusInfo.getToStationName());
                    tvClass.setText(forClass);
                    tvChartPrepared.setText(chart.toUpperCase());
                    // Runs last, so an exception in any earlier step leaves the passenger table
                    // empty.
                    addPassengers();
                } catch (Exception e) {
                }

            }

        }, 100);


        changelogo = (ImageView) findViewById(R.id.imageView2);

    }

    /**
     * Builds a non-cancelable dialog whose title ends in ON or OFF and whose Ok button only
     * dismisses it.
     */
    public void alertDialogNotify(boolean boolCheck) {
        String onOff, message;
        if (boolCheck) {
            onOff = "ON";
            message = "Whoa! Your reservation change status shall be notified.";
        } else {
            message = "Notification has been turned off.";
            onOff = "OFF";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                PNR_StatusReport.this);
        builder.setTitle("Notification " + onOff + ":");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        // Create the alert dialog
        AlertDialog alertDialog = builder.create();
        // Show the Alert Dialog box
        alertDialog.show();
    }

    /**
     * Walks the SMS inbox from its first row and returns the first body that contains the shown
     * PNR text. Each non-matching row resets msgdata to a summary of the shown PNR, date and
     * train, so a scan with no match returns that summary. An empty inbox returns msgdata
     * unchanged, which is empty on first use.
     */
    String sendSmsPnr() {
        Uri uri = Uri.parse("content://sms/inbox");
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                msgdata = "";

                // Every pass reads the same "body" column, so after the loop msgdata is this row's
                // body whatever the column count.
                for (int idx = 0; idx < c.getColumnCount(); idx++) {

                    msgdata = c.getString(c.getColumnIndexOrThrow("body"));
                }
                boolean contain = msgdata.contains(tvPNR.getText().toString());
                if (contain) {
                    Log.d("======>", "" + msgdata);
                    Log.d("======>", "" + contain);

                    break;
                } else {
                    // The summary uses the displayed texts, so it reflects whatever the delayed
                    // fill managed to set.
                    msgdata = "PNR:" + tvPNR.getText() + ",DOJ:"
                            + tvDOJ.getText() + ",TRAIN NO:"
                            + tvTrainName.getText();

                }
            } while (c.moveToNext());

        }
        // The cursor is closed on both the break and the full-scan paths before returning.
        c.close();
        return msgdata;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("<<>><><><><", "<><><><<");
        // back() then opens PNR_INPUT, so leaving this screen always lands on the input screen
        // rather than on whatever launched it.
        back();

    }

    /**
     * Starts a fresh PNR_INPUT and finishes this activity so it is not left on the back stack.
     */
    public void back() {
        Intent intent = new Intent(PNR_StatusReport.this, PNR_INPUT.class);
        startActivity(intent);
        finish();
    }

    /**
     * Adds one table row per serial entry; the booking-status and current-status lists are read at
     * the same index, so each must be at least as long as the serial list or get throws.
     */
    private void addPassengers() {
        ArrayList<String> passengersSr = pnrStatusInfo
                .getListPassengerSerial();
        ArrayList<String> passengersBS = pnrStatusInfo
                .getListPassengerBookingStatus();
        ArrayList<String> passengersCS = pnrStatusInfo
                .getListPassengerCurrentStatus();


        int i;
        for (i = 0; i < passengersSr.size(); i++) {
            addRows(passengersSr.get(i), passengersBS.get(i),
                    passengersCS.get(i));
        }


    }

    /**
     * Builds one table row of three centered cells with equal 0.33 weight, in the order serial,
     * current status, booking status, which differs from the parameter order.
     */
    private void addRows(String sr, String bs, String cs) {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT, 0.33f);
        TableRow tr = new TableRow(this);
        ViewGroup.LayoutParams lptrparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        tr.setLayoutParams(lptrparams);

        int textSize = 16;

        TextView tvSr = new TextView(this);
        TextView tvBs = new TextView(this);
        TextView tvCs = new TextView(this);

        tvSr.setTextSize(textSize);
        tvBs.setTextSize(textSize);
        tvCs.setTextSize(textSize);

        tvSr.setGravity(Gravity.CENTER);
        tvCs.setGravity(Gravity.CENTER);
        tvBs.setGravity(Gravity.CENTER);

        // The font is loaded from assets again for every row added.
        Typeface tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
        tvCs.setTypeface(tf);
        tvBs.setTypeface(tf);
        tvSr.setTypeface(tf);

        // "CNF" colors both status cells green, any status starting with "W" colors them red, and
        // all others keep the default text color.
        if (cs.equals("CNF")) {
            tvCs.setTextColor(getResources().getColor(R.color.green));
            tvBs.setTextColor(getResources().getColor(R.color.green));
        } else if (cs.startsWith("W")) {
            tvCs.setTextColor(Color.RED);
            tvBs.setTextColor(Color.RED);
        }
        // Row height is one line of text plus 20 pixels; e.g. a 42-pixel line height gives 62.
        int height_in_pixels = tvSr.getLineHeight() + 20;
        tvSr.setHeight(height_in_pixels);
        tvBs.setHeight(height_in_pixels);
        tvCs.setHeight(height_in_pixels);

        tvSr.setText(sr);
        tvBs.setText(bs);
        tvCs.setText(cs);

        // Current status is added before booking status, so the table's middle column shows
        // current status.
        tr.addView(tvSr, lp);
        tr.addView(tvCs, lp);
        tr.addView(tvBs, lp);

        TableLayout.LayoutParams lpt = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        passengersTable.addView(tr, lpt);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pnr__status_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the feedback item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_feedback) {
            startActivity(new Intent(this, Feedback.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class WSTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            addPassengers();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

}
