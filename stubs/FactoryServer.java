/*
 * Stand-in for the factory back end (app.example, app.factory.example, app.company.example,
 * info.example), which cannot be had here. It is not the real server: a small working
 * replacement for the calls the app makes, run by the JDK's source launcher:
 *
 *     java stubs/FactoryServer.java [data file] [keystore]
 *
 * HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 (with the keystore stubs/run-server makes). It
 * routes by path and ignores the host name. Its starting data comes from stubs/factory-data.txt and
 * every state change stays in memory, so each answer is computed from that data and from what
 * earlier calls changed. Replies: "1" and the payload, or "0" and a message saying what failed.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FactoryServer {

    static final String KEYSTORE_PASSWORD = "changeit";

    record Account(String id, String password, String auth) {}

    record Product(String id, String name, String customer) {}

    static final class Lot {
        final String barcode, workOrder, product, mold;
        final int scheduled;
        String process = "", machine = "", processStage = "", prodStage = "排程", memo = "";
        String stock = "", outsou = "", vendor = "", dueDate = "", closed = "N";
        int ok, ng, stockQty;

        Lot(String barcode, String workOrder, String product, String mold, int scheduled) {
            this.barcode = barcode;
            this.workOrder = workOrder;
            this.product = product;
            this.mold = mold;
            this.scheduled = scheduled;
        }
    }

    record Upload(Map<String, String> fields, int photoBytes) {}

    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, List<String>> lists = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Lot> lots = new LinkedHashMap<>();
    final Map<String, List<Upload>> uploads = new HashMap<>();

    FactoryServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "account" -> accounts.put(f[1], new Account(f[1], f[2], f[3]));
                case "list" -> lists.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                case "customer" -> lists.computeIfAbsent("customers", k -> new ArrayList<>()).add(f[1]);
                case "vendor" -> lists.computeIfAbsent("vendors", k -> new ArrayList<>()).add(f[1]);
                case "product" -> products.put(f[1], new Product(f[1], f[2], f[3]));
                case "lot" -> lots.put(f[1], new Lot(f[1], f[2], f[3], f[4], Integer.parseInt(f[5])));
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    // ---- the calls ----

    synchronized String call(String path, Map<String, String> in) throws Failure {
        if (path.equals("app_login.aspx")) {
            Account a = accounts.get(in.get("account"));
            if (a == null || !a.password().equals(in.get("password"))) {
                throw new Failure("account or password is wrong");
            }
            return a.auth();
        }
        String user = in.getOrDefault("userid", "");
        if (!accounts.containsKey(user)) {
            throw new Failure("unknown user: " + user);
        }
        switch (path) {
            case "prod_get_machine.aspx":
                return list(named(in.get("process")));
            case "prod_get_customer_data.aspx":
                return list(named("customers"));
            case "get_outs_customer_data.aspx":
                return list(named("vendors"));
            case "prod_up_line.aspx": {
                Lot lot = lot(in);
                String process = in.getOrDefault("process", "");
                String machine = in.getOrDefault("machine_no", "");
                if (!hasCode(process, machine)) {
                    throw new Failure("machine " + machine + " is not in flow " + process);
                }
                lot.process = process;
                lot.machine = machine;
                return moved(lot, "產品上線", "生產中");
            }
            case "prod_out_line.aspx":
                return counted(stage(lot(in), "生產中"), in, "產品完工", "完工");
            case "prod_outsou_out.aspx": {
                Lot lot = lot(in);
                String vendor = in.getOrDefault("custid", "");
                String outsou = in.getOrDefault("outsou", "");
                if (!hasCode("vendors", vendor)) {
                    throw new Failure("unknown vendor: " + vendor);
                }
                if (!named("委外").contains(outsou)) {
                    throw new Failure("unknown outsourced process: " + outsou);
                }
                number(in, "okqty");
                lot.vendor = vendor;
                lot.outsou = outsou;
                lot.process = outsou;
                lot.dueDate = in.getOrDefault("okdate", "");
                lot.memo = in.getOrDefault("oomemo", "");
                return moved(lot, "委外出廠", "委外");
            }
            case "prod_outs_in.aspx":
                return counted(stage(lot(in), "委外"), in, "委外回廠", "委外回廠");
            case "prod_move_stock.aspx": {
                Lot lot = lot(in);
                String stock = in.getOrDefault("stock", "");
                if (!hasCode("倉儲", stock)) {
                    throw new Failure("unknown stock location: " + stock);
                }
                int qty = in.getOrDefault("okqty", "").isEmpty() ? lot.ok : number(in, "okqty");
                lot.stock = stock;
                lot.stockQty = qty;
                return moved(lot, "產品入倉", "入倉");
            }
            case "prod_ship_out_v2.aspx": {
                Lot lot = lot(in);
                if (lot.stock.isEmpty() || lot.closed.equals("Y")) {
                    throw new Failure("lot " + lot.barcode + " is not in stock");
                }
                String customer = products.get(lot.product).customer();
                if (!customer.equals(in.getOrDefault("custid", ""))) {
                    throw new Failure("lot " + lot.barcode + " is not for customer " + in.get("custid"));
                }
                int shipped = number(in, "OK_Qty");
                if (shipped > lot.stockQty) {
                    throw new Failure("only " + lot.stockQty + " of lot " + lot.barcode + " in stock");
                }
                lot.stockQty = in.getOrDefault("Stock_Qty", "").isEmpty()
                        ? lot.stockQty - shipped : number(in, "Stock_Qty");
                if (lot.stockQty == 0) {
                    lot.closed = "Y";
                }
                return moved(lot, "產品出貨", "出貨");
            }
            case "stock_ckeck_ok.aspx": {
                Lot lot = lot(in);
                lot.ok = number(in, "OK_Qty");
                return lot.barcode + " counted " + lot.ok;
            }
            case "prod_get_barcode_data_v2.aspx":
                return "[" + record(lot(in)) + "]";
            case "get_prod_barcode_data_v2.aspx": {
                String product = in.getOrDefault("prod_id", "");
                return lots(l -> l.product.equals(product), this::record);
            }
            case "get_prod_data_v2.aspx": {
                String customer = in.getOrDefault("cust_id", "");
                List<String> out = new ArrayList<>();
                for (Product p : products.values()) {
                    if (!p.customer().equals(customer)) {
                        continue;
                    }
                    int scheduled = 0, ok = 0, stock = 0;
                    for (Lot l : lots.values()) {
                        if (l.product.equals(p.id())) {
                            scheduled += l.scheduled;
                            ok += l.ok;
                            stock += l.stockQty;
                        }
                    }
                    out.add(fields(p.id(), p.name(), "" + scheduled, "" + ok, "" + stock));
                }
                return list(out);
            }
            case "get_stock_machine_data.aspx": {
                String location = in.getOrDefault("machine", "");
                return lots(l -> !l.stock.isEmpty() && location.startsWith(l.stock) && l.closed.equals("N"),
                        l -> fields(l.barcode, l.processStage, l.product, name(l), l.mold,
                                "" + l.stockQty, l.memo));
            }
            case "trust_get_prod_process_data.aspx": {
                String flow = in.getOrDefault("process", "");
                return lots(l -> l.process.equals(flow) && l.prodStage.equals("生產中"),
                        l -> fields(flow.equals("壓鑄") ? l.workOrder : l.barcode, l.machine,
                                l.product, name(l), "" + l.scheduled, l.memo));
            }
            case "trust_get_prod_prod_ok.aspx": {
                String flow = in.getOrDefault("process", "");
                return lots(l -> l.process.equals(flow) && l.prodStage.equals("完工"), this::done);
            }
            case "get_outs_process_data.aspx": {
                String outsou = in.getOrDefault("machine", "");
                return lots(l -> l.outsou.equals(outsou) && l.prodStage.equals("委外"),
                        l -> outsourced(l, outsou.equals("A - 壓鑄") ? l.workOrder : l.barcode));
            }
            case "get_outs_prod_ok.aspx": {
                String outsou = in.getOrDefault("machine", "");
                return lots(l -> l.outsou.equals(outsou) && l.prodStage.equals("委外回廠"), this::done);
            }
            case "get_outs_customer_process.aspx": {
                String vendor = in.getOrDefault("cust_id", "");
                return lots(l -> l.vendor.equals(vendor) && l.prodStage.equals("委外"),
                        l -> outsourced(l, l.barcode));
            }
            case "get_outs_customer_proc_ok.aspx": {
                String vendor = in.getOrDefault("cust_id", "");
                return lots(l -> l.vendor.equals(vendor) && l.prodStage.equals("委外回廠"), this::done);
            }
            case "app_upload.aspx": {
                String barcode = in.getOrDefault("barcode", "");
                if (barcode.isEmpty()) {
                    throw new Failure("barcode is empty");
                }
                byte[] photo = Base64.getMimeDecoder().decode(in.getOrDefault("photo", ""));
                List<Upload> rows = uploads.computeIfAbsent(user, k -> new ArrayList<>());
                rows.add(new Upload(new HashMap<>(in), photo.length));
                return "row " + rows.size() + " of " + user + " saved";
            }
            default:
                throw new Failure("no such call: " + path);
        }
    }

    /** The back office's page: the user's uploaded rows. */
    synchronized String backOffice(Map<String, String> in) {
        Account a = accounts.get(in.getOrDefault("userid", ""));
        if (a == null || !a.password().equals(in.get("password"))) {
            return page("<p>Wrong user id or password.</p>");
        }
        StringBuilder rows = new StringBuilder("<table><tr><th>barcode</th><th>state</th><th>date</th>"
                + "<th>time</th><th>photo</th><th>bytes</th></tr>\n");
        for (Upload u : uploads.getOrDefault(a.id(), List.of())) {
            rows.append("<tr>");
            for (String f : new String[] {"barcode", "state", "scandate", "scantime", "photofile"}) {
                rows.append("<td>").append(html(u.fields().getOrDefault(f, ""))).append("</td>");
            }
            rows.append("<td>").append(u.photoBytes()).append("</td></tr>\n");
        }
        return page("<h1>" + html(a.id()) + "</h1>\n" + rows + "</table>");
    }

    // ---- helpers ----

    List<String> named(String name) throws Failure {
        List<String> list = lists.get(name == null ? "" : name);
        if (list == null) {
            throw new Failure("no list named " + name);
        }
        return list;
    }

    /** Whether an entry of the named list starts with this code and a space: "01" for "01 壓鑄一號機". */
    boolean hasCode(String list, String code) {
        List<String> entries = lists.get(list);
        return !code.isEmpty() && entries != null && entries.stream().anyMatch(e -> e.startsWith(code + " "));
    }

    Lot lot(Map<String, String> in) throws Failure {
        Lot lot = lots.get(in.getOrDefault("barcode_no", ""));
        if (lot == null) {
            throw new Failure("unknown lot: " + in.get("barcode_no"));
        }
        return lot;
    }

    static Lot stage(Lot lot, String stage) throws Failure {
        if (!lot.prodStage.equals(stage)) {
            throw new Failure("lot " + lot.barcode + " is " + lot.prodStage + ", not " + stage);
        }
        return lot;
    }

    static int number(Map<String, String> in, String field) throws Failure {
        String value = in.getOrDefault(field, "").trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            int n = Integer.parseInt(value);
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through to the failure below
        }
        throw new Failure(field + " is not a whole number: " + value);
    }

    /** Adds the OK and NG quantities (whole numbers, empty is 0) and the memo, then moves the lot on. */
    static String counted(Lot lot, Map<String, String> in, String processStage, String prodStage) throws Failure {
        int ok = number(in, "okqty"), ng = number(in, "ngqty");
        lot.ok += ok;
        lot.ng += ng;
        lot.memo = in.getOrDefault("ngmemo", "");
        return moved(lot, processStage, prodStage);
    }

    static String moved(Lot lot, String processStage, String prodStage) {
        lot.processStage = processStage;
        lot.prodStage = prodStage;
        return lot.barcode + " " + processStage + " OK";
    }

    String name(Lot lot) {
        return products.get(lot.product).name();
    }

    String record(Lot l) {
        return fields(l.barcode, l.process, l.workOrder, l.machine, l.mold, l.processStage, l.product,
                name(l), "" + l.scheduled, "" + l.ok, l.prodStage, l.closed, l.memo);
    }

    String done(Lot l) {
        return fields(l.barcode, l.machine, l.product, name(l), "" + l.ok, l.memo);
    }

    String outsourced(Lot l, String key) {
        return fields(key, l.machine, l.product, name(l), "" + l.scheduled, l.memo, l.vendor, l.dueDate);
    }

    String lots(Predicate<Lot> which, Function<Lot, String> row) {
        List<String> out = new ArrayList<>();
        for (Lot l : lots.values()) {
            if (which.test(l)) {
                out.add(row.apply(l));
            }
        }
        return list(out);
    }

    /** A record's fields joined by '|'; an empty one is sent as "-", since the app drops trailing empty fields. */
    static String fields(String... values) {
        StringBuilder out = new StringBuilder();
        for (String v : values) {
            out.append(out.length() == 0 ? "" : "|").append(v.isEmpty() ? "-" : v);
        }
        return out.toString();
    }

    static String list(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Back office</title></head><body>\n"
                + body + "\n</body></html>\n";
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> out = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return out;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        try (InputStream body = exchange.getRequestBody()) {
            in.putAll(form(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String reply;
        String type = "text/plain; charset=utf-8";
        if (path.equalsIgnoreCase("Back_Default.aspx")) {
            reply = backOffice(in);
            type = "text/html; charset=utf-8";
        } else {
            try {
                reply = "1" + call(path, in);
            } catch (Failure f) {
                reply = "0" + f.getMessage();
            }
        }
        System.out.println(exchange.getRequestMethod() + " /" + path + " -> "
                + (reply.length() > 120 ? reply.substring(0, 120) + "…" : reply));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/factory-data.txt");
        Path keystore = Path.of(args.length > 1 ? args[1] : "stubs/keystore.p12");
        FactoryServer server = new FactoryServer(data);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", server::handle);
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.start();
        System.out.println("factory server on 127.0.0.1:80 and :443");
    }
}
