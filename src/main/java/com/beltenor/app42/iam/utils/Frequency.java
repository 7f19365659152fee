package com.beltenor.app42.iam.utils;

/**
 * The periods of a campaign's frequency cap, as the config names them.
 */
public enum Frequency {
	Daily("Daily"), Weakly("Weekly"), Monthly("Monthly"), Yearly("Yearly");

	private final String frequency;

	Frequency(String frequency) {
		this.frequency = frequency;
	}

	public String getFrequency() {
		return frequency;
	}
}
