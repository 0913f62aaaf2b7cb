/*
 * Plain holder for the logged-in user, all values strings: profile fields (nickname, sex, phone,
 * picture); province, city, garden and map coordinates, repeated in the w-prefixed fields; and the
 * car's brand, type, their ids, the brand icon, carNo and carfnum. LoginActivity fills it from the
 * server's "data" object through Gson, so the field names must match the JSON keys.
 * ChangeMyInfoActivity updates nickName, carNo, carfnum or phone after a successful change and
 * saves the whole object through UserService.
 */
package com.telvilin.sstc.entity;

public class UserEntity {
	/**
	 * Has no setter, so the id is filled only by parsing, as in LoginActivity's Gson call.
	 */
	private String userId;
	private String nickName;
	private String sex;
	private String phone;
	private String userPic;
	private String provinceName;
	private String cityName;
	private String garden;
	private String mapx;
	private String mapy;
	/**
	 * These w-prefixed fields repeat province, city, garden and map coordinates as a second set.
	 */
	private String wProvince;
	private String wCity;
	private String wGarden;
	private String wMapx;
	private String wMapy;
	private String carBrand;
	private String carBrandId;
	private String carType;
	private String carTypeId;
	private String carbrandicon;
	/**
	 * carNo and carfnum are the fields ChangeMyInfoActivity sets for type codes 5 and 6.
	 */
	private String carNo;
	private String carfnum;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getGarden() {
		return garden;
	}

	public void setGarden(String garden) {
		this.garden = garden;
	}

	public String getMapx() {
		return mapx;
	}

	public void setMapx(String mapx) {
		this.mapx = mapx;
	}

	public String getMapy() {
		return mapy;
	}

	public void setMapy(String mapy) {
		this.mapy = mapy;
	}

	public String getWProvince() {
		return wProvince;
	}

	public void setWProvince(String wProvince) {
		this.wProvince = wProvince;
	}

	public String getWCity() {
		return wCity;
	}

	public void setWCity(String wCity) {
		this.wCity = wCity;
	}

	public String getWGarden() {
		return wGarden;
	}

	public void setWGarden(String wGarden) {
		this.wGarden = wGarden;
	}

	public String getWMapx() {
		return wMapx;
	}

	public void setWMapx(String wMapx) {
		this.wMapx = wMapx;
	}

	public String getWMapy() {
		return wMapy;
	}

	public void setWMapy(String wMapy) {
		this.wMapy = wMapy;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getCarBrandId() {
		return carBrandId;
	}

	public void setCarBrandId(String carBrandId) {
		this.carBrandId = carBrandId;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarbrandicon() {
		return carbrandicon;
	}

	public void setCarbrandicon(String carbrandicon) {
		this.carbrandicon = carbrandicon;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarfnum() {
		return carfnum;
	}

	public void setCarfnum(String carfnum) {
		this.carfnum = carfnum;
	}
}
