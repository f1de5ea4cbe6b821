package com.torverex.duomeng.model;

/**
 * 动态列表（组织页、首页），同 FeedListResponse
 */
public class FeedListResponse1 extends FeedListResponse {
}
