/*
 * Value holder for a position computed by ExpandableList. Type 2 marks a group header, with
 * childPosition set to -1. Type 1 marks a child row, with its index inside the group. equals
 * compares all four fields. hashCode mixes the same four with a multiplier of 31, so equal objects
 * hash alike.
 */
package expandable;

public final class ExpandablePosition
{

    public int flatPosition;
    public int childPosition;
    public int groupPosition;
    public int type;
    public ExpandablePosition()
    {
        super();
    }

    public final boolean equals(Object obj)
    {
        boolean flag;
        if(this == obj)
        {
            flag = true;
        } else
        {
            flag = false;
            if(obj instanceof ExpandablePosition)
            {
                obj = (ExpandablePosition)obj;
                if(groupPosition != ((ExpandablePosition) obj).groupPosition || childPosition != ((ExpandablePosition) obj).childPosition || flatPosition != ((ExpandablePosition) obj).flatPosition || type != ((ExpandablePosition) obj).type)
                    flag = false;
                else
                    flag = true;
            }
        }
        return flag;
    }

    public final int hashCode()
    {
        return ((groupPosition * 31 + childPosition) * 31 + flatPosition) * 31 + type;
    }
}
