/*
 * Stand-in for the app's server: the work behind each endpoint the app calls (users, verification codes,
 * cities and their data versions, fixed tickets, orders, refunds, payment parameters), with its state in
 * memory and its seed data read from stubs/server/data.json. StubServer.java does the transport.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import stubserver.StubServer.City;
import stubserver.StubServer.Feedback;
import stubserver.StubServer.History;
import stubserver.StubServer.Order;
import stubserver.StubServer.Stop;
import stubserver.StubServer.User;

final class Service {
	private static final Set<String> PATHS = new HashSet<String>(Arrays.asList("/app/user/login",
			"/app/user/registered", "/app/user/getverificationcode", "/app/user/checkverificationcode",
			"/app/user/retrievepassword", "/app/user/edituser", "/app/user/faceback", "/app/service/getversion",
			"/app/service/checkcityversion", "/app/service/getcitylist", "/app/service/getstationdata",
			"/app/service/getcitydata", "/app/service/getcitymsg", "/app/ticket/appfixedticket",
			"/app/order/queryorder", "/app/order/orderdetail", "/app/order/generationqrcode",
			"/app/order/ticketrefund", "/app/order/createorder", "/app/order/getmaxcount", "/app/pay/alipay_config",
			"/app/pay/wx_getpostjson"));
	private static final Pattern PRICE_ROW = Pattern.compile(
			"(?is)\\s*INSERT\\s+INTO\\s+price(\\w+)\\b.*?VALUES\\s*\\(\\s*(\\d+)\\s*,.*'([\\d,\\s]*)'\\s*,\\s*'([\\d.,\\s]*)'\\s*\\)\\s*;?\\s*");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final SecureRandom random = new SecureRandom();
	private final byte[] secret = new byte[16];
	private final File dir;

	String listversion;
	final String seedListversion;
	final Map<String, String> app, alipay, wechat;
	final int orderValidHours, pageSize;
	final List<City> cities;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Set<String> verified = new HashSet<String>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Feedback> feedbacks = new ArrayList<Feedback>();
	private final Map<String, String> cityOfDevice = new HashMap<String, String>();
	private final Map<String, String> listOfDevice = new HashMap<String, String>();
	private int nextUserid = 10001, nextOrder = 1;

	Service(File dir) {
		this.dir = dir;
		random.nextBytes(secret);
		JsonObject d;
		try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "data.json")), StandardCharsets.UTF_8)) {
			d = JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + new File(dir, "data.json") + ": " + e, e);
		}
		listversion = seedListversion = StubServer.str(d.get("listversion"));
		java.lang.reflect.Type map = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
		app = gson.fromJson(d.get("app"), map);
		alipay = gson.fromJson(d.get("alipay"), map);
		wechat = gson.fromJson(d.get("wechat"), map);
		orderValidHours = d.get("order_valid_hours").getAsInt();
		pageSize = d.get("page_size").getAsInt();
		cities = gson.fromJson(d.get("cities"), new TypeToken<ArrayList<City>>() {}.getType());
	}

	boolean knows(String lowerPath) {
		return PATHS.contains(lowerPath);
	}

	/** Runs one decrypted request; returns the reply JSON. */
	synchronized String call(String path, String equipId, String plaintext) {
		Map<String, String> q = new HashMap<String, String>();
		JsonElement e = plaintext.trim().isEmpty() ? null : JsonParser.parseString(plaintext);
		if (e != null && e.isJsonObject())
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				q.put(en.getKey(), StubServer.str(en.getValue()));
		Object reply;
		switch (path) {
		case "/app/user/login": reply = login(q, equipId); break;
		case "/app/user/registered": reply = registered(q); break;
		case "/app/user/getverificationcode": reply = getVerificationCode(q); break;
		case "/app/user/checkverificationcode": reply = checkVerificationCode(q); break;
		case "/app/user/retrievepassword": reply = retrievePassword(q); break;
		case "/app/user/edituser": reply = editUser(q); break;
		case "/app/user/faceback": reply = faceback(q); break;
		case "/app/service/getversion": reply = reply("1", "", new LinkedHashMap<String, String>(app)); break;
		case "/app/service/checkcityversion": reply = checkCityVersion(q, equipId); break;
		case "/app/service/getcitylist": reply = getCityList(equipId); break;
		case "/app/service/getstationdata": reply = getStationData(q); break;
		case "/app/service/getcitydata": reply = getCityData(q, equipId); break;
		case "/app/service/getcitymsg": reply = getCityMsg(equipId); break;
		case "/app/ticket/appfixedticket": reply = appFixedTicket(q); break;
		case "/app/order/queryorder": reply = queryOrder(q); break;
		case "/app/order/orderdetail": reply = orderDetail(q); break;
		case "/app/order/generationqrcode": reply = generationQrcode(q); break;
		case "/app/order/ticketrefund": reply = ticketRefund(q); break;
		case "/app/order/createorder": reply = createOrder(q); break;
		case "/app/order/getmaxcount": reply = getMaxCount(q); break;
		case "/app/pay/alipay_config": reply = alipayConfig(q); break;
		case "/app/pay/wx_getpostjson": reply = wxPrepay(q); break;
		default: throw new IllegalArgumentException(path);
		}
		return gson.toJson(reply);
	}

	// ---- users ----

	private Object login(Map<String, String> q, String equipId) {
		User u = users.get(q.getOrDefault("user_name", ""));
		if (u == null)
			return reply("2", "该手机号未注册", null);
		if (!u.password.equals(q.getOrDefault("password", "")))
			return reply("3", "密码错误", null);
		u.token = hex(bytes(16));
		if (!q.getOrDefault("cityno", "").isEmpty())
			cityOfDevice.put(equipId, q.get("cityno"));
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("userid", u.userid);
		data.put("user_name", u.user_name);
		data.put("nick_name", u.nick_name);
		data.put("Icon_url", u.Icon_url);
		data.put("sex", u.sex);
		data.put("province", u.province);
		data.put("city", u.city);
		data.put("birthday", u.birthday);
		data.put("token", u.token);
		return reply("1", "登录成功", data);
	}

	User addUser(String phone, String passwordHash) {
		if (users.containsKey(phone))
			return null;
		User u = new User();
		u.userid = String.valueOf(nextUserid++);
		u.user_name = phone;
		u.password = passwordHash;
		users.put(phone, u);
		return u;
	}

	private Object registered(Map<String, String> q) {
		String phone = q.getOrDefault("user_name", "");
		if (!phone.matches("\\d{11}"))
			return reply("2", "手机号格式不正确", null);
		if (users.containsKey(phone))
			return reply("3", "该手机号已注册", null);
		if (q.getOrDefault("password", "").isEmpty())
			return reply("4", "密码不能为空", null);
		if (!verified.remove(phone + "/0"))
			return reply("5", "请先验证手机号", null);
		addUser(phone, q.get("password"));
		return reply("1", "注册成功", null);
	}

	private Object getVerificationCode(Map<String, String> q) {
		String phone = q.getOrDefault("user_name", ""), type = q.getOrDefault("check_type", "");
		if (!phone.matches("\\d{11}"))
			return reply("2", "手机号格式不正确", null);
		if (type.equals("0") && users.containsKey(phone))
			return reply("3", "该手机号已注册", null);
		if (type.equals("1") && !users.containsKey(phone))
			return reply("3", "该手机号未注册", null);
		if (!type.equals("0") && !type.equals("1"))
			return reply("4", "验证类型错误", null);
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone + "/" + type, code);
		verified.remove(phone + "/" + type);
		// The code only goes to standard output and nothing reaches the phone, even though the
		// reply says it was sent.
		System.out.println("[stub] verification code for " + phone + " (check_type " + type + "): " + code);
		return reply("1", "验证码已发送", null);
	}

	private Object checkVerificationCode(Map<String, String> q) {
		String key = q.getOrDefault("user_name", "") + "/" + q.getOrDefault("check_type", "");
		String code = codes.get(key);
		if (code == null || !code.equals(q.getOrDefault("verification_code", "").trim()))
			return reply("2", "验证码错误", null);
		codes.remove(key);
		verified.add(key);
		return reply("1", "验证成功", null);
	}

	private Object retrievePassword(Map<String, String> q) {
		String phone = q.getOrDefault("user_name", "");
		User u = users.get(phone);
		if (u == null)
			return reply("2", "该手机号未注册", null);
		if (q.getOrDefault("new_password", "").isEmpty())
			return reply("4", "密码不能为空", null);
		if (!verified.remove(phone + "/1"))
			return reply("5", "请先验证手机号", null);
		u.password = q.get("new_password");
		u.token = "";
		return reply("1", "密码修改成功", null);
	}

	private Object editUser(Map<String, String> q) {
		User u = userById(q.get("userid"));
		if (u == null || !u.user_name.equals(q.getOrDefault("user_name", "")))
			return reply("2", "用户不存在", null);
		boolean changed = false;
		if (q.containsKey("sex")) {
			if (!Arrays.asList("0", "1", "2").contains(q.get("sex")))
				return reply("3", "性别参数错误", null);
			u.sex = q.get("sex");
			changed = true;
		}
		if (q.containsKey("province") || q.containsKey("province_name")) {
			u.province = q.getOrDefault("province_name", q.getOrDefault("province", ""));
			u.city = q.getOrDefault("city_name", q.getOrDefault("city", ""));
			u.province_code = q.getOrDefault("province", "");
			u.city_code = q.getOrDefault("city", "");
			changed = true;
		}
		if (q.containsKey("birthday")) {
			u.birthday = q.get("birthday");
			changed = true;
		}
		return changed ? reply("1", "修改成功", null) : reply("3", "没有要修改的内容", null);
	}

	private Object faceback(Map<String, String> q) {
		String content = q.getOrDefault("content", "").trim();
		if (content.isEmpty())
			return reply("2", "内容不能为空", null);
		Feedback f = new Feedback();
		f.userid = q.getOrDefault("userid", "");
		f.content = content;
		f.time = now();
		feedbacks.add(f);
		return reply("1", "提交成功", null);
	}

	// ---- cities ----

	City city(String cityno) {
		for (City c : cities)
			if (c.cityno.equals(cityno))
				return c;
		return null;
	}

	private Object checkCityVersion(Map<String, String> q, String equipId) {
		City c = city(q.get("cityno"));
		if (c == null)
			return reply("2", "城市不存在", null);
		cityOfDevice.put(equipId, c.cityno);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("version", c.cityversion);
		data.put("cityversion", c.cityversion);
		data.put("citylistchange", listversion.equals(listOfDevice.getOrDefault(equipId, seedListversion)) ? "N" : "Y");
		Map<String, Object> city = new LinkedHashMap<String, Object>();
		city.put("cityalias", c.cityalias);
		Map<String, String> sql = new LinkedHashMap<String, String>();
		sql.put("prices_version", c.priceversion);
		sql.put("station_version", c.stationversion);
		city.put("sql", sql);
		Map<String, String> img = new LinkedHashMap<String, String>();
		img.put("img_path", c.mapversion + ".png");
		img.put("img_version", c.mapversion);
		city.put("img", img);
		data.put("city", city);
		return reply("1", "", data);
	}

	private Object getCityList(String equipId) {
		List<Object> rows = new ArrayList<Object>();
		for (City c : cities) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String f : new String[] {"cityno", "cityname", "cityalias", "http", "enable", "active", "cityversion",
					"version", "mapversion", "priceversion", "stationversion"})
				try {
					row.put(f, City.class.getField(f).get(c));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			row.put("updatetime", "");
			row.put("msg", c.msg);
			Map<String, String> citysql = new LinkedHashMap<String, String>();
			boolean has = c.citysql != null && !c.citysql.isEmpty();
			citysql.put("isdownload", has ? "Y" : "N");
			citysql.put("sql", has ? c.citysql : "");
			row.put("citysql", citysql);
			rows.add(row);
		}
		listOfDevice.put(equipId, listversion);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("version", listversion);
		data.put("citynum", String.valueOf(cities.size()));
		data.put("citylist", rows);
		return reply("1", "", data);
	}

	private Object getStationData(Map<String, String> q) {
		City c = city(q.get("cityno"));
		if (c == null)
			return reply("2", "城市不存在", null);
		String type = q.getOrDefault("type", "");
		if (!type.equals("price") && !type.equals("station"))
			return reply("3", "类型错误", null);
		List<Object> stations = new ArrayList<Object>();
		for (String s : type.equals("price") ? c.price_sql : c.station_sql)
			stations.add(Collections.singletonMap("sql", s));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("cityname", c.cityname);
		data.put("stations", stations);
		return reply("1", "", data);
	}

	private Object getCityData(Map<String, String> q, String equipId) {
		City c = city(q.get("cityno"));
		if (c == null)
			return reply("1", "城市不存在", Collections.singletonMap("area_id", ""));
		cityOfDevice.put(equipId, c.cityno);
		if (!"Y".equals(c.enable))
			return reply("2", "该城市暂未开通", Collections.singletonMap("area_id", c.area_id));
		return reply("0", "", Collections.singletonMap("area_id", c.area_id));
	}

	/** No parameters: answers for the city this device last named (checkCityVersion/GetCityData/login), else city 1. */
	private Object getCityMsg(String equipId) {
		City c = city(cityOfDevice.getOrDefault(equipId, "1"));
		if (c == null)
			c = cities.get(0);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("enable", c.enable);
		data.put("msg", c.msg);
		data.put("time", c.msgtime);
		return reply("1", "", data);
	}

	void publishCity(String cityno, String stationversion, String priceversion, String mapversion,
			List<String> stationSql, List<String> priceSql) {
		City c = city(cityno);
		if (c == null)
			throw new IllegalArgumentException("no city " + cityno);
		if (stationversion != null)
			c.stationversion = stationversion;
		if (priceversion != null)
			c.priceversion = priceversion;
		if (mapversion != null)
			c.mapversion = mapversion;
		if (stationSql != null)
			c.station_sql = new ArrayList<String>(stationSql);
		if (priceSql != null)
			c.price_sql = new ArrayList<String>(priceSql);
		c.version = c.cityversion;
		c.cityversion = String.valueOf(Integer.parseInt(c.cityversion) + 1);
	}

	void setCitySql(String cityno, String sql) {
		City c = city(cityno);
		if (c == null)
			throw new IllegalArgumentException("no city " + cityno);
		c.citysql = sql == null ? "" : sql;
		listversion = String.valueOf(Integer.parseInt(listversion) + 1);
	}

	/** The map image for GET /Resource/<alias>/<version>/map/a_<version>.png, or null (404). */
	synchronized File mapFile(String[] seg) {
		if (seg.length != 6 || !seg[4].equalsIgnoreCase("map") || !seg[3].matches("\\d+"))
			return null;
		for (City c : cities)
			if (c.cityalias.equals(seg[2])) {
				int v = Integer.parseInt(seg[3]);
				if (v < 1 || v > Integer.parseInt(c.mapversion) || !seg[5].equals("a_" + v + ".png"))
					return null;
				File f = new File(dir, "map.png");
				return f.isFile() ? f : null;
			}
		return null;
	}

	// ---- tickets and orders ----

	private Object appFixedTicket(Map<String, String> q) {
		City c = null;
		for (City x : cities)
			if (x.area_id.equals(q.getOrDefault("area_id", "")))
				c = x;
		List<Object> data = new ArrayList<Object>();
		if (c == null)
			return reply("2", "区域不存在", data);
		if (c.fixed_prices.isEmpty())
			return reply("0", "本区域暂无定额票", data);
		for (String p : c.fixed_prices)
			data.add(Collections.singletonMap("ticket_prices", p));
		return reply("1", "", data);
	}

	private Object getMaxCount(Map<String, String> q) {
		City c = city(q.get("cityno"));
		if (c == null)
			return reply("2", "城市不存在", null);
		return reply("1", "", Collections.singletonMap("maxcount", c.maxcount));
	}

	/** Fare between two stations from the city's price SQL (INSERT INTO price<n> ... '<to list>','<price list>'). */
	private Integer fare(City c, String from, String to) {
		for (String s : c.price_sql) {
			Matcher m = PRICE_ROW.matcher(s);
			if (!m.matches() || !m.group(1).equals(c.cityno) || !m.group(2).equals(from))
				continue;
			String[] tos = m.group(3).split(","), prices = m.group(4).split(",");
			for (int i = 0; i < tos.length && i < prices.length; i++)
				if (tos[i].trim().equals(to))
					return money(prices[i]);
		}
		return null;
	}

	private String stationName(City c, String id, String given) {
		for (Stop s : c.stations)
			if (s.id.equals(id))
				return s.name;
		return given == null ? "" : given;
	}

	private Object createOrder(Map<String, String> q) {
		User u = userById(q.get("userid"));
		if (u == null)
			return reply("2", "请先登录", null);
		City c = city(q.get("cityno"));
		if (c == null || !"Y".equals(c.enable))
			return reply("3", "该城市暂未开通", null);
		int max = Integer.parseInt(c.maxcount);
		Integer count = money(q.get("count"));
		if (count == null || count < 1 || count > max)
			return reply("4", "购票张数应为1到" + max + "张", null);
		Integer asked = money(q.get("prices"));
		Order o = new Order();
		String type = q.getOrDefault("order_type", "");
		if (type.equals("1")) {
			if (asked == null || !c.fixed_prices.contains(String.valueOf(asked)))
				return reply("5", "没有该票价的定额票", null);
			o.order_type = "1";
			o.prices = asked;
		} else if (type.equals("2")) {
			String from = q.getOrDefault("from_station_id", ""), to = q.getOrDefault("to_station_id", "");
			o.from_station_name = stationName(c, from, q.get("from_station_name"));
			o.to_station_name = stationName(c, to, q.get("to_station_name"));
			if (from.isEmpty() || to.isEmpty() || from.equals(to) || o.from_station_name.isEmpty()
					|| o.to_station_name.isEmpty())
				return reply("5", "请选择不同的起点站和终点站", null);
			Integer f = fare(c, from, to);
			if (f == null)
				f = asked;
			if (f == null || f <= 0)
				return reply("5", "没有该区间的票价", null);
			if (asked != null && !asked.equals(f))
				return reply("6", "票价已变更，请重新选择", null);
			o.order_type = "2";
			o.from_station_id = from;
			o.to_station_id = to;
			o.prices = f;
		} else {
			return reply("5", "订单类型错误", null);
		}
		o.total_count = o.remaining_votes = count;
		o.amount = o.prices * count;
		if (q.containsKey("total") && !Integer.valueOf(o.amount).equals(money(q.get("total"))))
			return reply("6", "订单金额不符", null);
		Date now = new Date();
		int seq = nextOrder++;
		o.order_no = "O" + new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%04d", seq);
		o.qrcode = "T" + String.format("%08d", seq);
		o.userid = u.userid;
		o.cityno = c.cityno;
		o.state = "0";
		o.create_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
		o.orderExpTime = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(now.getTime() + orderValidHours * 3600000L));
		o.history.add(history("1", count, o.qrcode, "未支付"));
		orders.add(o);
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("order_no", o.order_no);
		data.put("prices", String.valueOf(o.prices));
		data.put("count", String.valueOf(count));
		data.put("total", String.valueOf(o.amount));
		return reply("1", "下单成功", data);
	}

	List<Order> ordersOf(String userid) {
		List<Order> list = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--)
			if (orders.get(i).userid.equals(userid))
				list.add(orders.get(i));
		return list;
	}

	Order order(String orderNo) {
		for (Order o : orders)
			if (o.order_no.equals(orderNo))
				return o;
		return null;
	}

	private Object queryOrder(Map<String, String> q) {
		List<Order> mine = ordersOf(q.getOrDefault("userid", ""));
		Integer page = money(q.get("page"));
		if (page == null || page < 1)
			page = 1;
		int last = Math.max(1, (mine.size() + pageSize - 1) / pageSize);
		List<Object> instances = new ArrayList<Object>();
		for (int i = (page - 1) * pageSize; i < mine.size() && i < page * pageSize; i++) {
			Order o = mine.get(i);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("order_id", o.order_no);
			m.put("order_type", o.order_type);
			m.put("state", o.state);
			m.put("from_station_name", o.from_station_name);
			m.put("to_station_name", o.to_station_name);
			m.put("create_time_str", o.create_time_str);
			m.put("prices", String.valueOf(o.prices));
			m.put("remaining_votes", String.valueOf(o.remaining_votes));
			instances.add(m);
		}
		Map<String, Object> r = reply("1", "", null);
		r.put("currentPage", String.valueOf(Math.min(page, last)));
		r.put("instances", instances);
		return r;
	}

	private Order ownOrder(Map<String, String> q) {
		Order o = order(q.getOrDefault("order_id", ""));
		return o != null && o.userid.equals(q.get("userid")) ? o : null;
	}

	private Object orderDetail(Map<String, String> q) {
		Order o = ownOrder(q);
		if (o == null)
			return reply("2", "订单不存在", null);
		City c = city(o.cityno);
		Map<String, String> detail = new LinkedHashMap<String, String>();
		detail.put("qrcode", o.qrcode);
		detail.put("orderExpTime", o.orderExpTime);
		detail.put("Unitname", c == null ? "" : c.unitname);
		detail.put("prices", String.valueOf(o.prices));
		detail.put("total_count", String.valueOf(o.total_count));
		detail.put("remaining_votes", String.valueOf(o.remaining_votes));
		detail.put("from_station_name", o.from_station_name);
		detail.put("to_station_name", o.to_station_name);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("detail", detail);
		data.put("history", o.history);
		return reply("1", "", data);
	}

	private Object generationQrcode(Map<String, String> q) {
		Order o = ownOrder(q);
		if (o == null)
			return reply("2", "订单不存在", Collections.singletonMap("stringEncryption", ""));
		if (!o.paid)
			return reply("4", "订单未支付", Collections.singletonMap("stringEncryption", ""));
		if (o.remaining_votes == 0)
			return reply("3", "车票已全部退订", Collections.singletonMap("stringEncryption", ""));
		String text = o.order_no + "|" + o.qrcode + "|" + o.remaining_votes;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			text += "|" + hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return reply("1", "", Collections.singletonMap("stringEncryption", text));
	}

	private Object ticketRefund(Map<String, String> q) {
		Order o = ownOrder(q);
		if (o == null)
			return reply("2", "订单不存在", null);
		if (!o.paid)
			return reply("5", "订单未支付，不能退票", null);
		Integer n = money(q.get("refund_number"));
		if (n == null || n < 1)
			return reply("3", "退票张数不正确", null);
		if (n > o.remaining_votes)
			return reply("4", "退票张数超过剩余票数（剩余" + o.remaining_votes + "张）", null);
		o.remaining_votes -= n;
		if (o.remaining_votes == 0)
			o.state = "5";
		o.history.add(history("3", n, "", ""));
		return reply("1", "退票成功", null);
	}

	// ---- payment parameters (the server never marks an order paid; only a test's StubServer.markPaid does) ----

	private Object alipayConfig(Map<String, String> q) {
		if (city(q.get("cityno")) == null)
			return reply("2", "城市不存在", null);
		return reply("1", "", new LinkedHashMap<String, String>(alipay));
	}

	/** Flat WeChat prepay parameters; sign = upper-case MD5 of the sorted fields plus "&key=" + apikey. */
	private Object wxPrepay(Map<String, String> q) {
		String no = q.containsKey("order_no") ? q.get("order_no") : q.get("order_id");
		Order o = no == null ? null : order(no);
		if (no != null && o == null)
			return reply("2", "订单不存在", null);
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("appid", wechat.get("appid"));
		m.put("noncestr", hex(bytes(8)));
		m.put("package", "Sign=WXPay");
		m.put("partnerid", wechat.get("partnerid"));
		// Made here from the current time and random bytes; with WeChat Pay, a prepay id comes
		// from its unified-order API.
		m.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(bytes(6)));
		m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> en : m.entrySet())
			sb.append(en.getKey()).append('=').append(en.getValue()).append('&');
		sb.append("key=").append(wechat.get("apikey"));
		try {
			m.put("sign", hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
					.toUpperCase());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		m.put("packager", m.remove("package"));
		if (o != null)
			o.prepayid = m.get("prepayid");
		return m;
	}

	// ---- helpers ----

	private User userById(String userid) {
		for (User u : users.values())
			if (u.userid.equals(userid))
				return u;
		return null;
	}

	private History history(String type, int count, String qrcode, String lock) {
		History h = new History();
		h.create_time_str = now();
		h.operate_type = type;
		h.count = String.valueOf(count);
		h.qrcode = qrcode;
		h.lock_status = lock;
		return h;
	}

	/** A whole number from text such as "3", "3.0" or " 3 "; null otherwise. */
	private static Integer money(String s) {
		try {
			return new BigDecimal(s.trim()).intValueExact();
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, Object> reply(String code, String message, Object data) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		Map<String, String> result = new LinkedHashMap<String, String>();
		result.put("code", code);
		result.put("message", message);
		r.put("result", result);
		if (data != null)
			r.put("data", data);
		return r;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}
}
