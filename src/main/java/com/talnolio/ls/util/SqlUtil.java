package com.talnolio.ls.util;

import com.avaje.ebean.Ebean;
import com.avaje.ebean.SqlUpdate;
import com.avaje.ebean.TxCallable;

public class SqlUtil {

  /**
   * Executes a MERGE into the table in a transaction. Ebean counts only INSERT, UPDATE and DELETE
   * as modifications and rolls back a transaction that has none, so the MERGE is declared as one.
   */
  public static int executeMerge(final SqlUpdate merge, final String table) {
    return Ebean.execute(new TxCallable<Integer>() {
      @Override
      public Integer call() {
        Ebean.currentTransaction().addModification(table, true, true, false);
        return merge.execute();
      }
    });
  }
}
