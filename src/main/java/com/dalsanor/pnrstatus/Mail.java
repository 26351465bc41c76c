/*
 * Sends one plain-text message over SMTP with password login. The constructor stores the
 * credentials, the three setters fill in sender, recipients and body, and send() uses them all.
 * Each call to send() builds a new session from the current system properties, so host and port
 * changes made before that call take effect.
 */
package com.dalsanor.pnrstatus;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP, logging in with the given user and password. The server is
 * taken from the settings mail.smtp.host and mail.smtp.port (system properties).
 */
public class Mail {
    private String _user;
    private String _pass;
    private String _from;
    private String[] _to;
    private String _body;

    public Mail(String user, String pass) {
        _user = user;
        _pass = pass;
    }

    public void set_from(String from) {
        _from = from;
    }

    public void set_to(String[] to) {
        _to = to;
    }

    public void setBody(String body) {
        _body = body;
    }

    /**
     * When the system properties are unset, the port falls back to 587 and the host to the
     * built-in default. The anonymous Authenticator supplies the stored user and password whenever
     * the server asks for a login. The method returns true only after Transport.send has finished.
     * A bad address or a refused connection is thrown as an exception; the method never returns
     * false.
     */
    public boolean send() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mail.example"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.put("mail.smtp.auth", "true");
        Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(_user, _pass);
            }
        });
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(_from));
        // set_to must run before send, or _to.length throws a NullPointerException. Each entry
        // becomes its own TO address, in array order.
        InternetAddress[] addressTo = new InternetAddress[_to.length];
        for (int i = 0; i < _to.length; i++) {
            addressTo[i] = new InternetAddress(_to[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        msg.setText(_body);
        Transport.send(msg);
        return true;
    }
}
