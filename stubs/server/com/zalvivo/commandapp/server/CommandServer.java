/*
 * Stand-in for the EEMS web service (EEMSAppWebService/Command.asmx), which can't be had here: a
 * small SOAP-over-HTTP server on this machine. It loads its tables from stubs/server/data/eems.txt
 * and its photos from stubs/server/data/photos/{IDWID}.png, checks UName and Password on every
 * call, pages and filters the tables by SyncTime, stores what the app saves (transactions,
 * assignments, incidents and sectors) and works the status boards out of the stored transactions.
 *
 * Run alone: see the README (the port is the first argument; 0 takes any free port).
 */
package com.zalvivo.commandapp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalvivo.commandapp.gc.xml.XMLPropertyParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class CommandServer {

    public static final int DEFAULT_PORT = 8088;
    public static final String PATH = "/EEMSAppWebService/Command.asmx";
    static final int PAGE_SIZE = 50;

    /** One stored row: its column values by tag, and when it last changed. */
    static class Row extends LinkedHashMap<String, String> {
        final long changed;

        Row(long changed) {
            this.changed = changed;
        }
    }

    /** A table served by one operation; its rows are elements named rowTag. */
    static class Table {
        final String rowTag;
        final List<String> columns;
        final List<Row> rows = new ArrayList<>();

        Table(String rowTag, List<String> columns) {
            this.rowTag = rowTag;
            this.columns = columns;
        }

        Row find(String column, String value, String column2, String value2) {
            for (Row row : rows) {
                if (value.equalsIgnoreCase(row.get(column)) && value2.equals(row.get(column2))) {
                    return row;
                }
            }
            return null;
        }

        long nextId(String column) {
            long max = 0;
            for (Row row : rows) {
                max = Math.max(max, Long.parseLong(row.get(column)));
            }
            return max + 1;
        }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final List<Map<String, String>> transactions = new ArrayList<>();
    private final File photos;
    private final long loaded = System.currentTimeMillis();
    private HttpServer http;

    public CommandServer(File dataDir) throws IOException {
        photos = new File(dataDir, "photos");
        load(new File(dataDir, "eems.txt"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        CommandServer server = new CommandServer(data);
        server.start(port);
        System.out.println("EEMS stand-in listening on http://127.0.0.1:" + server.getPort() + PATH);
    }

    /** Starts serving on 127.0.0.1; port 0 takes any free port. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What spAppTransactionSave has stored, oldest first. */
    public synchronized List<Map<String, String>> getTransactions() {
        return new ArrayList<>(transactions);
    }

    private void load(File file) throws IOException {
        String operation = null;
        String rowTag = null;
        Table table = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            if (line.startsWith("[")) {
                String[] name = line.substring(1, line.length() - 1).split(" ");
                operation = name[0];
                rowTag = name[1];
                table = null;
            } else if (table == null) {
                table = new Table(rowTag, Arrays.asList(line.split("\\|")));
                tables.put(operation, table);
            } else {
                String[] values = line.split("\\|", -1);
                Row row = new Row(loaded);
                for (int i = 0; i < table.columns.size(); i++) {
                    row.put(table.columns.get(i), values[i]);
                }
                table.rows.add(row);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody());
            Element call = firstElement(request.getElementsByTagName("soap:Body").item(0));
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(((Element) n).getTagName(), n.getTextContent());
                }
            }
            String operation = call.getTagName();
            body = envelope("<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                    + answer(operation, params) + "</" + operation + "Result></" + operation + "Response>");
        } catch (Exception e) {
            status = 500;
            body = envelope("<soap:Fault><soap:Reason><soap:Text>" + escape(String.valueOf(e.getMessage()))
                    + "</soap:Text></soap:Reason></soap:Fault>");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (!(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + content + "</soap:Body></soap:Envelope>";
    }

    /** The Result element's content: a data set as escaped XML text, or a plain value. */
    synchronized String answer(String operation, Map<String, String> p) throws ParseException, IOException {
        Row user = null;
        if (p.get("UName") != null && p.get("Password") != null) {
            user = tables.get("spAppUsersPage").find("UNAME", p.get("UName"), "UPASSWORD", p.get("Password"));
        }
        if (operation.equals("spAppLogon")) {
            return dataSet(user == null ? "" : "<Table><IDWID>" + user.get("IDWID") + "</IDWID></Table>");
        }
        if (user == null) {
            throw new SecurityException("Wrong user name or password.");
        }
        switch (operation) {
            case "spAppTransactionSave":
                p.remove("UName");
                p.remove("Password");
                transactions.add(p);
                return "true";
            case "spAppAssignmentSave":
                saveAssignment(p);
                return "true";
            case "spAppIncidentSave":
                saveIncident(p);
                return "true";
            case "spAppPhotos":
                return dataSet(photoRows(since(p)));
            case "GetPhoto":
                File photo = new File(photos, p.get("IDWID") + ".png");
                return photo.exists() ? Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())) : "";
            case "spAppStatusEventPage3":
                return dataSet("0".equals(p.get("Page")) ? statusRows(p, false) : "");
            case "spAppStatusAssetsPage3":
                return dataSet("0".equals(p.get("Page")) ? statusRows(p, true) : "");
            default:
                Table table = tables.get(operation);
                if (table == null) {
                    throw new IllegalArgumentException("Unknown operation " + operation);
                }
                return dataSet(tableRows(table, since(p), p.get("Page")));
        }
    }

    /** Rows changed since the sync time; with a Page, only that page of them. */
    private static String tableRows(Table table, long since, String page) {
        List<Row> changed = new ArrayList<>();
        for (Row row : table.rows) {
            if (row.changed >= since) {
                changed.add(row);
            }
        }
        if (page != null) {
            int from = Math.min(Integer.parseInt(page) * PAGE_SIZE, changed.size());
            changed = changed.subList(from, Math.min(from + PAGE_SIZE, changed.size()));
        }
        StringBuilder rows = new StringBuilder();
        for (Row row : changed) {
            rows.append(rowXml(table.rowTag, row));
        }
        return rows.toString();
    }

    private String photoRows(long since) {
        StringBuilder rows = new StringBuilder();
        String[] names = photos.list();
        for (String name : names == null ? new String[0] : names) {
            if (loaded >= since && name.endsWith(".png")) {
                rows.append("<Table><IDWID>").append(name.replace(".png", "")).append("</IDWID></Table>");
            }
        }
        return rows.toString();
    }

    private void saveAssignment(Map<String, String> p) {
        Table assigns = tables.get("spAppAssignmentsPage");
        Row old = assigns.find("ASSIGNNAME", p.get("AssignName"), "DEPT", p.get("Dept"));
        Row row = new Row(System.currentTimeMillis());
        row.put("ASSIGNID", old != null ? old.get("ASSIGNID") : "" + assigns.nextId("ASSIGNID"));
        row.put("DEPT", p.get("Dept"));
        row.put("ASSIGNNAME", p.get("AssignName"));
        row.put("ASSIGNDUR", p.get("AssignDur"));
        assigns.rows.remove(old);
        assigns.rows.add(row);
    }

    /** Adds the incident unless the department has it by that name, then its sector likewise. */
    private void saveIncident(Map<String, String> p) {
        Table incidents = tables.get("spAppIncidentPage");
        Row incident = incidents.find("INCIDENTNAME", p.get("IncidentName"), "DEPT", p.get("Dept"));
        if (incident == null) {
            incident = new Row(System.currentTimeMillis());
            incident.put("INCIDENTID", "" + incidents.nextId("INCIDENTID"));
            incident.put("DEPT", p.get("Dept"));
            incident.put("INCIDENTNAME", p.get("IncidentName"));
            incidents.rows.add(incident);
        }
        Table sectors = tables.get("spAppSectorPage");
        for (Row sector : sectors.rows) {
            if (sector.get("INCIDENTID").equals(incident.get("INCIDENTID")) && sector.get("DEPT").equals(p.get("Dept"))
                    && sector.get("SECTORNAME").equalsIgnoreCase(p.get("SectorName"))) {
                return;
            }
        }
        Row sector = new Row(System.currentTimeMillis());
        sector.put("SECTORID", "" + sectors.nextId("SECTORID"));
        sector.put("DEPT", p.get("Dept"));
        sector.put("SECTORNAME", p.get("SectorName"));
        sector.put("INCIDENTID", incident.get("INCIDENTID"));
        sector.put("SECLEVEL", p.get("SecurityLevel"));
        sectors.rows.add(sector);
    }

    /**
     * Who (or which asset, with its quantity) the department's stored transactions leave checked
     * in to the incident, each with the sector, assignment, time in and time since. A person goes
     * with their last transaction; an asset stays, as last checked in, while its summed quantity
     * is above 0. An event row's
     * COLORS is 1 from four fifths of the assignment's duration on and 2 past it.
     */
    private String statusRows(Map<String, String> p, boolean assets) throws ParseException {
        Map<String, Map<String, String>> in = new LinkedHashMap<>();
        Map<String, Integer> quantities = new LinkedHashMap<>();
        Table people = tables.get("spAppPersonPage");
        for (Map<String, String> t : transactions) {
            Row person = people.find("IDWID", t.get("IDWID"), "IDWID", t.get("IDWID"));
            boolean asset = person != null && ("1".equals(person.get("TYPEID")) || "4".equals(person.get("TYPEID")));
            if (asset != assets || !t.get("Dept").equals(p.get("Dept")) || !t.get("IncidentName").equals(p.get("IncidName"))) {
                continue;
            }
            String id = t.get("IDWID");
            int qty = t.get("Qty") == null ? 1 : Integer.parseInt(t.get("Qty"));
            int total = quantities.getOrDefault(id, 0) + ("In".equals(t.get("InOut")) ? qty : -qty);
            quantities.put(id, total);
            if (!assets || total <= 0 || "In".equals(t.get("InOut"))) {
                in.remove(id);
            }
            if ("In".equals(t.get("InOut")) && (assets ? total > 0 : true)) {
                in.put(id, t);
            }
        }
        StringBuilder rows = new StringBuilder();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Map<String, String>> entry : in.entrySet()) {
            Map<String, String> t = entry.getValue();
            Row person = people.find("IDWID", entry.getKey(), "IDWID", entry.getKey());
            Row assign = tables.get("spAppAssignmentsPage").find("ASSIGNNAME", t.get("AssignName"), "DEPT", t.get("Dept"));
            Date time = XMLPropertyParser.dateFromString(t.get("Time1"));
            long minutes = (now - time.getTime()) / 60000;
            Row row = new Row(now);
            row.put("FULLNAME", person != null ? person.get("FULLNAME") : entry.getKey());
            row.put("SECTORNAME", t.get("SectorName"));
            row.put("ASSIGNNAME", t.get("AssignName"));
            row.put("ASSIGNDUR", assign != null ? hoursMinutes(durationMinutes(assign.get("ASSIGNDUR"))) : "");
            row.put("INTIME", new SimpleDateFormat("M/d/yyyy HH:mm").format(time));
            row.put("DURATION", hoursMinutes(minutes));
            if (assets) {
                row.put("QTY", "" + quantities.get(entry.getKey()));
            } else {
                long limit = assign != null ? durationMinutes(assign.get("ASSIGNDUR")) : 0;
                row.put("COLORS", limit <= 0 ? "0" : minutes >= limit ? "2" : minutes * 5 >= limit * 4 ? "1" : "0");
            }
            rows.append(rowXml("Table1", row));
        }
        return rows.toString();
    }

    /** "00130" or "1:30" is 90 minutes: the last two digits are the minutes. */
    static long durationMinutes(String duration) {
        String digits = duration == null ? "" : duration.replace(":", "");
        if (digits.isEmpty()) {
            return 0;
        }
        long value = Long.parseLong(digits);
        return (value / 100) * 60 + value % 100;
    }

    private static String hoursMinutes(long minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    private static String rowXml(String tag, Map<String, String> row) {
        StringBuilder xml = new StringBuilder("<" + tag + ">");
        for (Map.Entry<String, String> column : row.entrySet()) {
            String value = column.getValue();
            if (value != null && !value.isEmpty()) {
                if (value.matches("\\d{4}-\\d\\d-\\d\\d")) {
                    try {
                        value = XMLPropertyParser.stringFromDate(new SimpleDateFormat("yyyy-MM-dd").parse(value));
                    } catch (ParseException e) {
                        throw new IllegalStateException(e);
                    }
                }
                xml.append('<').append(column.getKey()).append('>').append(escape(value))
                        .append("</").append(column.getKey()).append('>');
            }
        }
        return xml.append("</").append(tag).append('>').toString();
    }

    /** A data set travels as escaped XML text inside the Result element. */
    private static String dataSet(String rows) {
        return escape("<NewDataSet>" + rows + "</NewDataSet>");
    }

    private static long since(Map<String, String> p) throws ParseException {
        String time = p.get("SyncTime");
        return time == null || time.isEmpty() ? 0 : XMLPropertyParser.dateFromString(time).getTime();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
