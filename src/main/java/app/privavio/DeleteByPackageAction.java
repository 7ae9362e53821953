/*
 * Function applied to a SQLiteDatabase that deletes, for each package name, the rows of tableName
 * whose packageName matches. It adds the number of rows removed to the shared counter, which the
 * caller reads afterwards.
 */
package app.privavio;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class DeleteByPackageAction extends Lambda implements Function1 {
  public final List<String> packageNames;

  public final Ref.IntRef counter;

  public final String tableName;

  public DeleteByPackageAction(ArrayList packageNames, Ref.IntRef counter, String tableName) {
    super(1);
    this.packageNames = packageNames;
    this.counter = counter;
    this.tableName = tableName;
  }

  @Override
  public final Object invoke(Object argument) {
    SQLiteDatabase database = (SQLiteDatabase)argument;
    for (String packageName : this.packageNames) {
      // The name is bound to the ? placeholder; a name listed twice removes its rows the first
      // time and then adds 0.
      this.counter.element += database.delete(this.tableName, "packageName = ?", new String[]{packageName});
    }
    return Unit.INSTANCE;
  }
}
