/*
 * A position as longitude and latitude with its address text. Both coordinates start at 0.0 and
 * addrStr starts at null.
 */
package com.brasanix.forum.android.model;

public class LocationModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private double longitude;
	private double latitude;
	private String addrStr;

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

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

}
