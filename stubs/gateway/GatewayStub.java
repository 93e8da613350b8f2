// Stand-in for the Gateway servlet: answers its four requests from gateway.tsv (program title, type, programid, grid, song, url).
package gateway;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

public class GatewayStub {

	public static HttpServer start(int port, String dataFile) throws IOException {
		List<String> arrLines = Files.readAllLines(Paths.get(dataFile));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/Gateway/GatewayServlet", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String strQuery = exchange.getRequestURI().getQuery() + "&";
				Set<String> answer = new LinkedHashSet<String>();
				for (String strLine : arrLines) {
					String[] r = strLine.split("\t");
					if (strQuery.contains("RId=GETPROGRAMLIST&"))
						answer.add(r[0] + "\t" + r[1] + "\t" + r[2]);
					if (strQuery.contains("RId=GETNOTIFICATION&"))
						answer.clear();
					if (strQuery.contains("RId=GETNOTIFICATION&") || strQuery.contains("RId=GETTRACKWITHGRID&m::p3=" + r[3] + "&")
							|| strQuery.contains("RId=GETLISTITEMS&m::p1=" + r[1] + "&m::p2=" + r[2] + "&"))
						answer.add(r[4] + "\t" + r[5]);
				}
				byte[] out = String.join("\n", answer).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
				exchange.getResponseBody().write(out);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
