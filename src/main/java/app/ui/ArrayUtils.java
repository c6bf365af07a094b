/*
 * Static helpers that build changed copies of arrays by removing, inserting, appending and
 * concatenating elements, plus searching, comparing, hashing, shuffling and formatting them as
 * strings. The generic and Object variants write into a dest array the caller supplies at the
 * right length, so the caller picks the element type; the primitive and String variants allocate
 * their own result. Several methods hand back the input array instead of dest when nothing
 * changes, so callers must use the return value. sortParallel reorders several arrays together
 * through FirstElementComparator, falling back to NaturalComparator.
 */
package app.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class ArrayUtils {

	/**
	 * dest must be exactly one shorter than list; elements before n keep their place and those
	 * after n shift left by one. Example: list [a,b,c,d] with n=1 fills dest with [a,c,d].
	 */
	public static Object[] removeIndex(Object[] list, int n, Object[] dest) {
		assert n < list.length;
		assert list.length == dest.length + 1;
		
		System.arraycopy(list, 0, dest, 0, n);
		System.arraycopy(list, n + 1, dest, n, dest.length - n);
		return dest;
	}
	
	public static int[] removeIndex(int[] list, int n) {
		int[] newList = new int[list.length - 1];
		
		System.arraycopy(list, 0, newList, 0, n);
		System.arraycopy(list, n + 1, newList, n, newList.length - n);
		
		return newList;
	}
	
	public static long[] removeIndex(long[] list, int n) {
		long[] newList = new long[list.length - 1];
		
		System.arraycopy(list, 0, newList, 0, n);
		System.arraycopy(list, n + 1, newList, n, newList.length - n);
		
		return newList;
	}
	
	public static String[] removeIndex(String[] list, int n) {
		String[] newList = new String[list.length - 1];
		
		System.arraycopy(list, 0, newList, 0, n);
		System.arraycopy(list, n + 1, newList, n, newList.length - n);
		
		return newList;
	}

	public static Object[] copyInto(Object[] source, Object[] dest) {
		return copyFrom(source, 0, dest);
	}

	public static Object[] copyFrom(Object[] source, int start, Object[] dest) {
		// Copies source from index start into dest from index 0, stopping at whichever runs out
		// first; extra dest slots keep their old values. Example: source length 5, start 2, dest
		// length 2 copies source[2] and source[3].
		for (int i = start; i < source.length && i - start < dest.length; i++) {
			dest[i - start] = source[i];
		}
		return dest;
	}

	/**
	 * Removes only the first element equal to item, tested with list[i].equals, so elements must
	 * be non-null. When nothing matches, list itself is returned and dest is left unfilled.
	 */
	public static <T> T[] removeItem(T[] list, Object item, T[] dest) {
		assert dest.length + 1 == list.length;
		
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(item)) {
				System.arraycopy(list, 0, dest, 0, i);
				System.arraycopy(list, i + 1, dest, i, list.length - i - 1);
				return dest;
			}
		}
		return list;
	}
	
	public static <T> T[] removeItemOrNull(T[] list, Object item, T[] dest) {
		// A one-element array holding item would become empty, so null is returned instead.
		if (list.length == 1 && list[0].equals(item)) return null;
		else return removeItem(list, item, dest);
	}

	/**
	 * dest needs at least items.length + 1 slots, and addition lands right after the copied items.
	 */
	public static <T> T[] appendItem(T[] items, T addition, T[] dest) {
		System.arraycopy(items, 0, dest, 0, items.length);
		dest[items.length] = addition;
		return dest;
	}
	
	/**
	 * This method adds a new item to a list of items.
	 * 
	 * @param items The set of items the new item is added to
	 * @param addition New item to be added
	 * @param position Insert position, clamped to the bounds of items
	 * @param dest Output array, one element longer than items
	 * @return dest
	 */
	public static <T> T[] insertItem(T[] items, T addition, int position, T[] dest) {
		// Clamps position into 0..items.length, so -3 inserts at the front and 99 on a two-element
		// array appends at index 2.
		position = Math.max(0, Math.min(position, items.length));
		
		System.arraycopy(items, 0, dest, 0, position);
		dest[position] = addition;
		System.arraycopy(items, position, dest, position + 1, items.length - position);
		return dest;
	}

	/**
	 * Returns items itself if an equal element is already present, skipping null slots; otherwise
	 * appends into dest.
	 */
	public static <T> T[] addIfAbsent(T[] items, T addition, T[] dest) {
		assert addition != null;
		for (Object item : items) {
			if (item != null && item.equals(addition)) {
				return items;
			}
		}
		return appendItem(items, addition, dest);
	}
	
	/**
	 * Unlike insertItem, position is not clamped, so it must lie within 0..items.length or
	 * arraycopy throws.
	 */
	public static <T> T[] insertItemAt(T[] items, int position, T addition, T[] dest) {
		System.arraycopy(items, 0, dest, 0, position);
		dest[position] = addition;
		System.arraycopy(items, position, dest, position + 1, items.length - position);
		return dest;
	}

	/**
	 * A null array counts as containing nothing.
	 */
	public static boolean contains(Object[] items, Object item) {
		if (items != null) {
			for (Object i : items) {
				if (i.equals(item)) return true;
			}
		}
		return false;
	}

	public static <T> T[] concat(T[] list1, T[] list2, T[] dest) {
		assert list1.length + list2.length == dest.length;
		System.arraycopy(list1, 0, dest, 0, list1.length);
		System.arraycopy(list2, 0, dest, list1.length, list2.length);
		return dest;
	}

	public static long[] appendLong(long[] items, long addition) {
		// Appending is insertion at the end; a null array yields a one-element array.
		return insertLong(items, addition, items == null ? 0 : items.length);
	}
	
	public static long[] insertLong(long[] items, long addition, int position) {
		// A null items array ignores position and returns just the addition.
		if (items == null) return new long[] { addition };
		
		long[] dest = new long[items.length + 1];
		System.arraycopy(items, 0, dest, 0, position);
		dest[position] = addition;
		System.arraycopy(items, position, dest, position + 1, items.length - position);
		return dest;
	}

	public static int indexOf(Object[] items, Object item) {
		for (int i = 0; i < items.length; i++) {
			// The reference check runs before equals, so a null item matches a null slot.
			if (items[i] == item || items[i].equals(item)) return i;
		}
		return -1;
	}

	/** Sort the arrays, ordered by the first array, using the given comparator. */
	public static void sortParallel(Comparator comparator, Object[]... arrays) {
		// Without a comparator, the first array's elements must be Comparable.
		if (comparator == null) comparator = new NaturalComparator();
		
		// Builds one row per index holding that index's element from every array, so sorting rows
		// keeps the arrays aligned; each array must be at least as long as the first.
		Object[][] grouping = new Object[arrays[0].length][];
		for (int i = 0; i < grouping.length; i++) {
			grouping[i] = new Object[arrays.length];
			for (int j = 0; j < arrays.length; j++) {
				grouping[i][j] = arrays[j][i];
			}
		}
		
		// Arrays.sort on objects is stable, so rows with equal keys keep their relative order.
		Arrays.sort(grouping, new FirstElementComparator(comparator));
		
		// Writes the sorted rows back column by column, reordering the caller's arrays in place.
		for (int i = 0; i < grouping.length; i++) {
			for (int j = 0; j < arrays.length; j++) {
				arrays[j][i] = grouping[i][j];
			}
		}
	}

	public static boolean equals(byte[] a, byte[] b) {
		if (a.length == b.length) {
			for (int i = 0; i < a.length; i++) {
				if (a[i] != b[i]) return false;
			}
			return true;
		}
		return false;
	}

	public static boolean equals(Object[] a, Object[] b) {
		// Two null arrays are equal; exactly one null is not.
		if (a == null) return b == null ? true : false;
		else if (b == null || a.length != b.length) return false;
		
		for (int i = 0; i < a.length; i++) {
			if (!a[i].equals(b[i])) return false;
		}
		
		return true;
	}

	public static int hashBytes(byte[] bytes) {
		int hashCode = 0;
		int max = bytes.length;
		// Samples about 20 evenly spaced bytes instead of all of them: 100 bytes give step 5 and
		// read indices 0, 5, ..., 95, while arrays under 40 bytes are read whole; arrays differing
		// only in unsampled bytes hash alike.
		int step = Math.max(1, max / 20);
		for (int i = 0; i < max; i += step) {
			hashCode = (1372819921 * hashCode + bytes[i]) ^ 0xE76DD87F;
		}
		return hashCode;
	}

	public static Object[] replaceItem(Object[] list, Object searched, Object replacement) {
		for (int i = 0; i < list.length; i++) {
			// Matches by reference, not equals, and replaces every occurrence directly in list.
			if (list[i] == searched) list[i] = replacement;
		}
		return list;
	}

	public static int[] copyInts(int[] list, int[] dest) {
		// Copies only the overlapping prefix of the two arrays.
		System.arraycopy(list, 0, dest, 0, Math.min(list.length, dest.length));
		return dest;
	}

	public static int[] insertInt(int[] list, int addition, int index) {
		int[] dest = new int[list.length + 1];
		// index must lie within 0..list.length.
		System.arraycopy(list, 0, dest, 0, index);
		dest[index] = addition;
		System.arraycopy(list, index, dest, index + 1, list.length - index);
		return dest;
	}

	private static final Random random = new Random();
	
	public static Object[] shuffle(Object[] objs) {
		// Arrays of zero or one element are returned as they are, not copied.
		if (objs.length <= 1) return objs;
		
		/* shallow copy of objs */
		Object[] result = objs.clone();
		for (int i = 0; i < result.length; i++) {
			// Picking from i to the end gives every ordering equal chance; only the clone is
			// permuted, never objs.
			int rand = i + random.nextInt(result.length - i);
			
			/* switch the positions of this item and the random one */
			Object newPos = result[i];
			result[i] = result[rand];
			result[rand] = newPos;
		}
		
		return result;
	}

	public static byte[] addByteIfAbsent(byte[] array, byte item) {
		for (byte i : array) {
			if (i == item) return array;
		}
		
		byte[] result = new byte[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = item;
		return result;
	}

	/** Add an Object to a collection with a maximum size of max. */
	public static Object[] addRecent(Object[] oldList, Object item, Object[] dest, int max) {
		// Below max the item is appended into dest if absent. At max, oldList itself is shifted
		// and overwritten in place and returned, leaving dest unused.
		if (oldList.length < max) return addIfAbsent(oldList, item, dest);
		else {
			/* prevent duplicate */
			if (contains(oldList, item)) return oldList;
			
			/* drop the oldest entry and append the new one at the end */
			System.arraycopy(oldList, 1, oldList, 0, oldList.length - 1);
			oldList[oldList.length - 1] = item;
			
			return oldList;
		}
	}

	/** Create an array with every nth item */
	public static long[] takeEvery(long[] list, int n) {
		// n must be positive. Keeps indices 0, n, 2n...; the length rounds down, so ten elements
		// with n=3 give indices 0, 3 and 6, dropping index 9.
		long[] select = new long[list.length / n];
		for (int i = 0; i < select.length; i++) {
			select[i] = list[i * n];
		}
		return select;
	}

	public static boolean containsByte(byte[] list, byte comparator) {
		for (byte b : list) {
			if (b == comparator) return true;
		}
		return false;
	}

	public static boolean isSorted(byte[] list) {
		// Starting from the smallest byte lets the first element always pass, and equal neighbours
		// are allowed.
		byte last = Byte.MIN_VALUE;
		for (byte b : list) {
			/* compare bytes to last value: if are less we can't be sorted */
			if (b < last) return false;
			
			last = b;
		}
		
		return true;
	}

	public static String toString(Object[] objs, int maximum) {
		String str = null;
		if (objs != null) {
			for (Object obj : objs) {
				// Counts down the allowed elements; once none remain, "..." is appended and the
				// rest skipped. Example: five objects with maximum 3 give "a, b, c...".
				if (maximum-- <= 0) {
					str+="...";
					break;
				}
				
				if (str == null) str = obj.toString();
				else str += ", " + obj.toString(); 
			}
		}
		
		// A null or empty array yields an empty string.
		return str != null ? str : "";
	}
	
	public static String toString(Object[] objs) {
		// The default limit is 42 elements.
		return toString(objs, 42);
	}

}
