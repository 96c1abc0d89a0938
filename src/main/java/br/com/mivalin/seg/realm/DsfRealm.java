/*
 * JBoss login module that checks a username and password taken from the base module, either
 * through a remote access-control path or against a database found by JNDI. login() reads the
 * current servlet request from the JACC policy context and clears earlier user attributes from its
 * session. It then builds a DsfLoginPricipal and hands it to DsfRealmHandler. On success it sets
 * loginOk and keeps the principal, which getIdentity returns, while getRoleSets returns one fixed
 * role group.
 */
package br.com.mivalin.seg.realm;

import java.security.Principal;
import java.security.acl.Group;
import java.sql.Connection;

import javax.naming.InitialContext;
import javax.security.auth.login.LoginException;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.DatabaseServerLoginModule;

public class DsfRealm extends DatabaseServerLoginModule {

	/**
	 * Assigned only when login succeeds.
	 */
	private Principal identity;

	/**
	 * Shared by all instances; login reads its remote address to choose the authentication path.
	 */
	private static Config config = new Config();

	@Override
	protected String[] getUsernameAndPassword() throws LoginException {
		final String[] usernameAndPassword = super.getUsernameAndPassword();
		// Only the part of the password before the first '$' is used
		final String[] split = usernameAndPassword[1].split("\\$", 2);

		// For example "secret$abc" becomes "secret"; a password with no '$' passes through whole,
		// since split then yields a single element.
		usernameAndPassword[1] = split[0];

		return usernameAndPassword;
	}

	@Override
	public boolean login() throws LoginException {
        HttpServletRequest request = null;
        
        try {
            request = (HttpServletRequest) PolicyContext.getContext("javax.servlet.http.HttpServletRequest");
        } catch (PolicyContextException e) {
            e.printStackTrace();
        }
        
        // Removes attributes left in the session by an earlier login before this attempt proceeds.
        if (request.getSession().getAttribute("usuarioRcd") != null) {
            request.getSession().setAttribute("usuarioRcd", null);
            request.getSession().setAttribute("USER_INFO", null);
        }
        
		String[] usernameAndPassword = getUsernameAndPassword();
		String username = usernameAndPassword[0];
		String password = usernameAndPassword[1];
		
		DsfLoginPricipal dsfLoginVO = new DsfLoginPricipal(username, password);
		
        String controleAcessoHabilitado = System.getProperty("realm.ca.habilitado");

		try {
            // The remote path runs only when the system property realm.ca.habilitado is exactly
            // "S" and the configured address is non-empty; otherwise the database path is used.
            if (controleAcessoHabilitado != null && config.getCaRestAddr() != null
                    && controleAcessoHabilitado.equals("S") && !config.getCaRestAddr().isEmpty()) {
                DsfRealmHandler dsfRealmHandler = new DsfRealmHandler();
                loginOk = dsfRealmHandler.handleLoginCA(dsfLoginVO);
            } else {
                InitialContext ctx = new InitialContext();
                DataSource ds = (DataSource)ctx.lookup(dsJndiName);
                // try-with-resources closes the connection once the handler returns or throws.
                try (Connection connection = ds.getConnection();) {
                    DsfRealmHandler dsfRealmHandler = new DsfRealmHandler(connection);
                    loginOk = dsfRealmHandler.handleLoginDB(dsfLoginVO);
                } 
            }
        } catch (LoginException le) {
            // Stores the rejection message in the session under restricao_login, then rethrows the
            // same exception unchanged.
            request.getSession().setAttribute("restricao_login", le.getMessage());
            throw le;
        }catch (Exception e) {
            // Any other failure, such as a JNDI lookup or SQL error, is wrapped as a
            // LoginException carrying only its message.
            throw new LoginException(e.getMessage());
        }
		
		if (loginOk)
			this.identity = dsfLoginVO;

		return loginOk;
	}

	@Override
	protected Principal getIdentity() {
		return this.identity;
	}

	@Override
	protected Group[] getRoleSets() throws LoginException {
		// Every successful login gets one Roles group holding Administrador, whoever the user is.
		SimpleGroup roles = new SimpleGroup("Roles");
		roles.addMember(new SimplePrincipal("Administrador"));
		return new Group[] { roles };
	}
}
