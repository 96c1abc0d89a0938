/*
 * Holds the login attempt for the realm handlers. Username and password come from the constructor;
 * inscricao and cpfCnpj are set afterwards. getName and toString both return the username, so a
 * value changed through setUsername shows in both.
 */
package br.com.mivalin.seg.realm;

import java.security.Principal;

public class DsfLoginPricipal implements Principal {

	/**
	 * inscricao and cpfCnpj stay null until their setters run, and the portal query binds them as
	 * they are.
	 */
	private String username, password, inscricao, cpfCnpj;

	public DsfLoginPricipal(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public String getName() {
		return username;
	}

	@Override
	public String toString() {
		return username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public String getInscricao() {
		return inscricao;
	}

	public void setInscricao(String inscricao) {
		this.inscricao = inscricao;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}
}
