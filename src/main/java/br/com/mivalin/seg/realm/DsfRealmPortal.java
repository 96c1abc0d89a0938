/*
 * JBoss login module for a portal login that takes the username and password from the base module
 * and validates them through DsfRealmPortalHandler. login() reads the servlet request from the
 * JACC policy context and fills a DsfLoginPricipal with the username, the j_inscricao request
 * parameter and the username again as cpfCnpj. It strips non-digits from those three fields before
 * passing the principal to the handler. On success the principal is kept for getIdentity, and
 * getRoleSets gives a fixed role group.
 */
package br.com.mivalin.seg.realm;

import java.security.Principal;
import java.security.acl.Group;

import javax.security.auth.login.LoginException;
import javax.security.jacc.PolicyContext;
import javax.servlet.http.HttpServletRequest;

import org.jboss.security.SimpleGroup;
import org.jboss.security.SimplePrincipal;
import org.jboss.security.auth.spi.DatabaseServerLoginModule;

public class DsfRealmPortal extends DatabaseServerLoginModule {

	private DsfLoginPricipal identity;

	@Override
	protected String[] getUsernameAndPassword() throws LoginException {
		final String[] usernameAndPassword = super.getUsernameAndPassword();
		// Only the part of the password before the first '$' is used
		final String[] split = usernameAndPassword[1].split("\\$", 2);

		usernameAndPassword[1] = split[0];

		return usernameAndPassword;
	}
	
	/**
	 * Replaces each non-null field with its digits only, e.g. "123.456.789-00" becomes
	 * "12345678900"; null fields stay null and a value with no digits becomes the empty string.
	 */
	private void somenteNumeros(DsfLoginPricipal dsfLoginVO){
	    String username = dsfLoginVO.getUsername(); 
	    String inscricao = dsfLoginVO.getInscricao();
	    String cpfCnpj = dsfLoginVO.getCpfCnpj();
	    if(username != null){
	        username = username.replaceAll("\\D+","");  
	        dsfLoginVO.setUsername(username);
	    }
	    if(inscricao != null){
	        inscricao = inscricao.replaceAll("\\D+","");
	        dsfLoginVO.setInscricao(inscricao);
	    }
	    if(cpfCnpj != null){
	        cpfCnpj = cpfCnpj.replaceAll("\\D+","");
	        dsfLoginVO.setCpfCnpj(cpfCnpj);
	    }  
	}

	@Override
	public boolean login() throws LoginException {
		try {
			HttpServletRequest request = (HttpServletRequest) PolicyContext.getContext("javax.servlet.http.HttpServletRequest");
			final String[] usernameAndPassword = getUsernameAndPassword();
			final String username = usernameAndPassword[0];
			final String password = usernameAndPassword[1];
			DsfLoginPricipal dsfLoginVO = new DsfLoginPricipal(username, password);
			dsfLoginVO.setInscricao(request.getParameter("j_inscricao"));
			// The login name doubles as the cpfCnpj value, so both get the same digits-only form
			// below.
			dsfLoginVO.setCpfCnpj(username);
			this.somenteNumeros(dsfLoginVO);
			DsfRealmPortalHandler dsfRealmPortalHandler = new DsfRealmPortalHandler();
			// loginOk is inherited from the base module and records this attempt's outcome.
			this.loginOk = dsfRealmPortalHandler.handleLogin(dsfLoginVO);
			if (this.loginOk) {
				this.identity = dsfLoginVO;
			}
			return this.loginOk;
		} catch (Exception e) {
			// Any exception from request access or the handler is rethrown as a LoginException
			// carrying only its message.
			throw new LoginException(e.getMessage());
		}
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
