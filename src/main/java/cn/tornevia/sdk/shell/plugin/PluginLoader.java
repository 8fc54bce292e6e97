/*
 * Copies a named plugin from the app's assets into a target directory, skipping the copy when a
 * file already there has the MD5 listed for it in the package's "list" properties file.
 * initProductName stores the logger in logRecorder, which releaseAssetFile uses to report
 * failures, and reads the "product" property from an asset config into productName. Subclasses
 * supply createSdk. In wrapper mode the asset is first copied to a "wrapper_" temp file, then read
 * fully into memory and passed to FileWriter.write for the destination.
 */
package cn.tornevia.sdk.shell.plugin;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.wrapper.FileWriter;
import cn.tornevia.sdk.shell.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

public abstract class PluginLoader {
	private static final String TAG = "a";
	private static final String LIST_FILE_NAME = "list";
	private static final String PRODUCT_KEY = "product";

	public ILogRecorder logRecorder; //日志记录器
	public String productName;

	//初始化插件的产品名，配置文件可以是各个插件自定义的，但key不要变
	public void initProductName(Application app, String configFile, ILogRecorder logger) {
		// The logger is stored before any reading so the failure paths below can log through it.
		logRecorder = logger;
		String name = "";
		InputStream in = null;
		try {
			Properties prop = new Properties();
			in = app.getAssets().open(configFile);
			if (in != null) {
				prop.load(in);
				name = prop.getProperty(PRODUCT_KEY);
				// A missing or empty key leaves productName as "" rather than null, and so does
				// any exception while opening or parsing.
				if (name == null || name.isEmpty()) {
					if (logRecorder != null) {
						logRecorder.d(TAG, "initPath", "can not read product name from " + configFile);
					}
					name = "";
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (logRecorder != null) {
				logRecorder.e(TAG, "intiPath", "failed to read sdk_info", ex, 2);
			}
		} finally {
			IoUtils.closeQuietly(in);
		}

		this.productName = name;
	}

	//创建插件sdk对象
	public abstract ISdk createSdk(Application app);

	//从asset目录加载插件，当isWrapper为true时，则加壳转出插件
	public final boolean releaseAssetFile(AssetManager asset, String packageName, String appPath, String pluginName,
			boolean isWrapper) {
		Properties propList = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			propList = new Properties();
			//读取list文件
			String listFile = packageName + File.separator + LIST_FILE_NAME;
			try {
				in = asset.open(listFile);
				propList.load(in);
			} catch (IOException e) {
				if (logRecorder != null) {
					logRecorder.e(TAG, "release", "list\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25", e, 2);
				}
				return false;
			} finally {
				closeQuietly(in);
				in = null;
			}

			//list中不存在的插件，或没有描述md5的，不予处理
			String md5 = propList.getProperty(pluginName);
			// A plugin absent from the list, or listed with an empty value, returns false before
			// any file is touched.
			if (md5 == null || "".equals(md5)) {
				return false;
			}

			//检查插件是否存在，
			String distFile = appPath + File.separator + pluginName;
			File pluginFile = new File(distFile);
			if (pluginFile.exists()) {
				// fileMd5 yields lowercase hex and equals is case-sensitive, so list values must
				// be lowercase hex to match; a null result counts as a mismatch.
				String existMd5 = fileMd5(pluginFile);
				//判断md5是否是目标md5，是的话直接用。
				if (existMd5 != null && existMd5.equals(md5)) {
					return true;
				}
				//如果不是，删除后重新释放
				else {
					// The result of delete is ignored; the copy below opens the destination with
					// append false, which overwrites it anyway.
					pluginFile.delete();
				}
			}

			File appPathFile = new File(appPath);
			if (!appPathFile.exists()) {
				appPathFile.mkdirs();
			}

			//直接使用的，从assets目录下拷贝出来
			if (!isWrapper) {
				String assetFile = packageName + File.separator + pluginName;
				try {
					in = asset.open(assetFile);
					out = new FileOutputStream(distFile, false);
					byte[] buff = new byte[1024];
					int l;
					// Reading stops at the first read that returns zero or less, which covers end
					// of stream (-1).
					while ((l = in.read(buff)) > 0) {
						out.write(buff, 0, l);
					}
				} catch (IOException e) {
					//释放失败记录日志并返回false
					if (logRecorder != null) {
						logRecorder.e(TAG, "release", "\u91ca\u653eassets\u63d2\u4ef6\u5931\u8d25", e, 2);
					}
					return false;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}
				// Reached only when the copy finished.
				return true;
			}
			//需要加壳转出的，先释放到临时文件，再转写到目标路径
			else {
				//要加壳转出的插件路径
				String assetFile = packageName + File.separator + pluginName;
				// The temp file sits beside the destination in appPath, so both share the
				// directory created above.
				String tempPath = appPath + File.separator + "wrapper_" + pluginName;

				try {
					in = asset.open(assetFile);
					out = new FileOutputStream(tempPath, false);

					byte[] buff = new byte[1024];
					int len;
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
					}
				} catch (IOException e) {
					//释放失败记录日志并返回false，不读取不完整或旧的临时文件
					if (logRecorder != null) {
						logRecorder.e(TAG, "release", "\u91ca\u653eassets\u52a0\u58f3\u63d2\u4ef6\u5931\u8d25", e, 2);
					}
					return false;
				} finally {
					closeQuietly(in);
					closeQuietly(out);
				}

				BufferedInputStream fin = null;
				try {
					// The whole temp file is buffered in memory before writing, so its size is
					// bounded by available heap.
					fin = new BufferedInputStream(new FileInputStream(tempPath));
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					byte[] cache = new byte[1024];
					int len;
					while ((len = fin.read(cache)) != -1) {
						bout.write(cache, 0, len);
					}
					FileWriter.write(bout.toByteArray(), new File(distFile));
				} catch (Exception ex) {
					// Any failure while reading the temp file or writing the destination returns
					// false without logging.
					return false;
				} finally {
					closeQuietly(fin);
				}

				return true;
			}
		} finally {
			// Covers exceptions raised outside the inner try blocks, such as from mkdirs or new
			// File, where no inner finally ran.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * IOException on close is printed and swallowed so cleanup never replaces the method's result.
	 */
	private void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//返回null，则文件不存在，或操作出错
	private String fileMd5(File apkFile) {
		if (!apkFile.isFile())
			return null;

		byte[] buffer = new byte[1024];
		MessageDigest digest = null;
		FileInputStream in = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(apkFile);
			int len;
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				digest.update(buffer, 0, len);
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}

		// digest is non-null here because every exception path above has already returned.
		return toHex(digest.digest());
	}

	/**
	 * Each byte becomes two characters, high nibble first: byte 0x3c gives "3c", and byte -1 gives
	 * "ff".
	 */
	private String toHex(byte[] data) {
		char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', };
		int length = data.length;
		char[] buff = new char[length << 1];
		int i = 0;
		for (int j = 0; i < length; i++) {
			// Masking with 0xF0 before the unsigned shift keeps a negative byte's sign bits out of
			// the index, so -1 maps to 15, not a negative index.
			buff[(j++)] = digits[((0xF0 & data[i]) >>> 4)];
			buff[(j++)] = digits[(0xF & data[i])];
		}
		return new String(buff);
	}

}
