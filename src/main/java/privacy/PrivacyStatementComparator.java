/*
 * Orders PrivacyStatements by title for sorting. Titles are compared by a collator for the Chinese
 * locale, so the order follows that locale's rules rather than raw character codes.
 */
package privacy;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class PrivacyStatementComparator
    implements Comparator
{

    public PrivacyStatementComparator()
    {
    }

    @Override
    public final int compare(Object first, Object second)
    {
        // Both arguments must be PrivacyStatements; any other type fails the cast with a
        // ClassCastException.
        PrivacyStatement firstStatement = (PrivacyStatement)first;
        PrivacyStatement secondStatement = (PrivacyStatement)second;
        int result = 0;
        // Statements without a title sort after all titled ones and compare equal to each other.
        if (firstStatement.title != null && secondStatement.title != null)
        {
            result = Collator.getInstance(Locale.CHINESE).compare(firstStatement.title, secondStatement.title);
        }
        else if (firstStatement.title != null)
        {
            result = -1;
        }
        else if (secondStatement.title != null)
        {
            result = 1;
        }
        return result;
    }
}
