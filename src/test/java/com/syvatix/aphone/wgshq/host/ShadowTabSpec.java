package com.syvatix.aphone.wgshq.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Gives the real TabHost.TabSpec back. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {}
