package com.su2.apkRun.annotation;

/**
 * Stand-in for a packaging tool's annotation, written from its caller (Consts.getCooperate): it
 * names the packaging value a method returns. Nothing reads it at run time; the method runs as
 * written.
 */
public @interface GetApkRunData {

	String dataKey();

	String dataType();
}
