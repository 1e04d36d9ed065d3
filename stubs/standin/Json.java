// Stand-in for the app's server, which cannot be had here: a tiny JSON reader and writer.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the data file (objects become LinkedHashMap, arrays ArrayList, numbers Long or Double)
 * and writes replies from maps, lists, strings, numbers and booleans.
 */
public class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	public static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.space();
		if (p.i < p.s.length()) {
			throw p.error("text after the value");
		}
		return v;
	}

	private RuntimeException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private Object value() {
		space();
		if (i >= s.length()) {
			throw error("unexpected end");
		}
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			i++;
			space();
			if (s.charAt(i) == '}') {
				i++;
				return map;
			}
			while (true) {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect('}');
					return map;
				}
			}
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			i++;
			space();
			if (s.charAt(i) == ']') {
				i++;
				return list;
			}
			while (true) {
				list.add(value());
				space();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect(']');
					return list;
				}
			}
		}
		if (c == '"') {
			return string();
		}
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		String num = s.substring(start, i);
		if (num.length() == 0) {
			throw error("unexpected '" + c + "'");
		}
		// Unlike strict JSON, a number is any run of the characters +-0123456789.eE, so 01 reads
		// as the Long 1 and +1 as the Double 1.0, though JSON rejects both.
		if (num.matches("-?\\d+")) {
			return Long.valueOf(num);
		}
		return Double.valueOf(num);
	}

	private void expect(char c) {
		if (i >= s.length() || s.charAt(i) != c) {
			throw error("expected '" + c + "'");
		}
		i++;
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length()) {
				throw error("unterminated string");
			}
			char c = s.charAt(i++);
			if (c == '"') {
				return b.toString();
			}
			// Raw control characters inside a string are kept as they are, and an unknown escape
			// such as \q gives a plain q; strict JSON rejects both.
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(i++);
			int k = "nrtbf".indexOf(e);
			if (e == 'u') {
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
			} else {
				b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
			}
		}
	}

	/** Writes a value: Map, List, String, Number, Boolean or null. */
	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null) {
			b.append("null");
		} else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) {
					b.append(',');
				}
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) {
					b.append(',');
				}
				first = false;
				write(b, o);
			}
			b.append(']');
		} else if (v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String text) {
		b.append('"');
		for (char c : text.toCharArray()) {
			int k = "\"\\\n\r\t".indexOf(c);
			if (k >= 0) {
				b.append('\\').append("\"\\nrt".charAt(k));
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		b.append('"');
	}
}
