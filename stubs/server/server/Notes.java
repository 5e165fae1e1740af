package server;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * notes/* (the store's notes, newest first, with those of the revenue centre asked for, and the
 * notes posted since the server started, which it keeps) and support/getSupportConfig. Above API
 * version 5 note times are sent in UTC.
 */
class Notes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Server server;
    private final List<Data.Note> posted = new ArrayList<>();

    Notes(Server server) {
        this.server = server;
    }

    void register(Map<String, Function<Server.Request, Object>> routes) {
        routes.put("/notes/getNotes", server.signedIn(this::getNotes));
        routes.put("/notes/getNoteDetail", server.signedIn(this::getNoteDetail));
        routes.put("/notes/postNote", server.signedIn(this::postNote));
        routes.put("/support/getSupportConfig", server.signedIn(this::getSupportConfig));
    }

    /**
     * Every note with its id (its place in the data, then the posted ones) and time.
     */
    private synchronized List<Map<String, Object>> notes(Ledger ledger) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Data.Note> all = new ArrayList<>(server.data.notes);
        all.addAll(posted);
        for (int i = 0; i < all.size(); i++) {
            Data.Note note = all.get(i);
            LocalDateTime at = note.posted != null ? note.posted : ledger.at(note.day, note.time);
            if (!at.isAfter(ledger.now) || note.posted != null) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("note_id", String.valueOf(i + 1));
                row.put("time_stamp", (server.apiVersion > 5 ? at.atZone(ZoneId.systemDefault())
                        .withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime() : at).format(TIME));
                row.put("detail", note.text);
                row.put("location", server.data.store(note.store).name);
                row.put("posted_by", note.postedBy);
                row.put("store", note.store);
                row.put("revenue_center", note.revenueCenter);
                list.add(row);
            }
        }
        return list;
    }

    private Object getNotes(Server.Request request) {
        long center = request.number("revenue_center_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> note : notes(server.ledger())) {
            long noteCenter = (Long) note.get("revenue_center");
            if ((Long) note.get("store") == request.number("location_id") && (noteCenter == 0 || center == 0 || noteCenter == center)) {
                Map<String, Object> row = new LinkedHashMap<>(note);
                row.remove("posted_by");
                row.remove("store");
                row.remove("revenue_center");
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("time_stamp")).reversed());
        Map<String, Object> answer = Server.code(0);
        answer.put("notes", rows);
        return answer;
    }

    private Object getNoteDetail(Server.Request request) {
        for (Map<String, Object> note : notes(server.ledger())) {
            if (note.get("note_id").equals(request.param("note_id"))) {
                Map<String, Object> detail = new LinkedHashMap<>();
                for (String key : new String[] {"location", "time_stamp", "detail", "posted_by"}) {
                    detail.put(key, note.get(key));
                }
                Map<String, Object> answer = Server.code(0);
                answer.put("noteDetail", detail);
                return answer;
            }
        }
        return Server.code(3);
    }

    private synchronized Object postNote(Server.Request request) {
        String text = request.param("note_text");
        if (text == null || text.trim().isEmpty() || server.data.store(request.number("location_id")) == null) {
            return Server.code(3);
        }
        Data.Note note = new Data.Note();
        note.store = request.number("location_id");
        note.revenueCenter = request.number("revenue_center_id");
        note.text = text;
        note.postedBy = request.user.name;
        note.posted = server.ledger().now;
        posted.add(note);
        return Server.code(0);
    }

    private Object getSupportConfig(Server.Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("help_desk_number", server.data.organization(request.user.organization).helpDeskNumber);
        Map<String, Object> answer = Server.code(0);
        answer.put("supportConfig", config);
        return answer;
    }
}
