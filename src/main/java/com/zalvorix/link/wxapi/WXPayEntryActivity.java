/*
 * Puts the framework's WeChat pay callback activity, unchanged, in this package.
 */
package com.zalvorix.link.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {} // 微信支付
