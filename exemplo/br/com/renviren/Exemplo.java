package br.com.renviren;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Exemplo de uso da biblioteca: compacta os arquivos com ZipFile e envia pelo servidor SMTP
 * informado um e-mail HTML (Email), o zip como anexo (Email) e o zip para TO, CC e BCC (MailUtil).
 * Nao inicia servidor nenhum; o servidor de exemplo nao pede login.
 */
public class Exemplo {

	public static void main(String[] args) {
		if (args.length < 7) {
			System.out.println("Uso: host porta remetente para cc bcc arquivo [arquivo ...]");
			return;
		}
		String host = args[0];
		int porta = Integer.parseInt(args[1]);
		String remetente = args[2];
		ArrayList<String> para = new ArrayList<String>(Arrays.asList(args[3]));

		ZipFile zip = new ZipFile();
		for (int i = 6; i < args.length; i++)
			zip.add(args[i]);
		String arquivoZip = new File(System.getProperty("java.io.tmpdir"), "arquivos.zip").getPath();
		System.out.println("ZipFile " + arquivoZip + ": " + (zip.compress(arquivoZip, false) ? "gerado" : zip.getError()));

		Email email = new Email();
		String erro = email.enviaEmail(host, porta, false, remetente, remetente, "", false, false, false, "Exemplo HTML", "<h1>Olá</h1>Enviado pelo <b>Email</b>", null, para);
		System.out.println("Email HTML: " + ("".equals(erro) ? "enviado" : erro));
		erro = email.enviaEmail(host, porta, false, remetente, remetente, "", false, false, false, "Exemplo com anexo", "Segue o zip em anexo.", new ArrayList<String>(Arrays.asList(arquivoZip)), para);
		System.out.println("Email com anexo: " + ("".equals(erro) ? "enviado" : erro));

		MailUtil mail = new MailUtil();
		mail.setProperties(host, porta, 10000, false, remetente, remetente, "", false, false, false);
		mail.addTO(args[3]);
		mail.addCC(args[4]);
		mail.addBCC(args[5]);
		mail.addFile(arquivoZip);
		System.out.println("MailUtil: " + (mail.send(true, "Exemplo MailUtil", "<p>Segue o zip, com cópia e cópia oculta.</p>") ? "enviado" : mail.getError()));
	}
}
