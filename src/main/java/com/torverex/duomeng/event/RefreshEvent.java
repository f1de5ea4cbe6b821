/*
 * Refresh event whose only payload is the integer state.
 */
package com.torverex.duomeng.event;

/**刷新事件**/
public class RefreshEvent {
	public int state;
}
