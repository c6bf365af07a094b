package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.util.Version;

/**
 * Keeps a whole field value (a user name, tag or id) as one lower-case token, so it only
 * matches as a whole.
 */
final class IdentifierAnalyzer extends Analyzer {

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new LowerCaseFilter(Version.LUCENE_31, new KeywordTokenizer(reader));
	}

}
