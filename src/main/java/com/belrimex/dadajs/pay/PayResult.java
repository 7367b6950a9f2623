/*
 * Splits Alipay's raw result on ";". For each part it keeps the text between "key={" and the last
 * "}" as resultStatus, memo or result. A null input leaves all three fields null.
 */
package com.belrimex.dadajs.pay;

/**
 * Alipay's answer to PayTask.pay, read from its form resultStatus={..};memo={..};result={..}.
 */
public class PayResult {
	public String resultStatus;
	public String memo;
	public String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}
}
