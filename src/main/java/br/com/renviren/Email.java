package br.com.renviren;

import java.util.ArrayList;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;

/**
 * Each call builds a new Commons Email message, so nothing is kept between sends and the class
 * holds no state.
 */
public class Email {

	/**
	 * 
	 * M&eacute;todo respons&aacute;vel por enviar um E-mail (formatado com
	 * HTML quando sem anexo, em texto simples quando com anexo).
	 * 
	 * @param servidor
	 *            <code> java.lang.String </code> Servidor SMTP para ser
	 *            utilizado no envio do e-mail.
	 * @param porta
	 *            <code> int </code> Porta do servidor de email a ser enviado.
	 * @param SSL
	 *            <code> boolean </code> Indica se a conexão será SSL.
	 * @param from
	 *            <code> java.lang.String </code> E-mail que fará o envio.
	 * @param user
	 *            <code> java.lang.String </code> Usuário do e-mail que fará o
	 *            envio.
	 * @param pwd
	 *            <code> java.lang.String </code> Senha do e-mail que fará o
	 *            envio.
	 * @param autentication
	 *            <code> boolean </code> Indica se a conexão requer autenticação
	 *            usuário/senha.
	 * @param debug
	 *            <code> boolean </code> Para habilitar log de mensagens
	 *            trocadas entre cliente e servidor de e-mail.
	 * @param starttls
	 *            <code> boolean </code> Indica se a conexão será TLS.
	 * @param assunto
	 *            <code> java.lang.String </code> Assunto do E-mail a ser
	 *            enviado.
	 * @param mensagem
	 *            <code> java.lang.String </code> Corpo do E-mail a ser enviado.
	 * @param anexos
	 *            <code> java.util.ArrayList </code> Lista de String ( Full
	 *            path dos anexos ) que serão anexados no envio do e-mail.
	 * @param emailAddresses
	 *            <code> java.util.ArrayList </code> Lista de String ( E-mail
	 *            dos destinatario ) que receberão o e-mail.
	 * 
	 * @return Mensagem de erro ou string vazia em caso de sucesso.
	 * 
	 */
	public String enviaEmail(String servidor, int porta, boolean SSL, String from, String user, String pwd, boolean autentication, boolean debug, boolean starttls, String assunto, String mensagem, ArrayList<String> anexos,
			ArrayList<String> emailAddresses) {
		// A null or empty attachment list takes the HTML path. Any attachment switches to the
		// multipart path, where mensagem is sent as plain text, so HTML tags arrive literally.
		if (anexos != null && anexos.size() > 0)
			return enviaEmailComAnexo(servidor, porta, SSL, from, user, pwd, autentication, debug, starttls, assunto, mensagem, anexos, emailAddresses);
		return enviaEmailSimples(servidor, porta, SSL, from, user, pwd, autentication, debug, starttls, assunto, mensagem, emailAddresses);
	}

	/**
	 * 
	 * M&eacute;todo respons&aacute;vel por enviar um E-mail formatado com
	 * HTML(Sem anexo).
	 * 
	 * @param servidor
	 *            <code> java.lang.String </code> Servidor SMTP para ser
	 *            utilizado no envio do e-mail.
	 * @param porta
	 *            <code> int </code> Porta do servidor de email a ser enviado.
	 * @param SSL
	 *            <code> boolean </code> Indica se a conexão será SSL.
	 * @param de
	 *            <code> java.lang.String </code> E-mail que fará o envio.
	 * @param user
	 *            <code> java.lang.String </code> Usuário do e-mail que fará o
	 *            envio.
	 * @param pwd
	 *            <code> java.lang.String </code> Senha do e-mail que fará o
	 *            envio.
	 * @param autentication
	 *            <code> boolean </code> Indica se a conexão requer autenticação
	 *            usuário/senha.
	 * @param debug
	 *            <code> boolean </code> Para habilitar log de mensagens
	 *            trocadas entre cliente e servidor de e-mail.
	 * @param starttls
	 *            <code> boolean </code> Indica se a conexão será TLS.
	 * @param assunto
	 *            <code> java.lang.String </code> Assunto do E-mail a ser
	 *            enviado.
	 * @param mensagem
	 *            <code> java.lang.String </code> Corpo do E-mail a ser enviado.
	 * @param email
	 *            <code> java.util.ArrayList </code> Lista de String ( E-mail
	 *            dos destinatario ) que receberão o e-mail.
	 * 
	 * @return Mensagem de erro ou string vazia em caso de sucesso.
	 * 
	 */
	public String enviaEmailSimples(String servidor, int porta, boolean SSL, String de, String user, String pwd, boolean autentication, boolean debug, boolean starttls, String assunto, String mensagem, ArrayList<String> email) {
		// An empty string means success. On failure it holds the exception message, which can
		// itself be null.
		String erro = "";
		try {
			HtmlEmail mail = new HtmlEmail();
			mail.setHostName(servidor);
			for (String addr : email)
				mail.addTo(addr, addr.split("@")[0]);
			// The sender address also serves as its display name.
			mail.setFrom(de, de);
			mail.setSubject(assunto);
			mail.setHtmlMsg(mensagem);
			// The text alternative only drops lowercase "<br>": "a<br>b" becomes "ab", while
			// "<BR>", "<br/>" and other tags stay.
			mail.setTextMsg(mensagem.replace("<br>", ""));
			mail.setCharset("utf-8");
			if(autentication)
				mail.setAuthentication(user, pwd);
			mail.setSmtpPort(porta);
			
			mail.setDebug(debug);
			mail.setStartTLSEnabled(starttls);
			mail.setSSLOnConnect(SSL);

			if(SSL)
				mail.setSslSmtpPort(String.valueOf(porta));

			// Building and transmitting happen here. Any failure, including a bad address or a
			// refused login, reaches the catch below and comes back as text.
			mail.send();
		} catch (Exception e) {
			erro = e.getMessage();
		}
		return erro;
	}

	/**
	 * 
	 * M&eacute;todo respons&aacute;vel por enviar um E-mail em texto simples
	 * (Com anexo).
	 * 
	 * @param servidor
	 *            <code> java.lang.String </code> Servidor SMTP para ser
	 *            utilizado no envio do e-mail.
	 * @param porta
	 *            <code> int </code> Porta do servidor de email a ser enviado.
	 * @param SSL
	 *            <code> boolean </code> Indica se a conexão será SSL.
	 * @param de
	 *            <code> java.lang.String </code> E-mail que fará o envio.
	 * @param user
	 *            <code> java.lang.String </code> Usuário do e-mail que fará o
	 *            envio.
	 * @param pwd
	 *            <code> java.lang.String </code> Senha do e-mail que fará o
	 *            envio.
	 * @param autentication
	 *            <code> boolean </code> Indica se a conexão requer autenticação
	 *            usuário/senha.
	 * @param debug
	 *            <code> boolean </code> Para habilitar log de mensagens
	 *            trocadas entre cliente e servidor de e-mail.
	 * @param starttls
	 *            <code> boolean </code> Indica se a conexão será TLS.
	 * @param assunto
	 *            <code> java.lang.String </code> Assunto do E-mail a ser
	 *            enviado.
	 * @param mensagem
	 *            <code> java.lang.String </code> Corpo do E-mail a ser enviado.
	 * @param anexos
	 *            <code> java.util.ArrayList </code> Lista de String ( Full
	 *            path dos anexos ) que serão anexados no envio do e-mail.
	 * @param email
	 *            <code> java.util.ArrayList </code> Lista de String ( E-mail
	 *            dos destinatario ) que receberão o e-mail.
	 * 
	 * @return Mensagem de erro ou string vazia em caso de sucesso.
	 * 
	 */
	public String enviaEmailComAnexo(String servidor, int porta, boolean SSL, String de, String user, String pwd, boolean autentication, boolean debug, boolean starttls, String assunto, String mensagem, ArrayList<String> anexos,
			ArrayList<String> email) {
		String erro = "";
		try {
			// No charset is set on this path, unlike the HTML path, which sets utf-8.
			MultiPartEmail mail = new MultiPartEmail();
			mail.setHostName(servidor);

			for (String addr : email)
				mail.addTo(addr, addr.split("@")[0]);

			mail.setFrom(de, de);
			mail.setSubject(assunto);
			mail.setMsg(mensagem);
			if(autentication)
				mail.setAuthentication(user, pwd);
			mail.setSmtpPort(porta);
			
			mail.setDebug(debug);
			mail.setStartTLSEnabled(starttls);
			mail.setSSLOnConnect(SSL);

			if(SSL)
				mail.setSslSmtpPort(String.valueOf(porta));

			// Attachments keep list order. A path that cannot be attached throws before send and
			// is returned as the error text.
			for (String anexo : anexos) {
				EmailAttachment attachment = new EmailAttachment();
				attachment.setPath(anexo);
				attachment.setDisposition(EmailAttachment.ATTACHMENT);
				attachment.setDescription("Anexo");
				// The name is the text after the last platform separator: on Unix "/tmp/rel.pdf"
				// gives "rel.pdf". With no separator, lastIndexOf returns -1, so the whole path is
				// kept.
				attachment.setName(anexo.substring(anexo.lastIndexOf(System.getProperty("file.separator")) + 1, anexo.length()));
				mail.attach(attachment);
			}
			mail.send();
		} catch (Exception e) {
			erro = e.getMessage();
		}
		return erro;
	}

}
