/*
 * Single-method callback that receives the int position of a group.
 */
package expandable;

public interface ExpandableListener
{

    public abstract void onGroupChanged(int position);
}
