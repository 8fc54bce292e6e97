package cn.tornevia.sdk.shell.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import cn.tornevia.sdk.shell.ShellContext;
import cn.tornevia.sdk.shell.open.SdkPrivacyManager;
import cn.uc.gamesdk.PrivacyManagerHolder;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device ids for log records: the game's privacy manager answers where one is set, else what
 * Android gives an app without a phone permission (no IMEI or IMSI).
 */
public class PhoneInfoUtil {
	public static String getIMEI() {
		SdkPrivacyManager pm = PrivacyManagerHolder.getPrivacyManager();
		// Without a privacy manager no IMEI is read, and the answer is empty.
		return pm != null ? pm.getImei() : "";
	}

	public static String getIMSI() {
		SdkPrivacyManager pm = PrivacyManagerHolder.getPrivacyManager();
		return pm != null ? pm.getImsi() : "";
	}

	public static String getAndroidId() {
		SdkPrivacyManager pm = PrivacyManagerHolder.getPrivacyManager();
		if (pm != null) {
			// The manager's answer wins even when it is empty or null. The system value is read
			// only when there is no manager.
			return pm.getAndroidId();
		}
		return Settings.Secure.getString(ShellContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The Wi-Fi interface's hardware address; empty where Android hides it.
	 */
	public static String getMAC() {
		try {
			// Only the interface named wlan0 is looked at.
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] address = wlan == null ? null : wlan.getHardwareAddress();
			if (address == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : address) {
				// %02x gives two lowercase hex digits per byte, so -1 gives "ff". The digits are
				// joined by colons.
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A device id made from the Android ID; empty without one.
	 */
	public static String getUtdid() {
		String androidId = getAndroidId();
		// A name-based UUID (version 3, MD5), so the same Android ID always gives the same id.
		// getBytes uses UTF-8, Android's default charset.
		return TextUtils.isEmpty(androidId) ? "" : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
	}

	/**
	 * A random id made on first use and kept until the app is removed.
	 */
	public static synchronized String getInstallId() {
		SharedPreferences sp = ShellContext.getContext().getSharedPreferences("ucgamesdk_device", Context.MODE_PRIVATE);
		String id = sp.getString("installId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply updates memory at once, so later calls see this id even before it reaches
			// disk.
			sp.edit().putString("installId", id).apply();
		}
		return id;
	}
}
