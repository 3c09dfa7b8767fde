package com.aldaria.rom;

/**
 * One link of a ROM site page: its text, its URL, whether it leads to a game or to another list,
 * and the system it belongs to.
 */
public class GameROMFile {

	public static final int TYPE_GAME = 0;

	public static final int TYPE_DIRECTORY = 1;

	private String name;

	private String url;

	private int type;

	private String game_type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
}
