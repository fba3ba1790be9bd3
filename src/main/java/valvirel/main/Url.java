/*
 * Holds the fixed server endpoints; CONFIG is the base that Promotion.init appends its query to.
 */
package valvirel.main;

public class Url {
	public static final String FLASHPLAYER = "http://www.gamehost.example/game/flashplayer/download.php";
	public static final String KEYS = "http://www.gamehost.example/game/flashplayer/keys.php";
	public static final String CONFIG = "http://up.gamehost.example/promotion.php";
}
