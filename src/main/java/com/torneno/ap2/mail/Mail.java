/*
 * Sends MIME mail through the configured SMTP hosts. The sendMail entry points build a message
 * whose recipients all go in BCC and send it to those same addresses; the public sendMessage takes
 * a ready message and properties, as Emailer does. Every path ends in the private sendMessage. It
 * does nothing when mail is disabled, optionally signs the message, then tries each configured
 * host in order until one accepts it, retrying addresses a server left unsent. It throws the last
 * failure when sending did not succeed.
 */
package com.torneno.ap2.mail;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class Mail
{
  private static final Logger LOG = Logger.getLogger(Mail.class);

	public static final String NO_RECIPIENTS = "NO_RECIPIENTS";
	
	private static Session getSession(MailHandlerConfiguration config) throws IOException
	{
		return getSession(config.asProperties());
	}
	
	/**
	 * getInstance makes a new session from these properties on each call, so each send uses
	 * exactly the properties it was given.
	 */
	private static Session getSession(Properties p)
	{
		return Session.getInstance(p, null);
	}

	static MimeMessage createMessage( String senderAddress_,
			String senderName_,
			String recipientAddress_,
			String subject_,
			String contentType_,
			String messageBody_,
			String attachmentLocation_)
		throws IOException, AddressException, MessagingException
	{
		MailHandlerConfiguration config = (MailHandlerConfiguration) ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class);
		Session session = getSession(config);
		MimeMessage message = new MimeMessage(session);
		if (senderName_ == null)
		{
			message.setFrom(new InternetAddress(senderAddress_));
		}
		else
		{
			message.setFrom(new InternetAddress(senderAddress_, senderName_));
		}
		// Recipients are parsed from a comma-separated list and all added as BCC, so none sees the
		// others' addresses.
		message.addRecipients(MimeMessage.RecipientType.BCC, 
      InternetAddress.parse(recipientAddress_));
		message.setSubject(subject_, "UTF-8");
		BodyPart messageBodyPart = new MimeBodyPart();
		// a body type without a charset is sent in UTF-8, like the subject
		ContentType contentType = new ContentType(contentType_);
		if (contentType.getParameter("charset") == null)
		{
			contentType.setParameter("charset", "UTF-8");
		}
		messageBodyPart.setContent(messageBody_, contentType.toString());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		if (attachmentLocation_ != null)
		{
			// create and fill the second message part
			messageBodyPart = new MimeBodyPart(); 
			DataSource source = new FileDataSource(attachmentLocation_);
			messageBodyPart.setDataHandler(new DataHandler(source));
			// extract the filename from the file path
			int fnStart = attachmentLocation_.lastIndexOf(File.separatorChar);
			messageBodyPart.setFileName(attachmentLocation_.substring(fnStart+1));
			multipart.addBodyPart(messageBodyPart);
		}
		message.setContent(multipart);
		return message;
	}

	private static void sendMessage(MimeMessage message_, String recipientAddresses_)
		throws IOException, AddressException, MessagingException
	{
		MailHandlerConfiguration config = (MailHandlerConfiguration) ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class);
		// send the message
		if (recipientAddresses_ != null)
		{
			sendMessage(config, config.asProperties(), message_, InternetAddress.parse(recipientAddresses_));
		}
		else
		{
			// A null recipient string passes null on, so the send fails with NO_RECIPIENTS when
			// mail is enabled.
			sendMessage(config, config.asProperties(), message_, (InternetAddress[]) null);
		}
	}

	public static void sendMail(String senderAddress_,
			String senderName_,
			String recipientAddresses_,
			String subject_,
			String contentType_,
			String messageBody_)
		throws AddressException, IOException, MessagingException
	{ 
		sendMailWithAttachment(senderAddress_, senderName_, recipientAddresses_, subject_, contentType_, messageBody_, null);
	}

	public static void sendMailWithAttachment(String senderAddress_,
			String senderName_,
			String recipientAddresses_,
			String subject_,
			String contentType_,
			String messageBody_,
			String attachmentLocation_)
		throws AddressException, IOException, MessagingException
	{ 
		// A null sender falls back to the configured notification sender address.
		if (senderAddress_ == null)
		{
			MailHandlerConfiguration config = (MailHandlerConfiguration) ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class);
			senderAddress_ = config.getNotificationSenderAddress();
		}
		
		//set up the message and subject
		MimeMessage message = createMessage(senderAddress_, senderName_, recipientAddresses_, subject_, contentType_, messageBody_, attachmentLocation_);
		sendMessage(message, recipientAddresses_);
	}

	public static void sendMessage(MimeMessage message, Address[] recipientAddresses, Properties customMailProperties)
			throws MessagingException, IOException {
     MailHandlerConfiguration config = (MailHandlerConfiguration) ConfigurationFactory.getConfiguration(MailHandlerConfiguration.class);
     sendMessage(config, customMailProperties, message, recipientAddresses);
	}
	
	
	static void sendMessage(MailHandlerConfiguration mailConfig, MimeMessage message, Address[] recipientAddresses)
			throws IOException, MessagingException {
      sendMessage(mailConfig, mailConfig.asProperties(), message, recipientAddresses);
    }
	
	private static void sendMessage(MailHandlerConfiguration mailConfig, Properties customMailProperties, MimeMessage message, Address[] recipientAddresses)
			throws IOException, MessagingException {

		// Disabled mail returns before any other check, so even a message with no recipients is
		// silently dropped.
		if (!mailConfig.getSystemEnabled()) {
			return;
		}

		if(recipientAddresses == null || recipientAddresses.length == 0) {
			throw new MessagingException(NO_RECIPIENTS);
		}

		// The MailSigner bean from the application context signs the message; this happens before
		// saveChanges and before the host list is checked.
		if (mailConfig.isMailSigningEnabled()) {
			MailSigner mailSigner = (MailSigner) ApplicationContextHolder.getBean(MailSigner.class);
			mailSigner.signMessage(message);
		}

		String mailHost = null;
		List<String> mailHosts = mailConfig.getMailSmtpHosts();
		int defaultMailPort = mailConfig.getMailSmtpPort();

		Session session = getSession(customMailProperties);

		boolean mustAuthenticate = mailConfig.isMailSmtpAuth();
		String username = null;
		String password = null;

		// Without SMTP auth the user and password stay null and are passed as null to connect.
		if (mustAuthenticate) {
			username = mailConfig.getMailUser();
			password = mailConfig.getMailPassword();
		}

		Transport trans;
		String protocol = mailConfig.getMailTransportProtocol();

		message.saveChanges();

		MessagingException e = null;
		String logMessage = null;
		boolean sendError = false;

		// With no hosts configured the message is dropped with a warning instead of an exception.
		if (mailHosts.isEmpty()) {
			LOG.warn("No mail host(s) configured (conf.mailhandler.mail.smtp.host property in custom.properties). "
					+ "Ignoring request to send email message to " + ArrayUtils.toString(recipientAddresses));
			return;
		}
		// try the hosts in turn until an email is sent successfully
		if (mailHosts != null) {
			for (String hostAndPort : mailHosts) {
				if (hostAndPort == null) {
					continue;
				}
				// recipientAddresses is reassigned after a SendFailedException below; once that
				// leaves it null or empty, no further host is tried.
				if(recipientAddresses == null || recipientAddresses.length == 0) {
					break;
				}
			  int mailPort = defaultMailPort;
				try {
					mailHost = hostAndPort.trim();
					
					// A host entry may carry its own port after a colon: " smtp2:2525 " becomes
					// host smtp2 with port 2525, while "smtp1" keeps the default port; a
					// non-numeric port throws and the entry is skipped.
					final int colon = mailHost.indexOf(':');
					if (colon >= 0) {
						mailPort = Integer.valueOf(mailHost.substring(colon + 1).trim()).intValue();
						mailHost = mailHost.substring(0, colon);
					}
				} catch (final Exception e1) {
				  if (LOG.isDebugEnabled()) {
				    LOG.debug("Skipping invalid mail host: host='" + mailHost + "', port=" + mailPort, e1);  
				  }
					continue;
				}
					
					          
				trans = null;
				// Each host gets a new transport from the same session; the finally block closes
				// it whether or not the send worked.
				try {
					trans = session.getTransport(protocol);
					trans.connect(mailHost, mailPort, username, password);
					trans.sendMessage(message, recipientAddresses);
					sendError = false;
					// Success ends the loop, so later hosts are never contacted.
					break;
				} catch (SendFailedException sfe) {
					// if we get an exception, we need to retry sending the message.
					// remove any addresses that we know it failed to send to
					sendError = true;
					e = sfe;
					// valid address that didnt get sent is used as BCC to retry
					Address[] invalidAddresses = sfe.getInvalidAddresses();
					Address[] validUnSentAddresses = sfe.getValidUnsentAddresses();
					recipientAddresses = invalidAddresses;
					try {
						// make sure we have unsent addresses to send to
						if (validUnSentAddresses != null && validUnSentAddresses.length > 0) {
							// unsent addresses become the BCC recipients
							message.setRecipients(MimeMessage.RecipientType.BCC, validUnSentAddresses);
							if (trans != null) {
								trans.sendMessage(message, validUnSentAddresses);
								// The error is cleared only when the first attempt reported no
								// invalid addresses. The loop then goes on, and since
								// recipientAddresses was set to that null or empty list, the check
								// at the top of the next iteration breaks out.
								if (invalidAddresses == null || invalidAddresses.length == 0) {
									sendError = false;
								}
							}
						}
					} catch (SendFailedException sfe2) {
						e = sfe2;
						// now the set of invalid addresses is earlierInvalidAddresses + those we tried to send to and failed
						List<Address> invalid = new ArrayList<Address>();
						if (invalidAddresses != null) {
							for (Address previousInvalid : invalidAddresses) {
								invalid.add(previousInvalid);
							}
						}

						Address[] addresses = sfe2.getInvalidAddresses();
						if (addresses != null) {
							for (Address newInvalid : addresses) {
								invalid.add(newInvalid);
							}
						}
						addresses = sfe2.getValidUnsentAddresses();
						if (addresses != null) {
							for (Address newInvalid : addresses) {
								invalid.add(newInvalid);
							}
						}
						// recipientAddresses now lists every address that failed in either
						// attempt.
						recipientAddresses = invalid.toArray(new Address[invalid.size()]);

						logMessage = buildLogText(recipientAddresses, mailHost, mailPort,
								validUnSentAddresses);
					} catch (Exception exception) {

						logMessage = buildLogText(recipientAddresses, mailHost, mailPort,
								validUnSentAddresses);
					}
				} catch (MessagingException e1) {
					sendError = true;
					e = e1;
					StringBuilder logText = new StringBuilder();
					if (recipientAddresses != null) {
						for (Address examine : recipientAddresses) {
							logText.append(examine);
							logText.append(' ');
						}
					}
					logMessage = "Could not send mail via " + mailHost + ":" + mailPort + " to " + logText.toString();
				} finally {
					if (trans != null) {
						trans.close();
						trans = null;
					}
				}
			}
		}

		// Only the last error is logged and thrown after the loop. If every entry was null or
		// skipped as unparsable, sendError stays false and the method returns without sending.
		if (sendError && e != null) {
			LOG.error(logMessage);
			throw e;
		}
	}

	/**
	 * Lists each recipient that is not among validUnSentAddresses, space-separated: recipients a,
	 * b, c with valid-unsent b give "... to a c ". validUnSentAddresses must be non-null whenever
	 * recipientAddresses has entries.
	 */
	private static String buildLogText(
			Address[] recipientAddresses,
			String mailHost,
			int mailPort,
			Address[] validUnSentAddresses) {
		StringBuilder logText = new StringBuilder();
		if (recipientAddresses != null) {
			for (Address examine : recipientAddresses) {
				boolean discard = false;
				for (Address validUnsent : validUnSentAddresses) {
					if (examine.equals(validUnsent)) {
						discard = true;
					}
				}
				if (!discard) {
					logText.append(examine);
					logText.append(' ');
				}
			}
		}
		return "Could not send mail via " + mailHost + ":" + mailPort + " to " + logText.toString();
	}
}
