/*
 * Stand-in for the game host (up.gamehost.example, www.gamehost.example), a game's server that
 * can't be had here. It answers GET with the file under its folder that matches the request path,
 * query ignored, with a Content-Length, and 404 where there is no such file. stubs/hosts points the
 * code's host names at 127.0.0.1, where this listens on port 80.
 * Alone: java stubs/gamehost/GameHost.java [folder, default stubs/www]
 */
package gamehost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class GameHost {

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/www");
		start(folder);
		System.out.println("game host stand-in serving " + folder + " on 127.0.0.1:80");
	}
}
