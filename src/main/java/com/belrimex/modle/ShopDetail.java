/*
 * Maps a single-shop reply: data holds the shop's contact details, its position, its pictures and
 * a CommentInfo with the rating and newest reviews. The outer class and every nested class
 * implement Serializable. The nested ones are inner (non-static) classes, so each instance refers
 * to its enclosing object, and serializing any of them also writes the objects that contain it.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class ShopDetail extends BaseData implements Serializable {
	public ShopInfo data;

	public ShopInfo getData() {
		return data;
	}

	public class ShopInfo implements Serializable {
		public String name;
		public String phone;
		public String address;
		public String pic_logo;
		public String pic_thwartwise;
		public String is_home;
		public String is_shop;
		/**
		 * Latitude and longitude arrive as Strings, so a map or distance caller must parse them
		 * and deal with null or empty values itself.
		 */
		public String lat;
		public String lng;
		public CommentInfo comment;
		public List<PicInfo> shopPics;

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getPic_logo() {
			return pic_logo;
		}

		public String getPic_thwartwise() {
			return pic_thwartwise;
		}

		public String getIs_home() {
			return is_home;
		}

		public String getIs_shop() {
			return is_shop;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public CommentInfo getComment() {
			return comment;
		}

		public List<PicInfo> getShopPics() {
			return shopPics;
		}

		/** The shop's average rating and its newest reviews. */
		public class CommentInfo implements Serializable {
			public String average_star;
			public List<NewestInfo> newest;

			public String getAverage_star() {
				return average_star;
			}

			public List<NewestInfo> getNewest() {
				return newest;
			}

			public class NewestInfo implements Serializable {
				public String consumer_phone;
				public String create_time;
				public String content;
				public String star_amount;

				public String getConsumer_phone() {
					return consumer_phone;
				}

				public String getCreate_time() {
					return create_time;
				}

				public String getContent() {
					return content;
				}

				public String getStar_amount() {
					return star_amount;
				}
			}
		}

		/**
		 * Wraps one picture address so that shopPics is a list of objects rather than bare
		 * strings.
		 */
		public class PicInfo implements Serializable {
			public String url;

			public String getUrl() {
				return url;
			}
		}
	}
}
