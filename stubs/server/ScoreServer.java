package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server: a small Java SE HTTP server on this machine. Each request
 * to /score?board=B&amp;score=N is kept, printed and answered as accepted.
 * Usage: java -cp target/classes server.ScoreServer [port]
 */
public final class ScoreServer {

	private final HttpServer http;

	/** the scores received, "board score" each */
	final List<String> scores = new ArrayList<String>();

	public ScoreServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/score", exchange -> {
			String entry = String.valueOf(exchange.getRequestURI().getQuery());
			synchronized (scores) {
				scores.add(entry);
			}
			System.out.println("score received: " + entry);
			byte[] body = "OK".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new ScoreServer(port);
		System.out.println("score server on 127.0.0.1:" + port);
	}
}
