/*
 * Checks credentials in one of two ways: against the usuario table over a JDBC connection, or
 * against a CA REST service over HTTP. existe is the shared query helper, and
 * DsfRealmPortalHandler also calls it with its own connection.
 */
package br.com.mivalin.seg.realm;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Scanner;

import javax.security.auth.login.LoginException;

public class DsfRealmHandler {

	private Connection connection;

	/**
	 * Without a connection only handleLoginCA works; handleLoginDB and existe need the other
	 * constructor.
	 */
	public DsfRealmHandler() {
	}

	public DsfRealmHandler(Connection connection) {
		this.connection = connection;
	}

	public boolean handleLoginDB(DsfLoginPricipal dsfLoginVO) throws Exception {
		return existe("SELECT 1 FROM usuario WHERE login = ? AND senha = ?", dsfLoginVO.getUsername(), dsfLoginVO.getPassword());
	}

	public boolean handleLoginCA(DsfLoginPricipal dsfLoginVO) throws Exception {
		HttpURLConnection conexao = (HttpURLConnection) new URL(new Config().getCaRestAddr()).openConnection();
		conexao.setDoOutput(true);
		// Sends login and senha as a URL-encoded form body. With doOutput set, writing the body
		// turns the default GET into a POST.
		conexao.getOutputStream().write(("login=" + URLEncoder.encode(dsfLoginVO.getUsername(), "UTF-8") + "&senha="
				+ URLEncoder.encode(dsfLoginVO.getPassword(), "UTF-8")).getBytes());
		if (conexao.getResponseCode() == 200)
			return true;
		// Any status other than 200 throws a LoginException whose message is the first line of the
		// error body. For example, a 403 with the body "Acesso negado" gives that message.
		throw new LoginException(new Scanner(conexao.getErrorStream(), "UTF-8").nextLine());
	}

	boolean existe(String sql, String... valores) throws Exception {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			// JDBC parameters start at 1, so valores[0] binds to the first ?. The result is true
			// when at least one row matches.
			for (int i = 0; i < valores.length; i++)
				ps.setString(i + 1, valores[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		}
	}
}
