// Stand-in for the railway web API api.railwayapi.com, which can't be had here.
// One method per endpoint: each computes its JSON reply from the request's path values and the data.
package stubs.railway;

import static stubs.railway.Railway.*;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Answers {

    static JSONObject ok() {
        return new JSONObject().put("response_code", 200);
    }

    /** /suggest_train/trains/{name or number}/: trains whose number or name holds the text (any case, spaces ignored). */
    static JSONObject suggestTrain(Map<String, String> p) {
        String q = p.get("trains").replaceAll("\\s", "").toUpperCase();
        JSONArray trains = new JSONArray();
        for (Train t : TRAINS)
            if (!q.isEmpty() && (t.number().contains(q) || t.name().replace(" ", "").contains(q)))
                trains.put(new JSONObject().put("name", t.name()).put("number", t.number()));
        return ok().put("total", trains.length()).put("trains", trains);
    }

    /** /route/train/{number}/ */
    static JSONObject route(Map<String, String> p) {
        Train t = train(p.get("train"));
        JSONArray route = new JSONArray();
        for (int i = 0; i < t.stops().size(); i++) {
            Stop s = t.stops().get(i);
            JSONObject st = station(s.code());
            route.put(new JSONObject().put("no", i + 1).put("distance", s.km()).put("day", s.day())
                    .put("halt", s.arr() == null || s.dep() == null ? -1 : s.depMin() - s.arrMin()).put("route", 1)
                    .put("code", s.code()).put("fullname", st.getString("name"))
                    .put("lat", st.getString("lat")).put("lng", st.getString("lng")).put("state", st.getString("state"))
                    .put("scharr", s.arr() == null ? "Source" : s.arr())
                    .put("schdep", s.dep() == null ? "Destination" : s.dep()));
        }
        JSONObject train = new JSONObject().put("number", t.number()).put("name", t.name())
                .put("days", days(t, 0)).put("classes", classes(t));
        return ok().put("route", route).put("train", train);
    }

    /** The seven days, "Y" where the train leaves a stop reached shift days after its start. */
    static JSONArray days(Train t, int shift) {
        JSONArray days = new JSONArray();
        for (int k = 0; k < 7; k++)
            days.put(new JSONObject().put("day-code", DAY_CODES[k])
                    .put("runs", t.days().contains(DAY_CODES[Math.floorMod(k - shift, 7)]) ? "Y" : "N"));
        return days;
    }

    static JSONArray classes(Train t) {
        JSONArray classes = new JSONArray();
        for (Object o : DATA.getJSONArray("classes")) {
            String code = ((JSONObject) o).getString("code");
            classes.put(new JSONObject().put("class-code", code).put("available", t.seats().has(code) ? "Y" : "N"));
        }
        return classes;
    }

    /** /pnr_status/pnr/{pnr}/: a booking held in the data; 410 for any other number. */
    static JSONObject pnrStatus(Map<String, String> p) {
        // Only bookings held in the data file are known here: any other PNR number is refused with
        // 410, while the public service looks up real bookings, and this reply's journey date
        // moves with today's date through start_in_days.
        JSONObject b = pnr(p.get("pnr"));
        Train t = train(b.getString("train"));
        LocalDate start = pnrStart(b, t);
        Stop boarding = t.stops().get(t.index(b.getString("boarding")));
        JSONArray passengers = new JSONArray();
        JSONArray held = b.getJSONArray("passengers");
        for (int i = 0; i < held.length(); i++) {
            JSONObject h = held.getJSONObject(i);
            passengers.put(new JSONObject().put("no", i + 1).put("booking_status", h.getString("booking"))
                    .put("current_status", h.getString("current")).put("coach_position", h.getString("coach")));
        }
        return ok().put("error", false).put("train_name", t.name()).put("train_num", t.number())
                .put("pnr", b.getString("pnr")).put("failure_rate", 0)
                .put("doj", format(start.plusDays(boarding.depMin() / 1440), "d-M-yyyy"))
                .put("chart_prepared", b.getString("chart")).put("class", b.getString("class"))
                .put("total_passengers", held.length())
                .put("train_start_date", new JSONObject().put("day", start.getDayOfMonth())
                        .put("month", start.getMonthValue()).put("year", start.getYear()))
                .put("from_station", ref(b.getString("from"))).put("boarding_point", ref(b.getString("boarding")))
                .put("to_station", ref(b.getString("to"))).put("reservation_upto", ref(b.getString("upto")))
                .put("passengers", passengers);
    }

    /** /live/train/{number}/doj/{yyyyMMdd}/: the run that started that day, by the clock and the train's delay. */
    static JSONObject live(Map<String, String> p) {
        Train t = train(p.get("train"));
        String d = p.get("doj");
        LocalDate doj = LocalDate.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)),
                Integer.parseInt(d.substring(6, 8)));
        if (!t.runsOn(doj)) throw new Refused(510, "");
        // Arrival, departure and position are worked out from the current clock against the
        // timetable, shifted by the per-train lateness fixed in the data. The public service
        // reports the train's actual running status instead.
        long now = Duration.between(doj.atStartOfDay(), LocalDateTime.now()).toMinutes();
        JSONArray route = new JSONArray();
        String position = null;
        for (int i = 0; i < t.stops().size(); i++) {
            Stop s = t.stops().get(i);
            int late = t.late(s);
            int arr = s.arrMin() + late, dep = s.depMin() + late;
            boolean source = s.arr() == null;
            boolean arrived = !source && now >= arr;
            boolean departed = s.dep() != null && now >= dep;
            String at = station(s.code()).getString("name") + " (" + s.code() + ")";
            if (source && !departed)
                position = "Train has not yet started from " + at + ", expected to leave at " + clock(dep)
                        + " on " + format(doj.plusDays(dep / 1440), "d MMM yyyy");
            else if (departed)
                position = "Train departed from " + at + " at " + clock(dep) + ", " + lateness(late);
            else if (arrived)
                position = (s.dep() == null ? "Train reached " : "Train is at ") + at + ", arrived at " + clock(arr)
                        + ", " + lateness(late);
            route.put(new JSONObject().put("no", i + 1).put("station_", ref(s.code()))
                    .put("has_arrived", arrived).put("has_departed", departed)
                    .put("day", s.arrMin() / 1440).put("distance", s.km())
                    .put("scharr", source ? "Source" : s.arr()).put("schdep", s.dep() == null ? "Destination" : s.dep())
                    .put("actarr", source ? "00:00" : clock(arr)).put("actdep", s.dep() == null ? "Destination" : clock(dep))
                    .put("scharr_date", format(doj.plusDays(s.arrMin() / 1440), "d MMM yyyy"))
                    .put("actarr_date", format(doj.plusDays((source ? dep : arr) / 1440), "d MMM yyyy"))
                    .put("latemin", late));
        }
        return ok().put("error", "").put("position", position).put("train_number", t.number()).put("route", route);
    }

    static String lateness(int late) {
        return late > 0 ? late + " min late" : late < 0 ? -late + " min early" : "on time";
    }

    /** The stop index of a code on the train, or a refusal when it is not there. */
    static int stop(Train t, String code) {
        int i = t.index(code);
        if (i < 0) throw new Refused(404, "Station " + code + " is not on the route of " + t.number());
        return i;
    }

    /** /check_seat/train/{n}/source/{s}/dest/{d}/date/{d-m-yyyy}/class/{c}/quota/{q}/ */
    static JSONObject checkSeat(Map<String, String> p) {
        Train t = train(p.get("train"));
        int from = stop(t, p.get("source")), to = stop(t, p.get("dest"));
        if (from >= to) throw new Refused(404, "Source is not before destination");
        JSONObject cls = travelClass(p.get("class"));
        if (!t.seats().has(cls.getString("code"))) throw new Refused(404, "Class not on this train");
        String q = p.get("quota");
        JSONObject quota = quota(q);
        LocalDate date = date(p.get("date"));
        int offset = t.stops().get(from).depMin() / 1440;
        if (!t.runsOn(date.minusDays(offset))) throw new Refused(204, "Train does not run on this date");
        JSONArray availability = new JSONArray();
        for (LocalDate d = date; availability.length() < 6 && d.isBefore(date.plusDays(21)); d = d.plusDays(1)) {
            LocalDate start = d.minusDays(offset);
            if (!t.runsOn(start)) continue;
            int over = booked(t, start, cls.getString("code")) - t.seats().getInt(cls.getString("code"));
            int rac = cls.getInt("rac");
            String status = over < 0 ? "AVAILABLE " + -over
                    : over < rac ? "RAC " + (over + 1)
                    : q + "WL" + (over - rac + 1) + "/WL" + (over - rac + 1);
            availability.put(new JSONObject().put("date", format(d, "d-M-yyyy")).put("status", status));
        }
        return ok().put("error", false).put("train_number", t.number()).put("train_name", t.name())
                .put("failure_rate", 0)
                .put("from", place(t.stops().get(from).code())).put("to", place(t.stops().get(to).code()))
                .put("class", new JSONObject().put("class_code", cls.getString("code")).put("class_name", cls.getString("name")))
                .put("quota", new JSONObject().put("quota_code", q).put("quota_name", quota.getString("name")))
                .put("availability", availability);
    }

    static JSONObject place(String code) {
        JSONObject st = station(code);
        return ref(code).put("lat", st.getString("lat")).put("lng", st.getString("lng"));
    }

    /** /fare/train/{n}/source/{s}/dest/{d}/age/{age}/quota/{q}/doj/{d-m-yyyy}/: one fare per class of the train. */
    static JSONObject fare(Map<String, String> p) {
        Train t = train(p.get("train"));
        int from = stop(t, p.get("source")), to = stop(t, p.get("dest"));
        if (from >= to) throw new Refused(404, "Source is not before destination");
        int age = Integer.parseInt(p.get("age").trim());
        String q = p.get("quota");
        JSONObject quota = quota(q);
        date(p.get("doj"));
        double factor = quota.getDouble("factor");
        for (Object o : DATA.getJSONArray("ages")) {
            JSONObject a = (JSONObject) o;
            if (age >= a.getInt("from") && age <= a.getInt("to")) factor *= a.getDouble("factor");
        }
        int km = t.stops().get(to).km() - t.stops().get(from).km();
        JSONArray fares = new JSONArray();
        for (Object o : DATA.getJSONArray("classes")) {
            JSONObject c = (JSONObject) o;
            if (t.seats().has(c.getString("code")))
                fares.put(new JSONObject().put("code", c.getString("code")).put("name", c.getString("name"))
                        .put("fare", String.valueOf(Math.round((c.getDouble("base") + c.getDouble("rate") * km) * factor))));
        }
        return ok().put("failure_rate", 0).put("train", new JSONObject().put("name", t.name()).put("number", t.number()))
                .put("from", ref(t.stops().get(from).code())).put("to", ref(t.stops().get(to).code()))
                .put("quota", new JSONObject().put("code", q).put("name", quota.getString("name")))
                .put("fare", fares);
    }

    /** /between/source/{s}/dest/{d}/date/{d-m}/: trains leaving s on that date (this year) and stopping later at d. */
    static JSONObject between(Map<String, String> p) {
        String s = p.get("source"), d = p.get("dest");
        station(s);
        station(d);
        LocalDate date = date(p.get("date") + "-" + LocalDate.now().getYear());
        JSONArray trains = new JSONArray();
        for (Train t : TRAINS) {
            int from = t.index(s), to = t.index(d);
            if (from < 0 || from >= to) continue;
            Stop a = t.stops().get(from), b = t.stops().get(to);
            int offset = a.depMin() / 1440;
            if (!t.runsOn(date.minusDays(offset))) continue;
            trains.put(new JSONObject().put("no", trains.length() + 1).put("name", t.name()).put("number", t.number())
                    .put("src_departure_time", a.dep()).put("dest_arrival_time", b.arr())
                    .put("travel_time", duration(b.arrMin() - a.depMin()))
                    .put("from", ref(s)).put("to", ref(d))
                    .put("classes", classes(t)).put("days", days(t, offset)));
        }
        if (trains.isEmpty()) throw new Refused(204, "No train between " + s + " and " + d);
        return ok().put("total", trains.length()).put("train", trains);
    }

    /** The data's rules (cancelled or rescheduled) that hold for trains starting on date. */
    static JSONArray rules(String kind, LocalDate date) {
        JSONArray found = new JSONArray();
        for (Object o : DATA.getJSONArray(kind)) {
            JSONObject r = (JSONObject) o;
            if (r.getJSONArray("weekdays").toList().contains(dayCode(date)) && train(r.getString("train")).runsOn(date))
                found.put(r);
        }
        return found;
    }

    /** /cancelled/date/{d-m-yyyy}/ */
    static JSONObject cancelled(Map<String, String> p) {
        LocalDate date = date(p.get("date"));
        JSONArray trains = new JSONArray();
        for (Object o : rules("cancelled", date)) {
            JSONObject r = (JSONObject) o;
            Train t = train(r.getString("train"));
            trains.put(new JSONObject()
                    .put("train", new JSONObject().put("number", t.number()).put("name", t.name())
                            .put("start_time", t.stops().get(0).dep()).put("type", r.getString("type")))
                    .put("source", ref(t.stops().get(0).code()))
                    .put("dest", ref(t.stops().get(t.stops().size() - 1).code())));
        }
        LocalDateTime now = LocalDateTime.now();
        return ok().put("last_updated", new JSONObject().put("date", format(now, "dd-MM-yyyy"))
                .put("time", format(now, "hh:mm a"))).put("trains", trains);
    }

    /** /rescheduled/date/{d-m-yyyy}/: new start = scheduled departure + the rule's delay. */
    static JSONObject rescheduled(Map<String, String> p) {
        LocalDate date = date(p.get("date"));
        JSONArray trains = new JSONArray();
        for (Object o : rules("rescheduled", date)) {
            JSONObject r = (JSONObject) o;
            Train t = train(r.getString("train"));
            int start = t.stops().get(0).depMin() + minutes(r.getString("delay"), 1);
            trains.put(new JSONObject().put("name", t.name()).put("number", t.number())
                    .put("from", ref(t.stops().get(0).code())).put("to", ref(t.stops().get(t.stops().size() - 1).code()))
                    .put("rescheduled_date", format(date.plusDays(start / 1440), "dd-MM-yyyy"))
                    .put("rescheduled_time", clock(start)).put("time_diff", r.getString("delay")));
        }
        return ok().put("trains", trains);
    }
}
