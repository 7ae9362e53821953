package evmelix;

/**
 * The cleaning pages' shared types.
 */
public final class EvmeLixPage {
    private EvmeLixPage() {
    }

    /**
     * A page's listener of selected and total sizes that shows two header rows above its groups;
     * the page's listener also implements view.listener.OnValueChangeListener.
     */
    public interface ValueListener {
    }
}
