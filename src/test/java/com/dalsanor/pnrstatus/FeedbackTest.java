/*
 * Drives the Feedback form end to end against a local GreenMail SMTP server. Before each test, the
 * server starts on a free port, an account is registered, and the host, port and matching
 * credentials are placed in system properties. Only then is the activity started. submit() fills
 * the form and presses send. The tests then wait for the toast the activity shows, and check three
 * outcomes: the received mail and the cleared form, a send failure that brings the form back, and
 * a missing network that is caught before any send.
 */
package com.dalsanor.pnrstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTest {
    GreenMail smtp;
    Feedback feedback;

    @Before
    public void startSmtp() {
        // dynamicPort chooses a free port, and that port is read back below for mail.smtp.port.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // GreenMail accepts only this account. The same user and password go into mail.smtp.user
        // and mail.smtp.password, so a login taken from those settings succeeds.
        smtp.setUser("feedback-sender", "feedback-sender", "from-the-settings");
        System.setProperty("mail.smtp.user", "feedback-sender");
        System.setProperty("mail.smtp.password", "from-the-settings");
        // These must be set before the activity sends, because Mail.send reads host and port from
        // the system properties at send time.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
        // setupActivity runs the activity through create, start and resume, so its views exist for
        // submit().
        feedback = Robolectric.setupActivity(Feedback.class);
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    /**
     * Fills the four fields, then clicks the first child of tableRow19, which acts as the submit
     * control.
     */
    void submit() {
        ((EditText) feedback.findViewById(R.id.editText1)).setText("Asha Rao");
        ((EditText) feedback.findViewById(R.id.editText3)).setText("9876543210");
        ((EditText) feedback.findViewById(R.id.editText4)).setText("asha@mail.example");
        ((EditText) feedback.findViewById(R.id.editText6)).setText("Very handy");
        ((TableRow) feedback.findViewById(R.id.tableRow19)).getChildAt(0).performClick();
    }

    @Test
    public void feedbackIsMailedAndTheUserThanked() throws Exception {
        submit();
        // waitFor keeps idling the main looper, so the background send can finish and post its
        // toast.
        waitFor(() -> "Mail Has been Send".equals(ShadowToast.getTextOfLatestToast()));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(1, mails.length);
        // The recipient is fixed by the app, not taken from the address the user typed.
        assertEquals("feedback@mail.example", mails[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(mails[0]);
        // Each field is written into the body after a label ending in ":-".
        assertTrue(body, body.contains("Full-Name:-Asha Rao") && body.contains("Mobile-No:-9876543210")
                && body.contains("Email-Address:-asha@mail.example") && body.contains("Feedback:-Very handy"));
        // After a successful send, the name field is cleared, tableRow7 is hidden and the
        // thank-you text is shown.
        assertEquals("", ((EditText) feedback.findViewById(R.id.editText1)).getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.tableRow7).getVisibility());
        assertEquals("Thank you for your feedback.", ((TextView) feedback.findViewById(R.id.textView4)).getText().toString());
    }

    /** The form is back on screen for another try, the progress ring gone. */
    void formIsBack() {
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.linearLayout1).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tableRow19).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void failedSendAsksToRetry() throws Exception {
        // With the server stopped, the connection is refused, so the send throws and the retry
        // path runs.
        smtp.stop();
        submit();
        waitFor(() -> "Please Retry".equals(ShadowToast.getTextOfLatestToast()));
        formIsBack();
        assertNotEquals("Thank you for your feedback.", ((TextView) feedback.findViewById(R.id.textView4)).getText().toString());
    }

    @Test
    public void withoutNetworkItAsksToConnect() {
        // The network check runs synchronously on the click, so the dialog is present right away
        // without waitFor.
        noNetwork();
        submit();
        assertEquals("Please to Connect to INTERNET",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        formIsBack();
    }
}
