// Stand-in for the access-control (CA) REST service. args: port, then the users as login:senha
package stubs;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Scanner;

import com.sun.net.httpserver.HttpServer;

public class ServidorCA {

	public static void main(String... args) throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		servidor.createContext("/", troca -> {
			String corpo = URLDecoder.decode(new Scanner(troca.getRequestBody()).nextLine(), "UTF-8");
			boolean aceito = Arrays.asList(args).contains(corpo.replaceFirst("login=(.*)&senha=", "$1:"));
			troca.sendResponseHeaders(aceito ? 200 : 403, 0);
			troca.getResponseBody().write((aceito ? "OK" : "Acesso negado").getBytes());
			troca.close();
		});
		servidor.start();
	}
}
