/*
 * Puts the framework's WeChat login callback activity, unchanged, in this package.
 */
package com.zalvorix.link.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {} // 微信登录
