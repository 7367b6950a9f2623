/*
 * Carries a response code and message alongside two lists: data, made of GroupDetail records, and
 * zs, made of GroupZs day-and-rate pairs. Unlike most models here it does not extend BaseData, and
 * it declares rescode and msg itself. Both nested classes are static, so they can be created
 * without a GroupValue instance. Every value, rates and money amounts included, is held as a
 * String.
 */
package com.belrimex.modle;

import java.io.Serializable;
import java.util.List;

public class GroupValue implements Serializable{
	/**
	 * Declared directly rather than inherited, so a GroupValue cannot be passed where a BaseData
	 * is expected.
	 */
	public String rescode;
	public String msg;
	public List<GroupDetail> data; 
	/**
	 * Each element pairs a day with a dayRate, and the list keeps whatever order it was given,
	 * since nothing here sorts it.
	 */
	public List<GroupZs> zs;
	
	public String getRescode() {
		return rescode;
	}
	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
	public List<GroupDetail> getData() {
		return data;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setData(List<GroupDetail> data) {
		this.data = data;
	}
	public List<GroupZs> getZs() {
		return zs;
	}
	public void setZs(List<GroupZs> zs) {
		this.zs = zs;
	}
	/**
	 * One flat record that mixes group-level fields (groupID, groupName, creator, rates) with
	 * stock-level fields (stockid, stockname, percentage, risefall), with no nesting between them.
	 */
	public static class GroupDetail{		
		/**
		 * The field name is capitalized, yet its accessors are getRow and setRow. setRow can
		 * assign without this. because its parameter row differs in case.
		 */
		public String Row;
		public String groupID;
		public String groupName;
		public String createUserID;
		public String createUserName;
		public String createDate;
		public String riskValue;
		public String buyNumber;
		public String marketValue;
		public String groupPhoto;
		/**
		 * totleRate, syRate, weekRate and dayRate are text, so computing with them or sorting by
		 * them needs parsing first, since "10.5" sorts before "9.2" as a String.
		 */
		public String totleRate;
		public String syRate;
		public String weekRate;
		public String dayRate;
		/**
		 * groupid is a separate field from groupID and has its own accessors, so setting one
		 * leaves the other unchanged.
		 */
		public String groupid;
		public String stockid;
		public String stockname;
		public String percentage;
		public String risefall;
		public String groupPerPass;
		/**
		 * isBuy is a String, so it is tested by text comparison rather than as a boolean, and
		 * lowBuyMoney must be parsed before it is compared with an amount.
		 */
		public String isBuy;
		public String lowBuyMoney;
		
		public String getRow() {
			return Row;
		}
		public void setRow(String row) {
			Row = row;
		}
		public String getGroupID() {
			return groupID;
		}
		public void setGroupID(String groupID) {
			this.groupID = groupID;
		}
		public String getGroupName() {
			return groupName;
		}
		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}
		public String getCreateUserID() {
			return createUserID;
		}
		public void setCreateUserID(String createUserID) {
			this.createUserID = createUserID;
		}
		public String getCreateUserName() {
			return createUserName;
		}
		public void setCreateUserName(String createUserName) {
			this.createUserName = createUserName;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getRiskValue() {
			return riskValue;
		}
		public void setRiskValue(String riskValue) {
			this.riskValue = riskValue;
		}
		public String getBuyNumber() {
			return buyNumber;
		}
		public void setBuyNumber(String buyNumber) {
			this.buyNumber = buyNumber;
		}
		public String getMarketValue() {
			return marketValue;
		}
		public void setMarketValue(String marketValue) {
			this.marketValue = marketValue;
		}
		public String getGroupPhoto() {
			return groupPhoto;
		}
		public void setGroupPhoto(String groupPhoto) {
			this.groupPhoto = groupPhoto;
		}
		public String getTotleRate() {
			return totleRate;
		}
		public void setTotleRate(String totleRate) {
			this.totleRate = totleRate;
		}
		public String getSyRate() {
			return syRate;
		}
		public void setSyRate(String syRate) {
			this.syRate = syRate;
		}
		public String getWeekRate() {
			return weekRate;
		}
		public void setWeekRate(String weekRate) {
			this.weekRate = weekRate;
		}
		public String getDayRate() {
			return dayRate;
		}
		public void setDayRate(String dayRate) {
			this.dayRate = dayRate;
		}
		public String getGroupid() {
			return groupid;
		}
		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}
		public String getStockid() {
			return stockid;
		}
		public void setStockid(String stockid) {
			this.stockid = stockid;
		}
		public String getStockname() {
			return stockname;
		}
		public void setStockname(String stockname) {
			this.stockname = stockname;
		}
		public String getPercentage() {
			return percentage;
		}
		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}
		public String getRisefall() {
			return risefall;
		}
		public void setRisefall(String risefall) {
			this.risefall = risefall;
		}
		public String getGroupPerPass() {
			return groupPerPass;
		}
		public void setGroupPerPass(String groupPerPass) {
			this.groupPerPass = groupPerPass;
		}
		public String getIsBuy() {
			return isBuy;
		}
		public void setIsBuy(String isBuy) {
			this.isBuy = isBuy;
		}
		public String getLowBuyMoney() {
			return lowBuyMoney;
		}
		public void setLowBuyMoney(String lowBuyMoney) {
			this.lowBuyMoney = lowBuyMoney;
		}
	}
	/**
	 * A two-field static record. Its dayRate is independent of GroupDetail.dayRate even though
	 * both share the name.
	 */
	public static class GroupZs{
		public String day;
		public String dayRate;
		public String getDay() {
			return day;
		}
		public void setDay(String day) {
			this.day = day;
		}
		public String getDayRate() {
			return dayRate;
		}
		public void setDayRate(String dayRate) {
			this.dayRate = dayRate;
		}

	}
}
