/*
 * Base class that gives each test its own GreenMail server with SMTP and SMTPS on free ports of
 * 127.0.0.1. Subclasses read the real ports from greenMail and count only the messages sent during
 * that test.
 */
package br.com.renviren;

import java.security.Security;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import com.icegreen.greenmail.util.DummySSLSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/** GreenMail com SMTP e SMTPS em portas livres de 127.0.0.1 e o usuario "usuario"/"senha". */
abstract class ComGreenMail {

	protected GreenMail greenMail;

	@BeforeAll
	static void aceitaCertificadoDoGreenMail() {
		// Makes default SSL sockets accept GreenMail's certificate. It runs once before any test
		// so that SMTPS connections opened by the code under test succeed.
		Security.setProperty("ssl.SocketFactory.provider", DummySSLSocketFactory.class.getName());
	}

	@BeforeEach
	void iniciaServidor() {
		greenMail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.SMTP, ServerSetupTest.SMTPS }));
		greenMail.start();
		greenMail.setUser("usuario@renviren.test", "usuario", "senha");
	}

	@AfterEach
	void paraServidor() {
		greenMail.stop();
	}
}
