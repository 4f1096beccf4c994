// A stand-in for the app's backend: wallet, bills, bank card, commodity orders and payment, credits, stats, messages, web pages and files.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class MoneyApi {

	static void register(StubServer s) {
		// ---- wallet
		s.on("/money/summary", true, r -> {
			JSONObject w = wallet(r);
			JSONObject d = new JSONObject(true);
			d.put("balance", money(w.getDoubleValue("balance")));
			d.put("feeAccumulative", money(w.getDoubleValue("feeAccumulative")));
			d.put("feeNotExpend", money(w.getDoubleValue("feeNotExpend")));
			return ok(d);
		});
		s.on("/money/swiftlist", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject b : where(r.db, "bills", "uid", r.uid)) {
				boolean withdrawal = b.getIntValue("type") == 1;
				if ((r.p("type").equals("2") && !withdrawal) || (r.p("type").equals("1") && withdrawal)
						|| (!r.p("studentUid").isEmpty() && !r.p("studentUid").equals(b.getString("studentUid")))) {
					continue;
				}
				rows.add(b);
			}
			sortDesc(rows, "updateTime");
			return ok(page(r, rows, 10));
		});
		s.on("/money/swiftStudentList", true, r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (JSONObject b : where(r.db, "bills", "uid", r.uid)) {
				String su = b.getString("studentUid");
				if (su != null && !su.isEmpty() && !m.containsKey(su)) {
					JSONObject o = new JSONObject(true);
					o.put("studentUid", su);
					o.put("studentName", OrderApi.str(r.server.student(su), "realname"));
					m.put(su, o);
				}
			}
			JSONObject d = new JSONObject();
			d.put("content", new JSONArray(new ArrayList<Object>(m.values())));
			d.put("data_total_num", m.size());
			return ok(d);
		});
		s.on("/money/studentSwiftDetail", true, r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
				if (!r.p("studentUid").isEmpty() && !r.p("studentUid").equals(o.getString("studentUid"))) {
					continue;
				}
				if (o.getString("payTime") == null || o.getString("payTime").isEmpty()) {
					continue;
				}
				JSONObject st = r.server.student(o.getString("studentUid"));
				JSONObject v = new JSONObject(true);
				v.put("orderId", o.getString("orderId"));
				v.put("studentFace", OrderApi.str(st, "face"));
				v.put("studentName", OrderApi.str(st, "realname"));
				v.put("gradeCourse", OrderApi.str(o, "grade") + OrderApi.str(o, "course"));
				v.put("status", o.getIntValue("status"));
				v.put("finishTime", o.getLongValue("finishTime"));
				v.put("classRemain", String.valueOf(o.getIntValue("classRemain")));
				JSONArray logs = new JSONArray();
				for (JSONObject b : where(r.db, "bookings", "orderId", o.getString("orderId"))) {
					if (b.getIntValue("status") == 0) {
						JSONObject l = new JSONObject(true);
						l.put("classHours", String.valueOf(b.getIntValue("classHours")));
						l.put("amount", money(o.getDoubleValue("price") * b.getIntValue("classHours")));
						l.put("updateTime", b.getLongValue("updateTime"));
						logs.add(l);
					}
				}
				v.put("bookingLog", logs);
				v.put("sortTime", o.getLongValue("orderTime"));
				rows.add(v);
			}
			sortDesc(rows, "sortTime");
			return ok(page(r, rows, 20));
		});
		s.on("/order/studentlist", true, r -> {
			Map<String, JSONObject> m = new LinkedHashMap<>();
			for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
				if (o.getString("payTime") == null || o.getString("payTime").isEmpty()) {
					continue;
				}
				String su = o.getString("studentUid");
				JSONObject st = r.server.student(su);
				JSONObject v = m.get(su);
				if (v == null) {
					v = new JSONObject(true);
					v.put("id", su);
					v.put("uid", r.uid);
					v.put("studentUid", su);
					v.put("studentName", OrderApi.str(st, "realname"));
					v.put("studentFace", OrderApi.str(st, "face"));
					v.put("amount", "0.00");
					v.put("gradeCourseHours", "");
					v.put("updateTime", 0L);
					m.put(su, v);
				}
				v.put("amount", money(v.getDoubleValue("amount") + o.getDoubleValue("price") * o.getIntValue("classHours")));
				v.put("gradeCourseHours", (v.getString("gradeCourseHours").isEmpty() ? "" : v.getString("gradeCourseHours") + "，")
						+ OrderApi.str(o, "grade") + OrderApi.str(o, "course") + o.getIntValue("classHours") + "课时");
				v.put("updateTime", Math.max(v.getLongValue("updateTime"), Long.parseLong(o.getString("payTime")) * 1000));
			}
			List<JSONObject> rows = new ArrayList<>(m.values());
			sortDesc(rows, "updateTime");
			return ok(page(r, rows, 20));
		});
		s.on("/money/getbankcardinfo", true, r -> {
			JSONObject c = obj(r.db, "cards").getJSONObject(r.uid);
			if (c == null) {
				return ok("");
			}
			JSONObject v = new JSONObject(true);
			v.putAll(c);
			String acc = c.getString("account");
			v.put("fuzzy", acc.length() > 8 ? acc.substring(0, 4) + " **** **** " + acc.substring(acc.length() - 4)
					: acc.length() > 3 ? acc.substring(0, 3) + "****" : acc);
			return ok(v);
		});
		s.on("/money/bindbankcard", true, r -> {
			JSONObject cards = obj(r.db, "cards");
			if (r.p("type").equals("unbind")) {
				cards.remove(r.uid);
				return ok(null, "已解除绑定");
			}
			String account = r.p("account").replace(" ", "");
			if (r.p("accountName").isEmpty()) {
				return fail("请填写开户名");
			}
			if (r.p("bankCode").isEmpty() || !r.db.getJSONArray("bankCodes").contains(r.p("bankCode"))) {
				return fail("请选择银行");
			}
			boolean alipay = r.p("bankCode").equals("ALIPAY");
			if (alipay ? !(account.matches("1\\d{10}") || account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
					: !account.matches("\\d{16}|\\d{18}|\\d{19}")) {
				return fail(alipay ? "支付宝账号格式不正确" : "银行卡号格式不正确");
			}
			JSONObject c = new JSONObject(true);
			c.put("cardId", nextId(r.db));
			c.put("accountName", r.p("accountName"));
			c.put("bankCode", r.p("bankCode"));
			c.put("bankName", r.db.getJSONObject("bankNames").getString(r.p("bankCode")));
			c.put("account", account);
			c.put("region", r.p("region"));
			cards.put(r.uid, c);
			return ok(null, "绑定成功");
		});
		s.on("/money/withdraw", true, r -> {
			JSONObject w = wallet(r);
			JSONObject card = obj(r.db, "cards").getJSONObject(r.uid);
			String why = null;
			int fee = -1;
			try {
				fee = Integer.parseInt(r.p("fee"));
			} catch (NumberFormatException e) {
				why = "请输入整数金额";
			}
			if (card == null) {
				why = "请先绑定银行卡";
			} else if (why == null && (fee < 1 || fee > 50000)) {
				why = "提现金额须在1-50000元之间";
			} else if (why == null && fee > w.getDoubleValue("balance") + 1e-9) {
				why = "可提现余额不足";
			}
			if (why != null) {
				JSONObject msg = new JSONObject();
				msg.put("fee", new JSONArray(Arrays.<Object>asList(why)));
				return reply(1, msg, null);
			}
			w.put("balance", w.getDoubleValue("balance") - fee);
			JSONObject b = bill(r, 1, "-" + money(fee), "提现到" + card.getString("bankName"));
			b.put("status", 1);
			return ok(null, "提现申请已提交");
		});

		// ---- commodity orders and payment
		s.on("/order/listUnifiedOrder", true, r -> {
			List<String> st = Arrays.asList(r.p("status").split(","));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : where(r.db, "commodityOrders", "uid", r.uid)) {
				if (r.p("status").isEmpty() || st.contains(o.getString("status"))) {
					rows.add(o);
				}
			}
			sortDesc(rows, "createTime");
			return ok(page(r, rows, 10));
		});
		s.on("/order/getUnifiedOrder", true, r -> {
			JSONObject o = myCommodity(r);
			return o == null ? fail("订单不存在") : ok(o);
		});
		s.on("/order/cancelUnifiedOrder", true, r -> {
			JSONObject o = myCommodity(r);
			if (o == null) {
				return fail("订单不存在");
			}
			if (!o.getString("status").equals("1")) {
				return fail("该订单当前不能取消");
			}
			double paid = o.getDoubleValue("walletPaid");
			if (paid > 0) {
				wallet(r).put("balance", wallet(r).getDoubleValue("balance") + paid);
				bill(r, 7, "+" + money(paid), "订单取消退款");
				o.put("walletPaid", 0);
			}
			o.put("status", "3");
			return ok(null, "订单已取消");
		});
		s.on("/order/createUnifiedOrder", true, r -> {
			JSONObject p = find(r.db, "products", "productId", r.p("productId"));
			if (p == null) {
				return fail("商品不存在");
			}
			int amount = r.i("amount", 1);
			if (amount < 1) {
				return fail("购买数量错误");
			}
			if (r.p("contacts").isEmpty() || r.p("contactPhone").isEmpty()) {
				return fail("请填写联系人和电话");
			}
			JSONObject o = new JSONObject(true);
			o.put("orderId", nextId(r.db));
			o.put("uid", r.uid);
			o.put("productId", p.getString("productId"));
			o.put("product", p.getString("product"));
			o.put("ownerUid", p.getString("ownerUid"));
			o.put("logo", p.getString("logo"));
			o.put("price", p.getString("price"));
			o.put("amount", String.valueOf(amount));
			o.put("total", money(p.getDoubleValue("price") * amount));
			o.put("status", "1");
			o.put("orderStatus", "2");
			for (String k : new String[]{"contacts", "contactPhone", "address", "remark"}) {
				o.put(k, r.p(k));
			}
			o.put("createTime", String.valueOf(nowS()));
			arr(r.db, "commodityOrders").add(o);
			JSONObject d = new JSONObject();
			d.put("orderId", o.getString("orderId"));
			return ok(d, "下单成功");
		});
		s.on("/pay/paycheck", true, r -> {
			JSONObject o = myCommodity(r);
			if (o == null) {
				return fail("订单不存在");
			}
			if (!o.getString("status").equals("1")) {
				return fail("该订单无需支付");
			}
			double use;
			try {
				use = r.p("wallet").isEmpty() ? 0 : Double.parseDouble(r.p("wallet"));
			} catch (NumberFormatException e) {
				return fail("金额格式错误");
			}
			JSONObject w = wallet(r);
			double due = o.getDoubleValue("total") - o.getDoubleValue("walletPaid");
			if (use < 0 || use > w.getDoubleValue("balance") + 1e-9) {
				return fail("钱包余额不足");
			}
			use = Math.min(use, due);
			if (use > 0) {
				w.put("balance", w.getDoubleValue("balance") - use);
				o.put("walletPaid", o.getDoubleValue("walletPaid") + use);
				bill(r, 6, "-" + money(use), "购买" + o.getString("product"));
			}
			double rest = Math.max(0, due - use);
			if (rest < 0.005) {
				o.put("status", "2");
				o.put("payTime", String.valueOf(nowS()));
			}
			JSONObject d = new JSONObject(true);
			d.put("orderId", o.getString("orderId"));
			d.put("total", Math.round(rest * 100) / 100.0);
			d.put("coupon", 0.0);
			return ok(d);
		});
		s.on("/pay/unifyorder", true, r -> {
			// WeChat prepay for what the wallet left due; only WeChat's answer could make the order paid, and its stand-in answers unpaid.
			JSONObject o = myCommodity(r);
			if (o == null) {
				return fail("订单不存在");
			}
			if (!o.getString("status").equals("1")) {
				return fail("该订单无需支付");
			}
			if (!money(o.getDoubleValue("total") - o.getDoubleValue("walletPaid")).equals(r.p("amount"))) {
				return fail("支付金额与订单不符");
			}
			JSONObject sign = new JSONObject(true);
			sign.put("partnerid", "1900000109");
			// The prepay id is built locally here; real WeChat Pay issues it from its unified
			// order call, so the app cannot open a real payment with it.
			sign.put("prepayid", "wx" + nextId(r.db) + token());
			sign.put("package", "Sign=WXPay");
			sign.put("noncestr", token());
			sign.put("timestamp", String.valueOf(nowS()));
			// This sign is the upper-case hex of Java's String.hashCode over the JSON text of the
			// fields above. WeChat Pay instead expects a digest over the sorted parameters keyed
			// with the merchant key, so this value cannot pass WeChat's own check.
			sign.put("sign", Integer.toHexString(sign.toJSONString().hashCode()).toUpperCase());
			o.put("prepayId", sign.getString("prepayid"));
			JSONObject d = new JSONObject();
			d.put("sign", sign);
			return ok(d);
		});

		// ---- credits, stats, invites
		s.on("/credits/index", true, r -> ok(signInfo(r, 0)));
		s.on("/credits/signin", true, r -> {
			JSONObject c = obj(obj(r.db, "signins"), r.uid);
			String today = LocalDate.now(ZONE).toString();
			if (today.equals(c.getString("lastDay"))) {
				return fail("今天已经签到过了");
			}
			int days = LocalDate.now(ZONE).minusDays(1).toString().equals(c.getString("lastDay")) ? c.getIntValue("days") + 1 : 1;
			c.put("days", days);
			c.put("lastDay", today);
			int amount = Math.min(days, 7);
			addCredits(r, 11, amount);
			return ok(signInfo(r, amount), "签到成功");
		});
		s.on("/credits/log", true, r -> {
			List<JSONObject> rows = where(r.db, "creditLog", "uid", r.uid);
			sortDesc(rows, "createTime");
			return ok(page(r, rows, 20));
		});
		s.on("/credits/loginurl", true, r -> {
			JSONObject d = new JSONObject();
			d.put("url", r.base() + "/credits/mall?uid=" + r.uid);
			return ok(d);
		});
		s.on("/invite/GetInvitee", true, r -> ok(page(r, where(r.db, "invites", "uid", r.uid), 10)));
		s.on("/stats/feedback", true, r -> {
			String content = r.p("content");
			if (content.isEmpty()) {
				return fail("请填写反馈内容");
			}
			if (content.length() > 255) {
				return fail("反馈内容不能超过255字");
			}
			JSONObject f = new JSONObject(true);
			f.put("uid", r.uid);
			f.putAll(r.params);
			f.remove("cp");
			f.put("createTime", nowS());
			arr(r.db, "feedback").add(f);
			return ok(null, "感谢您的反馈");
		});
		Handler record = r -> {
			JSONObject f = new JSONObject(true);
			f.put("path", r.path);
			f.put("uid", r.uid);
			f.putAll(r.params);
			f.put("time", nowS());
			arr(r.db, "stats").add(f);
			return ok(null, "ok");
		};
		s.on("/stats/updateuserstats", true, record);
		s.on("/stats/banner", true, record);
		s.on("/im/record", true, record);
		s.on("/push/binduid", true, r -> {
			r.me.put("jpushId", r.p("jpush_id"));
			return ok(null, "ok");
		});
		s.on("/im/up", true, r -> {
			r.me.put("lastActive", System.currentTimeMillis());
			return ok(null, "ok");
		});
		s.on("/stats/upgradetest", false, r -> {
			JSONObject v = r.db.getJSONObject("appVersion");
			JSONObject d = new JSONObject(true);
			d.put("versionCode", v.getIntValue("versionCode"));
			d.put("versionName", v.getString("versionName"));
			d.put("compel", v.getIntValue("compel"));
			d.put("content", v.getJSONArray("content"));
			d.put("url", r.base() + "/app/" + v.getString("file"));
			return ok(d);
		});

		// ---- messages and contacts
		s.on("/im/messagebetween", true, r -> {
			List<JSONObject> rows = where(r.db, "messages", "uid", r.uid);
			sortDesc(rows, "createTime");
			return ok(page(r, rows, 20));
		});
		s.on("/message/MessageBetween", true, r -> {
			JSONArray a = new JSONArray();
			List<JSONObject> rows = where(r.db, "messages", "uid", r.uid);
			sortDesc(rows, "createTime");
			long from = r.i("start_time", 0), to = r.p("end_time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.p("end_time"));
			for (JSONObject m : rows) {
				long t = m.getLongValue("createTime") / 1000;
				if (t >= from && t <= to && a.size() < r.i("size", 20)) {
					JSONObject v = new JSONObject(true);
					v.putAll(m);
					v.put("type_sub", m.getIntValue("typeSub"));
					JSONObject param = new JSONObject();
					param.put("booking_id", OrderApi.str(m, "booking_id"));
					param.put("order_id", OrderApi.str(m, "order_id"));
					param.put("url", OrderApi.str(m, "url"));
					v.put("param", param.toJSONString());
					a.add(v);
				}
			}
			return ok(a);
		});
		s.on("/im/keyword", false, r -> {
			JSONArray a = new JSONArray();
			for (Object o : arr(r.db, "keywords")) {
				JSONObject k = (JSONObject) o;
				if (r.p("type").isEmpty() || r.p("type").equals(k.getString("type"))) {
					a.add(k);
				}
			}
			return ok(a);
		});
		s.on("/im/getlastviewers", true, r -> ok(page(r, visitors(r), 20)));
		s.on("/im/listimstudent", true, r -> {
			JSONArray nopay = new JSONArray(), all = new JSONArray(), booking = new JSONArray(), talked = new JSONArray();
			int red = 0;
			List<String> seen = new ArrayList<>();
			for (JSONObject o : where(r.db, "orders", "teacherUid", r.uid)) {
				int st = o.getIntValue("status");
				JSONObject v = contact(r, o.getString("studentUid"), o);
				if (st == 1 || st == 5) {
					nopay.add(v);
					red += o.getIntValue("contactStatus") == 0 ? 1 : 0;
				} else if (st == 0 || st == 2) {
					all.add(v);
				}
				seen.add(o.getString("studentUid"));
			}
			List<String> taught = new ArrayList<>();
			for (JSONObject b : where(r.db, "bookings", "teacherUid", r.uid)) {
				if (b.getIntValue("status") == 0 && !taught.contains(b.getString("studentUid"))) {
					taught.add(b.getString("studentUid"));
					booking.add(contact(r, b.getString("studentUid"), OrderApi.order(r, b.getString("orderId"))));
				}
			}
			for (JSONObject c : where(r.db, "contacts", "teacherUid", r.uid)) {
				if (!seen.contains(c.getString("studentUid"))) {
					talked.add(contact(r, c.getString("studentUid"), new JSONObject()));
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("nopay", nopay);
			d.put("nopayIsRed", red);
			d.put("all", all);
			d.put("booking", booking);
			d.put("talked", talked);
			return ok(d);
		});
		s.on("/im/updatecontactstatus", true, r -> {
			JSONObject o = OrderApi.myOrder(r, r.p("orderId"));
			if (o == null) {
				return fail("订单不存在");
			}
			o.put("contactStatus", r.i("status", 1));
			return ok(null, "ok");
		});
	}

	// ------------------------------------------------------------------ helpers

	static JSONObject wallet(StubServer.Req r) {
		return obj(obj(r.db, "wallets"), r.uid);
	}

	static JSONObject bill(StubServer.Req r, int type, String amount, String title) {
		JSONObject b = new JSONObject(true);
		b.put("id", nextId(r.db));
		b.put("uid", r.uid);
		b.put("type", type);
		b.put("status", 2);
		b.put("amount", amount);
		b.put("title", title);
		b.put("detail", "");
		b.put("serialNumber", "");
		b.put("orderId", "");
		b.put("studentUid", "");
		b.put("bookingTime", 0L);
		b.put("classHours", "0");
		b.put("updateTime", System.currentTimeMillis());
		arr(r.db, "bills").add(b);
		return b;
	}

	static JSONObject myCommodity(StubServer.Req r) {
		JSONObject o = find(r.db, "commodityOrders", "orderId", r.p("orderId", "id"));
		return o != null && r.uid.equals(o.getString("uid")) ? o : null;
	}

	static void addCredits(StubServer.Req r, int type, int amount) {
		r.me.put("credits", r.me.getIntValue("credits") + amount);
		JSONObject l = new JSONObject(true);
		l.put("uid", r.uid);
		l.put("type", type);
		l.put("amount", String.valueOf(amount));
		l.put("createTime", String.valueOf(nowS()));
		arr(r.db, "creditLog").add(l);
	}

	static JSONObject signInfo(StubServer.Req r, int increment) {
		JSONObject c = obj(obj(r.db, "signins"), r.uid);
		LocalDate today = LocalDate.now(ZONE);
		boolean signed = today.toString().equals(c.getString("lastDay"));
		boolean running = signed || today.minusDays(1).toString().equals(c.getString("lastDay"));
		int days = running ? c.getIntValue("days") : 0;
		JSONObject d = new JSONObject(true);
		d.put("totalAmount", r.me.getIntValue("credits"));
		d.put("signDays", days);
		d.put("signed", signed ? 1 : 0);
		d.put("nextSignAmount", Math.min(signed ? days + 1 : days + 1, 7));
		d.put("increment", increment);
		d.put("subheading", r.db.getJSONObject("creditsSubheading"));
		return d;
	}

	static List<JSONObject> visitors(StubServer.Req r) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject v : where(r.db, "visitors", "teacherUid", r.uid)) {
			JSONObject st = r.server.student(v.getString("uid"));
			JSONObject o = new JSONObject(true);
			o.put("uid", v.getString("uid"));
			o.put("realname", OrderApi.str(st, "realname"));
			o.put("face", OrderApi.str(st, "face"));
			o.put("sex", st.getIntValue("sex"));
			o.put("updateTime", String.valueOf(v.getLongValue("updateTime")));
			rows.add(o);
		}
		sortDesc(rows, "updateTime");
		return rows;
	}

	static JSONObject contact(StubServer.Req r, String su, JSONObject o) {
		JSONObject st = r.server.student(su);
		JSONObject v = new JSONObject(true);
		v.put("uid", su);
		v.put("sex", st.getIntValue("sex"));
		v.put("face", OrderApi.str(st, "face"));
		v.put("studentName", OrderApi.str(st, "realname"));
		v.put("contactStatus", String.valueOf(o.getIntValue("contactStatus")));
		v.put("grade", OrderApi.str(o, "grade"));
		v.put("course", OrderApi.str(o, "course"));
		v.put("classHours", String.valueOf(o.getIntValue("classHours")));
		v.put("price", money(o.getDoubleValue("price")));
		v.put("total", money(o.getDoubleValue("price") * o.getIntValue("classHours")));
		v.put("orderId", OrderApi.str(o, "orderId"));
		JSONObject acc = new JSONObject();
		acc.put("phone", OrderApi.str(st, "phone"));
		v.put("accountInfo", acc);
		JSONObject oi = new JSONObject();
		oi.put("studentName", OrderApi.str(st, "realname"));
		v.put("orderInfo", oi);
		return v;
	}

	// ------------------------------------------------------------------ files and pages

	/** Uploaded files (any @size suffix gives the original), the app package, and the web pages the app opens. */
	static Object staticContent(StubServer.Req r) throws Exception {
		String path = r.path;
		if (path.startsWith("/files/")) {
			String name = path.substring(7).replaceAll("@.*$", "");
			File f = new File(r.server.files, name);
			if (name.contains("/") || name.contains("..") || !f.isFile()) {
				return null;
			}
			r.contentType = name.endsWith(".png") ? "image/png" : "image/jpeg";
			return Files.readAllBytes(f.toPath());
		}
		JSONObject v = r.db.getJSONObject("appVersion");
		if (path.equals("/app/" + v.getString("file")) || path.equalsIgnoreCase("/app/GetAndroidAPK")) {
			r.contentType = "application/vnd.android.package-archive";
			// The body is only a short text naming the version, not an Android package, even
			// though the content type says it is one.
			return ("APK " + v.getString("versionName")).getBytes(StandardCharsets.UTF_8);
		}
		JSONObject pages = r.db.getJSONObject("pages");
		synchronized (r.db) {
			if (path.equalsIgnoreCase("/mobile/teacher/teacherDetail") || path.equals("/m")) {
				JSONObject t = r.server.teacher(r.p("teacherUid", "u"));
				if (t == null) {
					return null;
				}
				r.uid = t.getString("uid");
				r.me = t;
				JSONObject info = AccountApi.info(r, t);
				return html(info.getString("realname") + "老师", "<img src='" + info.getString("face") + "' width='96'/><p>"
						+ info.getString("teachGradeCourse") + "</p><p>" + esc(info.getString("intro")) + "</p><p>授课时长 "
						+ info.getIntValue("totalTeachHours") + " 小时</p>");
			}
			if (path.equalsIgnoreCase("/teacher/invite")) {
				JSONObject t = r.server.teacher(r.p("uid"));
				return t == null ? null : html("推荐有奖", "<p>" + esc(t.getString("realname")) + "老师邀请您加入，邀请码："
						+ t.getString("uid") + "</p><p>已邀请 " + where(r.db, "invites", "uid", t.getString("uid")).size() + " 人</p>");
			}
			if (path.equalsIgnoreCase("/credits/mall")) {
				JSONObject t = r.server.teacher(r.p("uid"));
				return t == null ? null : html("助学豆商城", "<p>可用助学豆：" + t.getIntValue("credits") + "</p>");
			}
		}
		JSONObject page = pages.getJSONObject(path);
		return page == null ? null : html(page.getString("title"), page.getString("body"));
	}

	static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
