package calendarservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * STAND-IN for Google's calendar service, which can't be had here: a small server on 127.0.0.1
 * that answers the sign-in, the calendar feed and the event posts that the gdata client sends.
 * Sign-in is a plain stand-in that takes any account; posted events are kept and printed.
 * Start it with: java -cp target/brivolin-1.0-jar-with-dependencies.jar calendarservice.CalendarServer PORT
 */
public final class CalendarServer {
	
	/** The Authorization header values of the tokens handed out by the sign-in. */
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	
	/** Each posted event as "title | start | end | content". */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	
	/** The HTTP server of the JDK that serves the requests. */
	private final HttpServer server;
	
	/** Starts the stand-in on the port given as the only argument. */
	public static void main(String[] args) throws IOException {
		new CalendarServer(Integer.parseInt(args[0]));
	}
	
	/** Starts the stand-in on the given port of 127.0.0.1; 0 takes a free one. */
	public CalendarServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/accounts/ClientLogin", this::signIn);
		server.createContext("/calendar/feeds/", this::feeds);
		server.start();
		System.out.println("Calendar stand-in listening on 127.0.0.1:" + getPort());
	}
	
	/** The port that the stand-in listens on. */
	public int getPort() {
		return server.getAddress().getPort();
	}
	
	/** The events posted so far. */
	public List<String> getEvents() {
		return events;
	}
	
	/** Stops the stand-in. */
	public void stop() {
		server.stop(0);
	}
	
	/** Answers a ClientLogin request of any account with a new token. */
	private void signIn(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String token = UUID.randomUUID().toString();
		tokens.add("GoogleLogin auth=" + token);
		reply(exchange, 200, "text/plain", "Auth=" + token + "\n");
	}
	
	/** Answers the calendar feed, and keeps and prints each event posted to a private feed. */
	private void feeds(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String method = exchange.getRequestMethod();
		byte[] body = exchange.getRequestBody().readAllBytes();
		
		if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "GoogleLogin realm=\"stand-in\"");
			reply(exchange, 401, "text/plain", "Token invalid\n");
		} else if (method.equals("GET") && path.equals("/calendar/feeds/default/owncalendars/full")) {
			reply(exchange, 200, "application/atom+xml", "<feed xmlns='http://www.w3.org/2005/Atom'/>");
		} else if (method.equals("POST") && path.endsWith("/private/full")) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Document entry = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
				Element when = (Element)entry.getElementsByTagNameNS("*", "when").item(0);
				String event = entry.getElementsByTagNameNS("*", "title").item(0).getTextContent() + " | "
					+ when.getAttribute("startTime") + " | " + when.getAttribute("endTime") + " | "
					+ entry.getElementsByTagNameNS("*", "content").item(0).getTextContent();
				events.add(event);
				System.out.println("Event: " + event);
				reply(exchange, 201, "application/atom+xml", new String(body, StandardCharsets.UTF_8));
			} catch (Exception e) {
				reply(exchange, 400, "text/plain", "Bad entry: " + e.getMessage() + "\n");
			}
		} else {
			reply(exchange, 404, "text/plain", "Not found\n");
		}
	}
	
	/** Sends the answer with the given status, type and body. */
	private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
