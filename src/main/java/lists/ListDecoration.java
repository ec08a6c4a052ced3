/*
 * Told by the history rows when the user selects rows by a long press (the screen may then show
 * how many are selected and offer to delete them).
 */
package lists;

public interface ListDecoration {
    void onSelectionChanged(int selectedCount);
}
