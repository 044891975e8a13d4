/*
 * Empty subclass, so all callback behaviour is inherited from AbsWXCallbackActivity.
 */
package com.bribevia.lmt_news.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
