/*
 * Checks portal contributor logins. It looks up the DataSource named by realm.portal.dsJndiName
 * and asks existe for a contribuinte row matching cpfCnpj, inscricao and password. The connection
 * closes when the query ends.
 */
package br.com.mivalin.seg.realm;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class DsfRealmPortalHandler {

	public boolean handleLogin(DsfLoginPricipal dsfLoginVO) throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup(new Config().getPortalDsJndiName());
		try (Connection connection = ds.getConnection()) {
			return new DsfRealmHandler(connection).existe("SELECT 1 FROM contribuinte WHERE cpf_cnpj = ? AND inscricao = ? AND senha = ?",
					dsfLoginVO.getCpfCnpj(), dsfLoginVO.getInscricao(), dsfLoginVO.getPassword());
		}
	}
}
