package cn.tornevia.sdk.shell.open;

/**
 * The game's parameters, handed to initSdk under "gameParams".
 */
public class ParamInfo {
	/**
	 * Zero until setGameId is called. GameParams copies it as it stands.
	 */
	private int gameId;

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
}
