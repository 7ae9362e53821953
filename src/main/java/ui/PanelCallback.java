package ui;

/**
 * Only onItemChanged has to be implemented. getComponentTag defaults to an empty string.
 */
public interface PanelCallback {
    default void onTextChanged(String text){}
    void onItemChanged(int index, boolean visible);
    default String getComponentTag(){return "";}
    default void onDismiss(){}
    default void onToggle(boolean enabled){}
}
