package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The name rules for adding files, creating folders, moving and creating an account. */
public class NameRulesTest {

	@Test
	public void addedFileGetsASafeNameAndKeepBothGivesANumberedCopy() throws Exception {
		try {
			new Name("docs/report.txt");
			fail("a separator in a file name");
		} catch (InvalidFileNameException expected) { // the add dialog then offers the safe name
		}
		assertEquals("what .txt", Name.fromSanitized("what?.txt").getName());
		assertEquals("report(1).txt", Name.of("report.txt").nextCopy().getName());
		assertEquals("report(3).txt", Name.of("report(2).txt").nextCopy().getName());
	}

	@Test
	public void newFolderNameRefusesEnclosingSpacesTrailingDotAndNamesBadCharacters() {
		assertTrue(Name.isSafeName("Holiday 2024"));
		assertFalse(Name.isSafeName(" Holiday"));
		assertFalse(Name.isSafeName("Holiday."));
		assertEquals("? newline ", Name.describeIllegalChars("a?b\n"));
	}

	@Test
	public void movingAFolderMovesOnlyPathsBelowIt() throws Exception {
		Path from = new Path("/docs"), to = new Path("/archive/docs");
		Path inside = new Path("/docs/2024/a.txt");
		assertTrue(from.startsWith(inside));
		assertFalse(from.startsWith(new Path("/docs2/a.txt")));
		assertEquals(new Path("/archive/docs/2024/a.txt"), inside.replacePrefix(from, to));
	}

	private static void assertRefused(Class<? extends Exception> kind, String name, boolean enterprise) {
		try {
			new SafeName(name, enterprise);
			fail(name + " accepted");
		} catch (Exception e) {
			assertEquals(name, kind, e.getClass());
		}
	}

	@Test
	public void accountNamesNeedFourLettersDigitsDotsDashesOrUnderscores() throws Exception {
		assertEquals("joe_b-1.x", new SafeName("joe_b-1.x").getName());
		assertRefused(MinLengthException.class, "joe", true);
		assertRefused(InvalidUserNameException.class, "joe bloggs", true);
		assertRefused(InvalidUserNameException.class, "joe@example.com", false);
		assertEquals("Joe Bloggs", new SafeName("Joe Bloggs", false).getName());
	}
}
