package com.syvatix.aphone.wgshq.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Gives the real TabHost back: Robolectric's own shadow fakes the tabs. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {}
