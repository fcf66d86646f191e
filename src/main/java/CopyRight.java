/**
 * 游戏版权限定
 * 
 */
public final class CopyRight {
	/**
	 * When checking is off it returns true without touching crack. In the other case both tests
	 * are skipped when debug is allowed, and crack is then cleared, so any later checkCrack finds
	 * nothing.
	 */
	public static boolean check() {
		if (!Config.needCopyRight) {
			return true;
		}

		boolean returnValue = true;

		if (!Config.alowDebug) {
			if (Runtime.getRuntime().totalMemory() == 8000000) {
				returnValue = false;
			}
			if (!checkCrack()) {
				returnValue = false;
			}
		}

		Config.crack = null;

		return returnValue;
	}

	// 配置中列出的任一类存在时返回false
	private static boolean checkCrack() {
		boolean found = false;
		for (int i = 0; Config.crack != null && i < Config.crack.length; i++) {
			try {
				Class.forName(Config.crack[i]);
				found = true;
				break;
			} catch (ClassNotFoundException e) {
				continue;
			}
		}
		return !found;
	}

}
