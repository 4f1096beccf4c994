// A stand-in for the app's backend: accounts, SMS codes, catalogue, teacher profile, courses, areas, identity, extras, uploads.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.*;

final class AccountApi {
	static final List<String> TAGS = Arrays.asList("18098", "28096");

	static void register(StubServer s) {
		// ---- account
		s.on("/account/getChecksum", false, r -> {
			String phone = r.p("phone"), type = r.p("type");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号");
			}
			boolean exists = byPhone(r.db, phone) != null;
			if (type.equals("register") && exists) {
				return fail("该手机号已注册");
			}
			if (type.equals("findpwd") && !exists) {
				return fail("该手机号尚未注册");
			}
			if (!type.equals("register") && !type.equals("findpwd")) {
				return fail("验证码类型错误");
			}
			JSONObject codes = obj(r.db, "codes");
			JSONObject old = codes.getJSONObject(phone + "|" + type);
			if (old != null && nowS() - old.getLongValue("time") < 60) {
				return fail("验证码发送过于频繁，请稍后再试");
			}
			String code = String.format("%06d", RND.nextInt(1000000));
			JSONObject c = new JSONObject();
			c.put("code", code);
			c.put("time", nowS());
			codes.put(phone + "|" + type, c);
			System.out.println("[stubserver sms] to " + phone + " (" + type + "): code " + code);
			return ok(null, "验证码已发送");
		});
		s.on("/account/register", false, r -> {
			String phone = r.p("phone"), pwd = r.p("password");
			if (!phone.matches("1\\d{10}")) {
				return fail("请输入正确的手机号");
			}
			if (byPhone(r.db, phone) != null) {
				return fail("该手机号已注册");
			}
			if (!useCode(r.db, phone, "register", r.p("checksum"))) {
				return fail("验证码错误或已过期");
			}
			if (pwd.length() < 6 || pwd.length() > 20) {
				return fail("密码长度应为6-20位");
			}
			if (!pwd.equals(r.p("password_repeat"))) {
				return fail("两次输入的密码不一致");
			}
			String uid = nextId(r.db);
			JSONObject t = new JSONObject(true);
			t.put("uid", uid);
			t.put("phone", phone);
			t.put("password", pwd);
			t.put("chatPassword", java.util.UUID.randomUUID().toString());
			t.put("banned", 0);
			for (String k : new String[]{"realname", "face", "background", "eduSchool", "eduMajor", "eduQuality", "intro",
					"teachLanguage", "teachArea", "teachTime", "identify", "homeworkTutoring", "courseTags", "isSpecial"}) {
				t.put(k, "");
			}
			t.put("gender", 0);
			t.put("type", 0);
			t.put("teachAge", 0);
			t.put("stars", 2);
			t.put("status", "0");
			t.put("serviceStatus", 0);
			t.put("strength", 0);
			t.put("credits", 0);
			t.put("channelName", r.p("channelName"));
			t.put("updateTime", String.valueOf(nowS()));
			JSONObject review = new JSONObject();
			review.put("status", -1);
			review.put("remark", "");
			t.put("infoReview", review);
			r.db.getJSONObject("teachers").put(uid, t);
			JSONObject w = new JSONObject();
			w.put("balance", 0);
			w.put("feeAccumulative", 0);
			w.put("feeNotExpend", 0);
			obj(r.db, "wallets").put(uid, w);
			JSONObject inviter = r.server.teacher(r.p("invite_code"));
			if (inviter == null) {
				inviter = byPhone(r.db, r.p("invite_code"));
			}
			if (inviter != null) {
				JSONObject inv = new JSONObject();
				inv.put("uid", inviter.getString("uid"));
				inv.put("invitee_phone", phone);
				inv.put("status", 1);
				arr(r.db, "invites").add(inv);
			}
			return ok(null, "注册成功");
		});
		s.on("/account/findpwd", false, r -> {
			String phone = r.p("phone"), pwd = r.p("password");
			JSONObject t = byPhone(r.db, phone);
			if (t == null) {
				return fail("该手机号尚未注册");
			}
			if (!useCode(r.db, phone, "findpwd", r.p("checksum"))) {
				return fail("验证码错误或已过期");
			}
			if (pwd.length() < 6 || pwd.length() > 20) {
				return fail("密码长度应为6-20位");
			}
			t.put("password", pwd);
			r.db.getJSONObject("sessions").values().removeIf(v -> t.getString("uid").equals(v));
			return ok(null, "密码已重置");
		});
		s.on("/account/login", false, r -> {
			JSONObject t = byPhone(r.db, r.p("phone"));
			if (t == null || !t.getString("password").equals(r.params.get("password"))) {
				return fail("手机号或密码错误");
			}
			if (t.getIntValue("banned") != 0) {
				return reply(10007, "账号被封禁", null);
			}
			String sid = token();
			r.db.getJSONObject("sessions").put(sid, t.getString("uid"));
			t.put("jpushId", r.p("jpush_id"));
			JSONObject d = new JSONObject(true);
			d.put("uid", t.getString("uid"));
			d.put("password", t.getString("chatPassword"));
			d.put("PHPSESSID", sid);
			return ok(d, "登录成功");
		});
		s.on("/account/logout", true, r -> {
			r.db.getJSONObject("sessions").remove(r.sessionId());
			return ok(null, "已退出登录");
		});
		s.on("/im/resetpassword", true, r -> {
			r.me.put("chatPassword", java.util.UUID.randomUUID().toString());
			return ok(null, "ok");
		});

		// ---- config
		s.on("/config/courses", false, r -> {
			JSONObject d = new JSONObject(true);
			d.put("courses", catalogue(r.db));
			d.put("updateTime", r.db.getLongValue("catalogueTime"));
			return ok(d);
		});
		s.on("/config/activecitys", false, r -> ok(r.db.getJSONArray("activeCitys")));
		s.on("/config/getpricerate", true, r -> {
			JSONArray rates = new JSONArray();
			for (int i = 1; i <= 7; i++) {
				JSONObject o = new JSONObject();
				o.put("price" + i + "Rate", r.db.getJSONObject("priceRates").getString(String.valueOf(i)));
				rates.add(o);
			}
			JSONObject d = new JSONObject();
			d.put("priceRate", rates);
			return ok(d);
		});

		// ---- profile
		s.on("/teacher/info", true, r -> ok(info(r, r.teacherParam("teacherUid", "teacher_uid"))));
		s.on("/teacher/home", true, r -> ok(OrderApi.home(r)));
		s.on("/teacher/superinfo", true, r -> {
			JSONObject t = r.me;
			List<String> tips = new ArrayList<>();
			if (t.getString("realname").isEmpty() || t.getString("face").isEmpty()) {
				tips.add("请完善个人资料（姓名、头像）");
			}
			if (where(r.db, "courses", "uid", r.uid).isEmpty()) {
				tips.add("请设置授课科目");
			}
			if (t.getString("teachArea").isEmpty()) {
				tips.add("请设置授课区域");
			}
			if (t.getString("teachTime").isEmpty()) {
				tips.add("请设置授课时间");
			}
			if (!t.getString("identify").contains("idcard")) {
				tips.add("请完成身份认证");
			}
			JSONArray ids = new JSONArray();
			JSONObject review = new JSONObject(true);
			review.put("type", 4);
			review.put("status", t.getJSONObject("infoReview").getIntValue("status"));
			review.put("remark", t.getJSONObject("infoReview").getString("remark"));
			ids.add(review);
			for (int type = 1; type <= 3; type++) {
				JSONObject last = lastIdentify(r.db, r.uid, type);
				if (last != null) {
					ids.add(last);
				}
			}
			JSONObject d = new JSONObject();
			d.put("identifys", ids);
			return ok(d, String.join("|", tips));
		});
		s.on("/teacher/saveinfo", true, r -> {
			for (String k : new String[]{"realname", "eduQuality", "eduSchool", "eduMajor", "intro"}) {
				if (r.params.containsKey(k)) {
					r.me.put(k, r.p(k));
				}
			}
			for (String k : new String[]{"gender", "type", "teachAge"}) {
				if (!r.p(k).isEmpty()) {
					r.me.put(k, r.i(k, 0));
				}
			}
			if (r.me.getIntValue("type") != 2) {
				r.me.put("teachAge", 0);
			}
			r.me.put("updateTime", String.valueOf(nowS()));
			r.me.getJSONObject("infoReview").put("status", 0);
			r.me.getJSONObject("infoReview").put("remark", "");
			return ok(null, "保存成功，资料审核中");
		});
		s.on("/upload/upload", true, r -> {
			byte[] data = r.files.get("file");
			if (data == null || data.length == 0) {
				return fail("请选择要上传的文件");
			}
			String name = r.fileNames.get("file");
			String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			String file = nextId(r.db) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
			Files.write(new File(r.server.files, file).toPath(), data);
			String url = r.base() + "/files/" + file;
			JSONObject d = new JSONObject(true);
			d.put("url", url);
			String type = r.p("type");
			if (type.equals("face") || type.equals("background")) {
				r.me.put(type, url);
			} else if (type.equals("photo")) {
				JSONObject ph = new JSONObject(true);
				ph.put("photoId", nextId(r.db));
				ph.put("photo", url);
				ph.put("uid", r.uid);
				arr(r.db, "photos").add(ph);
				d.put("photo", url);
				d.put("photoId", ph.getString("photoId"));
			}
			return ok(d, "上传成功");
		});
		s.on("/teacher/photos", true, r -> ok(photos(r.db, r.teacherParam("teacherUid").getString("uid"))));
		s.on("/Teacher/ListPhoto", false, r -> {
			JSONArray l = new JSONArray();
			JSONObject t = r.server.teacher(r.p("teacher_uid"));
			for (Object o : photos(r.db, t == null ? "" : t.getString("uid"))) {
				JSONObject p = new JSONObject();
				p.put("photo_id", ((JSONObject) o).getString("photoId"));
				p.put("photo", ((JSONObject) o).getString("photo"));
				l.add(p);
			}
			JSONObject d = new JSONObject();
			d.put("photo", l);
			return ok(d);
		});
		s.on("/teacher/deletephoto", true, r -> {
			JSONObject p = find(r.db, "photos", "photoId", r.p("photoId"));
			if (p == null || !r.uid.equals(p.getString("uid"))) {
				return fail("照片不存在");
			}
			arr(r.db, "photos").remove(p);
			return ok(null, "删除成功");
		});

		// ---- extras: 1 achievement, 2 experience, 3 teaching method
		s.on("/teacher/listexp", true, r -> ok(page(r, extras(r.db, r.teacherParam("teacherUid", "teacher_uid"), 2), 10)));
		s.on("/teacher/listachv", true, r -> ok(page(r, extras(r.db, r.teacherParam("teacherUid", "teacher_uid"), 1), 10)));
		s.on("/teacher/listmethod", true, r -> ok(page(r, extras(r.db, r.teacherParam("teacherUid", "teacher_uid"), 3), 100)));
		s.on("/teacher/saveextra", true, r -> {
			int type = r.i("type", 0);
			if (type < 1 || type > 3) {
				return fail("类型错误");
			}
			JSONObject e;
			int extraId = r.i("extraId", 0);
			if (extraId != 0) {
				e = find(r.db, "extras", "id", String.valueOf(extraId));
				if (e == null || !r.uid.equals(e.getString("uid")) || e.getIntValue("type") != type) {
					return fail("记录不存在");
				}
			} else {
				e = new JSONObject(true);
				e.put("id", Integer.parseInt(nextId(r.db)));
				e.put("uid", r.uid);
				e.put("type", type);
				arr(r.db, "extras").add(e);
			}
			for (String k : new String[]{"title", "date", "date2", "detail", "photo", "gradeCourse", "problem"}) {
				if (r.params.containsKey(k) && !"null".equals(r.p(k))) {
					e.put(k, r.p(k));
				}
			}
			e.put("exStatus", 0);
			e.put("remark", "");
			JSONObject d = new JSONObject();
			d.put("id", e.getIntValue("id"));
			d.put("achv_id", e.getIntValue("id"));
			return ok(d, "保存成功，等待审核");
		});
		s.on("/teacher/deleteextra", true, r -> {
			JSONObject e = find(r.db, "extras", "id", r.p("extraId", "id"));
			if (e == null || !r.uid.equals(e.getString("uid"))) {
				return fail("记录不存在");
			}
			arr(r.db, "extras").remove(e);
			return ok(null, "删除成功");
		});

		// ---- identity
		s.on("/identify/getidentify", false, r -> {
			JSONObject t = r.teacherParam("teacherUid");
			JSONArray a = new JSONArray();
			JSONObject last = t == null ? null : lastIdentify(r.db, t.getString("uid"), r.i("type", 0));
			if (last != null) {
				a.add(last);
			}
			return ok(a);
		});
		s.on("/identify/ApplyIdentify", true, r -> {
			int type = r.i("type", 0);
			if (type < 1 || type > 3) {
				return fail("认证类型错误");
			}
			if (r.p("pic").isEmpty()) {
				return fail("请上传认证图片");
			}
			JSONObject last = lastIdentify(r.db, r.uid, type);
			if (last != null && last.getIntValue("status") == 0) {
				return fail("您的认证资料正在审核中，请耐心等待");
			}
			JSONObject idf = new JSONObject(true);
			idf.put("id", nextId(r.db));
			idf.put("uid", r.uid);
			idf.put("type", type);
			idf.put("status", 0);
			idf.put("pic", r.p("pic"));
			idf.put("remark", "");
			idf.put("updateTime", String.valueOf(nowS()));
			arr(r.db, "identifies").add(idf);
			return ok(null, "已提交，等待人工审核");
		});

		// ---- courses and teaching setup
		s.on("/teacher/getcourses", true, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : where(r.db, "courses", "uid", r.teacherParam("teacher_uid", "teacherUid").getString("uid"))) {
				a.add(courseView(r.db, r.teacherParam("teacher_uid", "teacherUid"), c));
			}
			return ok(a);
		});
		s.on("/teacher/savecourse", true, r -> {
			String grade = r.p("grade"), course = r.p("course");
			if (course.isEmpty()) {
				return fail("请选择授课科目");
			}
			JSONObject c;
			if (!r.p("crsId").isEmpty()) {
				c = find(r.db, "courses", "crsId", r.p("crsId"));
				if (c == null || !r.uid.equals(c.getString("uid"))) {
					return fail("科目不存在");
				}
			} else {
				for (JSONObject o : where(r.db, "courses", "uid", r.uid)) {
					if (o.getString("grade").equals(grade) && o.getString("course").equals(course)) {
						return fail("该科目已添加");
					}
				}
				c = new JSONObject(true);
				c.put("crsId", nextId(r.db));
				c.put("uid", r.uid);
				c.put("tagCode", r.me.getString("courseTags"));
				arr(r.db, "courses").add(c);
			}
			c.put("courseId", r.p("courseId").isEmpty() ? "-1" : r.p("courseId"));
			c.put("grade", grade);
			c.put("course", course);
			for (String k : new String[]{"intro", "priceTeacherVisit", "priceStudentVisit", "priceConsult"}) {
				c.put(k, r.p(k).isEmpty() ? (c.getString(k) == null ? "" : c.getString(k)) : r.p(k));
			}
			JSONObject d = new JSONObject();
			d.put("crsId", c.getString("crsId"));
			return ok(d, "保存成功");
		});
		s.on("/teacher/deletecourse", true, r -> {
			JSONObject c = find(r.db, "courses", "crsId", r.p("crsId"));
			if (c == null || !r.uid.equals(c.getString("uid"))) {
				return fail("科目不存在");
			}
			arr(r.db, "courses").remove(c);
			return ok(null, "删除成功");
		});
		s.on("/teacher/getcoursetaginfo", true, r -> {
			JSONArray a = new JSONArray();
			List<String> mine = Arrays.asList(r.me.getString("courseTags").split(","));
			for (String tag : TAGS) {
				JSONObject o = new JSONObject(true);
				o.put("tagCode", tag);
				o.put("selected", mine.contains(tag) ? 1 : 0);
				a.add(o);
			}
			return ok(a);
		});
		s.on("/teacher/savecoursetag", true, r -> {
			Set<String> tags = new LinkedHashSet<>();
			for (String tag : r.p("tagCode").split(",")) {
				if (!tag.trim().isEmpty()) {
					if (!TAGS.contains(tag.trim())) {
						return fail("课时优惠类型错误");
					}
					tags.add(tag.trim());
				}
			}
			r.me.put("courseTags", String.join(",", tags));
			for (JSONObject c : where(r.db, "courses", "uid", r.uid)) {
				c.put("tagCode", r.me.getString("courseTags"));
			}
			return ok(null, "设置成功");
		});
		s.on("/teacher/saveteachtime", true, r -> {
			Set<String> slots = new LinkedHashSet<>();
			for (String code : r.p("teachTime").split(",")) {
				if (!code.trim().isEmpty()) {
					if (!code.trim().matches("[A-G][1-4]")) {
						return fail("授课时间格式错误");
					}
					slots.add(code.trim());
				}
			}
			r.me.put("teachTime", String.join(",", slots));
			return ok(null, "保存成功");
		});
		s.on("/teacher/saveteacharea", true, r -> {
			Set<String> areas = new LinkedHashSet<>();
			for (String a : r.p("teachArea").split(",")) {
				if (!a.trim().isEmpty()) {
					if (!a.trim().matches("\\d{6}")) {
						return fail("授课区域错误");
					}
					areas.add(a.trim());
				}
			}
			r.me.put("teachArea", String.join(",", areas));
			return ok(null, "保存成功");
		});
		s.on("/teacher/hasaddress", true, r -> {
			JSONArray a = new JSONArray();
			a.addAll(where(r.db, "addresses", "uid", r.uid));
			return ok(a);
		});
		s.on("/teacher/saveaddress", true, r -> {
			if (r.p("addr").isEmpty() || r.p("lat").isEmpty() || r.p("lon").isEmpty()) {
				return fail("请在地图上选择地址");
			}
			JSONObject a = new JSONObject(true);
			a.put("id", nextId(r.db));
			a.put("uid", r.uid);
			a.put("lat", r.p("lat"));
			a.put("lon", r.p("lon"));
			a.put("addr", r.p("addr"));
			a.put("areaId", r.p("areaId"));
			arr(r.db, "addresses").add(a);
			return ok(null, "地址已保存");
		});
		s.on("/teacher/deladdress", true, r -> {
			JSONObject a = find(r.db, "addresses", "id", r.p("id"));
			if (a == null || !r.uid.equals(a.getString("uid"))) {
				return fail("地址不存在");
			}
			arr(r.db, "addresses").remove(a);
			return ok(null, "地址已删除");
		});
		s.on("/teacher/getserviceinfo", true, r -> {
			JSONObject t = r.me;
			String rate = r.db.getJSONObject("priceRates").getString("2");
			JSONObject svc = r.db.getJSONObject("servicePrices");
			double hw = svc.getDoubleValue("homeworking"), acc = svc.getDoubleValue("accompanyStudy");
			double f = 1 - Double.parseDouble(rate);
			JSONObject d = new JSONObject(true);
			d.put("serviceStatus", String.valueOf(t.getIntValue("serviceStatus")));
			d.put("homeworkTutoring", t.getString("homeworkTutoring"));
			d.put("homeworkingPrice", money(hw));
			d.put("accompanyStudyPrice", money(acc));
			d.put("price2Rate", rate);
			d.put("finalHomeworkingPrice", money(hw * f));
			d.put("finalPrice", money(acc * f));
			d.put("type", String.valueOf(t.getIntValue("type")));
			return ok(d);
		});
		s.on("/teacher/setappointstatus", true, r -> {
			int st = r.i("serviceStatus", -1);
			if (st < 0 || st > 3) {
				return fail("服务状态错误");
			}
			if ((st & 2) != 0 && r.p("homeworkTutoring").isEmpty()) {
				return fail("请选择作业辅导科目");
			}
			r.me.put("serviceStatus", st);
			r.me.put("homeworkTutoring", (st & 2) != 0 ? r.p("homeworkTutoring") : "");
			return ok(null, "设置成功");
		});
	}

	// ------------------------------------------------------------------ helpers

	static JSONObject byPhone(JSONObject db, String phone) {
		for (Object o : db.getJSONObject("teachers").values()) {
			if (phone.equals(((JSONObject) o).getString("phone"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** A code is good for 10 minutes and only once. */
	static boolean useCode(JSONObject db, String phone, String type, String code) {
		JSONObject c = obj(db, "codes").getJSONObject(phone + "|" + type);
		if (c == null || code.isEmpty() || !code.equals(c.getString("code")) || nowS() - c.getLongValue("time") > 600) {
			return false;
		}
		obj(db, "codes").remove(phone + "|" + type);
		return true;
	}

	static JSONObject lastIdentify(JSONObject db, String uid, int type) {
		JSONObject last = null;
		for (JSONObject o : where(db, "identifies", "uid", uid)) {
			if (o.getIntValue("type") == type) {
				last = o;
			}
		}
		return last;
	}

	static JSONArray photos(JSONObject db, String uid) {
		JSONArray a = new JSONArray();
		a.addAll(where(db, "photos", "uid", uid));
		return a;
	}

	static List<JSONObject> extras(JSONObject db, JSONObject t, int type) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject e : where(db, "extras", "uid", t.getString("uid"))) {
			if (e.getIntValue("type") == type) {
				JSONObject v = new JSONObject(true);
				for (String k : new String[]{"title", "date", "date2", "detail", "photo", "gradeCourse", "problem", "remark"}) {
					v.put(k, e.getString(k) == null ? "" : e.getString(k));
				}
				v.put("id", e.getIntValue("id"));
				v.put("uid", e.getString("uid"));
				v.put("exStatus", e.getIntValue("exStatus"));
				v.put("date_begin", v.getString("date"));
				v.put("date_end", v.getString("date2"));
				String gc = v.getString("gradeCourse");
				v.put("grade", gc.replaceAll("(语文|数学|英语|物理|化学|生物|历史|地理|政治|钢琴|美术|编程)$", ""));
				v.put("course", gc.substring(v.getString("grade").length()));
				l.add(v);
			}
		}
		java.util.Collections.reverse(l);
		return l;
	}

	/** The flat catalogue: groups (code A) → grades → courses, each course priced per star level. */
	static JSONArray catalogue(JSONObject db) {
		JSONArray out = new JSONArray();
		for (Object g : db.getJSONArray("catalogue")) {
			JSONObject grp = (JSONObject) g;
			String gid = grp.getString("id");
			out.add(row(gid, grp.getString("name"), "0", "A", 0));
			JSONArray grades = grp.getJSONArray("grades");
			for (int i = 0; i < grades.size(); i++) {
				String grId = gid + String.format("%02d", i + 1);
				out.add(row(grId, grades.getString(i), gid, "B", 0));
				JSONArray courses = grp.getJSONArray("courses");
				for (int j = 0; j < courses.size(); j++) {
					out.add(row(grId + String.format("%02d", j + 1), courses.getString(j), grId, "C",
							grp.getDoubleValue("basePrice") + i * 5));
				}
			}
		}
		return out;
	}

	private static JSONObject row(String id, String name, String parent, String code, double base) {
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("name", name);
		o.put("parentId", parent);
		o.put("code", code);
		for (int s = 1; s <= 7; s++) {
			o.put("price" + s, base == 0 ? "" : money(base + (s - 1) * 20));
		}
		return o;
	}

	/** Catalogue price of a course at a star level, else 0. */
	static double price(JSONObject db, String courseId, int stars) {
		for (Object o : catalogue(db)) {
			JSONObject c = (JSONObject) o;
			if (c.getString("id").equals(courseId) && !c.getString("price" + stars).isEmpty()) {
				return Double.parseDouble(c.getString("price" + stars));
			}
		}
		return 0;
	}

	static JSONObject courseView(JSONObject db, JSONObject t, JSONObject c) {
		int stars = Math.max(1, Math.min(7, t.getIntValue("stars")));
		double price = price(db, c.getString("courseId"), stars);
		double rate = Double.parseDouble(db.getJSONObject("priceRates").getString(String.valueOf(stars)));
		JSONObject v = new JSONObject(true);
		for (String k : new String[]{"crsId", "courseId", "grade", "course", "intro", "priceTeacherVisit", "priceStudentVisit", "priceConsult", "tagCode"}) {
			v.put(k, c.getString(k) == null ? "" : c.getString(k));
		}
		v.put("price", money(price));
		v.put("priceTeacher", money(price - price * rate));
		return v;
	}

	/** The teacher as both profile readers take it (NewTeacherInfo, Teacher, legacy snake_case). */
	static JSONObject info(StubServer.Req r, JSONObject t) {
		JSONObject db = r.db;
		String uid = t.getString("uid");
		JSONObject v = new JSONObject(true);
		for (String k : new String[]{"uid", "realname", "phone", "face", "background", "eduSchool", "eduMajor", "eduQuality", "intro",
				"teachArea", "teachTime", "teachLanguage", "status", "isSpecial", "identify", "homeworkTutoring", "updateTime"}) {
			v.put(k, t.getString(k) == null ? "" : t.getString(k));
		}
		for (String k : new String[]{"gender", "teachAge", "type", "stars", "strength", "serviceStatus"}) {
			v.put(k, t.getIntValue(k));
		}
		List<String> gc = new ArrayList<>(), grades = new ArrayList<>(), courses = new ArrayList<>();
		double lowest = 0;
		for (JSONObject c : where(db, "courses", "uid", uid)) {
			gc.add(c.getString("grade") + c.getString("course"));
			grades.add(c.getString("grade"));
			courses.add(c.getString("course"));
			double p = Double.parseDouble(courseView(db, t, c).getString("price"));
			lowest = lowest == 0 || (p > 0 && p < lowest) ? p : lowest;
		}
		v.put("teachGradeCourse", String.join(",", gc));
		v.put("teachGrade", String.join(",", new LinkedHashSet<>(grades)));
		v.put("teachCourse", String.join(",", new LinkedHashSet<>(courses)));
		v.put("priceLowest", money(lowest));
		v.put("totalExp", extras(db, t, 2).size());
		v.put("totalAchv", extras(db, t, 1).size());
		v.put("totalMethod", extras(db, t, 3).size());
		v.put("totalPhoto", where(db, "photos", "uid", uid).size());
		Set<String> students = new LinkedHashSet<>();
		int hours = 0;
		for (JSONObject o : where(db, "orders", "teacherUid", uid)) {
			if (o.getIntValue("status") == 0 || o.getIntValue("status") == 2) {
				students.add(o.getString("studentUid"));
			}
		}
		for (JSONObject b : where(db, "bookings", "teacherUid", uid)) {
			if (b.getIntValue("status") == 0) {
				hours += b.getIntValue("classHours");
			}
		}
		v.put("totalStudent", students.size());
		v.put("totalTeachHours", hours);
		v.put("credits", String.valueOf(t.getIntValue("credits")));
		JSONObject w = obj(obj(db, "wallets"), uid);
		v.put("balance", money(w.getDoubleValue("balance")));
		v.put("teach_time", v.getString("teachTime"));
		v.put("update_time", v.getString("updateTime"));
		// legacy /teacher/Info shape
		JSONObject legacy = new JSONObject(true);
		legacy.put("uid", uid);
		legacy.put("realname", v.getString("realname"));
		legacy.put("sex", v.getIntValue("gender"));
		legacy.put("type", v.getIntValue("type"));
		legacy.put("identify", v.getString("identify"));
		legacy.put("edu_quality", v.getString("eduQuality"));
		legacy.put("edu_school", v.getString("eduSchool"));
		legacy.put("edu_major", v.getString("eduMajor"));
		legacy.put("teach_grade", v.getString("teachGrade"));
		legacy.put("teach_course", v.getString("teachCourse"));
		legacy.put("teach_area", v.getString("teachArea"));
		legacy.put("teach_time", v.getString("teachTime"));
		legacy.put("teach_language", v.getString("teachLanguage"));
		legacy.put("teach_age", v.getIntValue("teachAge"));
		legacy.put("price_lowest", (int) lowest);
		legacy.put("intro_short", v.getString("intro"));
		legacy.put("face", v.getString("face"));
		legacy.put("update_time", v.getString("updateTime"));
		legacy.put("birthday", "");
		legacy.put("addr_area", "");
		legacy.put("addr_detail", "");
		v.put("teacher", legacy);
		JSONObject add = new JSONObject(true);
		add.put("totle_achv", v.getIntValue("totalAchv"));
		add.put("total_experience", v.getIntValue("totalExp"));
		add.put("total_picture", v.getIntValue("totalPhoto"));
		v.put("additionInfo", add);
		return v;
	}
}
