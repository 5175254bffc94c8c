/*
 * Builds values/public.xml so that aapt keeps the resource ids already given in an R.java. It
 * reads each type's name-to-id table from R.java, collects every resource name that the res
 * directory defines, and writes a public entry for each name found in both. Ids made with @+id and
 * not declared in values go into values/ids_made.xml and get public entries too. Both output files
 * are written only after all scanning is done.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins each resource that exists under res/ to the id the given R.java gives it, by
 * writing res/values/public.xml (and declaring in values the ids that layouts make with @+id),
 * so that aapt keeps R.java's ids. Usage: java PublicXml.java R.java resDir
 */
public class PublicXml {
	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> r = new LinkedHashMap<>();
		// Each match is either a nested class header, which sets the current type, or an int field
		// with a decimal value; for example "int icon = 2130837504;" under class drawable records
		// drawable/icon as 2130837504.
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+) = (\\d+);").matcher(read(new File(args[0])));
		String type = null;
		while (m.find()) {
			if (m.group(1) != null) type = m.group(1);
			else if (!"styleable".equals(type)) r.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(2), m.group(3));
		}
		File res = new File(args[1]);
		Map<String, TreeSet<String>> have = new LinkedHashMap<>();
		TreeSet<String> newIds = new TreeSet<>();
		Pattern values = Pattern.compile("<(string|color|dimen|style|attr|bool|integer|drawable|plurals|string-array|integer-array|array|item)\\b([^>]*)>");
		for (File dir : res.listFiles()) {
			// The type is the directory name up to its first dash, so drawable-hdpi and drawable
			// both feed drawable.
			String t = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				String text = read(f);
				Matcher ids = Pattern.compile("@\\+id/(\\w+)").matcher(text);
				while (ids.find()) newIds.add(ids.group(1));
				if (!t.equals("values")) {
					// Outside values, the name is the file name up to its first dot, so icon.9.png
					// becomes icon.
					add(have, t, f.getName().replaceAll("\\..*$", ""));
					continue;
				}
				Matcher v = values.matcher(text);
				while (v.find()) {
					String name = attr(v.group(2), "name"), kind = v.group(1);
					if (name == null) continue;
					// An item takes its type from its type attribute and is skipped when it has
					// none; string-array, integer-array and array all count as array.
					if (kind.equals("item")) kind = attr(v.group(2), "type");
					else if (kind.endsWith("array")) kind = "array";
					if (kind != null) add(have, kind, name);
				}
			}
		}
		// Ids already declared in values are left out of ids_made.xml, so this step never declares
		// an id a second time.
		newIds.removeAll(have.getOrDefault("id", new TreeSet<>()));
		StringBuilder ids = new StringBuilder("<resources>\n");
		for (String id : newIds) {
			ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
			add(have, "id", id);
		}
		StringBuilder pub = new StringBuilder("<resources>\n");
		for (Map.Entry<String, TreeSet<String>> e : have.entrySet()) {
			Map<String, String> given = r.getOrDefault(e.getKey(), Map.of());
			for (String name : e.getValue()) {
				// R.java writes dots in names as underscores, so the style Theme.App is looked up
				// as Theme_App; names that R.java lacks get no entry.
				String id = given.get(name.replace('.', '_'));
				// The decimal id is printed as eight hex digits, for example 2130837504 as
				// 0x7f020000.
				if (id != null) pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", e.getKey(), name, Long.parseLong(id)));
			}
		}
		write(new File(res, "values/ids_made.xml"), ids.append("</resources>\n").toString());
		write(new File(res, "values/public.xml"), pub.append("</resources>\n").toString());
	}

	static String attr(String attrs, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(attrs);
		return m.find() ? m.group(1) : null;
	}

	static void add(Map<String, TreeSet<String>> have, String type, String name) {
		have.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
	}

	static String read(File f) throws Exception {
		// ISO-8859-1 maps every byte to exactly one char, so no file can fail to decode; the
		// patterns only match ASCII.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
	}
}
