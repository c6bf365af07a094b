package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.util.Version;

/**
 * Splits file names and paths into lower-case words at every character that is neither a letter
 * nor a digit, so "Holiday_2010-final.JPG" gives holiday, 2010, final and jpg.
 */
final class FileNameAnalyzer extends Analyzer {

	private static final class NameTokenizer extends CharTokenizer {
		NameTokenizer(Reader in) {
			super(Version.LUCENE_31, in);
		}

		@Override
		protected boolean isTokenChar(int c) {
			return Character.isLetterOrDigit(c);
		}
	}

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new LowerCaseFilter(Version.LUCENE_31, new NameTokenizer(reader));
	}

}
