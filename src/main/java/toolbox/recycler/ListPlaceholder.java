/*
 * Declares an empty package-private class with no members.
 */
package toolbox.recycler;

class ListPlaceholder {
}
