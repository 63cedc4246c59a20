/*
 * Stand-in for Pixabay (not Pixabay's code): its search API and the image hosts that the answers name,
 * for the tests and the README's start command. An HTTPS forward proxy on 127.0.0.1 that plays
 * pixabay.com and cdn.pixabay.com with a certificate made at run time, searches the catalogue in
 * photos.tsv beside this file, and draws a solid-colour PNG for each photo. The app reaches it only
 * through the JVM-wide proxy and trust settings that start() makes; its URLs stay as they are.
 */
package pixabay;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class PixabayStandIn {

	private static final List<String> HOSTS = Arrays.asList("pixabay.com", "cdn.pixabay.com");
	private static final Pattern IMAGE = Pattern.compile("/(get|photo|user)/(\\d+)(_\\d+)?\\.png");

	// One CA for the whole JVM, so that a client made under an earlier stand-in still trusts a later one.
	private static SSLSocketFactory serverSockets;
	private static SSLContext clientContext;

	/** Every URL asked of the stand-in, in order. */
	public final List<String> asked = Collections.synchronizedList(new ArrayList<>());
	private final List<String[]> photos = new ArrayList<>();
	private final ServerSocket server;

	/** Starts a stand-in on a free port of 127.0.0.1 and points the JVM's HTTPS proxy and trust at it. */
	public static PixabayStandIn start() throws Exception {
		synchronized (PixabayStandIn.class) {
			if (clientContext == null) {
				HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
				HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(ca);
				for (String host : HOSTS) {
					leaf.addSubjectAlternativeName(host);
				}
				serverSockets = new HandshakeCertificates.Builder().heldCertificate(leaf.build(), ca.certificate()).build().sslSocketFactory();
				clientContext = new HandshakeCertificates.Builder().addTrustedCertificate(ca.certificate()).build().sslContext();
			}
		}
		PixabayStandIn standIn = new PixabayStandIn();
		SSLContext.setDefault(clientContext);
		HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(standIn.server.getLocalPort()));
		return standIn;
	}

	private PixabayStandIn() throws Exception {
		for (String line : Files.readAllLines(Paths.get("stubs/pixabay/photos.tsv"))) {
			if (!line.startsWith("#")) {
				photos.add(line.split("\t"));
			}
		}
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket)).start();
				} catch (Exception e) {
					return;
				}
			}
		}).start();
	}

	/** Stops answering. The proxy setting stays, so the app's requests now fail to connect. */
	public void stop() throws Exception {
		server.close();
	}

	private void serve(Socket raw) {
		try (Socket socket = raw) {
			String[] connect = readHead(socket.getInputStream()).split(" ");
			String host = connect[1].split(":")[0];
			OutputStream out = socket.getOutputStream();
			if (!connect[0].equals("CONNECT") || !HOSTS.contains(host)) {
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			SSLSocket tls = (SSLSocket) serverSockets.createSocket(socket, host, 443, false);
			tls.setUseClientMode(false);
			String path = readHead(tls.getInputStream()).split(" ")[1];
			asked.add("https://" + host + path);
			Matcher image = IMAGE.matcher(path);
			String status = "200 OK";
			String type = "image/png";
			byte[] body;
			if (path.startsWith("/api/")) {
				type = "application/json";
				body = search(path.substring(path.indexOf('?') + 1)).getBytes(StandardCharsets.UTF_8);
			} else if (image.matches()) {
				body = draw(Integer.parseInt(image.group(2)), image.group(1).equals("get") ? 160 : image.group(1).equals("photo") ? 40 : 24);
			} else {
				status = "404 Not Found";
				body = new byte[0];
			}
			OutputStream tlsOut = tls.getOutputStream();
			tlsOut.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			tlsOut.write(body);
			tlsOut.flush();
			tls.close();
		} catch (Exception e) {
			// the client went away: nothing to answer
		}
	}

	/** Reads a request's head byte by byte, so that nothing after it (a TLS hello) is taken. */
	private static String readHead(InputStream in) throws Exception {
		StringBuilder head = new StringBuilder();
		while (head.indexOf("\r\n\r\n") < 0) {
			int b = in.read();
			if (b < 0) {
				throw new java.io.EOFException();
			}
			head.append((char) b);
		}
		return head.toString();
	}

	/** Pixabay's search: every word of q among a photo's tags, page and per_page choosing the slice. */
	private String search(String query) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		// Unlike Pixabay, which refuses a request without a valid key, this stub ignores key,
		// image_type and pretty; each hit carries only id, user, tags and three URLs, fewer fields
		// than Pixabay gives.
		List<String> words = Arrays.asList(params.getOrDefault("q", "").toLowerCase().trim().split("\\s+"));
		List<Map<String, Object>> matches = new ArrayList<>();
		for (String[] photo : photos) {
			if (Arrays.asList(photo[2].split(", ")).containsAll(words)) {
				Map<String, Object> hit = new LinkedHashMap<>();
				hit.put("id", Integer.parseInt(photo[0]));
				hit.put("user", photo[1]);
				hit.put("tags", photo[2]);
				hit.put("previewURL", "https://cdn.pixabay.com/photo/" + photo[0] + "_150.png");
				hit.put("largeImageURL", "https://pixabay.com/get/" + photo[0] + "_1280.png");
				hit.put("userImageURL", "https://cdn.pixabay.com/user/" + photo[0] + ".png");
				matches.add(hit);
			}
		}
		int perPage = Integer.parseInt(params.getOrDefault("per_page", "20"));
		int from = Math.min(matches.size(), (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * perPage);
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("total", matches.size());
		answer.put("totalHits", matches.size());
		answer.put("hits", matches.subList(from, Math.min(matches.size(), from + perPage)));
		return new Gson().toJson(answer);
	}

	/** A PNG of one colour, which the photo's id chooses, width wide and three quarters as high. */
	private static byte[] draw(int id, int width) throws Exception {
		BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB(id * 0.618034f % 1, 0.7f, 0.9f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
