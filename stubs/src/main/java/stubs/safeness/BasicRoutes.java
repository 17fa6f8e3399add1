/*
 * Part of the replacement backend for the safeness app (see SafenessServer): B01, the basic data the app loads at
 * start. From the seed: the lines with their stations, the event classes, the train info (carriage groups per line)
 * and the share settings; the next stations are worked out from each line's station order, in both directions.
 */
package stubs.safeness;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.safeness.SafenessServer.Reply;

public class BasicRoutes {

    public BasicRoutes(SafenessServer server) {
        server.route("B01", call -> {
            JsonObject data = new JsonObject();
            JsonArray lines = new JsonArray();
            JsonArray nextStations = new JsonArray();
            for (JsonElement e : server.seed.getAsJsonArray("lines")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                JsonArray stations = line.getAsJsonArray("stations");
                for (JsonElement station : stations) {
                    station.getAsJsonObject().addProperty("lineId", line.get("lineId").getAsString());
                }
                lines.add(line);
                addNextStations(nextStations, line, stations, 1);
                addNextStations(nextStations, line, stations, -1);
            }
            data.add("lines", lines);
            data.add("eventClasses", server.seed.get("eventClasses"));
            data.add("nextStations", nextStations);
            data.add("trainInfo", server.seed.get("trainInfo"));
            JsonObject share = server.seed.getAsJsonObject("share");
            for (String key : share.keySet()) {
                data.add(key, share.get(key));
            }
            return Reply.ok(data);
        });
    }

    /** Line name and station name of a station of the seed lines, or null. */
    static String[] station(SafenessServer server, String lineId, String stationId) {
        for (JsonElement e : server.seed.getAsJsonArray("lines")) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("lineId").getAsString().equals(lineId)) {
                for (JsonElement s : line.getAsJsonArray("stations")) {
                    if (s.getAsJsonObject().get("stationId").getAsString().equals(stationId)) {
                        return new String[]{line.get("lineName").getAsString(),
                                s.getAsJsonObject().get("stationName").getAsString()};
                    }
                }
            }
        }
        return null;
    }

    /** For each station but the terminal in this direction (1 = towards the last station): its next station. */
    private static void addNextStations(JsonArray out, JsonObject line, JsonArray stations, int direction) {
        int last = direction > 0 ? stations.size() - 1 : 0;
        JsonObject terminal = stations.get(last).getAsJsonObject();
        for (int i = direction > 0 ? 0 : stations.size() - 1; i != last; i += direction) {
            JsonObject current = stations.get(i).getAsJsonObject();
            JsonObject next = stations.get(i + direction).getAsJsonObject();
            JsonObject model = new JsonObject();
            model.addProperty("lineId", line.get("lineId").getAsString());
            model.addProperty("curStationId", current.get("stationId").getAsString());
            model.addProperty("nextStationId", next.get("stationId").getAsString());
            model.addProperty("nextStationName", next.get("stationName").getAsString());
            model.addProperty("terminalStationId", terminal.get("stationId").getAsString());
            model.addProperty("terminalStationName", terminal.get("stationName").getAsString());
            model.addProperty("terminalNum", String.valueOf(Math.abs(last - i)));
            out.add(model);
        }
    }
}
