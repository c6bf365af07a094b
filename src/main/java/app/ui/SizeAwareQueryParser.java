package app.ui;

import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.util.Version;

/**
 * Query parser which treats size and date range queries as numeric rather
 * than textual. This is needed in order to do proper comparisons on the
 * values.
 */
class SizeAwareQueryParser extends MultiFieldQueryParser
{
	SizeAwareQueryParser(Version matchVersion, String[] fields, Analyzer analyzer, Map boosts)
	{
		super(matchVersion, fields, analyzer, boosts);
	}
	
	protected Query getRangeQuery( String field, String part1, String part2, boolean inclusive )
		throws ParseException
	{
		// Anything other than a TermRangeQuery (e.g. a query over all fields) is passed through.
		final Query query = super.getRangeQuery(field, part1, part2, inclusive);
		if(!(query instanceof TermRangeQuery))
			return query;
		final TermRangeQuery range = (TermRangeQuery)query;
		// Field names must match exactly. Bounds must be plain integers, since open ends or other
		// text make parsing throw NumberFormatException.
		if(field.equals("size"))
		{
			// numeric, lexicographic comparison doesn't work nicely for it
			return NumericRangeQuery.newLongRange(
					field,
					Long.parseLong(range.getLowerTerm()),
					Long.parseLong(range.getUpperTerm()),
					range.includesLower(),
					range.includesUpper());
		}
		// Date fields compare as ints. As text, "9" sorts after "10". Numerically, 9 is less than
		// 10.
		if(field.equals("uploadDate") || field.equals("modificationDate") || field.equals("firstPublishingDate"))
		{
			return NumericRangeQuery.newIntRange(
					field, 
					Integer.parseInt(range.getLowerTerm()), 
					Integer.parseInt(range.getUpperTerm()), 
					range.includesLower(), 
					range.includesUpper() 
					);
		}
		// Every other field keeps the text range.
		return range;
	}
}
