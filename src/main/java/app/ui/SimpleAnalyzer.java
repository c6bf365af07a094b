/*
 * Lucene analyzer that splits text with SimpleTokenizer, ignoring the field name in both methods.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;

/**
 * Tokenizes text with {@link SimpleTokenizer}, reusing the previous tokenizer where possible.
 */
final class SimpleAnalyzer extends Analyzer
{
    @Override
    public TokenStream tokenStream( String fieldName, Reader reader )
    {
        // A fresh tokenizer on each call, with no reuse.
        return new SimpleTokenizer( reader );
    }

    @Override
    public TokenStream reusableTokenStream( String fieldName, Reader reader )
    throws IOException
    {
        // Lucene keeps the previous stream per thread, so each thread reuses only its own
        // tokenizer.
        Tokenizer streams = ( Tokenizer ) getPreviousTokenStream();
        if( streams == null )
        {
            streams = new SimpleTokenizer( reader );
            setPreviousTokenStream( streams );
        }
        else
            streams.reset( reader );
        return streams;
    }
}
