// Stand-in for the app's backend, written from the app's calls (AsyncWebservice and the Volley
// requests of its activities); not the real server. It keeps its state in memory, answers on
// 127.0.0.1 under /chat/json/ and serves uploaded pictures from a temp directory at /chat/upload/.
package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ChatServer {
	static final Gson GSON = new Gson();
	static final int BONUS = 10, START_COINS = 100;

	static class U {
		String userid, msgUserId, username, password, realname, email, birthday, pic, latitude = "", longitude = "";
		int sex;
		transient double coins = START_COINS;
		transient String payPassword, bonusDay;
		transient Set<String> friends = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
		transient Map<String, String> remarks = new HashMap<>();

		void profile(Map<String, String> p) {
			realname = p.get("usercfg.realname");
			birthday = p.get("usercfg.birthday");
			pic = p.get("usercfg.pic");
			sex = "1".equals(p.get("usercfg.sex")) ? 1 : 0;
		}
	}

	static class N {
		int newsId;
		String newsTitle, newsBrief, newsPicUrl, addTime, content;
		transient int reward, budget;
		transient Set<String> readers = new HashSet<>();
	}

	record C(U user, String text, String time) {}
	record Talk(String id, U user, String content, String lat, String lon, String time, List<String> pics,
			Set<String> likes, List<C> comments) {}
	record G(String hx, String name, String remark, Set<String> members) {}
	record P(String to, double sum) {}

	final HttpServer http;
	final Path dir;
	final List<U> users = new ArrayList<>();
	final List<Talk> talks = new ArrayList<>();
	final List<N> news = new ArrayList<>();
	final Map<String, G> groups = new LinkedHashMap<>();
	final Map<String, P> packets = new HashMap<>();
	final Set<String> signs = new HashSet<>();
	final Map<String, BiFunction<Map<String, String>, List<String>, Object>> routes = new HashMap<>();
	final Random random = new Random();
	int seq;

	public static ChatServer start(int port) {
		try {
			return new ChatServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
	}

	private ChatServer(int port) throws IOException {
		dir = Files.createTempDirectory("chatserver");
		BufferedImage im = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(new Color(0xE0, 0x40, 0x30));
		g.fillRect(0, 0, 120, 90);
		ImageIO.write(im, "png", dir.resolve("news.png").toFile());
		try (Reader r = new InputStreamReader(ChatServer.class.getResourceAsStream("news.json"), UTF_8)) {
			for (JsonElement e : JsonParser.parseReader(r).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				addNews(o.get("title").getAsString(), o.get("brief").getAsString(), o.get("content").getAsString(),
						o.get("reward").getAsInt(), o.get("budget").getAsInt());
			}
		}
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/chat/json/", this::json);
		http.createContext("/chat/upload/", this::file);
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/chat/json/";
	}

	public void stop() {
		http.stop(0);
		try (var s = Files.walk(dir)) {
			s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized int addNews(String title, String brief, String content, int reward, int budget) {
		N n = new N();
		n.newsId = news.size() + 1;
		n.newsTitle = title;
		n.newsBrief = brief;
		n.content = content;
		n.reward = reward;
		n.budget = budget;
		n.newsPicUrl = "/upload/news.png";
		n.addTime = now();
		news.add(0, n);
		return n.newsId;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ans(int code, Object result) {
		return m("jsonDataBean", m("code", code, "result", result));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String num(double d) {
		return java.math.BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = Integer.parseInt(p.getOrDefault("pageCtrl.pageSize", "" + Math.max(1, l.size())));
		int from = (Integer.parseInt(p.getOrDefault("pageCtrl.currentPage", "1")) - 1) * size;
		return l.subList(Math.min(from, l.size()), Math.min(from + size, l.size()));
	}

	U user(Predicate<U> f) {
		return users.stream().filter(f).findFirst().orElse(null);
	}

	U byId(String id) {
		return user(u -> u.userid.equals(id));
	}

	U byMsg(String id) {
		return user(u -> u.msgUserId.equals(id));
	}

	U byName(String name) {
		return user(u -> u.username.equals(name));
	}

	Talk talk(String id) {
		return talks.stream().filter(t -> t.id().equals(id)).findFirst().orElse(null);
	}

	Map<String, Object> talkJson(Talk t) {
		U u = t.user();
		return m("talk_id", t.id(), "talk_content", t.content(), "talk_pic", t.pics().isEmpty() ? "" : t.pics().get(0),
				"add_time", t.time(), "talk_com_num", "" + t.comments().size(), "talk_pra_num", "" + t.likes().size(),
				"username", u.username, "realname", u.realname, "pic", u.pic, "birthday", u.birthday, "sex", u.sex,
				"latitude", t.lat(), "longitude", t.lon());
	}

	Map<String, Object> emUser(U u, U viewer) {
		String rel = viewer == null ? "0" : viewer.friends.contains(u.username) ? "1" : viewer.follows.contains(u.username) ? "2" : "0";
		return m("msgUserId", u.msgUserId, "userName", u.username, "realName", u.realname, "userPwd", rel, "usercfg", u,
				"friendInfoTbls", List.of(m("remark", viewer == null ? "" : viewer.remarks.getOrDefault(u.msgUserId, ""))));
	}

	static Map<String, Object> groupJson(G g) {
		return m("hx_id", g.hx(), "group_name", g.name(), "group_remark", g.remark(), "group_user_num", g.members().size());
	}

	static double distance(U v, Talk t) {
		try {
			double lat = Double.parseDouble(t.lat());
			return Math.hypot(lat - Double.parseDouble(v.latitude),
					(Double.parseDouble(t.lon()) - Double.parseDouble(v.longitude)) * Math.cos(Math.toRadians(lat)));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	static Map<String, Object> read(String code, String msg, int sum) {
		return ans(1, m("resCode", code, "resMsg", msg, "moneySum", "" + sum));
	}

	void r(String path, BiFunction<Map<String, String>, List<String>, Object> h) {
		routes.put(path, h);
	}

	void routes() {
		r("sendMessage.action", (p, f) -> {
			String tel = p.getOrDefault("tel", "");
			if (!tel.matches("1\\d{10}")) return ans(0, null);
			String code = String.format("%06d", random.nextInt(1000000));
			System.out.println("SMS to " + tel + ": " + code);
			return ans(1, m("code", code));
		});
		r("addUsercfg.action", (p, f) -> {
			if (byName(p.get("usercfg.username")) != null) return ans(0, "该用户名已被注册!");
			String rec = p.getOrDefault("usercfg.recommentUsername", "");
			boolean known = rec.isEmpty() || byName(rec) != null;
			U u = new U();
			u.userid = "" + (1001 + users.size());
			u.msgUserId = "" + (1 + users.size());
			u.username = p.get("usercfg.username");
			u.password = p.get("usercfg.password");
			u.email = p.get("usercfg.email");
			u.profile(p);
			users.add(u);
			return known ? ans(1, "注册成功!") : ans(2, "推荐人不存在,注册成功!");
		});
		r("loginUsercfg.action", (p, f) -> {
			U u = byName(p.get("usercfg.username"));
			return u != null && u.password.equals(p.get("usercfg.password")) ? ans(1, u) : ans(0, null);
		});
		r("updateUsercfgAndPwd.action", (p, f) -> {
			boolean pwd = "1".equals(p.get("updateType"));
			U u = pwd ? byName(p.get("usercfg.username")) : byId(p.get("usercfg.userid"));
			if (u == null) return ans(0, "用户不存在!");
			if (pwd) u.password = p.get("usercfg.password");
			else u.profile(p);
			return ans(1, "修改成功!");
		});
		r("doUpload.action", (p, f) -> ans(1, f.get(0)));
		r("uploadMany.zengxin", (p, f) -> {
			U u = byMsg(p.get("msgUserId"));
			if (u == null) return m("code", "0");
			talks.add(0, new Talk("" + (101 + talks.size()), u, p.getOrDefault("content", ""), p.get("latitude"),
					p.get("longitude"), now(), f, new HashSet<>(), new ArrayList<>()));
			return m("code", "1");
		});
		r("appIndex.action", (p, f) -> {
			U v = byMsg(p.get("msgUserTbl.msgUserId"));
			List<Talk> l = new ArrayList<>(talks);
			if ("1".equals(p.get("queryType"))) l.sort(Comparator.comparingDouble(t -> distance(v, t)));
			if ("2".equals(p.get("queryType")))
				l.removeIf(t -> t.user() != v && !v.friends.contains(t.user().username) && !v.follows.contains(t.user().username));
			return ans(1, page(l, p).stream().map(this::talkJson).toList());
		});
		r("listTalkInfoTbl.action", (p, f) -> {
			U u = byMsg(p.get("msgUserTbl.msgUserId"));
			return ans(1, page(talks.stream().filter(t -> t.user() == u).toList(), p).stream().map(this::talkJson).toList());
		});
		r("findTalkInfoTbl.action", (p, f) -> {
			Talk t = talk(p.get("talkInfoTbl.talkId"));
			return t == null ? ans(0, null) : ans(1, m("tlakInfo", talkJson(t),
					"tlakPicInfo", t.pics().stream().map(s -> m("talkPicName", s)).toList()));
		});
		r("listCommentInfoTbl.action", (p, f) -> ans(1, page(talk(p.get("talkInfoTbl.talkId")).comments(), p).stream()
				.map(c -> m("commentContent", c.text(), "addTime", c.time(),
						"msgUserTbl", m("msgUserId", c.user().msgUserId, "usercfg", c.user()))).toList()));
		r("addCommentInfoTbl.action", (p, f) -> {
			talk(p.get("talkInfoTbl.talkId")).comments().add(0,
					new C(byMsg(p.get("msgUserTbl.msgUserId")), p.get("commentInfoTbl.commentContent"), now()));
			return ans(1, "评论成功!");
		});
		r("addPraiseInfoTbl.action", (p, f) -> talk(p.get("talkInfoTbl.talkId")).likes().add(p.get("msgUserTbl.msgUserId"))
				? ans(1, "点赞成功!") : ans(0, "您已经赞过了!"));
		r("findFind.action", (p, f) -> {
			List<G> gs = new ArrayList<>(groups.values());
			gs.sort(Comparator.comparingInt(g -> -g.members().size()));
			List<U> us = new ArrayList<>(users);
			Collections.reverse(us);
			return ans(1, m("groupList", gs.stream().limit(4).map(ChatServer::groupJson).toList(),
					"userList", us.stream().limit(4).map(u -> {
						JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
						o.addProperty("USERNAME", u.username);
						o.addProperty("REALNAME", u.realname);
						return o;
					}).toList()));
		});
		r("moreUsercfg.action", (p, f) -> {
			List<U> us = new ArrayList<>(users);
			Collections.reverse(us);
			us.remove(byId(p.get("usercfg.userid")));
			return ans(1, page(us, p));
		});
		r("listGroupInfoTbl.action", (p, f) -> ans(1, page(new ArrayList<>(groups.values()), p).stream().map(ChatServer::groupJson).toList()));
		r("addGroupAndAddUser.action", (p, f) -> {
			String hx = p.get("groupInfoTbl.hxId");
			groups.put(hx, new G(hx, p.get("groupInfoTbl.groupName"), p.get("groupInfoTbl.groupRemark"),
					new LinkedHashSet<>(List.of(p.get("msgUserTbl.userName")))));
			return ans(1, "创建群组成功!");
		});
		r("findGroupUserTbl.action", (p, f) -> {
			G g = groups.get(p.get("groupInfoTbl.hxId"));
			return ans(1, g == null ? List.of() : g.members().stream().map(this::byName).filter(Objects::nonNull).map(u -> emUser(u, null)).toList());
		});
		r("addGroupUser.action", (p, f) -> {
			G g = groups.get(p.get("groupInfoTbl.hxId"));
			return g != null && g.members().add(p.get("msgUserTbl.userName")) ? ans(1, "加入群组成功!") : ans(0, "已是群成员!");
		});
		r("removeGroupUser.action", (p, f) -> {
			G g = groups.get(p.get("groupInfoTbl.hxId"));
			return g != null && g.members().remove(p.get("msgUserTbl.userName")) ? ans(1, "移出群组成功!") : ans(0, "不是群成员!");
		});
		r("delGroup.action", (p, f) -> groups.remove(p.get("groupInfoTbl.hxId")) != null ? ans(1, "删除群组成功!") : ans(0, "群组不存在!"));
		r("findMsgUserTblByUserName.action", (p, f) -> {
			U u = byName(p.get("msgUserTbl.userName"));
			return u == null ? ans(0, null) : ans(1, emUser(u, byMsg(p.get("msgUserTbl.msgUserId"))));
		});
		r("addFriendOk.action", (p, f) -> {
			U a = byName(p.get("myName")), b = byName(p.get("friendName"));
			if (a == null || b == null || !a.friends.add(b.username)) return ans(0, "已是好友!");
			b.friends.add(a.username);
			return ans(1, "添加好友成功!");
		});
		r("deleteFriend.action", (p, f) -> {
			U a = byName(p.get("myName")), b = byName(p.get("friendName"));
			if (a == null || b == null || !a.friends.remove(b.username)) return ans(0, "不是好友!");
			b.friends.remove(a.username);
			return ans(1, "删除好友成功!");
		});
		r("listFriendInfoTbl.action", (p, f) -> ans(1, byMsg(p.get("msgUserTbl.msgUserId")).friends.stream().map(this::byName).toList()));
		r("addFriend.action", (p, f) -> {
			U a = byName(p.get("myName")), b = byName(p.get("friendName"));
			return a != null && b != null && a != b && a.follows.add(b.username) ? ans(1, "关注成功!") : ans(0, "关注失败!");
		});
		r("cancelAttention.action", (p, f) -> {
			U a = byName(p.get("myName")), b = byName(p.get("friendName"));
			return a != null && b != null && a.follows.remove(b.username) ? ans(1, "取消关注成功!") : ans(0, "未关注该用户!");
		});
		r("attentionList.action", (p, f) -> {
			U v = byMsg(p.get("msgUserTbl.msgUserId"));
			List<U> l = "20".equals(p.get("msgUserTbl.status")) ? users.stream().filter(u -> u.follows.contains(v.username)).toList()
					: v.follows.stream().map(this::byName).toList();
			return ans(1, page(l, p).stream().map(u -> m("user_name", u.username, "real_name", u.realname, "pic_path", u.pic)).toList());
		});
		r("updateLongAndLat.action", (p, f) -> {
			U u = byId(p.get("usercfg.userid"));
			if (u != null) {
				u.longitude = p.get("usercfg.longitude");
				u.latitude = p.get("usercfg.latitude");
			}
			return ans(1, "更新位置成功!");
		});
		r("addSignInfoTbl.action", (p, f) -> signs.add(sign(p)) ? ans(1, "签到成功!") : ans(0, "今天已签到!"));
		r("checkSign.action", (p, f) -> signs.contains(sign(p)) ? ans(1, "今天已签到!") : ans(0, "今天未签到!"));
		r("getGroupSignNum.action", (p, f) -> {
			String day = LocalDate.now() + "|" + p.get("groupInfoTbl.hxId") + "|";
			return ans(1, m("sign_num", "" + signs.stream().filter(s -> s.startsWith(day)).count()));
		});
		r("addressListCheckRegister.action", (p, f) -> {
			List<String> nums = Arrays.stream(p.getOrDefault("addressList", "").split(",")).map(String::trim).toList();
			return ans(1, users.stream().filter(u -> nums.contains(u.username)).toList());
		});
		r("loginGetScore.action", (p, f) -> {
			U u = byId(p.get("usercfg.userid"));
			if (LocalDate.now().toString().equals(u.bonusDay)) return ans(0, "0");
			u.bonusDay = LocalDate.now().toString();
			u.coins += BONUS;
			return ans(1, "" + BONUS);
		});
		r("getSumScore.action", (p, f) -> ans(1, num(byId(p.get("usercfg.userid")).coins)));
		r("setPayPassword.action", (p, f) -> {
			U u = byId(p.get("usercfg.userid"));
			if (!u.password.equals(p.get("usercfg.password"))) return ans(0, "登录密码错误!");
			u.payPassword = p.get("usercfg.payPassword");
			return ans(1, "设置支付密码成功!");
		});
		r("checkPayPassword.action", (p, f) -> {
			String pay = byId(p.get("usercfg.userid")).payPassword;
			return pay != null && pay.equals(p.get("usercfg.payPassword")) ? ans(1, "支付密码正确!") : ans(0, "支付密码错误!");
		});
		r("sendMoney.action", (p, f) -> money(p, true));
		r("convertMoneyZx.action", (p, f) -> money(p, false));
		r("receiveMoney.action", (p, f) -> {
			P k = packets.remove(p.get("moneyInfoTbl.moneyId"));
			if (k == null) return ans(0, "红包不存在或者已被接收!");
			byName(k.to()).coins += k.sum();
			return ans(1, "已存入金币,可以用于发红包");
		});
		r("queryList.action", (p, f) -> ans(1, page(news, p)));
		r("content.action", (p, f) -> {
			U u = byName(p.get("user_name"));
			N n = news.stream().filter(x -> p.get("newsId").equals("" + x.newsId)).findFirst().get();
			if (u == null) return read("999", "无此用户", 0);
			if (!n.readers.add(u.username)) return read("200", "已阅读过", 0);
			if (n.budget < n.reward) return read("100", "新闻额度已送完", 0);
			n.budget -= n.reward;
			u.coins += n.reward;
			return read("0", "阅读奖励已发放", n.reward);
		});
		r("queryOneNews.action", (p, f) -> ans(1, news.isEmpty() ? null : news.get(0)));
		r("queryNewsCount.action", (p, f) -> ans(1, "" + news.stream().filter(n -> !n.readers.contains(p.get("user_name"))).count()));
		r("updateRemark.action", (p, f) -> {
			byMsg(p.get("msgUserTbl.MsgUserId")).remarks.put(p.get("sub_friend_id"), p.get("remark"));
			return ans(1, "修改备注成功!");
		});
	}

	static String sign(Map<String, String> p) {
		return LocalDate.now() + "|" + p.get("groupInfoTbl.hxId") + "|" + p.get("msgUserTbl.msgUserId");
	}

	Object money(Map<String, String> p, boolean packet) {
		U u = byId(p.get("usercfg.userid"));
		double sum = Double.parseDouble(p.get("moneyInfoTbl.moneyNum"));
		if (sum > u.coins) return ans(0, "金币不足!");
		String to = p.get("usercfg.username");
		if (!packet) byName(to).coins += sum;
		u.coins -= sum;
		if (!packet) return ans(1, "转账成功!");
		String id = "" + (5000 + ++seq);
		packets.put(id, new P(to, sum));
		return ans(1, id);
	}

	synchronized void json(HttpExchange x) throws IOException {
		var h = routes.get(x.getRequestURI().getPath().substring("/chat/json/".length()));
		Map<String, String> p = new HashMap<>();
		List<String> files = new ArrayList<>();
		try {
			form(x.getRequestURI().getRawQuery(), p);
			byte[] body = x.getRequestBody().readAllBytes();
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) multipart(body, type, p, files);
			else form(new String(body, UTF_8), p);
			if (h == null) send(x, 404, "no such path", "text/plain;charset=UTF-8");
			else send(x, 200, GSON.toJson(h.apply(p, files)), "application/json;charset=UTF-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, e.toString(), "text/plain;charset=UTF-8");
		}
	}

	void file(HttpExchange x) throws IOException {
		Path f = dir.resolve(Paths.get(x.getRequestURI().getPath()).getFileName().toString());
		if (!Files.isRegularFile(f)) {
			send(x, 404, "no such file", "text/plain");
			return;
		}
		byte[] b = Files.readAllBytes(f);
		x.getResponseHeaders().set("Content-Type", Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(f.toString()), "application/octet-stream"));
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static void send(HttpExchange x, int status, String text, String type) throws IOException {
		byte[] b = text.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	void multipart(byte[] body, String type, Map<String, String> p, List<String> files) throws IOException {
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : ("\r\n" + new String(body, ISO_8859_1)).split(Pattern.quote("\r\n--" + boundary))) {
			int e = part.indexOf("\r\n\r\n");
			if (part.startsWith("--") || e < 0) continue;
			String head = part.substring(0, e), name = attr(head, "name"), file = attr(head, "filename");
			byte[] data = part.substring(e + 4).getBytes(ISO_8859_1);
			if (file == null) {
				p.put(name, new String(data, UTF_8));
			} else {
				String saved = "img" + ++seq + file.replaceAll("^.*?(\\.\\w+)?$", "$1");
				Files.write(dir.resolve(saved), data);
				files.add("/upload/" + saved);
			}
		}
	}

	static String attr(String head, String a) {
		Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
