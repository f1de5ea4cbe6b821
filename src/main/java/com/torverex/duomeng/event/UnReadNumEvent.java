/*
 * Event object carrying a single integer count in num.
 */
package com.torverex.duomeng.event;

public class UnReadNumEvent {
	
	public int num;     //更新消息的数量

}
