package toolbox;

/**
 * Empty final class with no fields, methods or constructors of its own.
 */
public final class ToolboxRoot {
}
