/*
 * The screen states; StateView indexes its views by each ordinal.
 */
package toolbox.state;

/**
 * What a list screen shows: its content or one of the loading, empty, error and retry views.
 */
public enum ViewState {
    CONTENT, LOADING, EMPTY, ERROR, RETRY
}
