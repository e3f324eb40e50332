import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes public.xml and ids.xml from the project's R.java for exactly the
 * resources that res/ defines, so that aapt gives them R.java's ids.
 * Usage: java tools/PublicIds.java R.java res-dir out-values-dir
 */
public class PublicIds {
    static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    static final Pattern FIELD = Pattern.compile("static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)");
    static final Pattern VALUE = Pattern.compile(
            "<(string|color|dimen|style|integer|bool|array|string-array|integer-array|attr|plurals|item)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");
    static final Pattern NEW_ID = Pattern.compile("@\\+id/(\\w+)");

    public static void main(String[] args) throws IOException {
        Map<String, Map<String, String>> r = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                r.putIfAbsent(type, new TreeMap<>());
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null) {
                r.get(type).put(f.group(1), String.format("0x%08x", Long.decode(f.group(2))));
            }
        }
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        TreeSet<String> ids = new TreeSet<>();
        for (File dir : new File(args[1]).listFiles()) {
            String dirType = dir.getName().split("-")[0];
            for (File file : dir.listFiles()) {
                String text = file.getName().endsWith(".xml")
                        ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
                if (dirType.equals("values")) {
                    Matcher v = VALUE.matcher(text);
                    while (v.find()) {
                        Matcher n = NAME.matcher(v.group(2));
                        if (!n.find() || n.group(1).contains(":")) {
                            continue;
                        }
                        String t = v.group(1).endsWith("array") ? "array" : v.group(1);
                        if (t.equals("item")) {
                            Matcher it = TYPE.matcher(v.group(2));
                            if (!it.find()) {
                                continue;
                            }
                            t = it.group(1);
                        }
                        defined.computeIfAbsent(t, k -> new TreeSet<>()).add(n.group(1));
                    }
                } else {
                    defined.computeIfAbsent(dirType, k -> new TreeSet<>()).add(file.getName().split("\\.")[0]);
                }
                Matcher id = NEW_ID.matcher(text);
                while (id.find()) {
                    ids.add(id.group(1));
                }
            }
        }
        defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(ids);
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder missing = new StringBuilder();
        for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
            Map<String, String> values = r.getOrDefault(e.getKey(), new TreeMap<>());
            for (String name : e.getValue()) {
                String value = values.get(name.replace('.', '_'));
                if (value == null) {
                    missing.append(' ').append(e.getKey()).append('/').append(name);
                    continue;
                }
                pub.append("    <public type=\"").append(e.getKey()).append("\" name=\"").append(name)
                        .append("\" id=\"").append(value).append("\"/>\n");
                if (e.getKey().equals("id")) {
                    idXml.append("    <item type=\"id\" name=\"").append(name).append("\"/>\n");
                }
            }
        }
        if (missing.length() > 0) {
            System.err.println("res/ defines resources that R.java lacks:" + missing);
            System.exit(1);
        }
        File out = new File(args[2]);
        out.mkdirs();
        Files.write(new File(out, "public.xml").toPath(), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(out, "ids.xml").toPath(), (idXml + "</resources>\n").getBytes(StandardCharsets.UTF_8));
    }
}
