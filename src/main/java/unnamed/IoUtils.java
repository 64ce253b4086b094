/*
 * Static helpers for streams and file names. copy pumps bytes, writeFile saves a stream to a file
 * through copy, and the name helpers test, sanitize and split names using the single whitelist in
 * isSafeChar.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static int copy(OutputStream out, InputStream in)
            throws IOException {
        // copy reads in 8 KB chunks until read returns -1 and returns the number of bytes written;
        // it closes neither stream.
        byte buffer[] = new byte[8192];
        int total = 0;
        do {
            int read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
            total += read;
        } while (true);
        return total;
    }

    // Replaces unsafe characters with the given one; '*' drops them instead.
    public static String sanitizeName(String name, char replacement) {
        String result;
        // When every character passes, the same String instance is returned.
        if (isSafeString(name)) {
            result = name;
        } else {
            StringBuilder builder = new StringBuilder();
            char chars[] = name.toCharArray();
            int length = chars.length;
            for (int j = 0; j < length; j++) {
                char c1 = chars[j];
                if (!isSafeChar(c1)) {
                    c1 = replacement;
                }
                // Example: "a/b:c" with '_' gives "a_b_c", and with '*' gives "abc". Since '*'
                // itself is never safe, any '*' in the input is also replaced or dropped.
                if (c1 != '*') {
                    builder.append(c1);
                }
            }

            result = builder.toString();
        }
        return result;
    }

    public static void writeFile(InputStream in, File file)
            throws IOException {
        InputStream source;
        OutputStream out;
        // A ByteArrayInputStream is already in memory, so it is used without a buffer.
        if (in instanceof ByteArrayInputStream) {
            source = in;
        } else {
            source = new BufferedInputStream(in);
        }
        out = new FileOutputStream(file);
        // The output is closed in finally even if copy throws; the input is left for the caller to
        // close.
        try {
            copy(out, source);
        } finally {
            out.close();
        }
    }

    private static boolean isSafeChar(char c) {
        // Safe characters are any letter or digit per Character, plus space, apostrophe, plus,
        // minus, dot, underscore and tilde.
        boolean flag = Character.isLetterOrDigit(c);
        if (!flag) {
            switch (c) {
                case 32: // ' '
                case 39: // '\''
                case 43: // '+'
                case 45: // '-'
                case 46: // '.'
                case 95: // '_'
                case 126: // '~'
                    flag = true;
                    break;

                default:
                    flag = false;
                    break;
            }
        }
        return flag;
    }

    public static String getExtension(String name) {
        String extension;
        if (name == null) {
            extension = "";
        } else {
            int dotIndex = name.lastIndexOf('.');
            // Example: "song.mp3" gives "mp3", while ".hidden" (dot at index 0) and "song."
            // (trailing dot) give "".
            if (dotIndex > 0 && dotIndex < name.length() - 1) {
                int start = dotIndex + 1;
                extension = name.substring(start);
            } else {
                extension = "";
            }
        }

        return extension;
    }

    public static String toSafeFileName(String name) {
        return sanitizeName(name, '*');
    }

    public static boolean isSafeString(String name) {
        // An empty string counts as safe.
        int length = name.length();
        boolean flag = true;
        for (int j = 0; j < length; j++) {
            if (isSafeChar(name.charAt(j))) {
                continue;
            }
            flag = false;
            break;
        }

        return flag;
    }

}
