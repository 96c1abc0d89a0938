// Stand-in for JBoss's legacy security: H2 DataSource java:/DsfDS (realm.db.url), the request, dominios.conf.
// args: domain, login, password[, inscricao]
package stubs;

import javax.security.auth.login.LoginContext;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextHandler;

import org.h2.jdbcx.JdbcDataSource;
import org.jboss.security.SimpleGroup;
import org.jboss.security.auth.callback.UsernamePasswordHandler;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.mock.web.MockHttpServletRequest;

public class Hospedeiro {

	public static void main(String[] args) throws Exception {
		System.out.println(entrar(new MockHttpServletRequest(), args));
	}

	public static String entrar(MockHttpServletRequest requisicao, String... args) throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(System.getProperty("realm.db.url"));
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind("java:/DsfDS", ds);
		requisicao.setParameter("j_inscricao", args.length > 3 ? args[3] : null);
		PolicyContext.registerHandler("javax.servlet.http.HttpServletRequest", new PolicyContextHandler() {
			public Object getContext(String chave, Object dados) {
				return requisicao;
			}

			public String[] getKeys() {
				return null;
			}

			// This handler reports every key as supported and answers each with the request, while
			// getKeys gives null. Under JACC, getKeys lists the keys a handler supports.
			public boolean supports(String chave) {
				return true;
			}
		}, true);
		System.setProperty("java.security.auth.login.config", "stubs/host/dominios.conf");
		LoginContext contexto = new LoginContext(args[0], new UsernamePasswordHandler(args[1], args[2].toCharArray()));
		try {
			contexto.login();
			return contexto.getSubject().getPrincipals(SimpleGroup.class).toString();
		} catch (Exception e) {
			return e.getMessage() + "; restricao_login: " + requisicao.getSession().getAttribute("restricao_login");
		}
	}
}
