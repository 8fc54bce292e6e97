/*
 * Helpers for the SDK shell. They turn intent extras into JSON, parse "key=value&..." parameter
 * strings into intent extras, check that required extras are present, and keep the cached SDK
 * files in line with the version bundled in assets. refreshSdkCache first calls updateSdkVersion,
 * which copies the assets entry.xml to a temporary file, reads its version into
 * CommonVars.SDK_VERSION and then deletes the copy. refreshSdkCache then compares that version
 * with the cached module's entry.xml and deletes cached files accordingly.
 */
package cn.uc.paysdk.shell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.xml.XmlVersionReader;
import cn.uc.paysdk.file.SdkFileHelper;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ShellUtils {

    private static final String TAG = "Utils";
    /**
     * Relative to the app's files directory. refreshSdkCache deletes this image on every call.
     */
    private static final String PAY_IMAGE_PATH = "images/pay.png";

    private ShellUtils() {
        // Utility class
    }

    /**
     * Get intent extras and transform to JSONObject, skipping keys with null values
     *
     * @param intent
     * @return JSONObject as String, or an empty string when there are no extras.
     */
    public static String intentExtrasToJson(Intent intent) {
        // A null intent or an intent with no extras yields "" rather than "{}".
        if (intent == null) {
            return "";
        }

        Bundle bundle = intent.getExtras();

        //如果为空或者没有值直接返回
        if (bundle == null || bundle.size() < 1) {
            return "";
        }

        JSONObject jsonObj = new JSONObject();

        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {

            try {
                // Keys with null values are skipped, and every other value is stored as its
                // toString(), so an int 5 becomes "5". Errors are swallowed for each key
                // separately, so one bad value does not lose the other keys.
                if (bundle.get(key) != null) {
                    jsonObj.put(key, bundle.get(key).toString());
                }
            } catch (Throwable ignore) {
            }
        }

        return jsonObj.toString();
    }


    /**
     * 更新SDK版本号(assets 中entry.xml)
     *
     * @param context
     */
    public static void updateSdkVersion(Context context) {
        try {
            // The temporary copy lives under files/AssetsTemp and is removed again at the end of
            // this method.
            final String saveDir = context.getFilesDir().getAbsolutePath() + File.separator + "AssetsTemp";
            final String fileName = "entry.xml";
            final String strXmlPath = saveDir + File.separator + fileName;

            // SDK_VERSION changes only if the copy succeeded and the parsed version is non-empty;
            // otherwise it keeps its previous value.
            if (copyEntryXmlFromAssets(context, strXmlPath)) {
                XmlVersionReader reader = new XmlVersionReader();
                reader.parse(strXmlPath);

                String assetsVersion = reader.getVersion();

                if (!TextUtils.isEmpty(assetsVersion)) {
                    CommonVars.SDK_VERSION = assetsVersion;
                }

            }
            //清理掉外部的配置
            FileUtil.delete(strXmlPath);
        } catch (Exception e) {
            //如果读取或者写入失败，使用默认值
            ShellLog.error("updateSdkVersion", "读取原始版本失败");
        }
    }

    /**
     * 获取内部存储(files目录)的可用空间,单位M
     *
     * @param context
     * @return
     */
    private static double getAvailableSpaceMb(Context context) {
        String path = context.getFilesDir().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();

        long availableBlocks = stat.getAvailableBlocks();

        // Available blocks times block size, converted to MB. For example, 512 blocks of 4096
        // bytes is 2,097,152 bytes, which is 2.0 MB. Dividing by 1024.00 keeps the fractional
        // part.
        return availableBlocks * blockSize / 1024.00 / 1024.00;
    }

    /**
     * 融合版更新支付sdk使用
     *
     * @param context
     */
    public static void refreshSdkCache(Context context) {
        //更新SDKVERSION
        updateSdkVersion(context);
        //自己更新缓存目录
        final String saveDir = context.getFilesDir().getAbsolutePath() + File.separator + "UCPaySDK";
        // updateSdkVersion must run before this point, because the comparison below uses the
        // CommonVars.SDK_VERSION it sets.
        final String fileName = "entry.xml";
        //解压路径
        final String strXmlPath = saveDir + File.separator + "jars" + File.separator + fileName;
        final String payImagePath = context.getFilesDir().getAbsolutePath() + File.separator + PAY_IMAGE_PATH;
        File payFile = new File(payImagePath);
        if (payFile.exists()) {
            payFile.delete();
        }
        // Reads the version of the cached module from UCPaySDK/jars/entry.xml under the files
        // directory.
        String lastestVersion = SdkFileHelper.readVersion(strXmlPath);

        //没有缓存的模块版本时删除SO
        if (TextUtils.isEmpty(lastestVersion)) {
            // With no cached version, only the native library is deleted and the cache directory
            // is kept.
            SdkFileHelper.deletePath(NativeApi.getSoFullPath(context));
        } else {
            //最新模块版本小于SDK内部版本,删除现有版本和SO
            if (VersionUtil.versionCompare(CommonVars.SDK_VERSION, lastestVersion) > 0) {
                SdkFileHelper.deletePath(saveDir);
                SdkFileHelper.deletePath(NativeApi.getSoFullPath(context));
            }
        }
    }

    /**
     * 根据参数中的数据放入intent中
     *
     * @param key_val
     * @param intent
     */
    private static void putKeyValueExtra(String key_val, Intent intent) {
        // A value that itself contains '=' splits into more than two parts and the whole pair is
        // dropped; so is "key=", because split drops the trailing empty string. For example,
        // "attach_info=a=b" is ignored.
        String[] temp = key_val.split("\\=");
        if (temp.length != 2) {
            return;
        }
        // Keys match case-insensitively. Some are renamed: order_id becomes cp_order_id, prd_name
        // becomes product_name and order_amt becomes order_amount. Unknown keys are ignored.
        if (temp[0].equalsIgnoreCase("game_id")) {
            intent.putExtra("game_id", temp[1]);
        } else if (temp[0].equalsIgnoreCase("order_id")) {
            intent.putExtra("cp_order_id", temp[1]);
        } else if (temp[0].equalsIgnoreCase("user_id")) {
            intent.putExtra("user_id", temp[1]);
        } else if (temp[0].equalsIgnoreCase("prd_name")) {
            try {
                // Only the product name is URL-decoded. For example, "a%20b" and "a+b" both become
                // "a b".
                intent.putExtra("product_name", URLDecoder.decode(temp[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (temp[0].equalsIgnoreCase("order_amt")) {
            intent.putExtra("order_amount", temp[1]);
        } else if (temp[0].equalsIgnoreCase("notify_url")) {
            intent.putExtra("notify_url", temp[1]);
        } else if (temp[0].equalsIgnoreCase("attach_info")) {
            intent.putExtra("attach_info", temp[1]);
        }
    }

    /**
     * 从assets目录中获取entry.xml拷贝到指定路径
     *
     * @param context
     * @return
     */
    private static boolean copyEntryXmlFromAssets(Context context, String destPath) {
        ShellLog.debug("releaseAssetsTempXml", "==releaseAssetsTempXml==");
        //可用空间不超过1M时不继续
        if (!hasFreeSpace(context, 1)) {
            EventReporter.report("init", "init.module_no_space", "内存不足，读取Assets目录entry.xml配置文件失败!", "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
            ShellLog.warn("releaseAssetsTempXml", "内存不足，读取Assets目录entry.xml配置文件失败!");
            return false;
        }
        byte[] buffer = new byte[1024];
        int count = 0;
        String jarDir = "UCPaySDK" + File.separator + "jars";
        try {
            // The asset path UCPaySDK/jars/entry.xml has the same layout as the cache that
            // refreshSdkCache reads.
            InputStream is = context.getAssets().open(jarDir + File.separator + "entry.xml");
            File desFile = new File(destPath);
            if (!desFile.getParentFile().exists()) {
                desFile.getParentFile().mkdirs();
            }
            // Any existing destination file is removed and recreated, so its contents are fully
            // replaced.
            if (desFile.exists()) {
                desFile.delete();
            }

            desFile.createNewFile();

            FileOutputStream os = new FileOutputStream(desFile);
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            is.close();

            os.close();

            return true;
        } catch (IOException e) {
            EventReporter.report("init", "init.module_xml_parse_error", e.getMessage(), "读取Assets目录entry.xml配置文件失败!", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
            ShellLog.error("releaseAssetsTempXml", "读取Assets目录entry.xml配置文件失败!");
            return false;
        } catch (RuntimeException exception) {
            EventReporter.report("init", "init.module_xml_parse_error", exception.getMessage(), "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * 是否还有空间剩余,M为单位
     *
     * @return
     */
    public static boolean hasFreeSpace(Context context, int mb) {
        // Exactly 1.0 MB free with mb = 1 gives false.
        return !(getAvailableSpaceMb(context) <= mb);
    }

    /**
     * 参数检查初始化所需参数是否存在
     *
     * @return 如果有一个参数为空,则返回对应的错误提示
     */
    public static String checkRequiredParams(Intent intent, final String eventId, List<String> requiredParamsList) {
        // The list is flat triples of key, display name and error code. Integer division ignores
        // one or two leftover entries, so seven entries means two triples are checked.
        for (int index = 0; index < requiredParamsList.size() / 3; index++) {
            String key = requiredParamsList.get(index * 3 + 0);
            String name = requiredParamsList.get(index * 3 + 1);
            String errCode = requiredParamsList.get(index * 3 + 2);
            // The first missing or empty extra ends the check: it marks the event as failed with
            // that triple's error code and returns its display name. Because getStringExtra
            // returns null for a non-String value, such an extra also counts as empty.
            if (!intent.hasExtra(key)) {
                Logger.markFail(eventId, errCode, "");
                return name;
            } else if (TextUtils.isEmpty(intent.getStringExtra(key))) {
                Logger.markFail(eventId, errCode, "");
                return name;
            } else {
                ShellLog.debug(TAG, "检查参数是否为空->key:" + key + " name:" + name);
            }
        }
        // Null means every checked key was present and non-empty.
        return null;
    }

    /**
     * 解析参数
     *
     * @param params
     */
    public static void parseParams(final String params, Intent intent) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // Empty pieces, such as those from "&&", are skipped. A repeated key overwrites the
        // earlier extra, so "game_id=1&game_id=2" leaves "2".
        String[] tempKeys = params.split("\\&");
        for (int i = 0; i < tempKeys.length; i++) {
            if (!TextUtils.isEmpty(tempKeys[i])) {
                ShellUtils.putKeyValueExtra(tempKeys[i], intent);
            }
        }
    }
}
