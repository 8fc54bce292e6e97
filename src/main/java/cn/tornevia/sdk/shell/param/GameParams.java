package cn.tornevia.sdk.shell.param;

import cn.tornevia.sdk.shell.open.ParamInfo;

/**
 * The game's parameters as set by the last initSdk call; requests carry them under "game".
 */
public class GameParams extends Params {
	public static final GameParams INSTANCE = new GameParams();

	@Key("gameId")
	private volatile int gameId;
	private volatile boolean debug;

	private GameParams() {
	}

	public GameParams setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/**
	 * info must not be null. Only the game id is taken from it.
	 */
	public GameParams setGameParams(ParamInfo info) {
		this.gameId = info.getGameId();
		return this;
	}

	public boolean debug() {
		return debug;
	}

	public int getGameId() {
		return gameId;
	}
}
