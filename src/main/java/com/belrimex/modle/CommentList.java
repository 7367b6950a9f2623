/*
 * Holds a list of comment entries under data, each carrying the commenter's id and phone, a star
 * count, the text and a creation time, all stored as Strings.
 */
package com.belrimex.modle;

import java.util.List;

public class CommentList extends BaseData {
	public List<CommentListInfo> data;

	public List<CommentListInfo> getData() {
		return data;
	}

	public void setData(List<CommentListInfo> data) {
		this.data = data;
	}

	/**
	 * An inner (non-static) class, so constructing one with new needs an existing CommentList
	 * instance. star_amount is a String, so a rating of "4" has to be parsed before any averaging
	 * or arithmetic.
	 */
	public class CommentListInfo {
		public String consumer_id;
		public String consumer_phone;
		public String star_amount;
		public String content;
		public String create_time;

		public String getConsumer_id() {
			return consumer_id;
		}

		public void setConsumer_id(String consumer_id) {
			this.consumer_id = consumer_id;
		}

		public String getConsumer_phone() {
			return consumer_phone;
		}

		public void setConsumer_phone(String consumer_phone) {
			this.consumer_phone = consumer_phone;
		}

		public String getStar_amount() {
			return star_amount;
		}

		public void setStar_amount(String star_amount) {
			this.star_amount = star_amount;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

	}
}
