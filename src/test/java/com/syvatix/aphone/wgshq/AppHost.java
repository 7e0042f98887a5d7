package com.syvatix.aphone.wgshq;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn -q test -Dtest=AppHost` starts the stand-in server, launches the
 * manifest's launcher through the real APPProxy, lets its work finish, prints the screen it leads to
 * and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + Host.server().root());
		Activity screen = Host.launch();
		for (Activity next = screen; next != null; next = Host.next(screen)) {
			screen = next;
			Host.settle();
		}
		System.out.println("screen: " + screen.getClass().getName());
		for (String text : Host.texts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
		Host.screenshot(screen, "target/screen.png");
		System.out.println("picture: target/screen.png");
	}
}
