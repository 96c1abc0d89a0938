/*
 * Runs the realm login modules through the Hospedeiro host, using an in-memory H2 database seeded
 * in the static block and, for the CA test, a local ServidorCA. Each test compares the string the
 * host returns: the principal groups on success, or the exception message plus the session's
 * restricao_login on failure.
 */
package br.com.mivalin.seg.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import stubs.Hospedeiro;
import stubs.ServidorCA;

public class DsfRealmTest {

	private static final String ADMINISTRADOR = "[Roles(members:Administrador), CallerPrincipal(members:";
	private static final String RECUSADO = "Login Failure: all modules ignored; restricao_login: null";

	static {
		// The escaped semicolons chain the inserts into H2's INIT, which seeds user ana with
		// password s and contribuinte 123, 45, s.
		System.setProperty("realm.db.url", "jdbc:h2:mem:x;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"
				+ "\\;INSERT INTO usuario VALUES ('ana','s')\\;INSERT INTO contribuinte VALUES ('123','45','s')");
		System.setProperty("realm.portal.dsJndiName", "java:/DsfDS");
	}

	private final MockHttpServletRequest requisicao = new MockHttpServletRequest();

	private String entrar(String... args) throws Exception {
		return Hospedeiro.entrar(requisicao, args);
	}

	@Test
	public void loginNoBanco() throws Exception {
		requisicao.getSession().setAttribute("usuarioRcd", "ana");
		requisicao.getSession().setAttribute("USER_INFO", "ana");
		// Password s$1 must succeed against the stored s. The following assertion requires
		// USER_INFO to be gone from the session afterwards.
		assertEquals(ADMINISTRADOR + "ana)]", entrar("DsfRealm", "ana", "s$1"));
		assertNull(requisicao.getSession().getAttribute("USER_INFO"));
		assertEquals(RECUSADO, entrar("DsfRealm", "ana", "x"));
	}

	@Test
	public void loginNoControleDeAcesso() throws Exception {
		ServidorCA.main("18089", "bia:c");
		// The port given to ServidorCA must match realm.ca.rest.addr. ana is not in the server's
		// user list, so she gets a 403 whose body "Acesso negado" becomes the failure message.
		System.setProperty("realm.ca.habilitado", "S");
		System.setProperty("realm.ca.rest.addr", "http://localhost:18089");
		assertEquals(ADMINISTRADOR + "bia)]", entrar("DsfRealm", "bia", "c$9"));
		assertEquals("Acesso negado; restricao_login: Acesso negado", entrar("DsfRealm", "ana", "s"));
		// Clearing the flag sends later tests back to the database path.
		System.clearProperty("realm.ca.habilitado");
	}

	@Test
	public void loginNoPortal() throws Exception {
		// Login 1.2-3 must match cpf_cnpj 123, and inscricao 4-5 must match 45. With 4-6 no row
		// matches, so the login is refused.
		assertEquals(ADMINISTRADOR + "123)]", entrar("DsfRealmPortal", "1.2-3", "s$x", "4-5"));
		assertEquals(RECUSADO, entrar("DsfRealmPortal", "1.2-3", "s", "4-6"));
	}
}
