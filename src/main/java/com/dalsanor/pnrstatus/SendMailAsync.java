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
	LinearLayout ll;
	TableRow t1, t2, t3, t4,t5;
	TextView tvFeedback;

	public SendMailAsync(Context context, ProgressBar progressbar,
			LinearLayout l, TableRow row1, TableRow row2, TableRow row3,
			TableRow row4, TableRow row5, TextView textFeedack) {
		this.context = context;
		this.ringbar = progressbar;
		this.ll = l;
		t1 = row1;
		t2 = row2;
		t3 = row3;
		t4 = row4;
		t5=row5;
		tvFeedback = textFeedack;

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
	 * The progress bar is hidden and ll shown on both outcomes. Only on success are the rows hidden
	 * and the thank-you text shown; a failure leaves the form for a retry.
	 */
	protected void onPostExecute(Boolean bool) {
		ringbar.setVisibility(View.GONE);
		ll.setVisibility(View.VISIBLE);
		if (bool) {
			t1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
			t3.setVisibility(View.GONE);
			t4.setVisibility(View.GONE);
			t5.setVisibility(View.GONE);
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
