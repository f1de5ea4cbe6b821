package com.torverex.duomeng.model;

/**
 * 消息列表，同 MsgRecvListResponse
 */
public class MsgListRespnse extends MsgRecvListResponse {
}
