// Stand-in for the Alipay demo's result parser, which can't be had here: reads resultStatus and result
// from a "key={value};key={value}" string.
package com.pay;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null)
			return;
		for (String part : rawResult.split(";")) {
			// resultStatus also begins with "result", so it is tested first.
			if (part.startsWith("resultStatus"))
				resultStatus = value(part, "resultStatus");
			else if (part.startsWith("result"))
				result = value(part, "result");
		}
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length())
			return null;
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
