/*
 * Stands in for the installer service's PHP back end: the actions the app posts to
 * mobile/service_v2.php, mobile/member.php, mobile/service_gps.php and mobile/service_upload.php.
 * It keeps the members, orders, areas, install classes and what the app sends in memory, seeded
 * from stubs/server/seed.json, and does what each action does to them.
 * Time is read through java.util (new Date, Calendar), never System.currentTimeMillis, so that the
 * clock stays real when Robolectric loads this class in its sandbox.
 */
package com.soltevia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

public class Backend {
	/** the member fields the app reads (entity UserInfoTemp); missing ones are sent as "" */
	static final List<String> MEMBER_FIELDS = Arrays.asList("id", "memberid", "username", "truename", "truename2",
			"shenfenzheng", "shenfenzheng_hand", "shenfenzheng_back", "pic", "email", "telphone", "mobile", "mobile1", "qq",
			"bankusername", "bankname", "banknumber", "province", "city", "area", "town", "townnames", "address", "touxiang",
			"touxiang1", "diangongzheng", "gongling", "baoxian", "baoxian_image", "gongzhong", "zhibaojin", "diangong_image",
			"provincename", "provincenames", "citynames", "areanames", "start_time", "end_time", "doarea", "bigclassid",
			"cityarr", "cardid", "cityname", "ismanage");
	/** the order fields the rows read (entity OrderInfo); missing ones are sent as "" */
	static final List<String> ORDER_FIELDS = Arrays.asList("TradeStatus", "TradePic", "TradeId", "TradeTid",
			"TradeMemberid", "Tmallname", "TradeLinkman", "TypeProductname", "TradeMobile", "TradeAddress", "TradeAprices",
			"TradeContent", "TradeContent2", "TradeMasscontent", "TradeAcreated", "TradeKcreated", "MsfHexiao",
			"TradeCreated", "TradeFankuiid", "TradeClassid", "TradeIsgauged", "TradeIsyuyue", "TradeType", "TradeYunYingId",
			"Tradebeizhu", "Tradebeizhutime", "zhuandan");
	/** exception lists, in the order of getyichangnum's keys "1".."6" */
	static final List<String> EXCEPTIONS = Arrays.asList("weijiedan", "yuyue12", "yuyuetime", "dolate", "jiaji", "wancheng");
	static final List<String> MEMBER_PHP = Arrays.asList("zhuce", "yanzheng", "memberinfo", "memberinfos", "updateinfo");
	/** every JSON action the app calls */
	static final List<String> ACTIONS = Arrays.asList("checklogin", "checkversion", "getcode", "findpwd", "updatepwd",
			"zhuce", "yanzheng", "memberinfo", "memberinfos", "updateinfo", "gpsmap", "list", "weijiedan", "yuyue12",
			"yuyuetime", "dolate", "jiaji", "wancheng", "getyichangnum", "fuwudata", "showallclassname", "get_province_city",
			"get_more_area", "getAllAlarmTask", "moreworker", "opinion", "loadimage", "done", "alldone", "jiedans",
			"updatetime", "addbeizhu", "changeaddress", "changeworker", "tradeerror");
	/** uploadpic typeid → member field */
	static final Map<String, String> PIC_FIELDS = new TreeMap<>();
	static {
		String[] p = { "1", "pic", "2", "shenfenzheng", "21", "shenfenzheng_back", "22", "shenfenzheng_hand", "3", "touxiang",
				"4", "diangong_image", "5", "baoxian_image" };
		for (int i = 0; i < p.length; i += 2)
			PIC_FIELDS.put(p[i], p[i + 1]);
	}
	static final long HOUR = 3600 * 1000L;

	/** the whole state: the seed's keys plus codes, positions, opinions, fankui, failures, pushes, testposts, calls, and the broker's connects and subscriptions */
	public final JSONObject data;
	/** stored and seeded files by path (/files/…) */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final String base;
	BiConsumer<String, String> publisher = (topic, text) -> { };
	private int seq;
	private final Random random = new Random();

	Backend(File seed, String base) throws IOException {
		this.base = base;
		data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		JSONObject seedFiles = (JSONObject) data.remove("files");
		for (String name : seedFiles.keySet())
			files.put("/files/" + name, Base64.getDecoder().decode(seedFiles.getString(name)));
		resolve(data);
		JSONObject v = data.getJSONObject("version");
		byte[] apk = new byte[v.getIntValue("size")];
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		files.put("/files/" + v.getString("file"), apk);
		for (String k : new String[] { "opinions", "fankui", "failures", "pushes", "testposts", "calls", "connects", "subscriptions" })
			data.put(k, new JSONArray());
		data.put("codes", new JSONObject());
		data.put("positions", new JSONObject());
	}

	/** "@-2d", "@+3h", "@-1M" → that time from now; "/files/x" → base URL + /files/x */
	private void resolve(Object node) {
		if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.size(); i++)
				if (a.get(i) instanceof String)
					a.set(i, value(a.getString(i)));
				else
					resolve(a.get(i));
		} else if (node instanceof JSONObject) {
			for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet())
				if (e.getValue() instanceof String)
					e.setValue(value((String) e.getValue()));
				else
					resolve(e.getValue());
		}
	}

	private String value(String s) {
		if (s.startsWith("/files/"))
			return base + s;
		if (!s.matches("@[+-]?\\d+[dhM]"))
			return s;
		Calendar c = Calendar.getInstance();
		char unit = s.charAt(s.length() - 1);
		c.add(unit == 'd' ? Calendar.DATE : unit == 'h' ? Calendar.HOUR_OF_DAY : Calendar.MONTH,
				Integer.parseInt(s.substring(1, s.length() - 1)));
		return fmt(c.getTime());
	}

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
	}

	static long now() {
		return new Date().getTime();
	}

	/** ms of "yyyy-MM-dd[ HH:mm…]"; none → MAX_VALUE, so that "earlier than" tests fail */
	static long time(String s) {
		try {
			return new SimpleDateFormat(s.length() >= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(s).getTime();
		} catch (ParseException | NullPointerException e) {
			return Long.MAX_VALUE;
		}
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject reply(Object... kv) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---- look-ups ----

	private List<JSONObject> all(String key) {
		List<JSONObject> list = new ArrayList<>();
		for (Object x : data.getJSONArray(key))
			list.add((JSONObject) x);
		return list;
	}

	private JSONObject find(String key, String field, String value) {
		for (Object o : data.getJSONArray(key))
			if (value != null && value.equals(((JSONObject) o).getString(field)))
				return (JSONObject) o;
		return null;
	}

	public JSONObject member(String memberid) {
		return find("members", "memberid", memberid);
	}

	public JSONObject order(String tradeid) {
		return find("orders", "TradeId", tradeid);
	}

	/** the verification code last "sent" to a mobile (register) or user name (find password) */
	public String code(String mobileOrUsername) {
		return data.getJSONObject("codes").getString(mobileOrUsername);
	}

	private boolean manager(JSONObject m) {
		return m != null && "1".equals(m.getString("ismanage"));
	}

	/** the orders a member sees: all for a manager, else those given to them */
	private List<JSONObject> visible(String memberid, Predicate<JSONObject> test) {
		JSONObject m = member(memberid);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : all("orders"))
			if (m != null && (manager(m) || memberid.equals(o.getString("worker"))) && test.test(o))
				rows.add(o);
		rows.sort((a, b) -> Long.compare(a.getLongValue("TradeId"), b.getLongValue("TradeId")));
		return rows;
	}

	private static int state(JSONObject o) {
		return o.getIntValue("state");
	}

	/** list type 1 = booked and due today or earlier; 2..7 = the order's state */
	static boolean inList(JSONObject o, int type) {
		if (type == 1)
			return state(o) == 5 && String.valueOf(o.getString("TradeAcreated")).compareTo(fmt(new Date()).substring(0, 10) + "~") < 0;
		return state(o) == type;
	}

	/** exception list 1..6 (EXCEPTIONS order) */
	static boolean exception(JSONObject o, int kind) {
		long now = now();
		long booked = time(o.getString("TradeAcreated"));
		switch (kind) {
		case 1: // 超过12小时未接单
			return state(o) == 2 && time(o.getString("TradeCreated")) <= now - 12 * HOUR;
		case 2: // 超过12小时未预约
			return state(o) == 3 && time(o.getString("TradeKcreated")) <= now - 12 * HOUR;
		case 3: // 需联系客户预约时间
			return state(o) == 4 && time(o.getString("nextyuyue")) <= now;
		case 4: // 已迟到催上门
			return state(o) == 5 && booked < now && booked > now - 24 * HOUR;
		case 5: // 加急订单
			return state(o) >= 2 && state(o) <= 5 && "1".equals(o.getString("jiaji"));
		default: // 催完成订单
			return state(o) == 5 && booked <= now - 24 * HOUR;
		}
	}

	private JSONObject out(JSONObject o) {
		JSONObject r = new JSONObject(true);
		for (String f : ORDER_FIELDS)
			r.put(f, "");
		r.putAll(o);
		r.remove("verify");
		r.put("orderType", state(o));
		return r;
	}

	/** one page of rows with the list header (counts and sums; pre* = settled last month, yunying_* = TradeType 3) */
	private JSONObject page(List<JSONObject> rows, JSONObject q) {
		int pagenum = q.getIntValue("pagenum") > 0 ? q.getIntValue("pagenum") : 8;
		int page = Math.max(1, q.getIntValue("page"));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		String lastMonth = fmt(c.getTime()).substring(0, 7);
		int[] n = new int[8];
		for (JSONObject o : rows) {
			int price = (int) Math.round(Double.parseDouble("0" + o.getString("TradeAprices")));
			boolean pre = String.valueOf(o.getString("TradeKcreated")).startsWith(lastMonth);
			boolean yunying = "3".equals(o.getString("TradeType"));
			int[] add = { 1, price, pre ? 1 : 0, pre ? price : 0 };
			for (int i = 0; i < 4; i++) {
				n[i] += add[i];
				n[4 + i] += yunying ? add[i] : 0;
			}
		}
		JSONArray info = new JSONArray();
		for (int i = (page - 1) * pagenum; i < Math.min(rows.size(), page * pagenum); i++)
			info.add(out(rows.get(i)));
		return reply("count", n[0], "total", n[1], "precount", n[2], "pretotal", n[3], "yunying_count", n[4],
				"yunying_total", n[5], "yunying_precount", n[6], "yunying_pretotal", n[7],
				"pageSize", (rows.size() + pagenum - 1) / pagenum, "tradeinfo", info);
	}

	private JSONObject area(String fid, JSONArray in) {
		for (Object x : in) {
			JSONObject a = (JSONObject) x;
			if (a.getString("fid").equals(fid))
				return a;
			JSONObject found = a.containsKey("children") ? area(fid, a.getJSONArray("children")) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private String title(String fid) {
		JSONObject a = empty(fid) ? null : area(fid, data.getJSONArray("areas"));
		return a == null ? "" : a.getString("f_title");
	}

	/** the children of an area as a flat list of {fid, f_title} */
	private JSONArray children(String fid) {
		JSONObject a = "0".equals(fid) ? reply("children", data.getJSONArray("areas")) : empty(fid) ? null
				: area(fid, data.getJSONArray("areas"));
		JSONArray r = new JSONArray();
		if (a != null && a.containsKey("children"))
			for (Object x : a.getJSONArray("children"))
				r.add(reply("fid", ((JSONObject) x).getString("fid"), "f_title", ((JSONObject) x).getString("f_title")));
		return r;
	}

	/** a member as userinfo/memberinfo: every field, the area names and the city's districts */
	private JSONObject profile(JSONObject m) {
		JSONObject u = new JSONObject(true);
		for (String f : MEMBER_FIELDS)
			u.put(f, "");
		u.putAll(m);
		u.remove("password");
		u.put("id", m.getString("memberid"));
		u.put("provincename", title(m.getString("province")));
		u.put("provincenames", title(m.getString("province")));
		u.put("cityname", title(m.getString("city")));
		u.put("citynames", title(m.getString("city")));
		u.put("areanames", title(m.getString("area")));
		u.put("townnames", title(m.getString("town")));
		u.put("cityarr", children(m.getString("city")).toJSONString());
		return u;
	}

	private JSONObject version(String client) {
		JSONObject v = data.getJSONObject("version");
		String upgrade = older(client, v.getString("min")) ? "M" : older(client, v.getString("latest")) ? "S" : "N";
		return reply("upgrade", upgrade, "introduction", v.getString("introduction"), "url",
				base + "/files/" + v.getString("file"));
	}

	static boolean older(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return p < q;
		}
		return false;
	}

	private JSONArray topics(JSONObject m) {
		JSONObject mq = data.getJSONObject("mqtt");
		return new JSONArray(Arrays.<Object>asList(mq.getString("public"), mq.getString("member") + m.getString("memberid")));
	}

	private String sendCode(String key, String to) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		data.getJSONObject("codes").put(key, code);
		System.out.println("[server] verification code for " + to + ": " + code);
		return code;
	}

	/** the service statistics: six rates with their scores (weights from the seed) and the total */
	private JSONObject stats(String memberid) {
		long now = now();
		int accepted = 0, booked = 0, late = 0, done = 0, settled = 0, complaints = 0, active = 0, exceptions = 0;
		for (JSONObject o : visible(memberid, o -> true)) {
			int s = state(o);
			accepted += s >= 3 ? 1 : 0;
			booked += s >= 5 ? 1 : 0;
			late += s == 5 && time(o.getString("TradeAcreated")) < now ? 1 : 0;
			done += s >= 6 ? 1 : 0;
			settled += s == 7 ? 1 : 0;
			complaints += "1".equals(o.getString("tousu")) ? 1 : 0;
			active += s >= 2 && s <= 5 ? 1 : 0;
			for (int k = 1; k <= 6; k++)
				if (exception(o, k)) {
					exceptions++;
					break;
				}
		}
		double[] rate = { ratio(booked, accepted), ratio(booked - late, booked), ratio(settled, done), ratio(done, accepted),
				done == 0 ? 0 : (double) complaints / done, ratio(active - exceptions, active) };
		JSONObject count = new JSONObject(true), name = new JSONObject(true), score = new JSONObject(true), url = new JSONObject(true);
		int total = 0;
		for (int i = 0; i < 6; i++) {
			JSONObject item = data.getJSONArray("fuwu").getJSONObject(i);
			int s = (int) Math.round((i == 4 ? 1 - rate[i] : rate[i]) * item.getIntValue("weight"));
			total += s;
			String k = String.valueOf(i + 1);
			count.put(k, Math.round(rate[i] * 100) + "%");
			name.put(k, item.getString("name"));
			score.put(k, String.valueOf(s));
			url.put(k, item.getString("url"));
		}
		count.put("7", String.valueOf(total));
		return reply("count", count, "basename", name, "basedata", score, "baseurl", url);
	}

	private static double ratio(int a, int b) {
		return b == 0 ? 1 : (double) a / b;
	}

	// ---- the actions ----

	/** one JSON action; null when the script has no such action */
	public synchronized JSONObject call(String script, String action, JSONObject q) {
		String home = MEMBER_PHP.contains(action) ? "member" : "gpsmap".equals(action) ? "service_gps" : "service_v2";
		if (!ACTIONS.contains(action) || !script.equals(home))
			return null;
		data.getJSONArray("calls").add(action);
		JSONObject m = member(q.getString("memberid"));
		JSONObject o = order(q.getString("tradeid"));
		int kind = EXCEPTIONS.indexOf(action) + 1;
		if (kind > 0)
			return page(visible(q.getString("memberid"), x -> exception(x, kind)), q);
		switch (action) {
		case "checklogin": {
			JSONObject user = find("members", "username", q.getString("username"));
			JSONObject r = reply("latestversion", version(q.getString("clientversion")));
			if (older(q.getString("clientversion"), data.getJSONObject("version").getString("min")))
				r.put("status", 404);
			else if (user == null || !user.getString("password").equalsIgnoreCase(String.valueOf(q.getString("password"))))
				r.put("status", 0);
			else {
				JSONObject info = profile(user);
				info.putAll(data.getJSONObject("settings"));
				r.put("status", 1);
				r.put("userinfo", info);
				r.put("subscribearr", topics(user));
			}
			return r;
		}
		case "checkversion":
			return reply("version", version(q.getString("clientversion")));
		case "getcode": {
			JSONObject user = find("members", "username", q.getString("username"));
			if (user != null)
				sendCode(user.getString("username"), q.getString("mobile"));
			return reply("result", user == null ? 0 : 1);
		}
		case "findpwd": {
			JSONObject user = find("members", "username", q.getString("username"));
			int r = user == null ? 0 : !user.getString("mobile").equals(q.getString("mobile")) ? 10
					: !String.valueOf(q.getString("verify")).equals(code(user.getString("username"))) ? 2 : 1;
			if (r == 1)
				user.put("resetAllowed", true);
			return reply("result", r);
		}
		case "updatepwd": {
			JSONObject user = find("members", "username", q.getString("username"));
			boolean ok = user != null && user.getBooleanValue("resetAllowed") && !empty(q.getString("userpwd"));
			if (ok) {
				user.put("password", md5(q.getString("userpwd")));
				user.remove("resetAllowed");
			}
			return reply("result", ok ? 1 : 0);
		}
		case "zhuce": {
			String mobile = q.getString("mobile");
			if (find("members", "username", mobile) != null || find("members", "mobile", mobile) != null)
				return reply("result", 10);
			sendCode(mobile, mobile);
			return reply("result", 1);
		}
		case "yanzheng": {
			String mobile = q.getString("mobile");
			boolean ok = !empty(mobile) && !empty(q.getString("userpass")) && find("members", "username", mobile) == null
					&& String.valueOf(q.getString("verify")).equals(code(mobile));
			if (ok) {
				int id = 0;
				for (JSONObject x : all("members"))
					id = Math.max(id, x.getIntValue("memberid"));
				data.getJSONArray("members").add(reply("memberid", String.valueOf(id + 1), "username", mobile, "mobile", mobile,
						"password", md5(q.getString("userpass")), "ismanage", "0", "touxiang1", "1", "gongzhong", "1",
						"doarea", "0", "baoxian", "0", "diangongzheng", "0"));
				data.getJSONObject("codes").remove(mobile);
			}
			return reply("result", ok ? 1 : 0);
		}
		case "memberinfo": {
			if (m == null)
				return reply("result", 0);
			JSONObject info = profile(m);
			info.put("wancheng", String.valueOf(visible(m.getString("memberid"), x -> state(x) >= 6).size()));
			info.put("welldone", stats(m.getString("memberid")).getJSONObject("count").getString("7"));
			return reply("result", 1, "memberinfo", info);
		}
		case "memberinfos":
			return m == null ? reply("result", 0) : reply("result", 1, "memberinfo", profile(m));
		case "updateinfo":
			if (m == null)
				return reply("result", 0);
			// the role and the id stay
			for (String k : q.keySet())
				if (MEMBER_FIELDS.contains(k) && !Arrays.asList("id", "memberid", "ismanage").contains(k))
					m.put(k, q.getString(k));
			return reply("result", 1);
		case "gpsmap":
			data.getJSONObject("positions").put(q.getString("memberid"),
					reply("jing", q.getString("jing"), "wei", q.getString("wei"), "time", fmt(new Date())));
			return reply("result", 1);
		case "list": {
			int type = q.getIntValue("typeid");
			String mobile = q.getString("mobile"), linkman = q.getString("linkman");
			return page(visible(q.getString("memberid"), x -> inList(x, type)
					&& (empty(mobile) || x.getString("TradeMobile").contains(mobile.trim()))
					&& (empty(linkman) || x.getString("TradeLinkman").contains(linkman.trim()))), q);
		}
		case "getyichangnum": {
			JSONObject count = new JSONObject(true);
			if (q.getIntValue("type") == 0)
				count.put("1", String.valueOf(visible(q.getString("memberid"), x -> {
					for (int k = 1; k <= 6; k++)
						if (exception(x, k))
							return true;
					return false;
				}).size()));
			else
				for (int k = 1; k <= 6; k++) {
					int kk = k;
					count.put(String.valueOf(k), String.valueOf(visible(q.getString("memberid"), x -> exception(x, kk)).size()));
				}
			return reply("count", count);
		}
		case "fuwudata":
			return stats(q.getString("memberid"));
		case "showallclassname":
			return reply("result", 1, "classArrInfo", data.getJSONArray("classes"));
		case "get_province_city":
			if ("0".equals(q.getString("fid")))
				return reply("result", 1, "cityarr", data.getJSONArray("areas"));
			// falls through: any other fid gives its children, flat
		case "get_more_area": {
			JSONArray c = children(q.getString("fid"));
			return c.isEmpty() ? reply("result", 0) : reply("result", 1, "cityarr", c);
		}
		case "getAllAlarmTask": {
			// one alarm per install day from today on: the number of booked orders that day
			Map<String, Integer> days = new TreeMap<>();
			String today = fmt(new Date()).substring(0, 10);
			for (JSONObject x : visible(q.getString("memberid"), y -> state(y) == 5)) {
				String day = x.getString("TradeAcreated").substring(0, 10);
				if (day.compareTo(today) >= 0)
					days.merge(day, 1, Integer::sum);
			}
			JSONArray tasks = new JSONArray();
			days.forEach((day, n) -> tasks.add(reply("installTime", day, "taskNum", String.valueOf(n))));
			return reply("result", 1, "alarmtask", tasks);
		}
		case "moreworker": {
			JSONArray workers = new JSONArray();
			for (JSONObject w : all("members"))
				if (!manager(w) && (o == null || !w.getString("memberid").equals(o.getString("worker"))))
					workers.add(reply("id", w.getString("memberid"), "areaName", title(w.getString("area")), "trueName",
							String.valueOf(profile(w).getString("truename"))));
			return reply("result", 1, "workerlist", workers);
		}
		case "opinion": {
			boolean ok = !empty(q.getString("title")) && !empty(q.getString("content"));
			if (ok)
				data.getJSONArray("opinions").add(reply("memberid", q.getString("memberid"), "title", q.getString("title"),
						"content", q.getString("content"), "time", fmt(new Date())));
			return reply("result", ok ? 1 : 0);
		}
		}
		// the order actions
		if (o == null)
			return reply("result", 0);
		String nowText = fmt(new Date());
		switch (action) {
		case "loadimage": {
			JSONArray list = new JSONArray();
			for (Object pic : o.getJSONArray("photos") == null ? new JSONArray() : o.getJSONArray("photos"))
				list.add(reply("pic", pic));
			return reply("result", 1, "imagelist", list);
		}
		case "done":
			if (q.getIntValue("typeid") == 0) { // 接单
				if (state(o) != 2)
					return reply("result", 0);
				o.put("state", 3);
			} else { // 安装完成: the ceiling lamp figures, the feedback id and the customer's mobile
				if (state(o) != 5 && state(o) != 6)
					return reply("result", 0);
				for (String k : q.keySet())
					if (k.endsWith("_diaoding") || k.equals("cusmobile"))
						o.put(k, q.getString(k));
				if (!empty(q.getString("fankuiid")))
					o.put("TradeFankuiid", q.getString("fankuiid"));
				o.put("state", 6);
			}
			o.put("TradeKcreated", nowText);
			return reply("result", 1);
		case "alldone": // 客户验证码确认完成 → 结算
			if ((state(o) != 5 && state(o) != 6) || !String.valueOf(o.getString("verify")).equals(q.getString("verify")))
				return reply("result", 0);
			o.put("state", 7);
			o.put("TradeKcreated", nowText);
			return reply("result", 1);
		case "jiedans": {
			String outcome = String.valueOf(q.getString("isyuyue"));
			if (state(o) < 2 || state(o) > 4 || // 2: booked straight from the 12 h not-accepted list
					outcome.equals("1") && empty(q.getString("acreated")))
				return reply("result", 0);
			JSONArray calls = o.getJSONArray("calls") == null ? new JSONArray() : o.getJSONArray("calls");
			calls.add(reply("CallTime", q.getString("CallTime"), "CallLong", q.getString("CallLong"), "isyuyue", outcome));
			o.put("calls", calls);
			if (outcome.equals("1")) {
				o.put("state", 5);
				o.put("TradeAcreated", q.getString("acreated"));
			} else if (outcome.matches("[456]")) { // 未到货 / 未装修 / 延后: book again after nextdate days
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DATE, empty(q.getString("nextdate")) ? 0 : Integer.parseInt(q.getString("nextdate").trim()));
				o.put("state", 4);
				o.put("nextyuyue", fmt(c.getTime()));
			} else if (outcome.matches("[789]")) { // 自行安装 / 取消 / 电话错误: the order leaves the lists
				o.put("state", 0);
			}
			if (!outcome.equals("9999")) { // 未接通 leaves the order as it was
				o.put("TradeIsyuyue", outcome);
				o.put("TradeKcreated", nowText);
			}
			return reply("result", 1);
		}
		case "updatetime":
			if (state(o) != 5 || empty(q.getString("acreated")))
				return reply("result", 0);
			o.put("TradeAcreated", q.getString("acreated"));
			o.put("TradeContent2", q.getString("upcontent"));
			return reply("result", 1);
		case "addbeizhu":
			o.put("Tradebeizhu", q.getString("addbeizhu"));
			o.put("Tradebeizhutime", nowText);
			return reply("result", 1);
		case "changeaddress":
			if (empty(q.getString("address")))
				return reply("result", 0);
			o.put("TradeAddress", q.getString("address"));
			return reply("result", 1);
		case "changeworker": { // memberid is the worker the order goes to
			if (m == null || manager(m))
				return reply("result", 0);
			JSONObject old = member(o.getString("worker"));
			o.put("worker", m.getString("memberid"));
			o.put("zhuandan", "转自" + (old == null ? "" : old.getString("truename")));
			String text = "转单通知[*]订单" + o.getString("TradeTid") + " " + o.getString("TradeAddress") + " 已转给您[*]1";
			String topic = topics(m).getString(1);
			data.getJSONArray("pushes").add(reply("topic", topic, "message", text));
			publisher.accept(topic, text);
			return reply("result", 1);
		}
		case "tradeerror":
			q.remove("ntspheader");
			q.put("time", nowText);
			data.getJSONArray("failures").add(q);
			return reply("result", 1);
		}
		return null;
	}

	/** a multipart upload: fields and files (unique name → bytes); null when there is no such action */
	public synchronized JSONObject upload(String action, Map<String, String> fields, Map<String, byte[]> parts) {
		List<String> urls = new ArrayList<>();
		for (Map.Entry<String, byte[]> p : parts.entrySet()) {
			String path = "/files/u" + (++seq) + "_" + p.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
			files.put(path, p.getValue());
			urls.add(base + path);
		}
		JSONObject o = order(fields.get("tradeid"));
		switch (String.valueOf(action)) {
		case "uploadpic": {
			JSONObject m = member(fields.get("memberid"));
			String field = PIC_FIELDS.get(fields.get("typeid"));
			if (m == null || field == null || urls.isEmpty())
				return reply("result", 0);
			m.put(field, urls.get(0));
			return reply("result", 1);
		}
		case "upload": { // install proof photos; one feedback id gathers the uploads of one order
			if (o == null)
				return reply("result", 0);
			JSONObject fk = find("fankui", "fankuiid", fields.get("fankuiid"));
			if (fk == null) {
				fk = new JSONObject(true);
				fk.putAll(fields);
				fk.remove("ntspheader");
				fk.put("fankuiid", String.valueOf(data.getJSONArray("fankui").size() + 1));
				fk.put("photos", new JSONArray());
				data.getJSONArray("fankui").add(fk);
			}
			fk.getJSONArray("photos").addAll(urls);
			JSONArray photos = o.getJSONArray("photos") == null ? new JSONArray() : o.getJSONArray("photos");
			photos.addAll(urls);
			o.put("photos", photos);
			o.put("TradeFankuiid", fk.getString("fankuiid"));
			return reply("result", 1, "fankuiid", fk.getIntValue("fankuiid"));
		}
		case "upload_fail": { // 安装失败反馈: the description comes URL-encoded
			if (o == null)
				return reply("result", 0);
			JSONObject f = new JSONObject(true);
			f.putAll(fields);
			f.remove("ntspheader");
			try {
				f.put("description", URLDecoder.decode(String.valueOf(fields.get("description")), "UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			f.put("photos", urls);
			f.put("time", fmt(new Date()));
			data.getJSONArray("failures").add(f);
			return reply("result", 1);
		}
		}
		return null;
	}

	/** TestHttp's sample post (form field json) */
	public synchronized JSONObject testPost(String json) {
		Object posted = JSON.parse(json);
		data.getJSONArray("testposts").add(posted);
		return reply("success", true, "msg", "ok", "received", posted);
	}
}
