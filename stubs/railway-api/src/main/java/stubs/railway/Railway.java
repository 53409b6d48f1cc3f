// Stand-in for the railway web API api.railwayapi.com, which can't be had here.
// The data file railway-data.json (trains, stations, classes, quotas, PNRs, rules) and the
// schedule arithmetic the answers share. Times are minutes from midnight of the day a run starts.
package stubs.railway;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Railway {

    static final String[] DAY_CODES = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    static final JSONObject DATA = load();
    static final List<Train> TRAINS = trains();

    /** One stop of a train; arr is null at the first stop and dep at the last. */
    record Stop(String code, String arr, String dep, int day, int km) {
        int arrMin() {
            return arr == null ? depMin() : minutes(arr, day);
        }

        int depMin() {
            if (dep == null) return arrMin();
            int m = minutes(dep, day);
            return arr != null && m < minutes(arr, day) ? m + 1440 : m;
        }
    }

    record Train(String number, String name, Set<String> days, JSONObject seats,
                 int lateStart, int lateEnd, List<Stop> stops) {
        int index(String code) {
            for (int i = 0; i < stops.size(); i++) if (stops.get(i).code.equals(code)) return i;
            return -1;
        }

        boolean runsOn(LocalDate start) {
            return days.contains(dayCode(start));
        }

        /** Minutes late at a stop: from lateStart at the first stop to lateEnd at the last, by distance. */
        int late(Stop s) {
            return Math.round(lateStart + (lateEnd - lateStart) * s.km / (float) stops.get(stops.size() - 1).km);
        }
    }

    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static JSONObject load() {
        try (InputStream in = Railway.class.getResourceAsStream("/railway-data.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("railway-data.json not readable", e);
        }
    }

    private static List<Train> trains() {
        List<Train> trains = new ArrayList<>();
        for (Object o : DATA.getJSONArray("trains")) {
            JSONObject t = (JSONObject) o;
            List<Stop> stops = new ArrayList<>();
            for (Object s : t.getJSONArray("stops")) {
                JSONObject j = (JSONObject) s;
                stops.add(new Stop(j.getString("code"), j.optString("arr", null), j.optString("dep", null),
                        j.getInt("day"), j.getInt("km")));
            }
            Set<String> days = new HashSet<>();
            for (Object d : t.getJSONArray("days")) days.add((String) d);
            JSONObject late = t.getJSONObject("late");
            trains.add(new Train(t.getString("number"), t.getString("name"), days, t.getJSONObject("seats"),
                    late.getInt("start"), late.getInt("end"), stops));
        }
        return trains;
    }

    static Train train(String number) {
        for (Train t : TRAINS) if (t.number.equals(number)) return t;
        throw new Refused(404, "Train " + number + " not found");
    }

    static JSONObject station(String code) {
        if (!DATA.getJSONObject("stations").has(code)) throw new Refused(404, "Station " + code + " not found");
        return DATA.getJSONObject("stations").getJSONObject(code);
    }

    /** {"code", "name"} of a station. */
    static JSONObject ref(String code) {
        return new JSONObject().put("code", code).put("name", station(code).getString("name"));
    }

    static JSONObject travelClass(String code) {
        for (Object o : DATA.getJSONArray("classes"))
            if (((JSONObject) o).getString("code").equals(code)) return (JSONObject) o;
        throw new Refused(404, "Class " + code + " not found");
    }

    static JSONObject quota(String code) {
        if (!DATA.getJSONObject("quotas").has(code)) throw new Refused(404, "Quota " + code + " not found");
        return DATA.getJSONObject("quotas").getJSONObject(code);
    }

    static JSONObject pnr(String number) {
        for (Object o : DATA.getJSONArray("pnrs"))
            if (((JSONObject) o).getString("pnr").equals(number)) return (JSONObject) o;
        throw new Refused(410, "PNR not yet generated");
    }

    /** The day a booked run starts: start_in_days from today, moved on to a day the train runs. */
    static LocalDate pnrStart(JSONObject pnr, Train t) {
        LocalDate d = LocalDate.now().plusDays(pnr.getInt("start_in_days"));
        while (!t.runsOn(d)) d = d.plusDays(1);
        return d;
    }

    /** Passengers booked in the PNRs on the run of train t that starts on start, in class cls. */
    static int booked(Train t, LocalDate start, String cls) {
        int n = 0;
        for (Object o : DATA.getJSONArray("pnrs")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("train").equals(t.number) && p.getString("class").equals(cls) && pnrStart(p, t).equals(start))
                n += p.getJSONArray("passengers").length();
        }
        return n;
    }

    static int minutes(String hhmm, int day) {
        String[] hm = hhmm.split(":");
        return (day - 1) * 1440 + Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** Clock time "HH:MM" of a minute count. */
    static String clock(int m) {
        return duration(Math.floorMod(m, 1440));
    }

    /** "HH:MM" of a span of minutes (hours may pass 24). */
    static String duration(int m) {
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    static String dayCode(LocalDate d) {
        return DAY_CODES[d.getDayOfWeek().getValue() - 1];
    }

    /** "d-m-yyyy", unpadded. */
    static LocalDate date(String dmy) {
        String[] p = dmy.split("-");
        return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
    }

    static String format(TemporalAccessor d, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(d);
    }
}
