/*
 * Walks both paths of ImageUpLoad's chooser under Robolectric with native graphics, so bitmaps and
 * JPEG bytes are real. The photo path uses the camera screen with DeviceCamera in place of the
 * stock camera shadow, then crops the shot into the registration avatar. The gallery path fills a
 * publish slot from a content Uri, rotates it and empties the slot again. Screens started for a
 * result are built with SchoolSelectTest.open and answered with SchoolSelectTest.answer, so each
 * child must be opened before it is answered.
 */
package com.syvatix.aphone.baseapp.activity.common;

import static com.syvatix.aphone.baseapp.activity.common.SchoolSelectTest.answer;
import static com.syvatix.aphone.baseapp.activity.common.SchoolSelectTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Publish;
import com.syvatix.aphone.baseapp.activity.user.Register_SetAvatar;
import com.syvatix.aphone.wgshq.Host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Pick a picture through ImageUpLoad's chooser: photo or gallery, then rotate or crop (under the start's rendering). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {
	/** The device's camera: Robolectric's shadow never ends a focus and hands the picture callback no bytes; a device ends it and hands a JPEG. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		/**
		 * The real Camera is what the focus callback is handed back, matching the argument a
		 * device passes.
		 */
		@RealObject
		Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback focused) {
			// The focus is reported as successful at once, on the caller's thread, so whatever the
			// screen does after focusing runs inside the click.
			focused.onAutoFocus(true, real);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the JPEG callback is invoked, with a 300 by 200 image; the shutter and raw
			// callbacks are never called.
			jpeg.onPictureTaken(jpeg(300, 200), null);
		}
	}

	/**
	 * Encodes a blank ARGB bitmap of the given size at JPEG quality 90; native graphics mode makes
	 * these bytes decodable again by the code under test.
	 */
	static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
		return b.toByteArray();
	}

	/**
	 * Taps a row of the latest AlertDialog's list; the tests use 0 for the camera, 1 for the
	 * gallery and 2 for removing a filled slot.
	 */
	static void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
	}

	static Bitmap shown(Activity a, int id) {
		// Throws if the view holds no drawable or one that is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void photoIsCroppedToTheAvatar() throws Exception {
		// A back camera at id 0 with orientation 90 gives the camera screen orientation data to
		// read.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		SchoolSelectTest.appKey("");
		Intent in = new Intent().putExtra("MOBILE", "13800001403");
		Register_SetAvatar reg = Host.start(Register_SetAvatar.class, in);
		Host.settle();
		reg.findViewById(R.id.register_setavatar_imgavatar).performClick();
		choose(0);
		Activity cam = open(reg);
		// The camera screen's EXTRA_OUTPUT holds a file path; registering a stream for its Uri
		// makes content-resolver writes to that Uri land in that file.
		File out = new File(cam.getIntent().getStringExtra("EXTRA_OUTPUT"));
		shadowOf(cam.getContentResolver()).registerOutputStream(Uri.fromFile(out), new FileOutputStream(out));
		SurfaceHolder holder = cam.<SurfaceView>findViewById(R.id.CameraView).getHolder();
		// The fake holder does not create a surface by itself, so the screen's surface callbacks
		// run only because they are called here.
		for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())
			c.surfaceCreated(holder);
		cam.findViewById(R.id.btntakephoto).performClick();
		assertEquals(View.VISIBLE, cam.findViewById(R.id.boxoperation).getVisibility());
		cam.findViewById(R.id.btnok).performClick();
		// Answering the camera result makes the registration screen start the crop screen that is
		// opened next.
		answer(reg, cam);
		Activity zoom = open(reg);
		// The crop screen shows its image only after it has loaded, so the rotation waits for the
		// drawable.
		Host.await(() -> ((ImageView) zoom.findViewById(R.id.imgSelect)).getDrawable() != null);
		Host.settle();
		zoom.findViewById(R.id.btnRotation).performClick();
		Host.settle();
		Host.draw(zoom);
		zoom.findViewById(R.id.btnOK).performClick();
		answer(reg, zoom);
		Bitmap avatar = shown(reg, R.id.register_setavatar_imgavatar);
		// The avatar is 100 by 100 even though the source photo was 300 by 200.
		assertEquals(100, avatar.getWidth());
		assertEquals(100, avatar.getHeight());
		reg.findViewById(R.id.register_setavatar_btngonext).performClick();
		// Going on is now refused only for the empty region, which shows the avatar step has been
		// satisfied.
		assertEquals("地区不能为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryPictureIsRotatedIntoTheSlotAndDeletedFromIt() throws Exception {
		Dynamic_Publish pub = Host.start(Dynamic_Publish.class, new Intent());
		// Only pic gets a registered stream, so lost cannot be opened and must produce the error
		// dialog.
		Uri lost = Uri.parse("content://media/external/images/media/6"), pic = Uri.parse("content://media/external/images/media/7");
		shadowOf(pub.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(jpeg(300, 200)));
		pub.findViewById(R.id.dynamic_publish_btnaddimg).performClick();
		choose(1);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(pub).peekNextStartedActivityForResult().intent.getAction());
		Intent got = shadowOf(pub).getNextStartedActivityForResult().intent;
		shadowOf(pub).receiveResult(got, Activity.RESULT_OK, new Intent().setData(lost));
		Host.settle();
		assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法获取图片！"));
		pub.findViewById(R.id.dynamic_publish_btnaddimg).performClick();
		choose(1);
		got = shadowOf(pub).getNextStartedActivityForResult().intent;
		shadowOf(pub).receiveResult(got, Activity.RESULT_OK, new Intent().setData(pic));
		// With a readable picture returned, the publish screen starts the select screen for
		// rotation.
		Activity select = open(pub);
		select.findViewById(R.id.btnRotation).performClick();
		select.findViewById(R.id.btnOK).performClick();
		answer(pub, select);
		Bitmap slot = shown(pub, R.id.dynamic_publish_img1);
		// One rotation turns the 300 by 200 JPEG into 200 by 300.
		assertEquals(200, slot.getWidth());
		assertEquals(300, slot.getHeight());
		assertEquals(View.VISIBLE, pub.findViewById(R.id.dynamic_publish_img1).getVisibility());
		pub.findViewById(R.id.dynamic_publish_img1).performClick();
		// Tapping a filled slot shows the chooser again, and row 2 clears the slot's image.
		choose(2);
		assertNull(((ImageView) pub.findViewById(R.id.dynamic_publish_img1)).getDrawable());
	}
}
