/*
 * Function applied to a SQLiteDatabase that inserts every ContentValues row into tableName and
 * adds the number of successful inserts to the shared counter, which the caller reads afterwards.
 */
package app.privavio;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class BulkInsertAction extends Lambda implements Function1 {
  public final ContentValues[] values;

  public final Ref.IntRef counter;

  public final String tableName;

  public BulkInsertAction(ContentValues[] values, Ref.IntRef counter, String tableName) {
    super(1);
    this.values = values;
    this.counter = counter;
    this.tableName = tableName;
  }

  @Override
  public final Object invoke(Object argument) {
    SQLiteDatabase database = (SQLiteDatabase)argument;
    for (ContentValues cv : this.values) {
      // insert returns -1 on failure, so failed rows add 0; the counter is never reset here, so a
      // reused one keeps summing.
      this.counter.element += database.insert(this.tableName, null, cv) != -1L ? 1 : 0;
    }
    return Unit.INSTANCE;
  }
}
