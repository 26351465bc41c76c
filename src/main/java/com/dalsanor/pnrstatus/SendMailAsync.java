package com.dalsanor.pnrstatus;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Mails the feedback in the background. Afterwards it hides the five form rows and shows a
 * thank-you message.
 */
public class SendMailAsync extends AsyncTask<String, Integer, Boolean> {
	Context context;
	ProgressBar ringbar;
	LinearLayout linear;
	TableRow trFullName, trMobile, trEmail, trFeedback,trSubmit;
	TextView tvFeedback;

	public SendMailAsync(Context context, ProgressBar progressbar,
			LinearLayout linear, TableRow trFullName, TableRow trMobile, TableRow trEmail,
			TableRow trFeedback, TableRow trSubmit, TextView textFeedback) {
		this.context = context;
		this.ringbar = progressbar;
		this.linear = linear;
		this.trFullName = trFullName;
		this.trMobile = trMobile;
		this.trEmail = trEmail;
		this.trFeedback = trFeedback;
		this.trSubmit=trSubmit;
		tvFeedback = textFeedback;

	}

	protected Boolean doInBackground(String... params) {
		// The mail account's login and password are settings, not held in the app.
		Mail m = new Mail(System.getProperty("mail.smtp.user"), System.getProperty("mail.smtp.password"));

		String[] toArr = { "feedback@mail.example" };
		m.set_from("sender.example");
		m.set_to(toArr);
		String body = "";
		// Each param is followed by a newline; for example, ("a", "b") gives "a\nb\n". With no
		// params the body is empty.
		for (int i = 0; i < params.length; i++) {
			body = body + params[i] + "\n";
		}
		m.setBody(body);
		Boolean isSend;
		// Any exception thrown by send() counts as a failed send.
		try {
			isSend = m.send();
		} catch (Exception e) {
			isSend = false;
		}
		return isSend;
	}

	/**
	 * The progress bar is hidden and the form shown on both outcomes. Only on success are the rows
	 * hidden and the thank-you text shown; a failure leaves the form for a retry.
	 */
	protected void onPostExecute(Boolean sent) {
		ringbar.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		if (sent) {
			trFullName.setVisibility(View.GONE);
			trMobile.setVisibility(View.GONE);
			trEmail.setVisibility(View.GONE);
			trFeedback.setVisibility(View.GONE);
			trSubmit.setVisibility(View.GONE);
			tvFeedback.setText("Thank you for your feedback.");
			tvFeedback.setTextSize(25);
			Toast.makeText(context, "Mail Has been Send", Toast.LENGTH_LONG)
					.show();

		}

		else {
			Toast.makeText(context, "Please Retry", Toast.LENGTH_LONG).show();

		}
	}
}
