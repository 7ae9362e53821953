/*
 * A Paint subclass whose extra constructors install a PorterDuffXfermode built from the given
 * mode, after passing any paint flags to the superclass, and whose text-locale setter ignores its
 * argument.
 */
package graphics;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public final class XfermodePaint
    extends android.graphics.Paint
{
    public XfermodePaint()
    {
    }

    public XfermodePaint(int flags)
    {
        super(flags);
    }

    @Override
    public final void setTextLocales(@NonNull LocaleList localelist)
    {
    }

    public XfermodePaint(PorterDuff.Mode mode)
    {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(PorterDuff.Mode mode, int flags)
    {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }
}
