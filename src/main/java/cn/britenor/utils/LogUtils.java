package cn.britenor.utils;

import android.util.Log;

public class LogUtils {
	private static String tag;
	private static boolean debug;
	static{
		tag = "yclog";
		debug = MApp.isDebug();
	}
	
	public static String getTag() {
		return tag;
	}

	/**
	 * 设置输出的log标识
	 * 
	 * @param tag
	 */
	public static void setTag(String tag) {
		LogUtils.tag = tag;
	}
	
	/**
	 * 输出V信息
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * 输出V信息
	 * 
	 * @param msg
	 */
	public static void v(String msg, Throwable throwable) {
		if (debug) {
			Log.v(tag, msg,throwable);
		}
	}

	/**
	 * 输出D信息
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
	/**
	 * 输出D信息
	 * 
	 * @param msg
	 */
	public static void d(String msg, Throwable throwable) {
		if (debug) {
			Log.d(tag, msg,throwable);
		}
	}

	/**
	 * 输出I信息
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}
	/**
	 * 输出I信息
	 * 
	 * @param msg
	 */
	public static void i(String msg, Throwable throwable) {
		if (debug) {
			Log.i(tag, msg,throwable);
		}
	}
	

	/**
	 * 输出W信息
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (debug) {
			Log.w(tag, msg);
		}
	}
	/**
	 * 输出W信息
	 * 
	 * @param msg
	 */
	public static void w(String msg,Throwable throwable) {
		if (debug) {
			Log.w(tag, msg,throwable);
		}
	}

	/**
	 * 输出wtf信息
	 * 
	 * @param msg
	 */
	public static void wtf(String msg) {
		if (debug) {
			Log.wtf(tag, msg);
		}
	}
	/**
	 * 输出wtf信息
	 * 
	 * @param msg
	 */
	public static void wtf(String msg,Throwable throwable) {
		if (debug) {
			Log.wtf(tag, msg,throwable);
		}
	}
	/**
	 * 输出wtf信息
	 * 
	 * @param throwable
	 */
	public static void wtf(Throwable throwable) {
		if (debug) {
			Log.wtf(tag, throwable);
		}
	}

	/**
	 * 输出E信息
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}
	/**
	 * 输出E信息
	 * 
	 * @param msg
	 */
	public static void e(String msg,Throwable throwable) {
		if (debug) {
			Log.e(tag, msg,throwable);
		}
	}
	
	/**
	 * 以JSON形式输出对象的D信息
	 * 
	 * @param object
	 */
	public static void d(Object object) {
		if (debug) {
			Log.d(tag, JSONUtils.object2Json(object));
		}
	}
	
}
