/*
 * Models a server reply as an id, a result state holding a code and message, and a data string.
 * Replies parsed from the server and error results built locally share this shape, and callers
 * check isSuccess or getCode on the state.
 */
package cn.uc.gamesdk.net;

import cn.tornevia.sdk.shell.param.Params;

/**
 * 响应
 */
public class ApiResponse extends Params {
	/**
	 * Only CODE_SUCCESS counts as success in isSuccess.
	 */
	public static final int CODE_99 = 99;
	public static final int CODE_10 = 10;
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_999 = 999;
	/**
	 * Used by SimpleRequest.post when encryption or decryption fails, while CODE_REQUEST_ERROR
	 * covers any other failure there.
	 */
	public static final int CODE_CRYPTO_ERROR = -999;
	public static final int CODE_REQUEST_ERROR = -9999;

	/** 响应消息id */
	@Key("id")
	public long responseId;
	/** 请求响应结果 */
	@Key("state")
	public ResultState state;
	/** 响应内容 */
	@Key("data")
	public String responseData = "";

	public static class ResultState extends Params {
		@Key("code")
		public int code;
		@Key("msg")
		public String message = "";
	}

	public int getCode() {
		return this.state.code;
	}

	public boolean isSuccess() {
		return CODE_SUCCESS == this.state.code;
	}

	public String getData() {
		return this.responseData;
	}

	@Override
	public String toString() {
		return toJsonObject().toString();
	}

	/**
	 * Builds a reply with id 0 and empty data, so only the state carries information; HTTP
	 * failures pass their status code and message in here.
	 */
	public static ApiResponse newResult(int code, String message) {
		ApiResponse response = new ApiResponse();
		response.state = new ResultState();
		response.state.code = code;
		response.state.message = message;
		return response;
	}
}
