package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Reads the logical lines of a properties text for PropertyFile: blank lines
 * and comment lines (first non-blank character '#' or '!') are skipped,
 * leading blanks are dropped, and a line that ends in an odd number of
 * backslashes goes on in the next line (whose leading blanks are dropped too).
 * Escapes other than the line break are left for the caller to resolve.
 */
class LineReader {
	private final Reader reader;
	private final char[] inBuf = new char[8192];
	private int inLimit = 0;
	private int inOff = 0;

	/** The chars of the line last read; valid up to readLine's result. */
	char[] lineBuf = new char[1024];

	LineReader(Reader reader) {
		this.reader = reader;
	}

	/**
	 * @return the length of the next logical line in lineBuf, or -1 at the
	 *         end of the input
	 */
	int readLine() throws IOException {
		int len = 0;
		boolean skipBlanks = true;
		boolean isComment = false;
		boolean isNewLine = true;
		boolean appendedLineBegin = false;
		boolean precedingBackslash = false;
		boolean skipLF = false;

		while (true) {
			if (inOff >= inLimit) {
				inLimit = reader.read(inBuf);
				inOff = 0;
				if (inLimit <= 0) {
					if (len == 0 || isComment) {
						return -1;
					}
					if (precedingBackslash) {
						len--;
					}
					return len;
				}
			}
			char c = inBuf[inOff++];
			if (skipLF) {
				skipLF = false;
				if (c == '\n') {
					continue;
				}
			}
			if (skipBlanks) {
				if (c == ' ' || c == '\t' || c == '\f') {
					continue;
				}
				if (!appendedLineBegin && (c == '\r' || c == '\n')) {
					continue;
				}
				skipBlanks = false;
				appendedLineBegin = false;
			}
			if (isNewLine) {
				isNewLine = false;
				if (c == '#' || c == '!') {
					isComment = true;
					continue;
				}
			}
			if (c != '\n' && c != '\r') {
				if (isComment) {
					continue;
				}
				if (len == lineBuf.length) {
					lineBuf = Arrays.copyOf(lineBuf, len * 2);
				}
				lineBuf[len++] = c;
				precedingBackslash = c == '\\' && !precedingBackslash;
			} else {
				// end of a physical line
				if (isComment || len == 0) {
					isComment = false;
					isNewLine = true;
					skipBlanks = true;
					len = 0;
					continue;
				}
				if (precedingBackslash) {
					// the line goes on: drop the backslash and the next line's
					// leading blanks
					len--;
					skipBlanks = true;
					appendedLineBegin = true;
					precedingBackslash = false;
					if (c == '\r') {
						skipLF = true;
					}
				} else {
					if (c == '\r') {
						skipLF = true;
						// a '\n' right after is skipped on the next call
						if (inOff < inLimit && inBuf[inOff] == '\n') {
							inOff++;
						}
					}
					return len;
				}
			}
		}
	}
}
