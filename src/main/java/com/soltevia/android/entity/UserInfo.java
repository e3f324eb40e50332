package com.soltevia.android.entity;

/**
 * 登录用户信息(userinfo/memberinfo), 字段与UserInfoTemp相同
 *
 */
public class UserInfo extends UserInfoTemp {
}
