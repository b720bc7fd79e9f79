/*
 * Exercises Email.enviaEmail against the per-test GreenMail server, where an empty returned string
 * means success and anything else is the error text. Each test sends through the envia helper and
 * then inspects what GreenMail received: the MIME structure with and without attachments, that
 * failures deliver nothing, and SSL and unauthenticated connections.
 */
package br.com.renviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMailUtil;

class EmailTest extends ComGreenMail {

	/**
	 * Host, sender, subject and an HTML body are fixed, the two flags after autentication stay
	 * false, and each para value becomes one recipient.
	 */
	private String envia(int porta, boolean ssl, String user, String pwd, boolean autentication, ArrayList<String> anexos, String... para) {
		return new Email().enviaEmail("127.0.0.1", porta, ssl, "remetente@renviren.test", user, pwd, autentication, false, false, "Relatório", "Olá<br>mundo", anexos,
				new ArrayList<String>(Arrays.asList(para)));
	}

	private int smtp() {
		return greenMail.getSmtp().getPort();
	}

	@Test
	void semAnexosEnviaHtmlComTextoAlternativoParaCadaDestinatario() throws Exception {
		// Null and an empty list must both count as no attachments; each run has two recipients,
		// so GreenMail holds four copies.
		for (ArrayList<String> anexos : Arrays.asList(null, new ArrayList<String>()))
			assertEquals("", envia(smtp(), false, "usuario", "senha", true, anexos, "a@renviren.test", "b@renviren.test"));

		MimeMessage[] recebidas = greenMail.getReceivedMessages();
		assertEquals(4, recebidas.length);
		for (MimeMessage msg : recebidas) {
			assertEquals("Relatório", msg.getSubject());
			assertEquals("\"remetente@renviren.test\" <remetente@renviren.test>", msg.getHeader("From", null));
			// The expected display name is the part of each address before the at sign.
			assertEquals("a <a@renviren.test>, b <b@renviren.test>", msg.getHeader("To", null));
			Multipart partes = (Multipart) msg.getContent();
			assertTrue(partes.getContentType().startsWith("multipart/alternative"));
			assertTrue(partes.getBodyPart(0).isMimeType("text/plain"));
			// The text alternative is the HTML with its tags dropped and nothing put in their
			// place, so Olá<br>mundo becomes Olámundo.
			assertEquals("Olámundo", partes.getBodyPart(0).getContent());
			assertTrue(partes.getBodyPart(1).getContentType().startsWith("text/html; charset=UTF-8"));
			assertEquals("Olá<br>mundo", partes.getBodyPart(1).getContent());
		}
	}

	@Test
	void comAnexosEnviaTextoSimplesEAnexaCadaArquivoComSeuNomeEmOrdem(@TempDir Path pasta) throws Exception {
		ArrayList<String> anexos = new ArrayList<String>();
		// b.csv is added before a.txt, so the checks below prove that list order, not name order,
		// decides part order.
		for (String nome : Arrays.asList("b.csv", "a.txt"))
			anexos.add(Files.write(pasta.resolve(nome), ("conteudo de " + nome).getBytes()).toString());

		assertEquals("", envia(smtp(), false, "usuario", "senha", true, anexos, "a@renviren.test"));

		MimeMessage msg = greenMail.getReceivedMessages()[0];
		Multipart partes = (Multipart) msg.getContent();
		assertEquals(3, partes.getCount());
		assertTrue(partes.getBodyPart(0).isMimeType("text/plain"));
		// With attachments the body goes out as plain text that still holds the raw HTML.
		assertTrue(((String) partes.getBodyPart(0).getContent()).contains("<br>"));
		assertEquals("b.csv", partes.getBodyPart(1).getFileName());
		assertEquals("a.txt", partes.getBodyPart(2).getFileName());
		assertEquals("conteudo de a.txt", GreenMailUtil.getBody(partes.getBodyPart(2)));
	}

	@Test
	void falhasVoltamComoTextoENadaEEnviado() {
		assertNotEquals("", envia(smtp(), false, "usuario", "senha", true, null, "nao e um endereco"));
		assertNotEquals("", envia(smtp(), false, "usuario", "senha", true, new ArrayList<String>(Arrays.asList("/nao/existe.txt")), "a@renviren.test"));
		assertNotEquals("", envia(smtp(), false, "usuario", "errada", true, null, "a@renviren.test"));
		// None of the three failures above (bad address, missing file, wrong password) may leave a
		// message on the server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	void comSslDiscaAPortaDada() {
		int smtps = greenMail.getSmtps().getPort();
		// The dynamic SMTPS port differs from 465, so success shows that the given port was
		// dialed.
		assertNotEquals(465, smtps);
		assertEquals("", envia(smtps, true, "usuario", "senha", true, null, "a@renviren.test"));
		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	void semAutenticacaoNaoPedeUsuario() {
		assertEquals("", envia(smtp(), false, null, null, false, null, "a@renviren.test"));
		assertEquals(1, greenMail.getReceivedMessages().length);
	}
}
