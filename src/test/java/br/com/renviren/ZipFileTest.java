/*
 * Checks ZipFile, which compresses the added paths into one archive and names entries either by
 * file name or by the full given path. It reports failure through a false result, getError, and a
 * log kept across calls. Entries are read back with the JDK zip reader so their names and sizes
 * can be compared.
 */
package br.com.renviren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipFileTest {

	@TempDir
	Path pasta;

	private String arquivo(String caminho) throws IOException {
		Path p = pasta.resolve(caminho);
		Files.createDirectories(p.getParent());
		// The content includes the relative path, so sizes differ: "conteudo de " plus um/a.txt is
		// 12 plus 8, or 20 bytes, and dois/b.txt gives 22.
		return Files.write(p, ("conteudo de " + caminho).getBytes()).toString();
	}

	/** Nome e tamanho de cada entrada do zip gerado. */
	private List<String> entradas(String zip) throws IOException {
		List<String> lidas = new ArrayList<String>();
		// Fully qualified because ZipFile in this package names the class under test.
		try (java.util.zip.ZipFile lido = new java.util.zip.ZipFile(zip)) {
			for (ZipEntry e : Collections.list(lido.entries()))
				lidas.add(e.getName() + ":" + e.getSize());
		}
		return lidas;
	}

	@Test
	void compressNomeiaAsEntradasPeloNomeOuPeloCaminhoTodo() throws IOException {
		String a = arquivo("um/a.txt"), b = arquivo("dois/b.txt");
		ZipFile zip = new ZipFile();
		zip.add(a);
		zip.add(b);

		String relativo = pasta.resolve("relativo.zip").toString();
		assertTrue(zip.compress(relativo, false));
		assertEquals(Arrays.asList("a.txt:20", "b.txt:22"), entradas(relativo));

		String absoluto = pasta.resolve("absoluto.zip").toString();
		assertTrue(zip.compress(absoluto, true));
		assertEquals(Arrays.asList(a + ":20", b + ":22"), entradas(absoluto));
	}

	@Test
	void compressFalhaComArquivoIlegivelNomeRepetidoOuListaVaziaEOLogGuardaTudo() throws IOException {
		ZipFile zip = new ZipFile();
		String destino = pasta.resolve("saida.zip").toString();

		zip.add(pasta.resolve("nao-existe.txt").toString());
		assertFalse(zip.compress(destino, false));
		assertTrue(zip.getError().contains("nao-existe.txt"));

		// Mesmo nome em pastas diferentes so repete a entrada no modo relativo.
		zip.clear();
		zip.add(arquivo("um/a.txt"));
		zip.add(arquivo("dois/a.txt"));
		// In name-only mode both files map to a.txt, so the second write fails.
		assertFalse(zip.compress(destino, false));
		assertTrue(zip.getError().contains("duplicate entry"));
		// A falha fecha o zip, que fica valido com o que ja foi escrito.
		assertEquals(Arrays.asList("a.txt:20"), entradas(destino));
		// The full paths differ, so the same list succeeds and getError is reset to empty.
		assertTrue(zip.compress(destino, true));
		assertEquals("", zip.getError());

		zip.clear();
		assertFalse(zip.compress(destino, false));
		assertTrue(zip.getError().startsWith("Status do Arquivo"));

		String log = zip.getLogInformation();
		// Four compress calls ran, and clear did not wipe the log, which still holds the first
		// failure.
		assertEquals(4, log.split("Iniciando o Processo", -1).length - 1);
		assertTrue(log.contains("Erro gerado: " + pasta.resolve("nao-existe.txt")));
	}
}
