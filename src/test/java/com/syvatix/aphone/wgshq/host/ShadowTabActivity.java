package com.syvatix.aphone.wgshq.host;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Gives the real TabActivity back, so its intent tabs start their activities. */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {}
