/*
 * Stand-in for the forum's server, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's service calls (form-encoded requests, multipart
 * uploads) with JSON computed from in-memory data, seeded at every start from forum-data.txt
 * beside this file. Run alone from the project root: java stubs/server/ForumServer.java
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumServer {

	private static final String DATA = "stubs/server/forum-data.txt";
	private static final long MINUTE = 60000L;

	private static class User {
		long id;
		String name, password;
		List<Long> friends = new ArrayList<Long>();
		Set<String> signDays = new HashSet<String>();
	}

	private static class Board {
		long id;
		String name, imageRefusal;
		int[] settings = new int[5];
	}

	private static class Category {
		long id, boardId;
		String name;
		int type;
	}

	private static class Topic {
		long id, boardId, categoryId;
		int essence, top;
		String title;
		List<Post> posts = new ArrayList<Post>();
		Set<Long> favors = new HashSet<Long>();
	}

	private static class Post {
		long userId, time;
		String content;
	}

	private final HttpServer http;
	private int plugCheck, hasPortal;
	private long startTime;
	private long nextId = 1000;
	private final Map<Long, String> modules = new LinkedHashMap<Long, String>();
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Board> boards = new LinkedHashMap<Long, Board>();
	private final List<Category> categories = new ArrayList<Category>();
	private final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
	private final Map<Long, byte[]> files = new HashMap<Long, byte[]>();

	private ForumServer(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				this.load(line.split("\\|", -1));
			}
		}
		this.http = HttpServer.create(new InetSocketAddress(port), 0);
		this.http.createContext("/", this::handle);
		this.http.start();
	}

	/** A running server with fresh seed data. */
	public static ForumServer start(int port) throws IOException {
		return new ForumServer(port);
	}

	public void stop() {
		this.http.stop(0);
	}

	/** Starts on the port of the app's address setting (mc_forum_server_url). */
	public static void main(String[] args) throws IOException {
		Matcher m = Pattern.compile("\"mc_forum_server_url\">[^<]*:(\\d+)<")
				.matcher(Files.readString(Paths.get("src/main/res/values/strings.xml")));
		m.find();
		start(Integer.parseInt(m.group(1)));
		System.out.println("Forum server stand-in on port " + m.group(1));
	}

	private void load(String[] f) {
		if (f[0].equals("setting")) {
			this.plugCheck = (int) number(f[1]);
			this.startTime = number(f[2]);
			this.hasPortal = (int) number(f[3]);
		} else if (f[0].equals("module")) {
			this.modules.put(number(f[1]), f[2]);
		} else if (f[0].equals("user")) {
			User u = new User();
			u.id = number(f[1]);
			u.name = f[2];
			u.password = f[3];
			for (String id : f[4].split(",")) {
				if (!id.isEmpty()) {
					u.friends.add(number(id));
				}
			}
			this.users.put(u.id, u);
		} else if (f[0].equals("board")) {
			Board b = new Board();
			b.id = number(f[1]);
			b.name = f[2];
			for (int i = 0; i < 5; i++) {
				b.settings[i] = (int) number(f[3 + i]);
			}
			b.imageRefusal = f[8];
			this.boards.put(b.id, b);
		} else if (f[0].equals("category")) {
			Category c = new Category();
			c.id = number(f[1]);
			c.boardId = number(f[2]);
			c.name = f[3];
			c.type = (int) number(f[4]);
			this.categories.add(c);
		} else if (f[0].equals("topic")) {
			Topic t = new Topic();
			t.id = number(f[1]);
			t.boardId = number(f[2]);
			t.categoryId = number(f[4]);
			t.essence = (int) number(f[5]);
			t.top = (int) number(f[6]);
			t.title = f[8];
			this.topics.put(t.id, t);
			this.addPost(t, number(f[3]), this.startTime + number(f[7]) * MINUTE, f[9]);
		} else if (f[0].equals("reply")) {
			this.addPost(this.topics.get(number(f[1])), number(f[2]),
					this.startTime + number(f[3]) * MINUTE, f[4]);
		}
	}

	/** Seed posts hold one text item, in the content format the app sends. */
	private void addPost(Topic t, long userId, long time, String text) {
		List<Object> body = new ArrayList<Object>();
		body.add(map("type", 0, "infor", text));
		this.newPost(t, userId, time, json(map("body", body)));
	}

	private Post newPost(Topic t, long userId, long time, String content) {
		Post p = new Post();
		p.userId = userId;
		p.time = time;
		p.content = content;
		t.posts.add(p);
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] out;
		if (path.startsWith("/files/") && this.files.containsKey(number(path.substring(7)))) {
			out = this.files.get(number(path.substring(7)));
		} else if (path.startsWith("/topics/") && this.topics.containsKey(number(path.substring(8)))) {
			out = this.page(this.topics.get(number(path.substring(8)))).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else {
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			form(ex.getRequestURI().getRawQuery(), p);
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, parts);
			} else {
				form(new String(body, StandardCharsets.ISO_8859_1), p);
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			out = json(this.answer(path.substring(1), p, parts, base)).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The topic's web page (its topicUrl): the title, then each post's author and text. */
	private String page(Topic t) {
		StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(t.title)).append("</h1>");
		for (Post post : t.posts) {
			html.append("<p><b>").append(escape(this.users.get(post.userId).name)).append("</b>")
					.append(escape(texts(post.content)).replace("\n", "<br>")).append("</p>");
		}
		return html.append("</body></html>").toString();
	}

	/** The text items of a post's content (the content format the app sends), one a line. */
	private static String texts(String content) {
		StringBuilder texts = new StringBuilder();
		Matcher m = Pattern.compile("\"type\":0,\"infor\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(content);
		while (m.find()) {
			texts.append("\n").append(m.group(1));
		}
		return texts.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Text fields go into p, file fields into files (by field name). */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (head < 0 || n < 0 || n > head) {
				continue;
			}
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				files.put(name, data);
			} else {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	/** The user's sign-in token; made from the user's data, so it outlives a restart. */
	private static String token(User u) {
		return Integer.toHexString((u.id + ":" + u.name + ":" + u.password).hashCode());
	}

	private Object answer(String path, Map<String, String> p, Map<String, byte[]> parts, String base) {
		User me = this.users.get(number(p.get("userId")));
		if (me != null && !token(me).equals(p.get("token"))) {
			me = null;
		}
		Board board = this.boards.get(number(p.get("boardId")));
		Topic topic = this.topics.get(number(p.get("topicId")));
		if (topic != null && board != null && topic.boardId != board.id) {
			topic = null;
		}
		if (path.equals("login")) {
			for (User u : this.users.values()) {
				if (u.name.equals(p.get("userName")) && u.password.equals(p.get("password"))) {
					return map("rs", 1, "userId", u.id, "nickname", u.name, "token", token(u));
				}
			}
			return error("Wrong user name or password");
		} else if (path.equals("config")) {
			return map("rs", 1, "hasPortal", this.hasPortal);
		} else if (path.equals("modules")) {
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<Long, String> m : this.modules.entrySet()) {
				list.add(map("moduleId", m.getKey(), "moduleName", m.getValue()));
			}
			return map("rs", 1, "list", list);
		} else if (path.equals("paystate")) {
			return map("rs", 1, "payState", 0);
		} else if (path.equals("settings")) {
			List<Object> list = new ArrayList<Object>();
			for (Board b : this.boards.values()) {
				list.add(map("boardId", b.id, "isHidden", b.settings[0], "isAnonymous", b.settings[1], "isOnlyAuthor",
						b.settings[2], "allowPostAttachment", b.settings[3], "topicDesc", b.settings[4]));
			}
			return map("rs", 1, "plugCheck", this.plugCheck, "startTime", this.startTime, "list", list);
		} else if (path.equals("boards")) {
			List<Object> list = new ArrayList<Object>();
			for (Board b : this.boards.values()) {
				list.add(map("boardId", b.id, "boardName", b.name));
			}
			return map("rs", 1, "list", list);
		} else if (me == null && (path.equals("friends") || path.equals("sign"))) {
			return error("Please log in first");
		} else if (path.equals("friends")) {
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> answer = map("rs", 1);
			for (Long id : page(me.friends, p, answer)) {
				list.add(map("userId", id, "nickname", this.users.get(id).name));
			}
			answer.put("list", list);
			return answer;
		} else if (path.equals("sign")) {
			return me.signDays.add(LocalDate.now().toString()) ? map("rs", 1, "errorCode", "Signed in for today")
					: error("You have already signed in today");
		} else if (board == null) {
			return error("Unknown board");
		} else if (path.equals("categories")) {
			return map("rs", 1, "list", this.categories(board));
		} else if (path.equals("topics")) {
			return this.topicList(board, p, me);
		} else if (path.equals("imagePermission")) {
			return board.imageRefusal.isEmpty() ? map("rs", 1) : error(board.imageRefusal);
		} else if (topic == null && !path.equals("publish") && !path.equals("upload")) {
			return error("Unknown topic");
		} else if (path.equals("posts")) {
			return this.posts(topic, board, p, me, base);
		} else if (me == null) {
			return error("Please log in first");
		} else if (path.equals("publish")) {
			return this.publish(board, p, me);
		} else if (path.equals("upload")) {
			return this.upload(board, p, parts.get("file"), base);
		} else if (path.equals("reply")) {
			this.newPost(topic, me.id, System.currentTimeMillis(), p.get("content"));
			return map("rs", 1);
		} else if (path.equals("favorite")) {
			if ("1".equals(p.get("favorite"))) {
				topic.favors.add(me.id);
			} else {
				topic.favors.remove(me.id);
			}
			return map("rs", 1);
		}
		return error("Unknown request");
	}

	private List<Topic> boardTopics(Board board) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : this.topics.values()) {
			if (t.boardId == board.id) {
				list.add(t);
			}
		}
		return list;
	}

	private List<Object> categories(Board board) {
		List<Object> list = new ArrayList<Object>();
		for (Category c : this.categories) {
			if (c.boardId == board.id) {
				list.add(map("id", c.id, "name", c.name, "type", c.type));
			}
		}
		return list;
	}

	private boolean required(Board board) {
		for (Category c : this.categories) {
			if (c.boardId == board.id && c.type == 1) {
				return true;
			}
		}
		return false;
	}

	/** sort: all (last reply first), new (post time first), essence, top; keyword: a search. */
	private Object topicList(Board board, Map<String, String> p, User me) {
		String sort = p.containsKey("sort") ? p.get("sort") : "all";
		String keyword = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : null;
		List<Topic> list = new ArrayList<Topic>();
		List<Object> tops = new ArrayList<Object>();
		for (Topic t : this.boardTopics(board)) {
			if (t.top == 1) {
				tops.add(this.summary(t, me));
			}
			if (!(sort.equals("essence") && t.essence == 0 || sort.equals("top") && t.top == 0 || keyword != null
					&& !(t.title + texts(t.posts.get(0).content)).toLowerCase().contains(keyword))) {
				list.add(t);
			}
		}
		final boolean byPostTime = sort.equals("new");
		list.sort(Comparator.comparingLong((Topic t) -> byPostTime ? t.posts.get(0).time
				: t.posts.get(t.posts.size() - 1).time).reversed());
		Map<String, Object> answer = map("rs", 1, "isOnlyTopicType", this.required(board) ? 1 : 0, "categories",
				this.categories(board), "topTopics", tops);
		List<Object> items = new ArrayList<Object>();
		for (Topic t : page(list, p, answer)) {
			items.add(this.summary(t, me));
		}
		answer.put("list", items);
		return answer;
	}

	private Map<String, Object> summary(Topic t, User me) {
		Post first = t.posts.get(0);
		return map("topicId", t.id, "boardId", t.boardId, "title", t.title, "userId", first.userId,
				"userNickName", this.users.get(first.userId).name, "replies", t.posts.size() - 1, "createDate",
				first.time, "essence", t.essence, "status", 1, "isFavor",
				me != null && t.favors.contains(me.id) ? 1 : 0, "content", first.content);
	}

	/** order asc or desc (the topic's own post stays first); authorId > 0: that author's posts only. */
	private Object posts(Topic topic, Board board, Map<String, String> p, User me, String base) {
		long authorId = number(p.get("authorId"));
		List<Post> list = new ArrayList<Post>();
		for (Post post : topic.posts) {
			if (authorId <= 0 || post.userId == authorId) {
				list.add(post);
			}
		}
		if ("desc".equals(p.get("order"))) {
			int from = list.isEmpty() || list.get(0) != topic.posts.get(0) ? 0 : 1;
			Collections.reverse(list.subList(from, list.size()));
		}
		Map<String, Object> t = this.summary(topic, me);
		t.put("topicUrl", base + "/topics/" + topic.id);
		Map<String, Object> answer = map("rs", 1, "boardName", board.name, "topic", t);
		List<Object> items = new ArrayList<Object>();
		for (Post post : page(list, p, answer)) {
			items.add(map("userId", post.userId, "userNickName", this.users.get(post.userId).name,
					"position", topic.posts.indexOf(post), "postsDate", post.time, "content", post.content));
		}
		answer.put("list", items);
		return answer;
	}

	private Object publish(Board board, Map<String, String> p, User me) {
		boolean category = false;
		for (Category c : this.categories) {
			category |= c.boardId == board.id && c.id == number(p.get("categoryId"));
		}
		if (!category && this.required(board)) {
			return error("Please choose a category");
		}
		Topic t = new Topic();
		t.id = this.nextId++;
		t.boardId = board.id;
		t.categoryId = number(p.get("categoryId"));
		t.title = p.get("title");
		this.topics.put(t.id, t);
		this.newPost(t, me.id, System.currentTimeMillis(), p.get("content"));
		return map("rs", 1, "topicId", t.id);
	}

	private Object upload(Board board, Map<String, String> p, byte[] file, String base) {
		if (file == null) {
			return error("No file sent");
		} else if ("image".equals(p.get("type")) && !board.imageRefusal.isEmpty()) {
			return error(board.imageRefusal);
		} else if (!"image".equals(p.get("type")) && board.settings[3] == 0) {
			return error("Attachments are not allowed in this board");
		}
		long aid = this.nextId++;
		this.files.put(aid, file);
		return map("rs", 1, "aid", aid, "url", base + "/files/" + aid);
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p, Map<String, Object> answer) {
		int page = (int) Math.max(1, number(p.get("page")));
		int size = p.containsKey("pageSize") ? (int) number(p.get("pageSize")) : 10;
		int from = Math.min(all.size(), (page - 1) * size);
		int to = Math.min(all.size(), from + size);
		answer.put("totalNum", all.size());
		answer.put("hasNext", to < all.size() ? 1 : 0);
		return all.subList(from, to);
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> error(String message) {
		return map("rs", 0, "errorCode", message);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	private static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		} else if (v instanceof Collection) {
			for (Object o : (Collection<?>) v) {
				b.append(b.length() == 0 ? "[" : ",").append(json(o));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		} else if (v instanceof String) {
			for (char c : ((String) v).toCharArray()) {
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
			}
			return "\"" + b + "\"";
		}
		return String.valueOf(v);
	}
}
