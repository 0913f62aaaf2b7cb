/*
 * Holds one saved address as strings: id, name, map coordinates and type, readable through getters
 * only.
 */
package com.telvilin.sstc.bean;

public class AddressBean {
	private String addressid;
	private String addressname;
	private String mapx;
	private String mapy;
	private String type;

	public String getAddressid() {
		return addressid;
	}

	public String getAddressname() {
		return addressname;
	}

	public String getMapx() {
		return mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public String getType() {
		return type;
	}
}
