/*
 * Builds a log entry whose content is either given directly or produced from a Params object. On
 * the Params path, device and app details are captured into DeviceInfo and the caller's fields are
 * merged over them into one JSON object. That JSON's bytes go through ContentCodec and then
 * TextCodec, and the result is stored as text. In debug mode the merged fields are also printed to
 * the Android log.
 */
package cn.uc.gamesdk.log.event;

import android.os.Build;
import android.util.Log;

import cn.tornevia.sdk.shell.SdkInfo;
import cn.tornevia.sdk.shell.param.GameParams;
import cn.tornevia.sdk.shell.param.Params;
import cn.tornevia.sdk.shell.util.ContentCodec;
import cn.tornevia.sdk.shell.util.PhoneInfoUtil;
import cn.tornevia.sdk.shell.util.TextCodec;
import cn.uc.gamesdk.log.NetLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录
 */
public class LogRecord extends Params {
	private static final String TAG = "c";

	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;

	@Key("contentType")
	public int contentType = 1;
	@Key("logType")
	public int logType = 64;

	/**
	 * Set only by the Params constructor; the encoded content already holds their data.
	 */
	public DeviceInfo deviceInfo;
	public Params params;

	@Key("content")
	public String content;

	public int getLogType() {
		return logType;
	}

	/**
	 * Stores the text as is, and deviceInfo and params stay null.
	 */
	public LogRecord(String content) {
		this.content = content;
	}

	public LogRecord(Params params) {
		// Device details, including the tm timestamp, are captured here, so each record carries
		// the time it was built.
		this.deviceInfo = new DeviceInfo();
		this.params = params;
		String json = buildContent(this.deviceInfo, params);
		this.content = new String(TextCodec.encode(ContentCodec.encode(json.getBytes())));
	}

	/**
	 * 将参数合并进设备信息，调试模式下输出合并的参数
	 */
	private String buildContent(DeviceInfo deviceInfo, Params params) {
		// Starts from the device fields, and a params key with the same name overwrites the device
		// value because put replaces it.
		JSONObject object = deviceInfo.toJsonObject();
		if (params != null) {
			JSONObject pObject = params.toJsonObject();
			Iterator<String> iterator = pObject.keys();
			StringBuffer sb = new StringBuffer();
			while(iterator.hasNext()){
				String key = iterator.next();
				try {
					Object value = pObject.get(key);
					object.put(key, value);
					
					// Each pair is written as key=value followed by an apostrophe, so params a=1
					// and b=2 give a=1'b=2' before the last apostrophe is cut.
					sb.append(key + "=");
					if(value != null){
						sb.append(value.toString());
					}
					sb.append("'");
				} catch (JSONException e) {
					// A key that fails to read is skipped, and the remaining keys are still
					// merged.
					NetLog.debug(TAG, "appendContent", "JSON转换异常", e);
				}
			}
			// The merged JSON is the same either way; the debug flag only decides whether the
			// pairs are printed.
			if(GameParams.INSTANCE.debug()){
				if(sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
				Log.i("shellstat", sb.toString());
			}
		}
		return object.toString();
	}

	public String getContent() {
		return content;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	/**
	 * Each value is read once when the object is built: gameId from the shared GameParams, sdkVer
	 * from SdkInfo and the rest from PhoneInfoUtil and Build.
	 */
	public static class DeviceInfo extends Params {
		/**
		 * Field initializers run before the constructor body, so the formatter already exists when
		 * time is set.
		 */
		private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		@Key("os")
		public final String deviceOs = "android";
		@Key("imei")
		public final String imei = PhoneInfoUtil.getIMEI();
		@Key("imsi")
		public final String imsi = PhoneInfoUtil.getIMSI();
		@Key("mac")
		public final String mac = PhoneInfoUtil.getMAC();
		@Key("model")
		public final String model = Build.MODEL;
		@Key("brand")
		public final String brand = Build.BRAND;
		@Key("device")
		public final String device = Build.MANUFACTURER;
		@Key("utdid")
		public final String utdid = getUtdid();
		@Key("sdkVer")
		public final String sdkVersion = SdkInfo.getVersion();

		@Key("gameId")
		public final int gameId = GameParams.INSTANCE.getGameId();
		@Key("androidId")
		public final String androidId = PhoneInfoUtil.getAndroidId();
		@Key("installId")
		public final String installId = PhoneInfoUtil.getInstallId();

		@Key("tm")
		public String time;
		@Key("api")
		public final int apiLevel = Build.VERSION.SDK_INT;

		public DeviceInfo() {
			this.time = formatter.format(Calendar.getInstance().getTime());
		}

		private String getUtdid() {
			return (PhoneInfoUtil.getUtdid());
		}
	}

}
