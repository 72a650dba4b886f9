// Stand-in for the shop's server (http://www.shop.example/iphone/), which can't be had here. It serves the
// pages the app reads, each computed from the request and the data in shop.txt beside this file.
// By hand, from the project's root: java stubs/server/shop/ShopServer.java [port]
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopServer {
	static final File DIR = new File("stubs/server/shop");
	static final int PAGE_SIZE = 3;
	// The search form's options: size s1..s3, and the bounds between price p1..p4 (HK$).
	static final String[] SIZES = { "男裝", "中裝", "女裝" };
	static final int[] WATCH_PRICES = { 10000, 50000, 100000 };
	static final int[] OTHER_PRICES = { 5000, 20000, 50000 };
	// The columns of an item line; the first is the line's kind.
	static final String[] ITEM = { "item", "id", "productType", "sold", "cat", "modelNo", "model", "size", "price",
			"stock", "pictures", "spec", "att", "type", "look", "shell", "belt" };

	private final HttpServer server;
	private final List<String[]> kinds = new ArrayList<String[]>(), brands = new ArrayList<String[]>(),
			news = new ArrayList<String[]>();
	private final List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	/** Starts on 127.0.0.1 at the given port (0: any free port). */
	public ShopServer(int port) throws IOException {
		for (String line : Files.readAllLines(new File(DIR, "shop.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("kind"))
				kinds.add(f);
			else if (f[0].equals("brand"))
				brands.add(f);
			else if (f[0].equals("news"))
				news.add(f);
			else if (f[0].equals("item")) {
				Map<String, String> item = new HashMap<String, String>();
				for (int i = 0; i < ITEM.length; i++)
					item.put(ITEM[i], f[i]);
				item.put("picture", f[10].split(",")[0]);
				for (String[] b : brands)
					if (b[2].equals(item.get("cat"))) {
						item.put("catEN", b[3]);
						item.put("catCh", b[4]);
					}
				items.add(item);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (RuntimeException e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n");
		if (page.equals("show_cat.php")) {
			// Entry 0 is every kind in stock, then each kind in stock, then each kind sold.
			element(xml, "cat", "name", "全部", "url", "show_cats.php?sold=0");
			for (String sold : new String[] { "0", "1" })
				for (String[] kind : kinds)
					element(xml, "cat", "name", (sold.equals("1") ? "已售" : "") + kind[2], "url",
							"show_cats.php?productType=" + kind[1] + "&sold=" + sold);
		} else if (page.equals("show_cats.php")) {
			List<Map<String, String>> found = filter(q);
			for (String[] b : brands) {
				int count = 0;
				for (Map<String, String> item : found)
					if (item.get("cat").equals(b[2]))
						count++;
				if (count > 0)
					element(xml, "name", "cat", b[2], "catEN", b[3], "catCh", b[4], "count", String.valueOf(count));
			}
			String type = q.containsKey("productType") ? "productType=" + q.get("productType") + "&" : "";
			element(xml, "instock_cats", "url", "show_products.php?" + type + "sold=" + q.get("sold"));
		} else if (page.equals("show_products.php") || page.equals("search.php")) {
			List<Map<String, String>> found = filter(q);
			int pageNum = q.containsKey("pageNum") ? Integer.parseInt(q.get("pageNum")) : 0;
			int ttlPage = Math.max(0, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE - 1);
			element(xml, "watchs", "ttlRec", String.valueOf(found.size()), "ttlPage", String.valueOf(ttlPage),
					"pageNum", String.valueOf(pageNum));
			for (int i = pageNum * PAGE_SIZE; i < Math.min(found.size(), (pageNum + 1) * PAGE_SIZE); i++) {
				Map<String, String> item = found.get(i);
				element(xml, "watch", "id", item.get("id"), "modelNo", item.get("modelNo"), "cat", item.get("cat"),
						"catEN", item.get("catEN"), "catCh", item.get("catCh"), "model", item.get("model"), "size",
						item.get("size"), "price", item.get("price"), "stock", item.get("stock"), "picture",
						item.get("picture"), "pictures", item.get("pictures"), "spec", item.get("spec"), "att",
						item.get("att"));
			}
		} else if (page.equals("show_news.php")) {
			for (String[] n : news)
				xml.append("<modelNo>").append(escape(n[1])).append("</modelNo>\n");
		} else if (page.equals("imgsize.php")) {
			File file = new File(DIR, "pictures/" + q.get("img"));
			if (!file.isFile()) {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			BufferedImage img = ImageIO.read(file);
			int w = Integer.parseInt(q.get("w")), h = img.getHeight() * w / img.getWidth();
			BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(scaled, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
			return;
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		send(exchange, 200, "text/xml; charset=UTF-8", xml.append("</root>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The items that the list and search parameters select, in the data file's order. */
	private List<Map<String, String>> filter(Map<String, String> q) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		String type = q.get("productType"), band = q.get("band"), catName = q.get("cat_name");
		boolean fuzzy = "1".equals(q.get("fuzzy"));
		for (Map<String, String> item : items) {
			if (type != null && !type.isEmpty() && !type.equals(item.get("productType")))
				continue;
			if (!("1".equals(q.get("sold")) ? "1" : "0").equals(item.get("sold")))
				continue;
			if (catName != null && !catName.equals(item.get("cat")))
				continue;
			if (band != null && !band.isEmpty() && !matches(band, fuzzy, item))
				continue;
			if (q.containsKey("price") && !q.get("price").equals("p" + priceBand(item)))
				continue;
			if (q.containsKey("size") && !q.get("size").equals("s" + (Arrays.asList(SIZES).indexOf(item.get("size")) + 1)))
				continue;
			boolean all = true;
			for (String filter : new String[] { "type", "look", "shell", "belt" })
				all &= !q.containsKey(filter) || q.get(filter).equals(item.get(filter));
			if (all)
				found.add(item);
		}
		return found;
	}

	/** The brand matches the item's cat, catEN or catCh whole, or with fuzzy a part of one. */
	private static boolean matches(String band, boolean fuzzy, Map<String, String> item) {
		for (String name : new String[] { item.get("cat"), item.get("catEN"), item.get("catCh") }) {
			String a = name.toLowerCase(), b = band.toLowerCase();
			if (fuzzy ? a.contains(b) : a.equals(b))
				return true;
		}
		return false;
	}

	/** 1 to 4: the price range, by the watches' bounds or the other kinds'. */
	private static int priceBand(Map<String, String> item) {
		int[] bounds = item.get("productType").equals("0") ? WATCH_PRICES : OTHER_PRICES;
		int price = Integer.parseInt(item.get("price")), band = 1;
		for (int bound : bounds)
			if (price >= bound)
				band++;
		return band;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq >= 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	/** Appends an empty element with the given name and value pairs as attributes. */
	private static void element(StringBuilder xml, String name, String... attrs) {
		xml.append('<').append(name);
		for (int i = 0; i < attrs.length; i += 2)
			xml.append(' ').append(attrs[i]).append("=\"").append(escape(attrs[i + 1])).append('"');
		xml.append("/>\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop stand-in at http://127.0.0.1:" + shop.port() + "/");
	}
}
