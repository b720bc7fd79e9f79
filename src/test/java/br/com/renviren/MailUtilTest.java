/*
 * Exercises MailUtil, which is configured once with setProperties, collects recipients and files
 * through add calls, and sends with send, returning false and keeping the reason in getError. The
 * tests check that one send reaches TO, CC and BCC with the expected headers and parts, that SSL
 * works on a given port, and that bad addresses, missing files and wrong passwords fail without
 * delivery.
 */
package br.com.renviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MailUtilTest extends ComGreenMail {

	private MailUtil conecta(int porta, boolean ssl, String password) {
		MailUtil mail = new MailUtil();
		// Uses a 10000 timeout, the account GreenMail created, and authentication on; only the
		// port, SSL and password vary.
		mail.setProperties("127.0.0.1", porta, 10000, ssl, "remetente@renviren.test", "usuario", password, true, false, false);
		return mail;
	}

	@Test
	void enviaHtmlEAnexoParaToCcEBccNumaSoChamada(@TempDir Path pasta) throws Exception {
		MailUtil mail = conecta(greenMail.getSmtp().getPort(), false, "senha");
		assertTrue(mail.addTO("para@para.test"));
		assertTrue(mail.addCC("copia@copia.test"));
		assertTrue(mail.addBCC("oculta@oculta.test"));
		mail.addFile(Files.write(pasta.resolve("relatorio.txt"), "dados".getBytes()).toString());

		assertTrue(mail.send(true, "Relatório de março", "<b>Olá</b>"));
		// After a success getError is null, not an empty string.
		assertNull(mail.getError());

		MimeMessage[] recebidas = greenMail.getReceivedMessages();
		assertEquals(3, recebidas.length);
		// Each address, the blind copy included, gets one message in its own inbox.
		for (String endereco : new String[] { "para@para.test", "copia@copia.test", "oculta@oculta.test" })
			assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(greenMail.getUserManager().getUser(endereco)).getMessageCount());
		MimeMessage msg = recebidas[0];
		assertEquals("remetente@renviren.test", msg.getHeader("From", null));
		assertEquals("para@para.test", msg.getHeader("To", null));
		assertEquals("copia@copia.test", msg.getHeader("Cc", null));
		// The blind copy recipient is delivered to but never appears in a header.
		assertNull(msg.getHeader("Bcc"));
		// The non-ASCII subject goes out as a UTF-8 Base64 encoded word and decodes back to the
		// original.
		assertTrue(msg.getHeader("Subject", null).startsWith("=?utf-8?B?"));
		assertEquals("Relatório de março", msg.getSubject());
		Multipart partes = (Multipart) msg.getContent();
		// The parts are the HTML body and the file, with no plain text alternative.
		assertEquals(2, partes.getCount());
		assertTrue(partes.getBodyPart(0).getContentType().startsWith("text/html; charset=utf-8"));
		assertEquals("<b>Olá</b>", partes.getBodyPart(0).getContent());
		assertEquals("relatorio.txt", partes.getBodyPart(1).getFileName());
	}

	@Test
	void comSslEAutenticacaoEnviaNaPortaDada() {
		MailUtil mail = conecta(greenMail.getSmtps().getPort(), true, "senha");
		mail.addTO("para@para.test");
		assertTrue(mail.send(true, "Assunto", "corpo"));
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	void falhasDevolvemFalseEGetErrorDizPorque() {
		MailUtil mail = conecta(greenMail.getSmtp().getPort(), false, "senha");
		assertFalse(mail.addTO("nao e um endereco"));
		// A rejected address makes addTO return false, and getError names the exception class.
		assertTrue(mail.getError().contains("AddressException"));

		mail.addTO("para@para.test");
		mail.addFile("/nao/existe.txt");
		assertFalse(mail.send(true, "Assunto", "corpo"));
		assertTrue(mail.getError().contains("/nao/existe.txt"));

		MailUtil senhaErrada = conecta(greenMail.getSmtp().getPort(), false, "errada");
		senhaErrada.addTO("para@para.test");
		assertFalse(senhaErrada.send(true, "Assunto", "corpo"));
		assertTrue(senhaErrada.getError().contains("AuthenticationFailedException"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}
}
