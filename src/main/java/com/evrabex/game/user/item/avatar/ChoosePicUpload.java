/*
 * Picks an avatar picture from the camera or the media gallery, takes the activity result, then
 * opens PicClipActivity for cropping. The cropped bitmap comes back through setClipBitmap, which
 * stores it and notifies the registered callback. The call order is chooseType, then
 * onChooseResult, which the host calls with the same request code, then gotoClipPic, then
 * setClipBitmap. setCallback must run before setClipBitmap.
 */
package com.evrabex.game.user.item.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evrabex.adapter.Debug;
import com.evrabex.common.EventResult;
import com.evrabex.common.IEventCallback;
import com.evrabex.resource.Strings;
import com.evrabex.window.MessageManager;
import com.evrabex.window.androidUI.PicClipActivity;
import com.evrabex.window.control.MessageItem;

import j2ab.android.appstar.J2ABMIDletActivity;
import j2ab.android.appstar.J2ABappstar;

import java.io.File;

import vn.fenvomex.online.game.teenvtc.R;

/**
 * 选取上传图片
 */
public class ChoosePicUpload {
	public static Uri uri;
	public static String picPath;
	
	public static byte flag;
	
	private static Bitmap clipBitmap;
	private static IEventCallback callback;

	public static void chooseType(byte type) {
		// Marks the pending activity result with flag 1 before either picker starts; any other
		// type value still sets the flag but starts nothing.
		J2ABappstar
				.setCurrentActivityResultFlag((byte) 1);
		switch (type) {
		case 1: // camera
			doSelectImageFromCamera(type);
			break;
		case 2: // sdcard
			doSelectImageFromLoacal(type);
			break;
		}
	}

	private static void doSelectImageFromCamera(byte requestCode) {
		if (loadSDCard()) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full image to avatar.jpg at the storage root, and
			// onChooseResult rebuilds that same path for request 1, so the two names must match.
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"avatar.jpg")));
			// The request code is the type byte, which is how onChooseResult tells the camera
			// result from the gallery result.
			J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,
					requestCode);
		}

	}

	private static void doSelectImageFromLoacal(byte requestCode) {
		if (loadSDCard()) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,
					requestCode);
		}
	}

	/**
	 * When storage is not mounted, shows a 3000 ms message and returns false, so neither picker
	 * starts.
	 */
	public static boolean loadSDCard() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist == true) {
			return true;
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItem(Strings.getString(R.string.no_sdcard), 3000L));
			return false;
		}
	}

	public static void onChooseResult(int requestCode, int resultCode, Intent data) {
		Debug.i("ChoosePicUpload  requestCode=" + requestCode);
		// Cancelled results do nothing and keep any clipped bitmap; on success the previous
		// clipped bitmap is freed before a new crop starts.
		if (resultCode == Activity.RESULT_OK) {
			recycle();
			switch (requestCode) {
			case 1: // camera
				picPath = Environment.getExternalStorageDirectory()
						+ File.separator
						+ "avatar.jpg";
				Debug.e("ChoosePicUpload  CAMERA_DATA path =" + picPath);
				gotoClipPic();
				break;
			case 2: // sdcard
				uri = data.getData();
				if (uri == null) {
					MessageManager.getInstance().addMessageItem(
							new MessageItem(Strings
									.getString(R.string.avatar_get_pic_error)));
				} else {
					flag = 2;
					Debug.e("ChoosePicUpload  selectbitmap=" + uri.getPath());
					picPath = uri.getPath();
					gotoClipPic();
				}
				break;
			}
		}
	}

	public static void gotoClipPic() {
		Debug.e("ChoosePicUpload  gotoClipPic=");
		Intent intent = new Intent();
		intent.setClass(J2ABMIDletActivity.DEFAULT_ACTIVITY,
				PicClipActivity.class);
		J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivity(intent);
	}

	public static void recycle() {
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
	}

	public static IEventCallback getCallback() {
		return callback;
	}

	public static void setCallback(IEventCallback callback) {
		ChoosePicUpload.callback = callback;
	}

	public static Bitmap getClipBitmap() {
		return clipBitmap;
	}

	/**
	 * Recycles the bitmap being replaced, then fires the callback with EventResult(0) and the
	 * callback itself.
	 */
	public static void setClipBitmap(Bitmap clipBm) {
		if (clipBitmap != null) {
			clipBitmap.recycle();
			clipBitmap = null;
		}
		clipBitmap = clipBm;
		callback.eventCallback(new EventResult(0), callback);
	}
}
