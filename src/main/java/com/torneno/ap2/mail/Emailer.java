/*
 * Turns an Email value object into a multipart MIME message and sends it through Mail.sendMessage.
 * The configuration supplies the mail properties. send fetches them once and passes the same
 * Properties object to message building, which may add the envelope sender to it, and then to the
 * transport step. The message has one text part for the body followed by one part per file
 * attachment, with custom, priority and error-address headers added around them. Email and its
 * nested Attachment are mutable holders the caller fills before calling send or getMimeMessage.
 */
package com.torneno.ap2.mail;

import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class Emailer {

    protected static final String EMAIL_ENCODING = "UTF-8";
    private final MailHandlerConfiguration config;

    /**
     * Reads the mail handler configuration from ConfigurationFactory; the IOException in the
     * signature comes from that lookup.
     */
    public Emailer() throws IOException {
    	this((MailHandlerConfiguration)ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class));
    }
    
    public Emailer(MailHandlerConfiguration config) {
    	this.config = config;
    }

    public MailHandlerConfiguration getConfig() {
    	return this.config;
    }
    
    public MimeMessage getMimeMessage(Email email_) throws MessagingException {
    	return getMimeMessage(email_, config.asProperties());
    }
    
    /**
     * Creates a MimeMessage from the specified email configuration.
     * 
     * @param email_
     * @param mailProps
     * @return a MimeMessage
     * @throws MessagingException
     */
    private MimeMessage getMimeMessage(Email email_, Properties mailProps) throws MessagingException {

        // The envelope sender is written into the given properties as mail.smtp.from; when called
        // from send, those same properties reach the transport, so the key carries into sending.
        if (email_.getSender() != null) {
            mailProps.put("mail.smtp.from", email_.getSender());
        }

        // getDefaultInstance returns the JVM-wide session created on its first call, so properties
        // passed on later calls do not change that session; send still hands its properties to
        // Mail.sendMessage directly.
        Session session = Session.getDefaultInstance(mailProps, null);

        MimeMessage message = new MimeMessage(session);

        // Custom headers go in first, so the From, Importance and errors-to headers set below
        // replace any custom header of the same name.
        Map headers = email_.getHeaders();
        Iterator it = headers.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            message.setHeader(key, (String) headers.get(key));
        }

        message.setFrom(email_.getFrom());
        message.addRecipients(MimeMessage.RecipientType.TO, email_.getTo());
        message.addRecipients(MimeMessage.RecipientType.CC, email_.getCc());
        message.addRecipients(MimeMessage.RecipientType.BCC, email_.getBcc());
        message.setSubject(email_.getSubject(), EMAIL_ENCODING);

        Multipart parts = new MimeMultipart();
        BodyPart part = new MimeBodyPart();
        // The body part's type gets the charset appended, e.g. a content type of text/html becomes
        // text/html; charset=UTF-8.
        part.setContent(email_.getBody(), email_.getContentType() + "; charset=" + EMAIL_ENCODING);
        parts.addBodyPart(part);
        // The attachments array must not be null; an Email starts with an empty array, which adds
        // no parts.
        Email.Attachment[] attachments = email_.getAttachments();
        for (int i = 0; i < attachments.length; i++) {
            String attachmentPath = attachments[i].getPath();
            part = new MimeBodyPart();
            // FileDataSource opens the file at this path when the message content is written, not
            // here.
            DataSource source = new FileDataSource(attachmentPath);
            part.setDataHandler(new DataHandler(source));
            try {
                // The display name becomes a UTF-8 base64 encoded-word ("B"), so non-ASCII file
                // names survive in the header.
                part.setFileName(MimeUtility.encodeText(attachments[i].getDisplayName(), EMAIL_ENCODING, "B"));
            } catch (UnsupportedEncodingException e) {
                throw new MessagingException("Couldn't encode filename with encoding " + EMAIL_ENCODING);
            }
            parts.addBodyPart(part);
        }
        message.setContent(parts);

        // Maps the priority to an Importance value: 1 gives high, 3 normal, 5 low; any other
        // number leaves the header empty.
        String importance = "";
        if (email_.getPriority() == Email.PRIORITY_NORMAL) {
            importance = "normal";
        } else if (email_.getPriority() == Email.PRIORITY_HIGH) {
            importance = "high";
        } else if (email_.getPriority() == Email.PRIORITY_LOW) {
            importance = "low";
        }
        message.setHeader("Importance", importance);

        if (email_.getReplyTo() != null) {
            message.setReplyTo(email_.getReplyTo());
        }

        if (email_.getSendErrorsTo() != null) {
            String addr = email_.getSendErrorsTo().toString();
            message.setHeader("errors-to", addr);
            message.setHeader("return-errors-to", addr);
        }

        return message;
    }

    /**
     * Builds the properties once so the envelope sender added in getMimeMessage is present when
     * Mail.sendMessage connects.
     */
    public void send(Email email_) throws MessagingException {
    	final Properties mailProps = config.asProperties();
    	MimeMessage message = getMimeMessage(email_, mailProps);
    	send(message, mailProps);
    }
    
    /**
     * getAllRecipients combines the To, Cc and Bcc lists and returns null when all are empty, in
     * which case Mail.sendMessage fails with NO_RECIPIENTS unless mail is disabled. An IOException
     * from the send is rethrown as a MessagingException keeping the cause.
     */
    private void send(MimeMessage message_, Properties mailProps) throws MessagingException {
		try {
			Mail.sendMessage(message_, message_.getAllRecipients(), mailProps);
		} catch (IOException e) {
			throw new MessagingException("IOException: " + e, e);
		}
	}

    /**
     * Setters store the given references directly, so arrays and the headers map stay shared with
     * the caller.
     */
    public static class Email {

        /**
         * Only these three priority values produce a non-empty Importance header in
         * getMimeMessage.
         */
        public static final int PRIORITY_HIGH = 1;
        public static final int PRIORITY_NORMAL = 3;
        public static final int PRIORITY_LOW = 5;
        private InternetAddress _from;
        private InternetAddress[] _replyTo;
        private InternetAddress _sendErrorsTo;
        private InternetAddress[] _to;
        private InternetAddress[] _cc;
        private InternetAddress[] _bcc;
        private String _subject;
        private int _priority = PRIORITY_NORMAL;
        private String _contentType;
        private String _body;
        private Attachment[] _attachments = new Attachment[0];
        private Map _headers = new HashMap();
        /**
         * Envelope sender, used as mail.smtp.from; it is separate from the From header held in
         * _from.
         */
        private String sender;

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getSender() {
            return this.sender;
        }

        public Attachment[] getAttachments() {
            return _attachments;
        }

        public void setAttachments(Attachment[] attachments_) {
            _attachments = attachments_;
        }

        public InternetAddress[] getBcc() {
            return _bcc;
        }

        public void setBcc(InternetAddress[] bcc_) {
            _bcc = bcc_;
        }

        public String getBody() {
            return _body;
        }

        public void setBody(String body_) {
            _body = body_;
        }

        public InternetAddress[] getCc() {
            return _cc;
        }

        public void setCc(InternetAddress[] cc_) {
            _cc = cc_;
        }

        public String getContentType() {
            return _contentType;
        }

        public void setContentType(String contentType_) {
            _contentType = contentType_;
        }

        public InternetAddress getFrom() {
            return _from;
        }

        public void setFrom(InternetAddress from_) {
            _from = from_;
        }

        public Map getHeaders() {
            return _headers;
        }

        public void setHeaders(Map headers_) {
            _headers = headers_;
        }

        public int getPriority() {
            return _priority;
        }

        public void setPriority(int priority_) {
            _priority = priority_;
        }

        public InternetAddress[] getReplyTo() {
            return _replyTo;
        }

        public void setReplyTo(InternetAddress[] replyTo_) {
            _replyTo = replyTo_;
        }

        public InternetAddress getSendErrorsTo() {
            return _sendErrorsTo;
        }

        public void setSendErrorsTo(InternetAddress sendErrorsTo_) {
            _sendErrorsTo = sendErrorsTo_;
        }

        public String getSubject() {
            return _subject;
        }

        public void setSubject(String subject_) {
            _subject = subject_;
        }

        public InternetAddress[] getTo() {
            return _to;
        }

        public void setTo(InternetAddress[] to_) {
            _to = to_;
        }

        /**
         * Pairs the file name shown to recipients with the path the file is read from.
         */
        public static class Attachment {

            private String _name;
            private String _path;

            public Attachment(String name_, String path_) {
                _name = name_;
                _path = path_;
            }

            public String getDisplayName() {
                return _name;
            }

            public void setDisplayName(String name_) {
                _name = name_;
            }

            public String getPath() {
                return _path;
            }

            public void setPath(String path_) {
                _path = path_;
            }
        }
    }
}
