package com.ibm.ccd.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import com.ibm.ccd.common.logger.Logger;

/** Sends mail through the SMTP server of the settings smtp_host and smtp_port, from smtp_from. */
public class EmailNotification {

    /**
     * Sends one mail to the ;-separated addresses (empty ones are skipped); false when there is
     * no address or the server refuses it.
     */
    public static boolean sendNotification(String body, String recipients, String subject) {
        List to = new ArrayList();
        String[] addresses = recipients.split(";");
        for (int i = 0; i < addresses.length; i++) {
            if (addresses[i].trim().length() > 0) {
                to.add(addresses[i].trim());
            }
        }
        if (to.isEmpty()) {
            return false;
        }
        Properties props = new Properties();
        String host = Configuration.getValue("smtp_host");
        String port = Configuration.getValue("smtp_port");
        if (host == null || port == null) {
            return false;
        }
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(Configuration.getValue("smtp_from")));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(DelimitedStringTools.buildCSV(to)));
            message.setSubject(subject, Const.CHARSET_VALUE);
            message.setText(body, Const.CHARSET_VALUE);
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Logger.getLogger("mail").error("cannot send mail to " + to, e);
            return false;
        }
    }
}
