/*
 * Applies a content provider batch, returning null on failure. It also inserts a row or, when the
 * insert fails, looks up an existing row by the given columns and returns one of its columns as a
 * long.
 */
package toolbox.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.RemoteException;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public class SqlUtils {

  //------------------------------------------------------------------------------
  public static ContentProviderResult[] applyBatch(ContentResolver resolver, String authority, ArrayList<ContentProviderOperation> ops) {
    ContentProviderResult[] result = null;
    try {
      // On a remote or operation failure, the exception is printed and null is returned.
      result = resolver.applyBatch(authority, ops);
    } catch (RemoteException | OperationApplicationException e) {
      e.printStackTrace();
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static long insertOrSelectId(SQLiteDatabase db, String tableName, String selectColumn, ContentValues values, String[] conditions){
    // Stays -1 when the fallback query finds no row.
    long result = -1;
    try{
      // Any SQLException falls through to the lookup, including a unique-constraint clash with an
      // existing row.
      result = db.insertOrThrow(tableName, null, values);
    }catch(SQLException e){
      StringBuilder query = new StringBuilder();
      // For example, selectColumn "_id" and conditions {"name","type"} give "SELECT _id FROM t
      // WHERE name = ? AND type = ?".
      query.append("SELECT ").append(selectColumn).append(" FROM ").append(tableName).append(" WHERE ");
      Object[] binds = new Object[conditions.length];
      for(int i=0; i<binds.length; i++){
        // Table and column names go in as text, and only values are bound.
        query.append((i > 0) ? " AND " : "").append(conditions[i]).append(" = ?");
        // Each bound value is taken from values under the same column name as its condition.
        binds[i] = values.get(conditions[i]);
      }
      SQLiteStatement sqlStatement = db.compileStatement(query.toString());
      for(int i=0; i<binds.length; i++){
        // SQLite bind indexes start at 1, so the i-th value goes to position i + 1.
        DatabaseUtils.bindObjectToProgram(sqlStatement, i + 1, binds[i]);
      }
      try{
        // Returns the first column of the first matching row as a long.
        result = sqlStatement.simpleQueryForLong();
      }catch(SQLiteDoneException e2){
        e.printStackTrace();
      }finally{
        // The statement is closed whether or not a row was found.
        sqlStatement.close();
      }
    }
    return result;
  }
}
