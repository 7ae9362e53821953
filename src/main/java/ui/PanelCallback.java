package ui;

/**
 * Only onItemChanged has to be implemented. getTitle defaults to an empty string.
 */
public interface PanelCallback {
    default void onTextChanged(String text){}
    void onItemChanged(int index, boolean visible);
    default String getTitle(){return "";}
    default void onDismiss(){}
    default void onToggle(boolean enabled){}
}
