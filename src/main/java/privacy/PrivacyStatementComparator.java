package privacy;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders privacy statements by title, using Chinese collation rules.
 */
public final class PrivacyStatementComparator
    implements Comparator
{

    public PrivacyStatementComparator()
    {
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        PrivacyStatement privacystatement = (PrivacyStatement)obj;
        PrivacyStatement privacystatement1 = (PrivacyStatement)obj1;
        int i = 0;
        // When either title is null the result is 0, so that entry compares equal to any other.
        if (privacystatement.title != null && privacystatement1.title != null)
        {
            i = Collator.getInstance(Locale.CHINESE).compare(privacystatement.title, privacystatement1.title);
        }
        return i;
    }
}
