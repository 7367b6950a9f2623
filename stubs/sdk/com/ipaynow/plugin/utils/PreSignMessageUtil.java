/*
 * Stand-in for the ipaynow payment plugin (not served by any registry): the order fields to be
 * signed. generatePreSignMessage() joins the fields that are set as key=value with "&", keys in
 * alphabetical order.
 */
package com.ipaynow.plugin.utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class PreSignMessageUtil {
	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderTimeOut;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String mhtCharset;
	public String mhtReserved;
	public String consumerId;
	public String consumerName;
	public String payChannelType;

	public String generatePreSignMessage() {
		Map<String, String> set = new TreeMap<>();
		try {
			for (Field field : PreSignMessageUtil.class.getFields()) {
				String value = (String) field.get(this);
				if (value != null && !value.isEmpty()) {
					set.put(field.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		StringJoiner message = new StringJoiner("&");
		for (Map.Entry<String, String> entry : set.entrySet()) {
			message.add(entry.getKey() + "=" + entry.getValue());
		}
		return message.toString();
	}
}
