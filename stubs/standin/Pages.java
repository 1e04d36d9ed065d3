// Stand-in for the app's server, which cannot be had here: its web pages, plain HTML.
package standin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Store.User;

/**
 * The web pages: /DataDetail/Detail and /DataDetail/Share (query data = the
 * encrypted modulename/bigmodule/pid), /ServiceList/list.html, /Main/Index (string web_url),
 * /Notice/Show? (string notice_url, id or ID and type), the old web tabs /Main/Main,
 * /Notice/Dynamic, /Notice/Notice, /BidData/DiJiaYao, /Report/Project, /Main/Information, the
 * info pages /IOS/Info_BidData, /IOS/Info_Report, /IOS/InfoDetail, /IOS/Info_Notice (id, type,
 * tokenid) and /Login/Login. Links of the web tabs carry "&detail=hzwapp" with id and type.
 */
public class Pages {
	/** The old web shell's type of a report column (DetailActivity opens them all as Info_Report). */
	static final List<String> REPORT_TYPES = Arrays.asList("xmzb", "fafx", "zcjx", "rdts", "hyqk", "fxbg");

	private final Store st;
	private final String base;

	Pages(Store store, String base) {
		this.st = store;
		this.base = base;
	}

	/** The page for a lower-cased path, or null when there is none (404, title 找不到网页). */
	String page(String path, Map<String, String> q) {
		switch (path) {
		case "/datadetail/detail":
		case "/datadetail/share":
			Map<String, String> p = StandInServer.plain(q.get("data"));
			return item(p == null ? null : st.info(p.get("pid")), path.endsWith("detail") ? 1 : 0);
		case "/notice/show":
		case "/ios/info_biddata":
		case "/ios/info_report":
		case "/ios/infodetail":
		case "/ios/info_notice":
			return item(st.info(get(q, "id")), 2);
		case "/servicelist/list.html":
			StringBuilder b = new StringBuilder("<h1>会员服务</h1>\n<ul>\n");
			for (Map<String, Object> s : st.list("services")) {
				b.append("<li><b>").append(esc(str(s, "name"))).append("</b>：").append(esc(str(s, "text"))).append("</li>\n");
			}
			return html("会员服务列表", b.append("</ul>").toString());
		case "/main/index":
			return list("华招千讯", null, null, "<p><a href=\"/Main/Main\">首页</a> <a href=\"/Notice/Notice\">公告</a> "
					+ "<a href=\"/Notice/Dynamic\">动态</a> <a href=\"/BidData/DiJiaYao\">数据</a> "
					+ "<a href=\"/Report/Project\">报告</a> <a href=\"/Main/Information?tokenid=1\">我的</a></p>");
		case "/main/main":
			return list("最新信息", null, null, "");
		case "/notice/notice":
			return list("招标公告", "招标公告", null, "");
		case "/notice/dynamic":
			return list("招标动态", "招标信息", "动态", "");
		case "/biddata/dijiayao":
			return list("招标数据", "招标信息", "!动态", "");
		case "/report/project":
			return list("华招报告", "华招报告", null, "");
		case "/main/information":
			return information(get(q, "tokenid"));
		case "/login/login":
			return html("登录", "<p>请在应用中登录。</p>");
		default:
			return null;
		}
	}

	/** A query value by key, matched without case (notice_url sends ID or id). */
	private static String get(Map<String, String> q, String key) {
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key)) {
				return e.getValue();
			}
		}
		return "";
	}

	private static String str(Map<String, ?> m, String key) {
		return Store.str(m, key);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** A link running a call of the app's JS bridge nativeWebView with one text argument. */
	private static String bridge(String method, String arg, String text) {
		return "<a href=\"javascript:void(0)\" onclick=\"nativeWebView." + method + "('"
				+ esc(arg.replace("\\", "\\\\").replace("'", "\\'")) + "')\">" + esc(text) + "</a>";
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head>\n<body>\n" + body + "\n</body></html>\n";
	}

	/**
	 * An item's page. mode 1: the app's detail page (source and attachments call the JS bridge
	 * nativeWebView); 0: the share page (plain attachment links); 2: the old web shell's pages
	 * (attachment links marked &detail=downfile for its JsInterface.openBrowser).
	 */
	private String item(Map<String, Object> i, int mode) {
		if (i == null) {
			return null;
		}
		String source = str(i, "source");
		StringBuilder b = new StringBuilder("<h1 id=\"title\">").append(esc(str(i, "title"))).append("</h1>\n<p class=\"meta\">")
				.append(esc(str(i, "modulename") + " " + Store.date(str(i, "time")) + " "))
				.append(mode == 1 && str(i, "originalurl").length() > 0 ? bridge("toSource", str(i, "originalurl"), source) : esc(source))
				.append("</p>\n<div id=\"content\">\n");
		for (String line : str(i, "content").split("\n")) {
			b.append("<p>").append(esc(line)).append("</p>\n");
		}
		b.append("</div>\n<div id=\"files\">\n");
		for (Map<String, Object> f : Store.list(i, "files")) {
			String url = base + "/files/" + str(f, "file") + (mode == 2 ? "?from=web&detail=downfile" : "");
			b.append("<p>附件：").append(mode == 1 ? bridge("openFileDownload", str(f, "title"), str(f, "title"))
					: "<a href=\"" + esc(url) + "\">" + esc(str(f, "title")) + "</a>").append("</p>\n");
		}
		return html(str(i, "title"), b.append(mode == 2 ? "</div>\n<p><a href=\"/Main/Main\">返回首页</a></p>" : "</div>").toString());
	}

	/** The web shell's type of an item (see DetailActivity). */
	private static String shellType(Map<String, Object> i) {
		String big = str(i, "bigmodule");
		if (big.equals("招标公告")) {
			return "notice";
		}
		if (big.equals("招标信息")) {
			return str(i, "modulename").equals("动态") ? "dynamic" : "dijiayao";
		}
		return REPORT_TYPES.get(Math.max(0, Api.REPORT_COLUMNS.indexOf(str(i, "modulename"))));
	}

	/** A web tab: items of a big module (null: all) and column ("!x": all but x). */
	private String list(String title, String bigmodule, String column, String head) {
		StringBuilder b = new StringBuilder("<h1>").append(esc(title)).append("</h1>\n").append(head).append("\n<ul>\n");
		for (Map<String, Object> i : st.infos(bigmodule)) {
			String col = str(i, "modulename");
			if (column == null || (column.startsWith("!") ? !col.equals(column.substring(1)) : col.equals(column))) {
				b.append("<li><a href=\"/IOS/InfoDetail?id=").append(esc(str(i, "pid"))).append("&amp;type=").append(shellType(i))
						.append("&amp;detail=hzwapp\">").append(esc(str(i, "title"))).append("</a> ")
						.append(Store.day(str(i, "time"))).append("</li>\n");
			}
		}
		return html(title, b.append("</ul>").toString());
	}

	/** The user's page; without a valid token a login link (tokenfailed when a token was sent). */
	private String information(String token) {
		User u = st.tokenUser(token, null);
		if (u == null) {
			String link = token.length() == 0 || token.equals("1") ? "/Login/Login" : "/Login/Login?tokenfailed=1";
			return html("我的", "<p><a id=\"login\" href=\"" + link + "\">请登录</a></p>");
		}
		return html("我的", "<h1>" + esc(u.username) + "</h1>\n<p>账号：" + esc(u.account) + "</p>\n<p>单位：" + esc(u.namec)
				+ "</p>\n<p>手机：" + esc(u.phone) + "</p>\n<p>邮箱：" + esc(u.email) + "</p>\n<p>收藏：" + u.collections.size()
				+ "</p>\n<p>关注：" + u.follows.size() + "</p>");
	}
}
