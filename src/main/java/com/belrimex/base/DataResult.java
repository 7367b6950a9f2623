/*
 * Response envelope whose exposed fields carry a status code string, a message, a generic payload
 * of type T, a token, a command and paging fields. The status constants are plain strings for
 * comparing with getResCode(). The getters add two defaults: an empty page array and a count of 1.
 */
package com.belrimex.base;

import com.google.gson.annotations.Expose;

/**
 * 请求数据解析实体类
 */
public class DataResult<T>{
	/**
	 * 返回状态码：成功
	 */
	public final static String RESULT_OK = "200";
	/**
	 * 返回状态码：失败
	 */
	public final static String RESULT_FAIL = "400";
	/**
	 * RESULT_FAIL, RESULT_alreadyRegistered and RESULT_yzmWrong all hold "400", so a code
	 * comparison cannot tell these three apart.
	 */
	public final static String RESULT_alreadyRegistered = "400";
	public final static String RESULT_yzmWrong = "400";
	public final static String RESULT_notLogin = "401";
	public final static String RESULT_noVisiting = "403";
	public final static String RESULT_xxwsSubmit = "404";
	/**
	 * 返回状态码：服务器异常
	 */
	public final static String RESULT_serverWrong = "800";
	/**
	 * 返回状态码：Sjk错误
	 */
	public final static String RESULT_sjkWrong = "300";
	public final static String RESULT_QUIT = "-1";
	/**
	 * 缓存返回状态码
	 */
	public final static Object RESULT_Cache = "-2";
	
	/**
	 * Defaults to "400", the same as RESULT_FAIL, so a response that never sets the code reads as
	 * a failure.
	 */
	@Expose
	private String rescode="400";
	
	@Expose
	private String msg="";
	
	
	@Expose
	private T data;
	
	@Expose
	private String token = "";
	
	@Expose
	private String command = "";

	@Expose
	private String order_id;
	
	
	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	@Expose
	private String total;
	
	@Expose
	private int[] page;
	

	@Expose
	private String totlecount;
	
	@Expose
	private String LookPath;
	
	/**
	 * Creates and stores a three-element array of zeros on first call. Callers never get null, and
	 * writes into the returned array persist in this object.
	 */
	public int[] getPage() {
		if(page == null){
			page = new int[3];
		}
		return page;
	}

	public String getResCode() {
		return rescode;
	}

	public void setResCode(String rescode) {
		this.rescode = rescode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}


	public String getOrderId() {
		return order_id;
	}


	public void setOrderId(String orderid) {
		this.order_id = orderid;
	}


	public String getTotleCount() {
		return totlecount;
	}
	
	/**
	 * Returns 1 when the count is null, empty or the literal text "null". Otherwise the text goes
	 * to Integer.parseInt, so "12" gives 12 and non-numeric text throws NumberFormatException.
	 */
	public int getTotleCountInt() {
		int count = 1;
		if(totlecount != null && !totlecount.equals("") && !totlecount.equals("null")){
			count = Integer.parseInt(totlecount);
		}
		return count;
	}


	public void setTotleCount(String totlecount) {
		this.totlecount = totlecount;
	}


	public String getLookPath() {
		return LookPath;
	}


	public void setLookPath(String lookPath) {
		LookPath = lookPath;
	}

	
	
}
