/*
 * Event object carrying a payment result code in pay_result.
 */
package com.torverex.duomeng.event;

public class PayEvent {
	
	public int pay_result;

}
