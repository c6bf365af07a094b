/*
 * Fills Lucene Documents for the search index. buildDocument starts from createDocument, which
 * stores the link as a binary field and indexes the name. It then adds id, type, an optional
 * description and tags, and dates at day resolution. The add* methods append more fields to a
 * document the caller already holds. The IndexScope given at construction decides only whether id
 * and type are stored; every other text and numeric field here uses Store.NO, so a hit can give
 * back the stored link but none of these values.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.NumericField;

public class DocumentBuilder {

	private IndexScope mode;

	public DocumentBuilder(final IndexScope mode) {
		this.mode = mode;
	}

	public void addCommonFields(final Document document, final byte flags, final String founder, final Path query3,
			final ItemDetails details, final long size) throws ElementException {

		// Bit value 8 of flags marks the item restricted: flags 12 gives 12 & 8 = 8 and the term
		// "1", while flags 4 gives 0 and the term "0".
		final boolean restricted = (flags & 8) == 8;

		final Field restrictedField = new Field("restricted", restricted ? "1" : "0", Field.Store.NO,
				Field.Index.NOT_ANALYZED);
		restrictedField.setOmitTermFreqAndPositions(true);
		document.add(restrictedField);

		// A trie-encoded numeric field, so size can be matched with numeric range queries rather
		// than as text.
		final NumericField sizeField = new NumericField("size");
		sizeField.setLongValue(size);
		sizeField.setOmitNorms(true);
		sizeField.setOmitTermFreqAndPositions(true);
		document.add(sizeField);

		// The founder passed here is indexed under "owner"; addFounder writes the separate
		// "founder" field.
		if (founder != null) {
			final Field founderField = new Field("owner", founder, Field.Store.NO, Field.Index.ANALYZED);
			founderField.setOmitTermFreqAndPositions(true);
			document.add(founderField);
		}

		// Name segments are joined with spaces so the analyzer sees them as separate words; norms
		// are dropped, so path length does not change scoring.
		if (query3 != null) {
			document.add(new Field("path", joinWords(query3.getNameStrings()), Field.Store.NO,
					Field.Index.ANALYZED_NO_NORMS));
		}

		if (details != null) {
			document.add(new Field("extras", details.getExtras(), Field.Store.NO, Field.Index.ANALYZED));
		}
	}

	/**
	 * Only embedded head revisions with getKind() of 3 get a content field.
	 */
	public void addContent(final Document document, final FileElement element) throws ElementNeverExistedException, InterruptedException {
		final FileElement file = element;
		final ItemRecord headRevision = file.resolveVersion(false);

		if (headRevision.getKey().isEmbedded() && file.getKind() == 3) {
			final Content content = Services2.getHost().resolveCache(headRevision.getKey());
			// The buffer is sized to the whole cached source, cast to int, and the read starts at
			// offset 0; only the bytesRead bytes that actually arrived become text, decoded with
			// the platform default charset.
			final byte[] bytes = new byte[(int) content.getSource().getSize()];

			final int bytesRead = content.read(null, null, headRevision.getSource(), bytes, 0L, 0, bytes.length,
					1, false);
			final String s = new String(bytes, 0, bytesRead);
			document.add(new Field("content", s, Field.Store.NO, Field.Index.ANALYZED));

		}
	}

	/**
	 * Contacts of type 1 become "email" terms and type 2 become "skype" terms holding identifier
	 * and name separated by a space; other types are skipped, and a null fullName or null array
	 * adds nothing.
	 */
	public void addContacts(final Document document, final String fullName, final Contact[] contacts) {
		if (fullName != null) {
			document.add(new Field("fullName", fullName, Field.Store.NO, Field.Index.ANALYZED));
		}
		if (contacts != null) {
			for (final Contact contact : contacts) {
				if (contact.getType() == 1) {
					final Field f = new Field("email", contact.getIdentifier(), Field.Store.NO, Field.Index.ANALYZED);
					f.setOmitTermFreqAndPositions(true);
					document.add(f);
				}
				if (contact.getType() == 2) {
					final Field f = new Field("skype", contact.getIdentifier() + " " + contact.getName(), Field.Store.NO,
							Field.Index.ANALYZED);
					f.setOmitTermFreqAndPositions(true);
					document.add(f);
				}
			}
		}
	}

	/**
	 * Unlike addCommonFields, this method has no null guard on founder.
	 */
	public void addFounder(final Document document, final String founder) {
		final Field founderField = new Field("founder", founder, Field.Store.NO, Field.Index.ANALYZED);
		founderField.setOmitTermFreqAndPositions(true);
		document.add(founderField);
	}

	/**
	 * joinWords turns a null array into an empty string, so both fields are added even when there
	 * are no comments.
	 */
	public void addComments(final Document document, final String[] comments, final String[] commentAuthors) {
		document.add(new Field("comments", joinWords(comments), Field.Store.NO, Field.Index.ANALYZED));
		final Field f = new Field("commentAuthors", joinWords(commentAuthors), Field.Store.NO, Field.Index.ANALYZED);
		f.setOmitTermFreqAndPositions(true);
		document.add(f);
	}

	public Document createDocument(final Link6 link, final String name) {
		final Document document = new Document();

		// The buffer holds exactly getLength() bytes and cannot grow, so getLength() must cover
		// everything toBytes writes; its backing array becomes the binary "link" value that
		// collectResults decodes.
		final ByteBuffer b = ByteBuffer.allocate(link.getLength());

		link.toBytes(b);
		final Field field = new Field("link", b.array());

		field.setOmitTermFreqAndPositions(true);
		document.add(field);
		document.add(new Field("name", name, Field.Store.NO, Field.Index.ANALYZED));
		return document;
	}

	public Document buildDocument(final Link6 link, final String name, final byte type, final String description,
			final SearchTerm[] tags, final long uploadDate, final long modificationDate,
			final Long firstPublishingDate) {
		final Document document = createDocument(link, name);

		// The id is a single un-analyzed term from describe(), so it matches only as a whole
		// string.
		final Field ck = new Field("id", link.getInnerKeyValue().describe(), mode.isFlagged() ? Field.Store.YES
				: Field.Store.NO, Field.Index.NOT_ANALYZED_NO_NORMS);
		ck.setOmitTermFreqAndPositions(true);
		document.add(ck);

		// The byte type widens to int with its sign, so -1 is indexed as -1; parseQuery filters on
		// this field with an exact int range.
		final NumericField typeField = new NumericField("type", mode.isFlagged() ? Field.Store.YES : Field.Store.NO,
				true);
		typeField.setIntValue(type);
		typeField.setOmitNorms(true);
		typeField.setOmitTermFreqAndPositions(true);
		document.add(typeField);

		if (description != null) {
			document.add(new Field("description", description, Field.Store.NO, Field.Index.ANALYZED));
		}

		if (tags != null) {
			for (final SearchTerm tag : tags) {
				document.add(new Field("tags", tag.getValue(), Field.Store.NO, Field.Index.ANALYZED));
			}
		}

		final NumericField uploadDateField = new NumericField("uploadDate");
		// DateTools at DAY resolution yields an eight-digit yyyyMMdd string in GMT, which fits an
		// int and keeps date order, so day ranges become numeric ranges.
		uploadDateField.setIntValue(Integer.parseInt(DateTools.timeToString(uploadDate, DateTools.Resolution.DAY)));
		uploadDateField.setOmitNorms(true);
		uploadDateField.setOmitTermFreqAndPositions(true);
		document.add(uploadDateField);

		final NumericField modificationDateField = new NumericField("modificationDate");
		modificationDateField
				.setIntValue(Integer.parseInt(DateTools.timeToString(modificationDate, DateTools.Resolution.DAY)));
		modificationDateField.setOmitNorms(true);
		modificationDateField.setOmitTermFreqAndPositions(true);
		document.add(modificationDateField);

		if (firstPublishingDate != null) {
			final NumericField firstPublishingDateField = new NumericField("firstPublishingDate");
			firstPublishingDateField.setIntValue(Integer.parseInt(DateTools.timeToString(firstPublishingDate,
					DateTools.Resolution.DAY)));
			firstPublishingDateField.setOmitNorms(true);
			firstPublishingDateField.setOmitTermFreqAndPositions(true);
			document.add(firstPublishingDateField);
		}

		return document;
	}

	/**
	 * Each word is followed by a space, so {"a", "b"} becomes "a b " with a trailing space; a null
	 * or empty array gives "".
	 */
	private String joinWords(final String[] words) {
		if (words == null) {
			return "";
		}
		final StringBuilder builder = new StringBuilder();
		for (final String word : words) {
			builder.append(word);
			builder.append(' ');
		}
		return builder.toString();
	}
}
