/*
 * Stores and reads forecast_news rows on a RoomDatabase, implementing ForecastNewsDao. The
 * constructor builds one insertion adapter that maps each ForecastNews field to a placeholder of a
 * prepared INSERT OR REPLACE. insert runs that adapter inside a transaction, and getAll turns
 * every row of the table back into ForecastNews objects through a cursor. Both methods share only
 * the database handle, and neither leaves a cursor or pooled query open when it returns.
 */
package com.jalvatro.qman.qmanbobrweatherby.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ForecastNewsDao_Impl implements ForecastNewsDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call, so the bind logic is defined in
  // one place.
  private final EntityInsertionAdapter __insertionAdapterOfForecastNews;

  public ForecastNewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfForecastNews = new EntityInsertionAdapter<ForecastNews>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row whose id already exists is overwritten instead of failing, so
        // saving the same news id twice keeps only the newer values. The column order here fixes
        // the 1-based bind indices below.
        return "INSERT OR REPLACE INTO `forecast_news`(`id`,`title`,`link`,`description`,`image_link`,`image`,`pub_date`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ForecastNews value) {
        stmt.bindLong(1, value.id);
        // Nullable fields go through bindNull because the platform statement rejects a null String
        // or blob; for example, a null title binds SQL NULL at index 2.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.link == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.link);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        if (value.imageLink == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageLink);
        }
        if (value.image == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.image);
        }
        if (value.pubDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.pubDate);
        }
      }
    };
  }

  @Override
  public void insert(ForecastNews... news) {
    // The whole varargs batch shares one transaction: if any row fails, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row of that call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfForecastNews.insert(news);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ForecastNews> getAll() {
    final String sql = "SELECT * FROM forecast_news";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfImageLink = _cursor.getColumnIndexOrThrow("image_link");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pub_date");
      // An empty table yields an empty list, never null; the cursor count only presizes the list.
      final List<ForecastNews> _result = new ArrayList<ForecastNews>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ForecastNews _item;
        _item = new ForecastNews();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.link = _cursor.getString(_cursorIndexOfLink);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.imageLink = _cursor.getString(_cursorIndexOfImageLink);
        _item.image = _cursor.getBlob(_cursorIndexOfImage);
        _item.pubDate = _cursor.getString(_cursorIndexOfPubDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the query to the pool happen even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
