package br.com.renviren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * setProperties must run first, because it creates the session, message and attachment list that
 * every other method uses. Calling it again drops the recipients and files added before.
 */
public class MailUtil {

	private Properties properties;
	private Session session;
	private MimeMessage message;
	private String error;
	private List<String> attachFiles;

	/**
	 * Informe os valores para configuração da conexão e envio com o servidor de
	 * e-mail
	 * 
	 * @param host
	 *            - Endereço do servidor
	 * @param port
	 *            - Porta do servidor
	 * @param timeout
	 *            - Tempo no qual, caso não haja comunicação entre o cliente e o
	 *            servidor a conexão será derrubada
	 * @param ssl
	 *            - SSL
	 * @param sender
	 *            - Endereço Remetente
	 * @param user
	 *            - Login de usuário
	 * @param password
	 *            - Senha
	 * @param auth
	 *            - Autenticação
	 * @param debug
	 *            - debug
	 * @param startTls
	 *            - STARTTLS
	 */
	public void setProperties(final String host, final long port, final long timeout, final boolean ssl, final String sender, final String user, final String password, final boolean auth, final boolean debug,
			final boolean startTls) {
		properties = new Properties();
		properties.setProperty("mail.smtp.host", host);
		properties.setProperty("mail.smtp.port", String.valueOf(port));
		// The same value, in milliseconds, limits both connecting and each socket read.
		properties.setProperty("mail.smtp.connectiontimeout", String.valueOf(timeout));
		properties.setProperty("mail.smtp.timeout", String.valueOf(timeout));
		// send reads this key back to build the From address.
		properties.setProperty("mail.smtp.mail.sender", sender);
		properties.setProperty("mail.smtp.user", user);
		properties.setProperty("mail.smtp.auth", String.valueOf(auth));

		if (ssl) {
			properties.setProperty("mail.transport.protocol", "smtp");
			properties.setProperty("mail.smtp.ssl.enable", String.valueOf(true));
			properties.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			// The SSL socket factory dials the same port as plain SMTP, so the server must speak
			// SSL right away on that port.
			properties.setProperty("mail.smtp.socketFactory.port", String.valueOf(port));
		}
		if (startTls) {
			properties.setProperty("mail.smtp.starttls.enable", String.valueOf(startTls));
			properties.setProperty("mail.smtp.socketFactory.fallback", "true");
		}

		session = Session.getInstance(properties, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// The user name is read from the properties when the server asks for it, and the
				// password is the one captured by this call.
				return new PasswordAuthentication(properties.getProperty("mail.smtp.user"), password);
			}
		});
		session.setDebug(debug);
		message = new MimeMessage(session);
		attachFiles = new ArrayList<String>();
	}

	/**
	 * Adiciona destinatários A
	 * 
	 * @param to
	 *            - Endereço do destinatário
	 * @return true se o destinatário foi adicionado
	 */
	public boolean addTO(final String to) {
		return addRecipient(Message.RecipientType.TO, to);
	}

	/**
	 * Adiciona destinatários CC
	 * 
	 * @param cc
	 *            - Endereço do destinatário
	 * @return true se o destinatário foi adicionado
	 */
	public boolean addCC(final String cc) {
		return addRecipient(Message.RecipientType.CC, cc);
	}

	/**
	 * Adiciona destinatários BCC
	 * 
	 * @param bcc
	 *            - Endereço do destinatário
	 * @return true se o destinatário foi adicionado
	 */
	public boolean addBCC(final String bcc) {
		return addRecipient(Message.RecipientType.BCC, bcc);
	}

	/**
	 * Método auxiliar para adicionar destinatários ao objeto de mensagem
	 * 
	 * @param rtype
	 *            - Tipo do destinatário
	 * @param to
	 *            - Endereço do destinatário
	 * @return true se o destinatário foi adicionado
	 */
	private boolean addRecipient(final Message.RecipientType rtype, final String to) {
		// error is only written on failure and never cleared, so getError can still return an
		// older failure after later calls succeed.
		boolean blresp = false;

		try {
			message.addRecipient(rtype, new InternetAddress(to));
			blresp = true;

		} catch (Exception e) {
			error = e.toString();
		}
		return blresp;
	}

	/**
	 * Retorna a mensagem do último erro ou null caso não tenha ocorrido erro
	 * 
	 * @return mensagem de erro
	 */
	public String getError() {
		return error;
	}

	/**
	 * Adiciona arquivos anexos a mensagem
	 * 
	 * @param file
	 *            - Caminho do arquivo
	 */
	public void addFile(final String file) {
		attachFiles.add(file);
	}

	/**
	 * Método principal onde a mensagem será montada e enviadas
	 * 
	 * @param isbody
	 *            - Não utilizado; o corpo é sempre enviado como html
	 * @param subject
	 *            - O assunto da mensagem
	 * @param body
	 *            - O corpo da mensagem
	 * @return true se a mensagem foi enviada
	 */
	public boolean send(final boolean isbody, final String subject, final String body) {
		boolean blresp = false;

		try {

			message.setFrom(new InternetAddress(properties.getProperty("mail.smtp.mail.sender")));
			message.setSentDate(new Date());
			MimeBodyPart messagebodypart = new MimeBodyPart();
			// The body is always sent as UTF-8 HTML in the first part, whatever isbody says.
			messagebodypart.setContent(body, "text/html; charset=utf-8");
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messagebodypart);

			if (attachFiles != null && attachFiles.size() > 0) {
				Iterator<String> iterator = attachFiles.iterator();
				while (iterator.hasNext()) {
					String file = iterator.next();
					MimeBodyPart bodypart = new MimeBodyPart();

					try {
						// An IOException here returns false before any connection is opened, so
						// nothing is sent.
						bodypart.attachFile(file);

					} catch (IOException e) {
						error = e.toString();
						return false;
					}
					multipart.addBodyPart(bodypart);
				}
			}
			message.setContent(multipart);
			message.setSubject(subject);

			try {
				// This replaces the subject set just above with a UTF-8 Base64 encoded word. If
				// encoding fails, send returns false without sending.
				message.setSubject(MimeUtility.encodeText(subject, "utf-8", "B"));

			} catch (Exception e) {
				error = e.toString();
				return false;
			}
			Transport transport = session.getTransport("smtp");
			try {
				transport.connect();
				// TO, CC and BCC recipients all go to the server in this one call.
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
			blresp = true;

		} catch (Exception e) {
			error = e.toString();
		}
		return blresp;
	}

}
