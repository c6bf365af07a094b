package app.ui;

import java.util.Arrays;

/**
 * Static helpers for object arrays; elements are compared with equals.
 */
public final class ArrayHelper {

	private ArrayHelper() {
	}

	/**
	 * @return the first index of an element equal to item, or -1
	 */
	public static int indexOf(Object[] array, Object item) {
		if (array == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (item == null ? array[i] == null : item.equals(array[i])) {
				return i;
			}
		}
		return -1;
	}

	public static boolean contains(Object[] array, Object item) {
		return indexOf(array, item) >= 0;
	}

	/**
	 * Copies array into dest (one element longer) with item at the end.
	 * 
	 * @return dest
	 */
	public static <T> T[] appendItem(T[] array, T item, T[] dest) {
		System.arraycopy(array, 0, dest, 0, array.length);
		dest[array.length] = item;
		return dest;
	}

	/**
	 * @return array if it holds item already, else appendItem(array, item,
	 *         dest)
	 */
	public static <T> T[] addIfAbsent(T[] array, T item, T[] dest) {
		if (contains(array, item)) {
			return array;
		}
		return appendItem(array, item, dest);
	}

	/**
	 * Copies array without the element at index into dest (one element
	 * shorter).
	 * 
	 * @return dest
	 */
	public static <T> T[] removeIndex(T[] array, int index, T[] dest) {
		System.arraycopy(array, 0, dest, 0, index);
		System.arraycopy(array, index + 1, dest, index, array.length - index - 1);
		return dest;
	}

	/**
	 * @return a copy of array without the element at index
	 */
	public static <T> T[] removeIndex(T[] array, int index) {
		return removeIndex(array, index, Arrays.copyOf(array, array.length - 1));
	}
}
