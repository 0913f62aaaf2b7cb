/*
 * Holds one park as strings: name, address, map coordinates, busy flag, free places, distance and
 * a main picture, plus a list of further pictures. All fields are readable through getters only.
 */
package com.telvilin.sstc.bean;

import java.util.List;

public class ParkInfor {
	private String parkid;
	private String parkname;
	private String address;
	private String mapX;
	private String mapY;
	/**
	 * SFCartListAdapter compares this with "1" to choose the row icon.
	 */
	private String isbusy;
	private String freename;
	private String detail;
	private String freenum;
	/**
	 * Shown as it is, with "km" appended.
	 */
	private String distance;
	private String main_pic;
	private List<String> pic_more;

	public String getParkid() {
		return parkid;
	}

	public String getParkname() {
		return parkname;
	}

	public String getAddress() {
		return address;
	}

	public String getMapX() {
		return mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public String getIsbusy() {
		return isbusy;
	}

	public String getFreename() {
		return freename;
	}

	public String getDetail() {
		return detail;
	}

	public String getFreenum() {
		return freenum;
	}

	public String getDistance() {
		return distance;
	}

	public String getMain_pic() {
		return main_pic;
	}

	public List<String> getPic_more() {
		return pic_more;
	}
}
