package toolbox.recycler;

/**
 * Empty package-private class that declares no fields or methods.
 */
class ListPlaceholder {
}
