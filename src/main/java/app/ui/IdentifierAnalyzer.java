package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.util.Version;

/**
 * Keeps a whole field value (a user name, tag or id) as one lower-case token, so it only
 * matches as a whole.
 */
final class IdentifierAnalyzer extends Analyzer {

	private static final class SavedStreams {
		Tokenizer source;
		TokenStream result;
	}

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return new LowerCaseFilter(Version.LUCENE_31, new KeywordTokenizer(reader));
	}

	@Override
	public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
		SavedStreams streams = (SavedStreams) getPreviousTokenStream();
		if (streams == null) {
			streams = new SavedStreams();
			streams.source = new KeywordTokenizer(reader);
			streams.result = new LowerCaseFilter(Version.LUCENE_31, streams.source);
			setPreviousTokenStream(streams);
		} else {
			streams.source.reset(reader);
		}
		return streams.result;
	}
}
