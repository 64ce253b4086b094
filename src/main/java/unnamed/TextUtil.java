/*
 * Searching and replacing helpers: lastIndexOfChar scans a String backwards, indexOfInBuffer finds
 * a string in a StringBuffer with String.indexOf semantics, and replaceAllInBuffer uses it to
 * replace every match in place.
 */
package unnamed;

public class TextUtil {

	private TextUtil() {
	}
	
	/**
	 * Scans from endIndex down to startIndex, both inclusive; returns -1 when c is absent or
	 * endIndex is below startIndex.
	 */
	public static int lastIndexOfChar(String str, char c, int startIndex, int endIndex) {
		int result = -1;
		for (int i = endIndex; i >= startIndex; i--) {
			if (str.charAt(i) == c) {
				result = i;
				break;
			}
		}
		return result;
	}

	public static int indexOfInBuffer(StringBuffer sb, String str, int off) {
		int sourceCount = sb.length();
		int targetCount = str.length();

		if (off >= sourceCount) {
			return (targetCount == 0 ? sourceCount : -1);
		}

		if (off < 0) {
			off = 0;
		}

		if (targetCount == 0) {
			return off;
		}

		char first = str.charAt(0);
		int i = off;
		int max = sourceCount - targetCount;

		for (; i <= max; i++) {
			// Look for first character.
			if (sb.charAt(i) != first) {
				while (++i <= max && sb.charAt(i) != first) {
					;
				}
			}

			// Found first character, now look at the rest of the string
			if (i <= max) {
				int j = i + 1;
				int end = j + targetCount - 1;
				int target_offset = 1;
				for (; j < end && sb.charAt(j) == str.charAt(target_offset); j++, target_offset++) {
					;
				}

				if (j == end) {
					// Found whole string.
					return i;
				}
			}
		}
		return -1;
	}

	public static void replaceAllInBuffer(StringBuffer sb, String target, String replacement) {
		int tLen = target.length();
		if (tLen == 0) {
			return;
		}
		int rLen = replacement.length();
		int index = indexOfInBuffer(sb, target, 0);
		while (index != -1) {
			sb.delete(index, index + tLen);
			sb.insert(index, replacement);
			// The search resumes after the inserted text, so a replacement containing the target
			// is not matched again; the empty-target return above keeps this loop from never
			// ending.
			index = indexOfInBuffer(sb, target, index + rLen);
		}
	}

}
