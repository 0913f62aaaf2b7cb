/*
 * Builds each endpoint once, at class load, by appending a path to one base. The base must
 * therefore end with a slash, and changing the property later changes none of the addresses.
 */
package com.telvilin.sstc.service;

/**
 * The server's addresses. The base comes from the system property "sstc.server" and defaults to
 * this machine.
 */
public class ServerIP {
	public static final String BASE = System.getProperty("sstc.server", "http://127.0.0.1:8089/");

	public static final String VERSION = BASE + "version";
	public static final String PARKLIST = BASE + "parklist";
	public static final String RECOMM = BASE + "recomm";
	public static final String PARKDETAIL = BASE + "parkdetail";
	public static final String CARPOOLMAP = BASE + "carpoolmap";
	public static final String LOGIN = BASE + "login";
	public static final String ADDRLIST = BASE + "addrlist";
	public static final String ADDADDRESS = BASE + "addaddress";
	public static final String CHNAGESEX = BASE + "changesex";
	public static final String CHANGELIVEADDR = BASE + "changeliveaddr";
	public static final String CHANGEWORKADDR = BASE + "changeworkaddr";
	public static final String CHANGEINFO = BASE + "changeinfo";
	public static final String CHANGEPASS = BASE + "changepass";
	public static final String CARBRAND = BASE + "carbrand";
	public static final String CHANGECARINFO = BASE + "changecarinfo";
	public static final String EDITCARINFO = BASE + "editcarinfo";
	public static final String FEEDBACK = BASE + "feedback";
	/**
	 * YBXApi.saveHead appends the query ?userid= to this address.
	 */
	public static final String UPLOADHEAD = BASE + "uploadhead";
	// 功能介绍, 最新版本, 历史版本, 关于我们
	public static final String FS = BASE + "fs.html";
	public static final String LV = BASE + "lv.html";
	public static final String VH = BASE + "vh.html";
	public static final String ABOUT = BASE + "about.html";
}
