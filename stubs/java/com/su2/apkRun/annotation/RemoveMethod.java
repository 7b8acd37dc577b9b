package com.su2.apkRun.annotation;

/**
 * Stand-in for a packaging tool's annotation, written from its caller (DownloadApk.isNeedUpdate):
 * it names the value a packaging tool could put in place of the method. Nothing acts on it here;
 * the method and its check run as written.
 */
public @interface RemoveMethod {

	String returnValue();
}
