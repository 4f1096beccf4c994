// A stand-in for the app's backend: home page, appointment orders, bookings (lessons), comments, tutor opportunities.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.StubServer.*;

final class OrderApi {
	static final long HOUR = 3600000L;

	static void register(StubServer s) {
		// ---- appointment orders
		s.on("/order/list", true, r -> {
			List<String> st = Arrays.asList(r.p("status").split(","));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
				if (r.p("status").isEmpty() || st.contains(o.getString("status"))) {
					rows.add(o);
				}
			}
			sortDesc(rows, "orderTime");
			List<JSONObject> views = new ArrayList<>();
			for (JSONObject o : rows) {
				views.add(orderView(r, o));
			}
			return ok(page(r, views, 10));
		});
		s.on("/appointmentOrder/detail", true, r -> {
			JSONObject o = myOrder(r, r.p("orderId", "order_id", "id"));
			return o == null ? fail("订单不存在") : ok(orderView(r, o));
		});
		s.on("/appointmentOrder/confirm", true, r -> {
			JSONObject o = myOrder(r, r.p("id", "orderId"));
			if (o == null) {
				return fail("订单不存在");
			}
			if (o.getIntValue("status") != 4) {
				return fail("该预约已处理");
			}
			o.put("status", "1");
			o.put("confirmTime", String.valueOf(nowS()));
			JSONObject d = new JSONObject();
			d.put("orderId", o.getString("orderId"));
			return ok(d, "已接受预约，等待家长付款");
		});
		Handler cancel = r -> {
			JSONObject o = myOrder(r, r.p("orderId", "order_id", "id"));
			if (o == null) {
				return fail("订单不存在");
			}
			int st = o.getIntValue("status");
			if (st != 4 && st != 1 && st != 5) {
				return fail("该订单当前不能取消");
			}
			o.put("status", st == 4 ? "6" : "3");
			o.put("cancelReason", r.p("reason", "remark"));
			return ok(null, st == 4 ? "已拒绝预约" : "订单已取消");
		};
		s.on("/order/cancel", true, cancel);
		s.on("/Order/OrderCancel", true, cancel);
		s.on("/teacher/getserviceobjinfo", true, r -> { // service appointments (orderType 1 reading, 2 homework) awaiting the teacher
			List<JSONObject> rows = new ArrayList<>();
			double keep = 1 - r.db.getJSONObject("priceRates").getDoubleValue("2");
			for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
				if (o.getIntValue("orderType") > 0 && o.getIntValue("status") == 4) {
					JSONObject st = r.server.student(o.getString("studentUid"));
					JSONObject c = new JSONObject(true);
					c.put("id", o.getString("orderId"));
					c.put("orderType", o.getIntValue("orderType"));
					for (String k : new String[]{"grade", "course", "price", "address", "teachTime"}) {
						c.put(k, str(o, k));
					}
					c.put("realname", str(st, "realname"));
					c.put("face", str(st, "face"));
					c.put("classHours", String.valueOf(o.getIntValue("classHours")));
					c.put("facePrice", money(o.getDoubleValue("price") * keep));
					c.put("remark", str(o, "specialDemand"));
					rows.add(c);
				}
			}
			return ok(page(r, rows, 15));
		});

		// ---- bookings
		s.on("/booking/bookinglist", true, r -> {
			String st = r.p("statusType");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				if (st.isEmpty() || st.equals("-1") || Arrays.asList(st.split(",")).contains(b.getString("status"))) {
					rows.add(b);
				}
			}
			sortDesc(rows, "updateTime");
			List<JSONObject> views = new ArrayList<>();
			for (JSONObject b : rows) {
				views.add(bookingView(r, b));
			}
			return ok(page(r, views, 10));
		});
		s.on("/booking/detail", true, r -> {
			JSONObject b = myBooking(r);
			return b == null ? fail("课程不存在") : ok(bookingView(r, b));
		});
		Handler accept = r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			if (b.getIntValue("status") != 1) {
				return fail("该课程已处理");
			}
			if (b.getLongValue("bookingTime") < System.currentTimeMillis()) {
				return fail("上课时间已过，不能接课");
			}
			setStatus(b, 2, 0);
			return ok(null, "已接课");
		};
		s.on("/booking/acceptbooking", true, accept);
		s.on("/Teacher/BookingAccept", true, accept);
		s.on("/booking/bookingcancel", true, r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			int st = b.getIntValue("status");
			if (st == 2 && b.getLongValue("bookingTime") <= System.currentTimeMillis()) {
				return fail("课程已开始，不能取消");
			}
			if (st != 1 && st != 2 && st != 6) {
				return fail("该课程当前不能取消");
			}
			b.put("teacherRefuseReason", r.p("content"));
			setStatus(b, st == 1 ? 5 : 4, 0);
			returnHours(r, b);
			return ok(null, "课程已取消");
		});
		s.on("/booking/bookingcomment", true, r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			if (b.getIntValue("status") != 3) {
				return fail("该课程当前不能填写课堂日志");
			}
			if (r.p("comment").isEmpty()) {
				return fail("请填写课堂日志");
			}
			int score = r.i("score", 0);
			if (score < 0 || score > 5) {
				return fail("评分应为0-5分");
			}
			boolean first = b.getIntValue("substatus") == 1;
			JSONObject log = new JSONObject(true);
			log.put("title", r.p("title"));
			log.put("comment", r.p("comment"));
			log.put("score", score);
			b.put("log", log);
			int credits = 0;
			if (first) {
				credits = r.p("comment").length() >= 50 ? 10 : 5;
				MoneyApi.addCredits(r, credits >= 10 ? 53 : 52, credits);
				b.put("credits", credits);
			}
			setStatus(b, 3, 2);
			JSONObject d = new JSONObject();
			d.put("credits", credits);
			return ok(d, "课堂日志已提交");
		});
		s.on("/booking/handlecomplain", true, r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			if (b.getIntValue("status") != 7 || b.getIntValue("substatus") == 9) {
				return fail("该申诉已处理");
			}
			if (r.p("isAccept").equals("1")) {
				setStatus(b, 4, 0);
				returnHours(r, b);
				return ok(null, "已同意申诉，课时已退还学生");
			}
			if (r.p("comment").isEmpty()) {
				return fail("请填写申诉说明");
			}
			b.put("teacherComplainReply", r.p("comment"));
			setStatus(b, 7, 9);
			return ok(null, "已提交，等待人工处理");
		});
		s.on("/booking/savecomment", true, r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			b.put("remark", r.p("remark"));
			return ok(null, "备注已保存");
		});
		s.on("/booking/savebookingaddress", true, r -> {
			JSONObject b = myBooking(r);
			if (b == null) {
				return fail("课程不存在");
			}
			if (r.p("areaId").isEmpty() && r.p("addr").isEmpty()) {
				return fail("请选择上课地址");
			}
			if (!r.p("areaId").isEmpty()) {
				b.put("teachArea", r.p("areaId"));
			}
			if (!r.p("addr").isEmpty()) {
				b.put("addr", r.p("addr"));
			}
			return ok(null, "上课地址已保存");
		});
		s.on("/booking/booking", true, r -> {
			JSONObject o = myOrder(r, r.p("orderId", "order_id"));
			if (o == null) {
				return fail("订单不存在");
			}
			if (o.getIntValue("status") != 2) {
				return fail("订单未支付或已结束，不能排课");
			}
			if (!"1".equals(o.getString("canAssign"))) {
				return fail("家长未授权老师排课");
			}
			Map<Long, Integer> slots = new LinkedHashMap<>();
			try {
				if (!r.p("bookingClass").isEmpty()) {
					JSONObject bc = JSON.parseObject(r.p("bookingClass"));
					for (String k : bc.keySet()) {
						slots.put(Long.parseLong(k) * 1000, Integer.parseInt(bc.getString(k)));
					}
				} else {
					slots.put(Long.parseLong(r.p("bookingTime")) * 1000, Integer.parseInt(r.p("classHours")));
				}
			} catch (RuntimeException e) {
				return fail("排课时间格式错误");
			}
			if (slots.isEmpty()) {
				return fail("请选择上课时间");
			}
			int total = 0;
			List<long[]> taken = new ArrayList<>();
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				if (active(b)) {
					taken.add(new long[]{b.getLongValue("bookingTime"), b.getLongValue("bookingTime") + b.getIntValue("classHours") * HOUR});
				}
			}
			for (Map.Entry<Long, Integer> e : slots.entrySet()) {
				long start = e.getKey(), end = start + e.getValue() * HOUR;
				int h = ZonedDateTime.ofInstant(Instant.ofEpochMilli(start), ZONE).getHour();
				if (e.getValue() < 1 || h < 8 || h + e.getValue() > 23 || start % HOUR != 0) {
					return fail("上课时间须在8:00-23:00之间的整点");
				}
				if (start < System.currentTimeMillis()) {
					return fail("不能安排已过去的时间");
				}
				for (long[] t : taken) {
					if (start < t[1] && t[0] < end) {
						return fail("所选时间段已有课程");
					}
				}
				taken.add(new long[]{start, end});
				total += e.getValue();
			}
			if (total > o.getIntValue("classRemain")) {
				return fail("排课课时超过剩余课时（剩余" + o.getIntValue("classRemain") + "课时）");
			}
			for (Map.Entry<Long, Integer> e : slots.entrySet()) {
				JSONObject b = new JSONObject(true);
				b.put("id", nextId(r.db));
				b.put("orderId", o.getString("orderId"));
				b.put("teacherUid", r.uid);
				b.put("studentUid", o.getString("studentUid"));
				b.put("bookingTime", e.getKey());
				b.put("classHours", e.getValue());
				b.put("visitType", o.getString("visitType") == null ? "0" : o.getString("visitType"));
				b.put("teachArea", o.getString("teachArea"));
				setStatus(b, 2, 0);
				arr(r.db, "bookings").add(b);
			}
			o.put("classRemain", o.getIntValue("classRemain") - total);
			return ok(null, "约课成功");
		});
		s.on("/booking/bookingSearchByMonth", true, r -> {
			ZonedDateTime m = at(r.p("bookingTime"));
			Set<Integer> days = new TreeSet<>();
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				ZonedDateTime t = ZonedDateTime.ofInstant(Instant.ofEpochMilli(b.getLongValue("bookingTime")), ZONE);
				if (active(b) && t.getYear() == m.getYear() && t.getMonth() == m.getMonth()) {
					days.add(t.getDayOfMonth());
				}
			}
			return ok(new JSONArray(new ArrayList<Object>(days)));
		});
		s.on("/booking/bookingSearchByDay", true, r -> {
			LocalDate day = at(r.p("bookingTime")).toLocalDate();
			Set<Integer> hours = new TreeSet<>();
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				ZonedDateTime t = ZonedDateTime.ofInstant(Instant.ofEpochMilli(b.getLongValue("bookingTime")), ZONE);
				if (active(b) && t.toLocalDate().equals(day)) {
					for (int h = t.getHour(); h < t.getHour() + b.getIntValue("classHours"); h++) {
						if (h >= 8 && h <= 22) {
							hours.add(h);
						}
					}
				}
			}
			return ok(new JSONArray(new ArrayList<Object>(hours)));
		});
		s.on("/booking/bookingTimeList", true, r -> {
			String p = r.p("bookingTime");
			LocalDate monday = p.matches("\\d{4}-\\d{1,2}-\\d{1,2}") ? LocalDate.parse(String.format("%s-%02d-%02d",
					p.split("-")[0], Integer.parseInt(p.split("-")[1]), Integer.parseInt(p.split("-")[2]))) : at(p).toLocalDate();
			JSONObject d = new JSONObject(true);
			for (int i = 1; i <= 7; i++) {
				d.put(String.valueOf(i), new JSONArray());
			}
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				ZonedDateTime t = ZonedDateTime.ofInstant(Instant.ofEpochMilli(b.getLongValue("bookingTime")), ZONE);
				if (active(b) && !t.toLocalDate().isBefore(monday) && t.toLocalDate().isBefore(monday.plusDays(7)) && t.getHour() >= 8) {
					JSONObject o = order(r, b.getString("orderId"));
					JSONObject v = new JSONObject(true);
					v.put("id", b.getString("id"));
					v.put("bookingTime", b.getLongValue("bookingTime") / 1000);
					v.put("classHours", b.getString("classHours"));
					v.put("week", String.valueOf(t.getDayOfWeek().getValue()));
					v.put("grade", o.getString("grade"));
					v.put("course", o.getString("course"));
					v.put("payerName", o.getString("payerName"));
					v.put("status", b.getString("status"));
					v.put("substatus", b.getString("substatus"));
					d.getJSONArray(v.getString("week")).add(v);
				}
			}
			return ok(d);
		});
		s.on("/booking/commentsummary", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			int[] counts = new int[6];
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				if (b.containsKey("studentScore")) {
					JSONObject o = order(r, b.getString("orderId"));
					JSONObject st = r.server.student(b.getString("studentUid"));
					JSONObject c = new JSONObject(true);
					c.put("bookingTime", String.valueOf(b.getLongValue("bookingTime") / 1000));
					c.put("classHours", b.getString("classHours"));
					c.put("grade", o.getString("grade"));
					c.put("course", o.getString("course"));
					c.put("teacherScore", String.valueOf(b.getDoubleValue("studentScore")));
					c.put("comment_teacher", b.getString("studentComment") == null ? "" : b.getString("studentComment"));
					JSONObject si = new JSONObject();
					si.put("realname", st.getString("realname"));
					si.put("face", st.getString("face"));
					c.put("studentInfo", si);
					c.put("sortTime", b.getLongValue("bookingTime"));
					rows.add(c);
					counts[Math.max(1, Math.min(5, (int) Math.round(b.getDoubleValue("studentScore"))))]++;
				}
			}
			sortDesc(rows, "sortTime");
			JSONObject d = page(r, rows, 10);
			JSONObject score = new JSONObject(true);
			for (int i = 1; i <= 5; i++) {
				score.put("totalScore" + i, String.valueOf(counts[i]));
			}
			d.put("score", score);
			return ok(d);
		});

		// ---- tutor opportunities
		s.on("/personalTeacher/tutorList", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			int match = 0;
			for (Object o : arr(r.db, "opportunities")) {
				JSONObject v = oppView(r, (JSONObject) o);
				rows.add(v);
				match += v.getString("isMatch").equals("1") ? 1 : 0;
			}
			sortDesc(rows, "createTime");
			JSONObject d = page(r, rows, 10);
			d.put("matchCount", match);
			return ok(d);
		});
		s.on("/personalTeacher/tutorDetails", true, r -> {
			JSONObject o = find(r.db, "opportunities", "id", r.p("oppid", "id"));
			return o == null ? fail("该家教机会不存在") : ok(oppView(r, o));
		});
		s.on("/personalTeacher/tutorSignup", true, r -> {
			JSONObject o = find(r.db, "opportunities", "id", r.p("oppid"));
			if (o == null) {
				return fail("该家教机会不存在");
			}
			if (o.getIntValue("status") != 0) {
				return fail("该家教机会已结束");
			}
			for (JSONObject su : where(r.db, "signups", "oppId", o.getString("id"))) {
				if (r.uid.equals(su.getString("uid"))) {
					return fail("您已报名过该家教机会");
				}
			}
			if (!r.p("acceptPrice").equals("1") && r.p("lowPrice").isEmpty() && r.p("highPrice").isEmpty()) {
				return fail("请填写您的报价");
			}
			JSONObject su = new JSONObject(true);
			su.put("oppId", o.getString("id"));
			su.put("uid", r.uid);
			for (String k : new String[]{"lowPrice", "highPrice", "remark", "acceptPrice"}) {
				su.put(k, r.p(k));
			}
			su.put("createTime", String.valueOf(nowS()));
			arr(r.db, "signups").add(su);
			return ok(null, "报名成功");
		});
		s.on("/personalTeacher/myTutor", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject su : where(r.db, "signups", "uid", r.uid)) {
				JSONObject o = find(r.db, "opportunities", "id", su.getString("oppId"));
				if (o == null) {
					continue;
				}
				String chosen = o.getString("chosenUid");
				JSONObject v = new JSONObject(true);
				v.put("oppId", o.getString("id"));
				v.put("status", chosen == null || chosen.isEmpty() ? "0" : chosen.equals(r.uid) ? "2" : "3");
				for (String k : new String[]{"grade", "course", "address", "price", "parentName", "studentFace"}) {
					v.put(k, o.getString(k));
				}
				v.put("createTime", su.getString("createTime"));
				rows.add(v);
			}
			sortDesc(rows, "createTime");
			return ok(page(r, rows, 10));
		});
	}

	// ------------------------------------------------------------------ helpers

	/** Lessons whose time has passed move from 2 (to attend) to 3/1 (teacher writes the log). */
	static void advance(JSONObject db) {
		long now = System.currentTimeMillis();
		for (Object o : arr(db, "bookings")) {
			JSONObject b = (JSONObject) o;
			if (b.getIntValue("status") == 2 && b.getLongValue("bookingTime") + b.getIntValue("classHours") * HOUR <= now) {
				setStatus(b, 3, 1);
			}
		}
	}

	static void setStatus(JSONObject b, int status, int sub) {
		b.put("status", String.valueOf(status));
		b.put("substatus", String.valueOf(sub));
		b.put("updateTime", System.currentTimeMillis());
	}

	static boolean active(JSONObject b) {
		int st = b.getIntValue("status");
		return st != 4 && st != 5;
	}

	static void returnHours(StubServer.Req r, JSONObject b) {
		JSONObject o = order(r, b.getString("orderId"));
		o.put("classRemain", o.getIntValue("classRemain") + b.getIntValue("classHours"));
	}

	/** A time parameter in epoch seconds (or ms), as a Shanghai date-time; now when absent. */
	static ZonedDateTime at(String p) {
		long v;
		try {
			v = Long.parseLong(p);
		} catch (NumberFormatException e) {
			v = nowS();
		}
		return ZonedDateTime.ofInstant(Instant.ofEpochMilli(v < 100000000000L ? v * 1000 : v), ZONE);
	}

	static JSONObject order(StubServer.Req r, String id) {
		JSONObject o = find(r.db, "orders", "orderId", id == null ? "" : id);
		return o != null ? o : new JSONObject();
	}

	static JSONObject myOrder(StubServer.Req r, String id) {
		JSONObject o = find(r.db, "orders", "orderId", id);
		return o != null && r.uid.equals(o.getString("teacherUid")) ? o : null;
	}

	static JSONObject myBooking(StubServer.Req r) {
		JSONObject b = find(r.db, "bookings", "id", r.p("bookingId", "booking_id", "id"));
		return b != null && r.uid.equals(b.getString("teacherUid")) ? b : null;
	}

	static String str(JSONObject o, String k) {
		String v = o.getString(k);
		return v == null ? "" : v;
	}

	static JSONObject orderView(StubServer.Req r, JSONObject o) {
		JSONObject st = r.server.student(o.getString("studentUid"));
		JSONObject v = new JSONObject(true);
		for (String k : new String[]{"orderId", "status", "orderTime", "payTime", "grade", "course", "canAssign", "payerName",
				"payerPhone", "studentUid", "teacherUid", "teachArea", "latitude", "longitude", "studyCondition", "specialDemand", "cancelReason"}) {
			v.put(k, str(o, k));
		}
		double price = o.getDoubleValue("price");
		v.put("price", money(price));
		v.put("total", money(price * o.getIntValue("classHours")));
		v.put("classHours", String.valueOf(o.getIntValue("classHours")));
		v.put("classRemain", String.valueOf(o.getIntValue("classRemain")));
		v.put("finishTime", o.getLongValue("finishTime"));
		v.put("studentName", str(st, "realname"));
		v.put("studentFace", str(st, "face"));
		v.put("teacherPhone", r.me.getString("phone"));
		v.put("contactStatus", String.valueOf(o.getIntValue("contactStatus")));
		v.put("order_id", v.getString("orderId"));
		v.put("order_time", v.getString("orderTime"));
		v.put("class_hours", v.getString("classHours"));
		v.put("class_hours_remain", v.getString("classRemain"));
		v.put("price_total", v.getString("total"));
		v.put("student_name", v.getString("studentName"));
		v.put("student_face", v.getString("studentFace"));
		v.put("teacher_uid", v.getString("teacherUid"));
		JSONObject t = new JSONObject();
		t.put("uid", r.uid);
		t.put("realname", r.me.getString("realname"));
		t.put("phone", r.me.getString("phone"));
		v.put("teacher", t);
		return v;
	}

	static JSONObject bookingView(StubServer.Req r, JSONObject b) {
		JSONObject o = order(r, b.getString("orderId"));
		JSONObject st = r.server.student(b.getString("studentUid"));
		JSONObject v = new JSONObject(true);
		for (String k : new String[]{"id", "orderId", "status", "substatus", "studentUid", "visitType", "teachArea", "addr", "remark",
				"studentComplainReason", "teacherRefuseReason"}) {
			v.put(k, str(b, k));
		}
		v.put("bookingTime", b.getLongValue("bookingTime"));
		v.put("updateTime", b.getLongValue("updateTime"));
		v.put("classHours", String.valueOf(b.getIntValue("classHours")));
		v.put("grade", str(o, "grade"));
		v.put("course", str(o, "course"));
		v.put("payerName", str(o, "payerName"));
		v.put("studentName", str(st, "realname"));
		v.put("studentFace", str(st, "face"));
		v.put("studentPhone", str(st, "phone"));
		v.put("teacherPhone", r.me.getString("phone"));
		v.put("credits", b.getIntValue("credits"));
		JSONObject log = b.getJSONObject("log");
		v.put("log", log == null ? new JSONObject() : log);
		v.put("booking_id", v.getString("id"));
		v.put("realname", v.getString("studentName"));
		v.put("class_hours", b.getIntValue("classHours"));
		v.put("timestamp", b.getLongValue("bookingTime"));
		v.put("student_Face", v.getString("studentFace"));
		v.put("phone", v.getString("studentPhone"));
		v.put("score_student", b.getIntValue("studentScore"));
		v.put("score_teacher", log == null ? 0 : log.getIntValue("score"));
		return v;
	}

	static JSONObject oppView(StubServer.Req r, JSONObject o) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[]{"id", "parentName", "studentFace", "gender", "grade", "course", "price", "specialRequirement",
				"teacherType", "classTime", "visitType", "address", "createTime", "visitTimes"}) {
			v.put(k, str(o, k));
		}
		List<JSONObject> signups = where(r.db, "signups", "oppId", o.getString("id"));
		boolean mine = false;
		for (JSONObject su : signups) {
			mine |= r.uid.equals(su.getString("uid"));
		}
		v.put("signup", mine ? "1" : "0");
		v.put("teachers", String.valueOf(signups.size()));
		boolean inArea = Arrays.asList(r.me.getString("teachArea").split(",")).contains(str(o, "areaId"));
		boolean teaches = false;
		for (JSONObject c : where(r.db, "courses", "uid", r.uid)) {
			teaches |= c.getString("course").equals(o.getString("course"));
		}
		v.put("containsArea", inArea ? 1 : 0);
		v.put("isMatch", inArea && teaches ? "1" : "0");
		return v;
	}

	/** /teacher/home: counters, review state, banners, recent viewers and the profile. */
	static JSONObject home(StubServer.Req r) {
		JSONObject d = new JSONObject(true);
		JSONObject info = AccountApi.info(r, r.me);
		Set<String> students = new LinkedHashSet<>();
		int orders = 0, preOrder = 0, bookings = 0, preBooking = 0, newBookings = 0;
		for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
			int st = o.getIntValue("status");
			orders++;
			preOrder += st == 4 ? 1 : 0;
			if (st == 0 || st == 2) {
				students.add(o.getString("studentUid"));
			}
		}
		for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
			bookings++;
			preBooking += b.getIntValue("status") == 1 ? 1 : 0;
			newBookings += b.getIntValue("status") == 2 ? 1 : 0;
		}
		d.put("contactTimes", students.size());
		d.put("pushTime", System.currentTimeMillis());
		d.put("totalAssignCourse", newBookings);
		JSONObject idf = new JSONObject(true);
		JSONObject review = r.me.getJSONObject("infoReview");
		idf.put("teacher_info", info.getString("realname").isEmpty() ? 0 : 1);
		idf.put("course_info", info.getString("teachGradeCourse").isEmpty() ? 0 : 1);
		// 1 once the profile has passed review: only then may the teacher sign up for tutoring.
		idf.put("summary", review.getIntValue("status") == 1 ? 1 : 0);
		idf.put("identifyStatus", review.getIntValue("status"));
		idf.put("remark", str(review, "remark"));
		idf.put("msg", new JSONArray());
		d.put("identify", idf);
		JSONObject nx = new JSONObject(true);
		nx.put("booking", preBooking);
		nx.put("order", preOrder);
		nx.put("student", 0);
		d.put("newX", nx);
		d.put("teacherInfo", info);
		JSONObject total = new JSONObject(true);
		total.put("booking", bookings);
		total.put("opportunity", arr(r.db, "opportunities").size());
		total.put("order", orders);
		total.put("student", students.size());
		total.put("preOrder", preOrder);
		total.put("preBooking", preBooking);
		total.put("addrNums", where(r.db, "addresses", "uid", r.uid).size());
		total.put("serviceObjects", students.size());
		d.put("total", total);
		d.put("banner", arr(r.db, "banners"));
		JSONArray viewers = new JSONArray();
		for (JSONObject vis : MoneyApi.visitors(r)) {
			JSONObject v = new JSONObject(true);
			v.put("viewerUid", vis.getString("uid"));
			v.put("realname", vis.getString("realname"));
			v.put("face", vis.getString("face"));
			v.put("gender", vis.getIntValue("sex"));
			viewers.add(v);
		}
		d.put("viewer", viewers);
		return d;
	}
}
