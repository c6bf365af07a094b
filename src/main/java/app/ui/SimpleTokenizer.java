package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.util.Version;

/**
 * Splits text into runs of letters and digits, in lower case.
 */
final class SimpleTokenizer extends CharTokenizer {

	SimpleTokenizer(Reader reader) {
		super(Version.LUCENE_36, reader);
	}

	@Override
	protected boolean isTokenChar(int c) {
		return Character.isLetterOrDigit(c);
	}

	@Override
	protected int normalize(int c) {
		return Character.toLowerCase(c);
	}
}
