package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.util.TreeMap;

/**
 * A minimal version of Properties.
 *
 */
public class PropertyFile extends TreeMap {

    /**
     * Reads every line from the reader into this map. A key that appears twice keeps its last
     * value, because put replaces the earlier entry.
     */
    public synchronized void load(Reader inStream) throws IOException {
        final LineReader lr = new LineReader(inStream);
        parseLines(lr);
    }

    /**
     * Parse line-by-line in the reader.
     *
     * @param reader the reader to get data from
     *
     * @throws IOException if there is a problem reading the file.
     */
    private void parseLines(LineReader reader) throws IOException {
        // Scratch buffer shared by all unescape calls. A larger buffer that unescape allocates for
        // a long key or value is not kept for later calls.
        char[] convtBuf = new char[1024];
        int limit;
        int keyLen;
        int valueStart;
        char c;
        boolean hasSep;
        boolean precedingBackslash;

        // A negative count from readLine ends the loop.
        while ((limit = reader.readLine()) >= 0) {
            c = 0;
            keyLen = 0;
            // With no separator the whole line is the key and the value is empty.
            valueStart = limit;
            hasSep = false;

            precedingBackslash = false;
            // The key ends at the first '=', ':', space, tab or form feed that is not escaped. The
            // flag toggles, so "a\\=b" splits at '=' but "a\=b=c" gives the key "a=b" and the
            // value "c".
            while (keyLen < limit) {
                c = reader.lineBuf[keyLen];
                //need check if escaped.
                if ((c == '=' || c == ':') && !precedingBackslash) {
                    valueStart = keyLen + 1;
                    hasSep = true;
                    break;
                } else if ((c == ' ' || c == '\t' || c == '\f') && !precedingBackslash) {
                    valueStart = keyLen + 1;
                    break;
                }
                if (c == '\\') {
                    precedingBackslash = !precedingBackslash;
                } else {
                    precedingBackslash = false;
                }
                keyLen++;
            }
            // Skips whitespace before the value and at most one separator. "k = v" gives "v",
            // while "k==v" gives "=v" because a separator was already seen.
            while (valueStart < limit) {
                c = reader.lineBuf[valueStart];
                if (c != ' ' && c != '\t' && c != '\f') {
                    if (!hasSep && (c == '=' || c == ':')) {
                        hasSep = true;
                    } else {
                        break;
                    }
                }
                valueStart++;
            }
            String key = unescape(reader.lineBuf, 0, keyLen, convtBuf);
            String value = unescape(reader.lineBuf, valueStart, limit - valueStart, convtBuf);
            put(key, value);
        }
    }

    /**
     * Converts encoded &#92;uxxxx to unicode chars and changes special
     * saved chars to their original forms.
     */
    private String unescape(char[] in, int off, int len, char[] convtBuf) {
        // Doubles the needed length. If len * 2 overflows to a negative number, it is clamped to
        // Integer.MAX_VALUE.
        if (convtBuf.length < len) {
            int newLen = len * 2;
            if (newLen < 0) {
                newLen = Integer.MAX_VALUE;
            }
            convtBuf = new char[newLen];
        }
        char aChar;
        char[] out = convtBuf;
        int outLen = 0;
        int end = off + len;

        while (off < end) {
            aChar = in[off++];
            if (aChar == '\\') {
                aChar = in[off++];
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = in[off++];
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outLen++] = (char) value;
                } else {
                    // Only t, r, n and f map to control chars. Any other escaped char, such as
                    // '=', ':' or '\', is kept as itself.
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = aChar;
            }
        }
        return new String(out, 0, outLen);
    }

    /**
     * The digits of the hex radix.
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F' };
}
