/*
 * The notice reply: each NoticeInfo has a type_id and its text content. Both classes are
 * Serializable, so the list can go into an Intent.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class NoticeList extends BaseData implements Serializable {
	public List<NoticeInfo> data;

	public List<NoticeInfo> getData() {
		return data;
	}

	public class NoticeInfo implements Serializable {
		public String type_id;
		public String content;

		public String getType_id() {
			return type_id;
		}

		public String getContent() {
			return content;
		}
	}
}
