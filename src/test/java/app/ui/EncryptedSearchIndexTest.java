package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.store.transform.TransformedDirectory;
import org.apache.lucene.util.Version;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The search index is stored through the program's encrypting and decrypting transformers. */
public class EncryptedSearchIndexTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Directory encrypted(File dir, String password) throws Exception {
		return new TransformedDirectory(new SimpleFSDirectory(dir), new EncryptingStoreTransformer("folder-key", password),
				new DecryptingReadTransformer("folder-key", password));
	}

	private static void index(Directory dir, String... names) throws Exception {
		IndexWriter writer = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_36, new WhitespaceAnalyzer(Version.LUCENE_36)));
		for (String name : names) {
			Document doc = new Document();
			doc.add(new Field("name", name, Field.Store.YES, Field.Index.NOT_ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
	}

	private static int hits(Directory dir, String name) throws Exception {
		IndexReader reader = IndexReader.open(dir);
		try {
			return new IndexSearcher(reader).search(new TermQuery(new Term("name", name)), 10).totalHits;
		} finally {
			reader.close();
		}
	}

	@Test
	public void findsWhatWasIndexedAndStoresNoPlainText() throws Exception {
		File dir = folder.newFolder("index");
		index(encrypted(dir, "secret"), "holiday-photos-unique.jpg", "report.pdf");
		assertEquals(1, hits(encrypted(dir, "secret"), "holiday-photos-unique.jpg"));
		assertEquals(0, hits(encrypted(dir, "secret"), "missing.txt"));
		for (File f : dir.listFiles()) {
			assertFalse(f.getName(), new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("holiday-photos-unique"));
		}
	}

	@Test
	public void wrongPasswordCannotReadTheIndex() throws Exception {
		File dir = folder.newFolder("index");
		index(encrypted(dir, "secret"), "report.pdf");
		try {
			if (hits(encrypted(dir, "wrong"), "report.pdf") == 1) {
				fail("the index opened with the wrong password");
			}
		} catch (Exception expected) {
			// refused: the decrypted bytes are not an index
		}
	}
}
