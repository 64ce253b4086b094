package unnamed;

import android.view.KeyEvent;

public class KeyMap {

	public static final int[] keyToChar = new int[85];
	public static final int[] altKeyToChar = new int[85];

	static {

		keyToChar[KeyEvent.KEYCODE_0] = '0';
		keyToChar[KeyEvent.KEYCODE_1] = '1';
		keyToChar[KeyEvent.KEYCODE_2] = '2';
		keyToChar[KeyEvent.KEYCODE_3] = '3';
		keyToChar[KeyEvent.KEYCODE_4] = '4';
		keyToChar[KeyEvent.KEYCODE_5] = '5';
		keyToChar[KeyEvent.KEYCODE_6] = '6';
		keyToChar[KeyEvent.KEYCODE_7] = '7';
		keyToChar[KeyEvent.KEYCODE_8] = '8';
		keyToChar[KeyEvent.KEYCODE_9] = '9';
		keyToChar[KeyEvent.KEYCODE_POUND] = '#';
		keyToChar[KeyEvent.KEYCODE_STAR] = '*';

		keyToChar[KeyEvent.KEYCODE_DPAD_DOWN] = -2;
		keyToChar[KeyEvent.KEYCODE_DPAD_UP] = -1;
		keyToChar[KeyEvent.KEYCODE_DPAD_LEFT] = -3;
		keyToChar[KeyEvent.KEYCODE_DPAD_RIGHT] = -4;
		keyToChar[KeyEvent.KEYCODE_DPAD_CENTER] = -5;

		for (int i = KeyEvent.KEYCODE_A; i <= KeyEvent.KEYCODE_Z; i++) {
			keyToChar[i] = i + 68;
		}

		keyToChar[KeyEvent.KEYCODE_BACK] = -9;
		keyToChar[KeyEvent.KEYCODE_MENU] = -8;
		keyToChar[KeyEvent.KEYCODE_CALL] = -10;
		keyToChar[KeyEvent.KEYCODE_ENDCALL] = -11;
		keyToChar[KeyEvent.KEYCODE_ENTER] = '\n';

		keyToChar[KeyEvent.KEYCODE_PERIOD] = '.';
		keyToChar[KeyEvent.KEYCODE_COMMA] = ',';
		keyToChar[KeyEvent.KEYCODE_AT] = '@';

		keyToChar[KeyEvent.KEYCODE_DEL] = '\b';
		keyToChar[KeyEvent.KEYCODE_SPACE] = ' ';

		keyToChar[KeyEvent.KEYCODE_VOLUME_UP] = -36;
		keyToChar[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

		altKeyToChar[KeyEvent.KEYCODE_0] = ')';
		altKeyToChar[KeyEvent.KEYCODE_1] = '!';
		altKeyToChar[KeyEvent.KEYCODE_2] = '@';
		altKeyToChar[KeyEvent.KEYCODE_3] = '#';
		altKeyToChar[KeyEvent.KEYCODE_4] = '$';
		altKeyToChar[KeyEvent.KEYCODE_5] = '%';
		altKeyToChar[KeyEvent.KEYCODE_6] = '^';
		altKeyToChar[KeyEvent.KEYCODE_7] = '&';
		altKeyToChar[KeyEvent.KEYCODE_8] = '*';
		altKeyToChar[KeyEvent.KEYCODE_9] = '(';

		altKeyToChar[KeyEvent.KEYCODE_A] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_B] = ']';
		altKeyToChar[KeyEvent.KEYCODE_C] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_D] = '\\';
		altKeyToChar[KeyEvent.KEYCODE_E] = '_';

		altKeyToChar[KeyEvent.KEYCODE_F] = '{';
		altKeyToChar[KeyEvent.KEYCODE_G] = '}';
		altKeyToChar[KeyEvent.KEYCODE_H] = ':';
		altKeyToChar[KeyEvent.KEYCODE_I] = '-';
		altKeyToChar[KeyEvent.KEYCODE_J] = ';';
		altKeyToChar[KeyEvent.KEYCODE_K] = '\"';
		altKeyToChar[KeyEvent.KEYCODE_L] = '\'';
		altKeyToChar[KeyEvent.KEYCODE_M] = '>';
		altKeyToChar[KeyEvent.KEYCODE_N] = '<';
		altKeyToChar[KeyEvent.KEYCODE_O] = '+';
		altKeyToChar[KeyEvent.KEYCODE_P] = '=';

		altKeyToChar[KeyEvent.KEYCODE_Q] = '\t';
		altKeyToChar[KeyEvent.KEYCODE_R] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_S] = '|';
		altKeyToChar[KeyEvent.KEYCODE_T] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_U] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_V] = '[';
		altKeyToChar[KeyEvent.KEYCODE_W] = '`';
		altKeyToChar[KeyEvent.KEYCODE_X] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_Y] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_Z] = '\u0000';
		altKeyToChar[KeyEvent.KEYCODE_PERIOD] = '/';
		altKeyToChar[KeyEvent.KEYCODE_COMMA] = '?';
		altKeyToChar[KeyEvent.KEYCODE_AT] = '~';
	}

	public static int getKeyChar(int keyCode, KeyEvent event) {
		return event.isAltPressed() ? altKeyToChar[keyCode] : keyToChar[keyCode];
	}
}
