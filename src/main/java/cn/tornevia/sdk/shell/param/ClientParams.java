package cn.tornevia.sdk.shell.param;

/**
 * The client's part of each request, sent under "client".
 */
public class ClientParams extends Params {
	public static final ClientParams INSTANCE = new ClientParams();

	private ClientParams() {
	}
}
