/*
 * Callback pair for a campaign's accept and cancel actions, each given the campaign name.
 */
package com.beltenor.app42.iam.model;

public interface InAppAction {
	
	public void performAccpetAction(String campaignName, App42Action acceptAction);
	public void performCancelAction(String campaignName, App42Action cancelAction);
	
	
}
