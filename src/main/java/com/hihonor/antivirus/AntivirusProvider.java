/*
 * Abstract entry point that is installed with a Context and a Bundle, hands out an
 * AntivirusEngine, and is later uninstalled.
 */
package com.hihonor.antivirus;

import android.content.Context;
import android.os.Bundle;

public abstract class AntivirusProvider {
    public abstract AntivirusEngine getEngine();

    public abstract void install(Context context, Bundle bundle);

    public abstract void uninstall();
}
