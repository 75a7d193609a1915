package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position with its address and the places near it.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private int locType;
	private double longitude;
	private double latitude;
	private String city = "";
	private String district = "";
	private String street = "";

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/** The names of the places near the position (the SDK answers them to requestPoi). */
	private List<String> poiList;

	public List<String> getPoiList() {
		return poiList;
	}

	public void setPoiList(List<String> poiList) {
		this.poiList = poiList;
	}
}
