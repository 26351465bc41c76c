/*
 * Screen that collects a name, mobile number, email and feedback text and hands them to
 * SendMailAsync when a network is up. sendMail is the button handler. It swaps the form for a
 * progress ring and checks connectivity, then either starts the background send and clears the
 * fields, or restores the form and shows an alert. The heading and table rows found in onCreate
 * are passed to SendMailAsync together with the ring and the layout.
 */
package com.dalsanor.pnrstatus;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class Feedback extends ActionBarActivity {
    TextView tvFeedback;
    TableRow trFullName,trMobile,trEmail,trFeedback,trSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // These views are looked up once and kept in fields so that sendMail can pass them to
        // SendMailAsync.
        tvFeedback=(TextView)findViewById(R.id.textView4);
        trFullName=(TableRow)findViewById(R.id.tableRow7);
        trMobile=(TableRow)findViewById(R.id.tableRow12);
        trEmail=(TableRow)findViewById(R.id.tableRow14);
        trFeedback=(TableRow)findViewById(R.id.tableRow17);
        trSubmit=(TableRow)findViewById(R.id.tableRow19);
    }
    /**
     * The progress ring replaces the form before the connection check; with no connection the form
     * comes back.
     */
    public void sendMail(View view)
    {
        Toast.makeText(getApplicationContext(), "Please wait...", Toast.LENGTH_SHORT).show();

        LinearLayout linear=(LinearLayout)findViewById(R.id.linearLayout1);
        linear.setVisibility(View.INVISIBLE);
        ProgressBar ringbar=(ProgressBar)findViewById(R.id.progressBar1);
        ringbar.setVisibility(View.VISIBLE);
        if(getInternetConnection()) {
        EditText etFullName = (EditText) findViewById(R.id.editText1);
        // Each value is sent with a label prefix, so an empty name still arrives as "Full-Name:-".
        String full_name = "Full-Name:-" + etFullName.getText().toString();
        EditText etMobile = (EditText) findViewById(R.id.editText3);
        String mob_no = "Mobile-No:-" + etMobile.getText().toString();
        EditText etEmail = (EditText) findViewById(R.id.editText4);
        String email_add = "Email-Address:-" + etEmail.getText().toString();
        EditText etFeedback = (EditText) findViewById(R.id.editText6);
        String feedback = "Feedback:-" + etFeedback.getText().toString();
        // The four labelled strings go to execute in this order: name, mobile, email, feedback.
        new SendMailAsync(getApplicationContext(),ringbar,linear,trFullName,trMobile,trEmail,trFeedback,trSubmit,tvFeedback).execute(full_name, mob_no, email_add, feedback);
        // The fields are cleared as soon as execute returns, not when the send finishes. This is
        // possible because their text was already copied into the strings above.
        etFullName.setText("");
        etMobile.setText("");
        etEmail.setText("");
        etFeedback.setText("");
        }
        else{
            linear.setVisibility(View.VISIBLE);
            ringbar.setVisibility(View.GONE);
            new AlertDialog.Builder(Feedback.this).setMessage("Please to Connect to INTERNET").show();
        }
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is in the CONNECTED state. A
     * missing manager or a missing network list gives false.
     */
    public boolean getInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
