package com.jalviren.android.APICore.API.bean;

/**
 * A row of the tag menu: two tag names side by side (rightname "" when the row has one tag).
 */
public class TurnedTagEntity {

	private String leftname;
	private String rightname;

	public String getLeftname() {
		return leftname;
	}

	public String getRightname() {
		return rightname;
	}
}
