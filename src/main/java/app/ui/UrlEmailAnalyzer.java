/*
 * Gives each tokenStream call a fresh UAX29URLEmailTokenizer over the reader, ignoring the field
 * name, so URLs and email addresses come out as single tokens.
 */
package app.ui;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.UAX29URLEmailTokenizer;

/**
 * Tokenizes text with {@link UAX29URLEmailTokenizer}.
 */
final class UrlEmailAnalyzer extends Analyzer {

  @Override
  public TokenStream tokenStream(String fieldName, Reader reader) {
      return new UAX29URLEmailTokenizer( reader );
  }
}
