package com.torverex.duomeng.event;

/**
 * 刷新广播类
 */
public class FragmentRefresh {
}
