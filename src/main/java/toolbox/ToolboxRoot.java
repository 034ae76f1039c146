/*
 * Declares an empty final class with no members.
 */
package toolbox;

public final class ToolboxRoot {
}
