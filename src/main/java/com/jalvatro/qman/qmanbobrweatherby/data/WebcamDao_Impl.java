/*
 * Saves and loads webcam images in the webcam table, implementing WebcamDao. The constructor's
 * insertion adapter binds the id and image bytes into an INSERT OR REPLACE, which insert runs in a
 * transaction. getWebcam rebuilds the row with id 0, or returns null when that row is absent.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings({"unchecked", "deprecation"})
public class WebcamDao_Impl implements WebcamDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWebcam;

  public WebcamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebcam = new EntityInsertionAdapter<Webcam>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `webcam`(`id`,`image`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Webcam value) {
        stmt.bindLong(1, value.id);
        // A null image is stored as SQL NULL and comes back from getBlob as null, not as an empty
        // array.
        if (value.image == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.image);
        }
      }
    };
  }

  @Override
  public void insert(Webcam webcam) {
    // Commits only after the adapter's insert returns; if it fails, the rollback leaves the
    // earlier image in place.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWebcam.insert(webcam);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Webcam getWebcam() {
    final String sql = "SELECT * FROM webcam WHERE id = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final Webcam _result;
      if (_cursor.moveToFirst()) {
        _result = new Webcam();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.image = _cursor.getBlob(_cursorIndexOfImage);
      } else {
        // Null when nothing has been saved with id 0 yet.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
