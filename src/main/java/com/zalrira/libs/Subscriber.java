/*
 * Carries the fields of one subscription request sent through SubscribeService.
 */
package com.zalrira.libs;

public class Subscriber {
	public int 		ListId;
	public String 	Email;
	public String	Name;
	public String 	IpAddress;
	public boolean 	IsSubscribed;
}
