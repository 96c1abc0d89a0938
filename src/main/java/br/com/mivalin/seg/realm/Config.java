/*
 * Each getter reads its system property on every call, and a property that is not set gives null.
 */
package br.com.mivalin.seg.realm;

public class Config {

	public String getCaRestAddr() {
		return System.getProperty("realm.ca.rest.addr");
	}

	public String getPortalDsJndiName() {
		return System.getProperty("realm.portal.dsJndiName");
	}
}
