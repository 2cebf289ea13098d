package rel2d.panoptica.ru.layer;

/**
 * Input sources that may change the parameters of a layer, as bit masks
 */
public enum InputSource {
	TOUCH(0x1), PREFS(0x2);

	private int mask;

	InputSource(int number) {
		// Masks are 1 shifted by the number, so TOUCH is 0x2 and PREFS is 0x4.
		mask = 0x1 << number;
	}
	
	public int getMask() {
		return mask;
	}

	public boolean matches(int i) {
		return (mask & i) > 0;
	}
}
