package com.soltevia.android.entity;

/**
 * 每个请求带的ntspheader, 服务器不读其中的字段
 *
 */
public class NtspHeader {
}
