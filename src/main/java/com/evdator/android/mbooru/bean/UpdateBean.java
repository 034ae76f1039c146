/*
 * Carries a single tag_name value, typed as a double, through a getter and setter.
 */
package com.evdator.android.mbooru.bean;

@SuppressWarnings("unused")
public class UpdateBean {
	private double tag_name;

	public double getTag_name() {
		return tag_name;
	}

	public void setTag_name(double tag_name) {
		this.tag_name = tag_name;
	}
}
