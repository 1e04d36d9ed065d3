// Stand-in for the app's server, which cannot be had here: the answers of POST /api/DataInfo.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.Store.User;

/**
 * One method per type= of the protocol. Every reply is a JSON object with result true/false
 * and resultText on false. Among them:
 * <ul>
 * <li>type=feedback, keys userid (LOGINACCOUNT, may be empty), content (required): stores the
 * feedback; reply result/resultText (FeedBackThread).</li>
 * <li>type=schedule, keys userid (LOGINACCOUNT; an unknown non-empty one is refused),
 * time (yyyy-MM): the ScheduleList items with a node in that month (ScheduleListThread).</li>
 * <li>type=agendabytime, optional key time (yyyy-MM-dd, default today): the ScheduleList items
 * with a node whose startTime..endTime covers that day (HomeScollDataListThread,
 * AgendaDayListThread).</li>
 * </ul>
 */
public class Api {
	static final List<String> REPORT_COLUMNS = Arrays.asList("招标培训", "项目分析", "行业政策", "时事热点", "资讯周刊", "月季年度");
	static final List<String> BIDDING_COLUMNS = Arrays.asList("动态", "设备招标", "医院招标", "血站招标", "疾控中心", "政府采购", "其他招标");
	static final List<String> SEARCH_COLUMNS = Arrays.asList("公告", "动态", "设备招标", "医院招标", "血站招标", "疾控中心", "政府采购", "其他招标");
	/** The search list's type code of each search column (公告 none). */
	static final List<String> TYPE_CODES = Arrays.asList("", "33", "50", "59", "60", "61", "62", "64");

	private final Store st;
	private final String base;
	private Map<String, String> p;

	Api(Store store, String base) {
		this.st = store;
		this.base = base;
	}

	Map<String, Object> answer(Map<String, String> params) {
		p = params;
		String type = get("type");
		switch (type) {
		case "login": return login();
		case "register": return register();
		case "getcode":
		case "checkphone":
		case "sendsms":
		case "sendemailcode": return code(type);
		case "findpwd": return findPwd();
		case "userinfo": return userInfo();
		case "updateuser": return updateUser();
		case "checktoken": return st.tokenUser(get("tokenid"), get("userid")) == null ? fail("登录已失效，请重新登录") : ok("验证通过");
		case "homepage": return homepage();
		case "carousellist": return carousel();
		case "carouseldetail": return carouselDetail();
		case "agendabytime": return agenda();
		case "schedule": return schedule();
		case "notice": return infoList("招标公告", get("modulename"), Arrays.asList("公告"));
		case "bidding": return infoList("招标信息", get("modulename"), BIDDING_COLUMNS);
		case "report": return infoList("华招报告", get("modulename"), REPORT_COLUMNS);
		case "search": return infoList(null, get("module"), SEARCH_COLUMNS);
		case "offerremind": return offerRemind();
		case "biddingfile": return biddingFile();
		case "biddingdetail": return biddingDetail();
		case "collectionlist": return collectionList();
		case "collectionstate": return collectionState();
		case "addcollection": return addCollection();
		case "cancelonecollection": return cancelCollection();
		case "enclosure": return enclosure();
		case "analysis": return analysis();
		case "splist": return spList();
		case "spotrecord": return spotRecord();
		case "customservice": return customService();
		case "followuser": return followUser();
		case "followadd": return followAdd();
		case "wzdq": return websites();
		case "pulseonlist": return startAds();
		case "feedback": return feedback();
		default: return fail(type.length() == 0 ? "缺少请求类型type" : "未知的请求类型：" + type);
		}
	}

	// ---- helpers

	private String get(String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private int getInt(String key, int def) {
		try {
			int n = Integer.parseInt(get(key));
			return n > 0 ? n : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Map<String, Object> ok(String text) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("result", true);
		if (text != null) {
			r.put("resultText", text);
		}
		return r;
	}

	static Map<String, Object> fail(String text) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("result", false);
		r.put("resultText", text);
		return r;
	}

	private static Map<String, Object> withData(Object data) {
		Map<String, Object> r = ok(null);
		r.put("data", data);
		return r;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** One page of items (pageIndex from 1) with totalCount. */
	private Map<String, Object> page(List<Map<String, Object>> items, String indexKey, String sizeKey) {
		int index = getInt(indexKey, 1);
		int size = getInt(sizeKey, 10);
		int from = Math.min(items.size(), (index - 1) * size);
		int to = Math.min(items.size(), from + size);
		Map<String, Object> r = ok(null);
		r.put("totalCount", items.size());
		r.put("data", new ArrayList<>(items.subList(from, to)));
		return r;
	}

	private static boolean matches(String keyword, String... texts) {
		if (keyword.length() == 0) {
			return true;
		}
		for (String t : texts) {
			if (t.toLowerCase().contains(keyword.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	private static String ext(String file) {
		int dot = file.lastIndexOf('.');
		return dot < 0 ? "" : file.substring(dot);
	}

	private String fileUrl(String file) {
		return base + "/files/" + file;
	}

	private static String str(Map<String, ?> m, String key) {
		return Store.str(m, key);
	}

	/** The user named by userid whose token is tokenid, or null. */
	private User authed() {
		return st.tokenUser(get("tokenid"), get("userid"));
	}

	private static final String TOKEN_FAILED = "登录已失效，请重新登录";

	// ---- account

	private Map<String, Object> login() {
		User u = st.login(get("username"));
		if (u == null || !u.password.equals(get("userpwd"))) {
			Map<String, Object> r = fail("用户名或密码错误");
			r.put("UserID", "");
			return r;
		}
		Map<String, Object> r = ok("登录成功");
		r.put("UserID", u.userid);
		r.put("userid", u.userid);
		r.put("username", u.username);
		r.put("guid", st.newToken(u));
		r.put("dguid", UUID.randomUUID().toString());
		r.put("accountname", u.account);
		r.put("type", u.type);
		r.put("memberid", u.memberid);
		return r;
	}

	private Map<String, Object> register() {
		String phone = get("phone"), name = get("username"), pwd = get("pwd"), company = get("companyname");
		if (phone.length() == 0 || name.length() == 0 || pwd.length() == 0 || company.length() == 0) {
			return fail("请填写完整的注册信息");
		}
		if (!isPhone(phone)) {
			return fail("手机号格式不正确");
		}
		if (st.byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (st.login(name) != null) {
			return fail("用户名已存在");
		}
		if (!st.useCode(phone, get("code"))) {
			return fail("验证码错误或已失效");
		}
		st.users.add(new User(map("userid", st.nextUserId++, "account", name, "username", name, "password", pwd, "phone", phone,
				"namec", company, "type", "1", "image", "/upload/head/default.png")));
		return ok("注册成功");
	}

	/**
	 * getcode (the phone must be new), checkphone (registered), sendsms (free, or the user's own
	 * when userid is given) and sendemailcode: issue a 6-digit code for the phone or e-mail.
	 */
	private Map<String, Object> code(String type) {
		boolean email = type.equals("sendemailcode");
		String to = get(email ? "email" : "phone");
		User owner = st.byPhone(to), u = st.user(get("userid"));
		if (email ? !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !isPhone(to)) {
			return fail(email ? "邮箱格式不正确" : "手机号格式不正确");
		}
		if ((email || type.equals("sendsms") && get("userid").length() > 0) && u == null) {
			return fail("用户不存在");
		}
		if (type.equals("checkphone") && owner == null) {
			return fail("该手机号未注册");
		}
		if (type.equals("getcode") && owner != null) {
			return fail("该手机号已注册");
		}
		if (type.equals("sendsms") && owner != null && u != null && owner != u) {
			return fail("该手机号已被其他账号绑定");
		}
		st.issueCode(to);
		return ok("验证码已发送");
	}

	private Map<String, Object> findPwd() {
		User u = st.byPhone(get("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (get("pwd").length() == 0) {
			return fail("请输入新密码");
		}
		if (!st.useCode(u.phone, get("code"))) {
			return fail("验证码错误或已失效");
		}
		u.password = get("pwd");
		return ok("修改密码成功");
	}

	private Map<String, Object> userInfo() {
		User u = st.user(get("userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<Object> data = new ArrayList<>();
		data.add(map("userimage", u.image, "username", u.username, "mobile", u.phone, "namec", u.namec, "email", u.email));
		return withData(data);
	}

	private Map<String, Object> updateUser() {
		User u = st.user(get("userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		String value = get("parameter");
		if (value.length() == 0) {
			return fail("修改内容不能为空");
		}
		switch (get("modify")) {
		case "phone":
			if (!isPhone(value)) {
				return fail("手机号格式不正确");
			}
			User owner = st.byPhone(value);
			if (owner != null && owner != u) {
				return fail("该手机号已被其他账号绑定");
			}
			if (!st.useCode(value, get("code"))) {
				return fail("验证码错误或已失效");
			}
			u.phone = value;
			break;
		case "email":
			if (!st.useCode(value, get("code"))) {
				return fail("验证码错误或已失效");
			}
			u.email = value;
			break;
		case "nickname":
			u.namec = value;
			break;
		default:
			return fail("未知的修改项：" + get("modify"));
		}
		return ok("修改成功");
	}

	// ---- lists

	private Map<String, Object> firstFile(Map<String, Object> item) {
		List<Map<String, Object>> files = Store.list(item, "files");
		return files.isEmpty() ? null : files.get(0);
	}

	/** An info item as HomeInfoList, TenderNoticeList and HomeSearchInfoList read it (Gson ignores other keys). */
	private Map<String, Object> listItem(Map<String, Object> i) {
		Map<String, Object> f = firstFile(i);
		String time = Store.date(str(i, "time")), col = str(i, "modulename");
		String code = TYPE_CODES.get(Math.max(0, SEARCH_COLUMNS.indexOf(col)));
		return map("infotype", str(i, "bigmodule"), "projectid", str(i, "pid"), "titleimage", "", "commentnum", "0",
				"pkid", str(i, "pid"), "title", str(i, "title"), "publishdate", time, "begintime", time, "updatetime", time,
				"comment", str(i, "content"), "content", str(i, "content"), "source", str(i, "source"), "originalurl", str(i, "originalurl"),
				"filetitle", f == null ? "" : str(f, "title"), "fileurl", f == null ? "" : fileUrl(str(f, "file")),
				"currentType", col, "infosortname", col, "type", code, "sortid", code, "pkidInfo", "",
				"Pay", Store.num(i, "pay"), "hostOn", Store.num(i, "hot"), "RemindPay", 0);
	}

	private Map<String, Object> homepage() {
		List<Object> notices = new ArrayList<>();
		for (Map<String, Object> i : st.infos("招标公告")) {
			if (notices.size() < 5) {
				notices.add(listItem(i));
			}
		}
		List<Object> news = new ArrayList<>();
		for (Map<String, Object> i : st.infos("招标信息")) {
			if (news.size() < 5 && str(i, "modulename").equals("动态")) {
				news.add(listItem(i));
			}
		}
		Map<String, Object> r = ok(null);
		r.put("data", notices);
		r.put("data1", news);
		return r;
	}

	private Map<String, Object> carousel() {
		int num = getInt("num", 5);
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> a : st.list("carousel")) {
			if (data.size() < num) {
				Map<String, Object> m = new LinkedHashMap<>(a);
				m.put("ImageUrl", base + str(a, "ImageUrl"));
				data.add(m);
			}
		}
		return withData(data);
	}

	private Map<String, Object> scheduleItem(Map<String, Object> s) {
		Map<String, Object> m = Store.real(s);
		m.put("isSelect", 0);
		return m;
	}

	/** Schedule items with a node overlapping from..to (yyyy-MM-dd, both included). */
	private Map<String, Object> schedules(String from, String to) {
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> s : st.list("schedules")) {
			for (Map<String, Object> n : Store.list(s, "nodeInfo")) {
				if (Store.day(str(n, "startTime")).compareTo(to) <= 0 && Store.day(str(n, "endTime")).compareTo(from) >= 0) {
					data.add(scheduleItem(s));
					break;
				}
			}
		}
		return withData(data);
	}

	private Map<String, Object> carouselDetail() {
		String pkid = get("pkid");
		if (pkid.length() == 0) {
			return fail("缺少pkid");
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> s : st.list("schedules")) {
			if (str(s, "pid").equals(pkid)) {
				data.add(scheduleItem(s));
			}
		}
		return withData(data);
	}

	private Map<String, Object> agenda() {
		String day = get("time");
		if (day.length() == 0) {
			day = Store.today();
		}
		if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return fail("时间格式应为yyyy-MM-dd");
		}
		return schedules(day, day);
	}

	private Map<String, Object> schedule() {
		String month = get("time");
		if (!month.matches("\\d{4}-\\d{2}")) {
			return fail("时间格式应为yyyy-MM");
		}
		if (get("userid").length() > 0 && st.user(get("userid")) == null) {
			return fail("用户不存在");
		}
		return schedules(month + "-01", month + "-31");
	}

	/**
	 * notice, bidding, report: a column of one big module; search (bigmodule null): a column of
	 * the notices (公告) and bidding items. 全部 is all columns; searchtext filters titles and text.
	 * Bidding information and reports are for members: without a userName they get resultCode 209.
	 */
	private Map<String, Object> infoList(String bigmodule, String column, List<String> columns) {
		if (bigmodule != null && !bigmodule.equals("招标公告") && get("userName").length() == 0) {
			Map<String, Object> r = fail("该栏目仅对会员开放，请登录或致电开通");
			r.put("resultCode", 209);
			return r;
		}
		if (!column.equals("全部") && !columns.contains(column)) {
			Map<String, Object> r = fail("栏目不存在：" + column);
			r.put("resultCode", 201);
			return r;
		}
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> i : st.infos(bigmodule)) {
			boolean in = bigmodule != null || !str(i, "bigmodule").equals("华招报告");
			if (in && (column.equals("全部") || str(i, "modulename").equals(column)) && matches(get("searchtext"), str(i, "title"), str(i, "content"))) {
				items.add(listItem(i));
			}
		}
		return page(items, "pageIndex", "pageSize");
	}

	/** Price notices; 三日内 / 七日内: starttime no earlier than 2 / 6 days before today. */
	private Map<String, Object> offerRemind() {
		String time = get("time");
		int days;
		if (time.equals("全部")) {
			days = -1;
		} else if (time.equals("三日内")) {
			days = 3;
		} else if (time.equals("七日内")) {
			days = 7;
		} else {
			return fail("未知的时间范围：" + time);
		}
		String from = days < 0 ? "" : Store.day("today-" + (days - 1));
		List<Map<String, Object>> all = new ArrayList<>(st.list("prices"));
		Store.newestFirst(all, "starttime");
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> n : all) {
			if (Store.day(str(n, "starttime")).compareTo(from) >= 0) {
				items.add(Store.real(n));
			}
		}
		return page(items, "pageindex", "pagesize");
	}

	private Map<String, Object> biddingFile() {
		List<Map<String, Object>> all = new ArrayList<>(st.list("tenderfiles"));
		Store.newestFirst(all, "createdate");
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map<String, Object> t : all) {
			if (matches(get("title"), str(t, "titlec"))) {
				Map<String, Object> m = Store.real(t);
				m.remove("files");
				items.add(m);
			}
		}
		return page(items, "pageIndex", "pageSize");
	}

	private Map<String, Object> biddingDetail() {
		if (st.tokenUser(get("tokenid"), null) == null) {
			return fail(TOKEN_FAILED);
		}
		for (Map<String, Object> t : st.list("tenderfiles")) {
			if (str(t, "projectid").equals(get("projectid"))) {
				List<Object> data = new ArrayList<>();
				for (Map<String, Object> f : Store.list(t, "files")) {
					data.add(map("titlec", str(f, "title"), "downloadurl", fileUrl(str(f, "file")),
							"filename", str(f, "title") + ext(str(f, "file"))));
				}
				Map<String, Object> r = ok(null);
				r.put("totalCount", data.size());
				r.put("data", data);
				return r;
			}
		}
		return fail("项目不存在");
	}

	// ---- collections, attachments, votes

	private static String typeCode(String bigmodule) {
		return bigmodule.equals("招标公告") ? "1" : bigmodule.equals("招标信息") ? "2" : "3";
	}

	private static Map<String, Object> collection(User u, String pid) {
		for (Map<String, Object> c : u.collections) {
			if (c.get("KeepID").equals(pid)) {
				return c;
			}
		}
		return null;
	}

	private Map<String, Object> collectionList() {
		User u = authed();
		if (u == null) {
			return fail(TOKEN_FAILED);
		}
		List<Map<String, Object>> items = new ArrayList<>();
		for (int k = u.collections.size() - 1; k >= 0; k--) {
			Map<String, Object> m = new LinkedHashMap<>(u.collections.get(k));
			m.put("POS", items.size() + 1);
			items.add(m);
		}
		return page(items, "pageIndex", "pageSize");
	}

	private Map<String, Object> collectionState() {
		User u = st.user(get("userid"));
		return ok(u != null && collection(u, get("pid")) != null ? "1" : "0");
	}

	private Map<String, Object> addCollection() {
		User u = authed();
		if (u == null) {
			return fail(TOKEN_FAILED);
		}
		Map<String, Object> i = st.info(get("keepid"));
		if (i == null) {
			return fail("信息不存在");
		}
		if (collection(u, get("keepid")) != null) {
			return fail("该信息已收藏");
		}
		String module = get("modulename");
		if (module.length() == 0 || module.startsWith("{")) {
			module = str(i, "modulename");
		}
		u.collections.add(map("ID", String.valueOf(st.nextCollectId++), "AddTime", Store.now(), "KeepID", str(i, "pid"),
				"KeepTitle", str(i, "title"), "Type", typeCode(str(i, "bigmodule")), "UserID", u.userid, "State", "1",
				"UpdateTime", Store.now(), "typeName", module));
		return ok("收藏成功");
	}

	private Map<String, Object> cancelCollection() {
		User u = authed();
		if (u == null) {
			return fail(TOKEN_FAILED);
		}
		Map<String, Object> c = collection(u, get("keepid"));
		if (c == null) {
			return fail("该信息未收藏");
		}
		u.collections.remove(c);
		return ok("取消收藏成功");
	}

	private List<Object> attachments(Map<String, Object> i) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : Store.list(i, "files")) {
			out.add(map("FileUrl", fileUrl(str(f, "file")), "Title", str(f, "title"), "FileType", ext(str(f, "file"))));
		}
		return out;
	}

	private Map<String, Object> enclosure() {
		if (authed() == null) {
			return fail(TOKEN_FAILED);
		}
		Map<String, Object> i = st.info(get("pid"));
		if (i == null) {
			return fail("信息不存在");
		}
		return withData(attachments(i));
	}

	private Map<String, Object> analysis() {
		if (authed() == null) {
			return fail(TOKEN_FAILED);
		}
		Map<String, Object> i = st.info(get("pid"));
		if (i == null) {
			return fail("报告不存在");
		}
		Map<String, Object> model = map("pkid", str(i, "pid"), "title", str(i, "title"), "begintime", Store.date(str(i, "time")),
				"source", str(i, "source"), "originalurl", str(i, "originalurl"), "Pay", Store.num(i, "pay"));
		return withData(map("model", model, "urls", attachments(i)));
	}

	private Map<String, Object> spList() {
		Map<String, Object> i = st.info(get("pid"));
		if (i == null) {
			return fail("报告不存在");
		}
		Map<String, Integer> v = st.votes.get(str(i, "pid"));
		int praise = Store.num(i, "praise"), unsatisfy = Store.num(i, "unsatisfy");
		List<Object> mine = new ArrayList<>();
		if (v != null) {
			for (Map.Entry<String, Integer> e : v.entrySet()) {
				if (e.getValue() == 1) {
					praise++;
				} else {
					unsatisfy++;
				}
				if (e.getKey().equals(get("userid"))) {
					mine.add(map("state", e.getValue()));
				}
			}
		}
		List<Object> data = new ArrayList<>();
		data.add(map("praise", praise, "unsatisfy", unsatisfy));
		Map<String, Object> r = ok(null);
		r.put("data", data);
		r.put("data1", mine);
		return r;
	}

	private Map<String, Object> spotRecord() {
		User u = st.user(get("userid"));
		if (u == null) {
			return fail("请先登录");
		}
		Map<String, Object> i = st.info(get("pid"));
		if (i == null) {
			return fail("报告不存在");
		}
		String op = get("operation");
		if (!op.equals("1") && !op.equals("0")) {
			return fail("未知的评价：" + op);
		}
		Map<String, Integer> v = st.votes.get(str(i, "pid"));
		if (v == null) {
			v = new LinkedHashMap<>();
			st.votes.put(str(i, "pid"), v);
		}
		if (v.containsKey(u.account)) {
			return fail("您已经评价过了");
		}
		v.put(u.account, Integer.parseInt(op));
		return ok("评价成功");
	}

	// ---- service, follows, websites, adverts, feedback

	private Map<String, Object> customService() {
		Map<String, Object> found = null;
		for (Map<String, Object> c : st.list("contacts")) {
			if (str(c, "memberid").equals(get("memberid")) || (found == null && str(c, "memberid").equals("*"))) {
				found = c;
			}
		}
		return withData(found == null ? new ArrayList<>() : Arrays.asList(found));
	}

	private Map<String, Object> followUser() {
		User u = st.user(get("userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> f : st.list("follows")) {
			String added = u.follows.get(Store.num(f, "id"));
			Map<String, Object> m = new LinkedHashMap<>(f);
			m.putAll(map("addTime", added == null ? "" : added, "isFocus", added == null ? 0 : 1, "isDel", 0, "isSelect", 0));
			data.add(m);
		}
		return withData(data);
	}

	private Map<String, Object> followAdd() {
		User u = st.user(get("userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		List<Integer> known = new ArrayList<>();
		for (Map<String, Object> f : st.list("follows")) {
			known.add(Store.num(f, "id"));
		}
		List<Integer> ids = new ArrayList<>();
		for (String s : get("ids").replace("[", "").replace("]", "").split(",")) {
			if (s.trim().length() == 0) {
				continue;
			}
			try {
				int id = Integer.parseInt(s.trim());
				if (!known.contains(id)) {
					return fail("关注项不存在：" + id);
				}
				ids.add(id);
			} catch (NumberFormatException e) {
				return fail("关注项不存在：" + s.trim());
			}
		}
		if (ids.isEmpty()) {
			return fail("请选择关注内容");
		}
		Map<Integer, String> old = new LinkedHashMap<>(u.follows);
		u.follows.clear();
		for (Integer id : ids) {
			u.follows.put(id, old.containsKey(id) ? old.get(id) : Store.now());
		}
		u.registrationid = get("registrationid");
		return ok("关注成功");
	}

	private Map<String, Object> websites() {
		List<Object> data = new ArrayList<>();
		String typename = get("typename");
		if (typename.equals("website")) {
			for (Map<String, Object> c : st.list("websites")) {
				data.add(map("name", str(c, "name"), "type", str(c, "type")));
			}
		} else if (typename.equals("websitelist")) {
			Map<String, Object> found = null;
			for (Map<String, Object> c : st.list("websites")) {
				if (str(c, "type").equals(get("ClassifyID"))) {
					found = c;
				}
			}
			if (found == null) {
				return fail("分类不存在：" + get("ClassifyID"));
			}
			data.addAll(Store.list(found, "sites"));
		} else {
			return fail("未知的typename：" + typename);
		}
		return withData(data);
	}

	/** Start-up adverts whose startTime..endTime covers today. */
	private Map<String, Object> startAds() {
		String today = Store.today();
		List<Object> data = new ArrayList<>();
		for (Map<String, Object> a : st.list("ads")) {
			String from = Store.day(str(a, "startTime")), to = Store.day(str(a, "endTime"));
			if (from.compareTo(today) <= 0 && to.compareTo(today) >= 0) {
				data.add(Store.real(a));
			}
		}
		return withData(data);
	}

	private Map<String, Object> feedback() {
		String content = get("content");
		if (content.length() == 0) {
			return fail("反馈内容不能为空");
		}
		if (get("userid").length() > 0 && st.user(get("userid")) == null) {
			return fail("用户不存在");
		}
		Map<String, String> f = new LinkedHashMap<>();
		f.put("userid", get("userid"));
		f.put("content", content);
		f.put("time", Store.now());
		st.feedback.add(f);
		return ok("提交成功");
	}
}
